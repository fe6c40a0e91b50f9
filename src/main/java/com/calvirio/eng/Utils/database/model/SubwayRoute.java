package com.calvirio.eng.Utils.database.model;

/** A subway trip picked on the subway map: its city and language codes and its two stations. */
public class SubwayRoute {
    public String cityCode;
    public String languageCode;
    public String startX;
    public String startY;
    public String startStationId;
    public String startLine;
    public String startStationName;
    public String endX;
    public String endY;
    public String endStationId;
    public String endLine;
    public String endStationName;

    @Override
    public String toString() {
        return "SubwayRoute{city=" + cityCode + ", lang=" + languageCode + ", start=" + startStationId + " "
                + startStationName + " (" + startLine + "), end=" + endStationId + " " + endStationName
                + " (" + endLine + ")}";
    }
}
