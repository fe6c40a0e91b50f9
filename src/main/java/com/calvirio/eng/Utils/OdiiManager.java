/*
 * A shared, synchronized holder for the current audio-guide item list; setItems replaces the whole
 * contents, and a null list leaves it empty.
 */
package com.calvirio.eng.Utils;

import com.calvirio.eng.Network.Response.dao.OdiiItemDao;

import java.util.ArrayList;

/** The audio-guide items of the content on screen, kept for the audio-guide screens. */
public class OdiiManager {
    private static final OdiiManager INSTANCE = new OdiiManager();
    private final ArrayList<OdiiItemDao> items = new ArrayList<>();

    public static OdiiManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized void setItems(ArrayList<OdiiItemDao> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the stored items.
     */
    public synchronized ArrayList<OdiiItemDao> getItems() {
        return new ArrayList<>(items);
    }
}
