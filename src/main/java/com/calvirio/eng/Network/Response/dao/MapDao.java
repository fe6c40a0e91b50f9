package com.calvirio.eng.Network.Response.dao;

/**
 * One map point of a coupon-catalogue item; no screen reads its fields.
 */
public class MapDao {
}
