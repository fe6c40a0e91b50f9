/*
 * Wraps a KeywordHistory opened with the name "map" and hands out its keywords as Item objects.
 * getItems copies the keywords in the order KeywordHistory returns them. save passes adds and
 * removals straight through to KeywordHistory.
 */
package com.calvirio.eng.Utils.history;

import android.content.Context;

import com.calvirio.eng.Utils.database.KeywordHistory;

import java.util.ArrayList;

/** Keywords searched on the map search screen, newest first. */
public class SearchHistory {
    private static SearchHistory instance;
    private final Context context;
    private final KeywordHistory history;

    public static class Item {
        public String keyword;

        public Item(String keyword) {
            this.keyword = keyword;
        }
    }

    public static synchronized SearchHistory getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The check uses the application context, so calls from different activities share one
        // instance.
        if (instance == null || instance.context != app) {
            instance = new SearchHistory(app);
        }
        return instance;
    }

    private SearchHistory(Context context) {
        this.context = context;
        history = new KeywordHistory(context, "map");
    }

    public ArrayList<Item> getItems() {
        ArrayList<Item> items = new ArrayList<>();
        // A fresh list is built on each call, so callers may change it without touching the stored
        // history.
        for (String keyword : history.getKeywords()) {
            items.add(new Item(keyword));
        }
        return items;
    }

    /** Adds (add = true) or removes the keyword. */
    public void save(boolean add, String keyword) {
        history.save(add, keyword);
    }
}
