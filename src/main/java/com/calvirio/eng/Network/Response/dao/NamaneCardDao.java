/*
 * Holds one card entry parsed by Gson, and it can be written with Java serialization. Every field
 * starts as an empty string, so a missing key leaves "" rather than null. An explicit JSON null
 * still overwrites the field with null.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamaneCardDao implements Serializable {

    @Expose
    @SerializedName("iapCdno")
    public String iapCdno = "";

    @Expose
    @SerializedName("iapCrdStcd")
    public String iapCrdStcd = "";

    @Expose
    @SerializedName("ipaCrdBallance")
    public String ipaCrdBallance = "";

    @Expose
    @SerializedName("ipaCrdName")
    public String ipaCrdName = "";

    //카드이미지 URL
    @Expose
    @SerializedName("ipaCrdImg")
    public String ipaCrdImg = "";

    //썸네일이미지 URL
    @Expose
    @SerializedName("ipaCrdThumb")
    public String ipaCrdThumb = "";

    @Expose
    @SerializedName("result_code")
    public String result_code = "";

}
