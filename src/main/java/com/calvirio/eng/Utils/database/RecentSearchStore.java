/*
 * Gives the keyword search screen its recent searches. It stores them through a KeywordHistory of
 * kind "keyword" and wraps each stored keyword in a RecentSearch. There is one shared instance per
 * application context.
 */
package com.calvirio.eng.Utils.database;

import android.content.Context;

import java.util.ArrayList;

/** Keywords searched on the keyword search screen, newest first. */
public class RecentSearchStore {
    private static RecentSearchStore instance;
    private final Context context;
    private final KeywordHistory history;

    public static class RecentSearch {
        public String keyword;

        public RecentSearch(String keyword) {
            this.keyword = keyword;
        }
    }

    public static synchronized RecentSearchStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context builds a new instance with its own history.
        if (instance == null || instance.context != app) {
            instance = new RecentSearchStore(app);
        }
        return instance;
    }

    private RecentSearchStore(Context context) {
        this.context = context;
        // The kind "keyword" keeps these entries apart from other screens' histories in the shared
        // table.
        history = new KeywordHistory(context, "keyword");
    }

    public ArrayList<RecentSearch> getRecentSearches() {
        ArrayList<RecentSearch> searches = new ArrayList<>();
        // The newest keyword comes first, with at most KeywordHistory.MAX_ITEMS of them, and this
        // order is kept.
        for (String keyword : history.getKeywords()) {
            searches.add(new RecentSearch(keyword));
        }
        return searches;
    }

    /** Adds (add = true) or removes the keyword. */
    public void saveKeyword(boolean add, String keyword) {
        history.save(add, keyword);
    }
}
