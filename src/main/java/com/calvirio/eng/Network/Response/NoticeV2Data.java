/*
 * Gson model of a notice response that groups five notice lists by kind (normals, maintains,
 * updates, disasters, weblinks) alongside result and lang strings. It is the only response model
 * here that keeps its fields private behind getters and setters; it does not extend ResultData.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.DisasterDao;
import com.calvirio.eng.Network.Response.dao.MaintainDao;
import com.calvirio.eng.Network.Response.dao.NormalDao;
import com.calvirio.eng.Network.Response.dao.UpdateDao;
import com.calvirio.eng.Network.Response.dao.WebLinkDao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NoticeV2Data
{
    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("lang")
    private String lang;
    /**
     * Each list starts empty, so a key absent from the JSON yields an empty list instead of null.
     */
    @Expose
    @SerializedName("normals")
    private ArrayList<NormalDao> normals = new ArrayList<>();
    @Expose
    @SerializedName("maintains")
    private ArrayList<MaintainDao> maintains = new ArrayList<>();
    @Expose
    @SerializedName("updates")
    private ArrayList<UpdateDao> updates = new ArrayList<>();
    @Expose
    @SerializedName("disasters")
    private ArrayList<DisasterDao> disasters = new ArrayList<>();
    @Expose
    @SerializedName("weblinks")
    private ArrayList<WebLinkDao> weblinks = new ArrayList<>();

    /**
     * Getters return the stored lists themselves, not copies, so a caller that adds or removes
     * items changes this object.
     */
    public ArrayList<DisasterDao> getDisasters()
    {
        return disasters;
    }

    public String getLang()
    {
        return lang;
    }

    public ArrayList<MaintainDao> getMaintains()
    {
        return maintains;
    }

    public ArrayList<NormalDao> getNormals()
    {
        return normals;
    }

    /**
     * result and lang are returned as the raw strings from the JSON; nothing in this class checks
     * or converts them.
     */
    public String getResult()
    {
        return result;
    }

    public ArrayList<UpdateDao> getUpdates()
    {
        return updates;
    }

    public ArrayList<WebLinkDao> getWeblinks()
    {
        return weblinks;
    }

    /**
     * Setters replace the stored reference as given, with no null check, so a null passed here
     * reaches callers of the matching getter.
     */
    public void setDisasters(ArrayList<DisasterDao> disasters)
    {
        this.disasters = disasters;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }

    public void setMaintains(ArrayList<MaintainDao> maintains)
    {
        this.maintains = maintains;
    }

    public void setNormals(ArrayList<NormalDao> normals)
    {
        this.normals = normals;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public void setUpdates(ArrayList<UpdateDao> updates)
    {
        this.updates = updates;
    }

    public void setWeblinks(ArrayList<WebLinkDao> weblinks)
    {
        this.weblinks = weblinks;
    }
}
