/*
 * Plain holder for one filter entry, whose count is a string.
 */
package com.calvirio.eng.Network.Response;

public class FilterData {
    public String contentTypeId;
    public String title;
    public String count;
}
