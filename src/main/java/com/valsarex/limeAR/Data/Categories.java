package com.valsarex.limeAR.Data;

import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

/**
 * The playlist's categories by id, in the server's order; null until a playlist is loaded.
 */
public class Categories {
    private static final Categories ourInstance = new Categories();
    @Nullable
    private LinkedHashMap<Integer, Category> categories;

    public static Categories getInstance() {
        return ourInstance;
    }

    private Categories() {
    }

    @Nullable
    public LinkedHashMap<Integer, Category> getCategories() {
        return categories;
    }

    public void setCategories(LinkedHashMap<Integer, Category> categories) {
        this.categories = categories;
    }
}
