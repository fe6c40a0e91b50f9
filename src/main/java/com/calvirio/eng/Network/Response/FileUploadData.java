/*
 * Gson model of an upload response adding a photo object to ResultData's fields.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.FileUploadDao;

public class FileUploadData extends ResultData{

    @Expose
    @SerializedName("photo")
    public FileUploadDao photo;

    @Override
    public String toString() {
        // Prints the photo through FileUploadDao's own toString and includes the inherited result
        // and message fields.
        return "FileUploadData{" +
                "photo=" + photo +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
