package com.calvirio.eng.Utils.database.model;

/** One home-screen section: its place in the order, its fixed id and its value ("Y" = shown). */
public class RecommendItem {
    public int position;
    public int id;
    public String value;

    public RecommendItem(int position, int id, String value) {
        this.position = position;
        this.id = id;
        this.value = value;
    }

    @Override
    public String toString() {
        return "RecommendItem{position=" + position + ", id=" + id + ", value='" + value + "'}";
    }
}
