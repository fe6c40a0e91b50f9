/*
 * Plain holder with no Gson annotations; TYPE and type are separate fields that differ only in
 * case.
 */
package com.calvirio.eng.Network.Response;

public class MapShareData {

    public int IDX;
    public String START;
    public String END;
    public int TYPE;
    public String SX;
    public String SY;
    public String EX;
    public String EY;

    public int position;
    public int type;



}
