package com.valsarex.limeAR.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite channel ids in memory; the list itself is shared with its readers.
 */
public class FavTempData {
    private static final FavTempData ourInstance = new FavTempData();
    private final List<Long> favs = new ArrayList<>();

    public static FavTempData getInstance() {
        return ourInstance;
    }

    private FavTempData() {
    }

    public List<Long> getFavs() {
        return favs;
    }

    public void clearFavs() {
        favs.clear();
    }

    public void addFav(Long id) {
        favs.add(id);
    }
}
