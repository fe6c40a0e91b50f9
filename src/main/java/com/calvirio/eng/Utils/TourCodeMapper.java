package com.calvirio.eng.Utils;

import java.util.Locale;

/** Codes of the tour filters sent to the tour search, by the filter's English label. */
public class TourCodeMapper {
    private static final String[] CATEGORIES = {"ONLINE TOURS", "TRANSIT TOURS", "EXPERIENCES",
            "CULTURE&HISTORY", "CITY SIGHTSEEING", "OUTDOORS", "ACTIVITIES", "HALLYU"};
    private static final String[] DURATIONS = {"HALF DAY OR LESS", "1 DAY", "2DAYS 1NIGHT", "3DAYS AND MORE"};

    /** 1 to 8 in the order above; null for an unknown label. */
    public static Integer getCategoryCode(String label) {
        return find(CATEGORIES, label);
    }

    /** 1 to 4 in the order above; null for an unknown label. */
    public static Integer getDurationCode(String label) {
        return find(DURATIONS, label);
    }

    private static Integer find(String[] labels, String label) {
        if (label == null) {
            return null;
        }
        String key = normalize(label);
        for (int i = 0; i < labels.length; i++) {
            if (normalize(labels[i]).equals(key)) {
                return i + 1;
            }
        }
        return null;
    }

    /** Upper case without spaces, so "2 DAYS 1 NIGHT" and "2DAYS 1NIGHT" are the same label. */
    private static String normalize(String label) {
        return label.toUpperCase(Locale.US).replaceAll("\\s+", "");
    }
}
