/*
 * Holds the server's reply to a file upload: the stored file URL, ids, file name and creation
 * time, read by Gson.
 */
package com.calvirio.eng.Network.Response.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileUploadDao {

    @Expose
    @SerializedName("file_url")
    public String fileUrl;
    @Expose
    @SerializedName("photo_id")
    public String photoId;
    @Expose
    @SerializedName("content_id")
    public String contentId;
    @Expose
    @SerializedName("file_name")
    public String fileName;
    @Expose
    @SerializedName("created")
    public String created;

    /**
     * Builds a readable dump for logging, wrapping each value in single quotes; a null field
     * prints as the text null, e.g. fileUrl='null'.
     */
    @Override
    public String toString() {
        return "FileUploadDao{" +
                "fileUrl='" + fileUrl + '\'' +
                ", photoId='" + photoId + '\'' +
                ", contentId='" + contentId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", created='" + created + '\'' +
                '}';
    }
}
