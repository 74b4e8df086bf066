/*
 * Keeps three ad lists and a first-time flag in one eagerly created instance shared by the whole
 * process. The lists are null until setAdsArray runs. The getters return the stored lists
 * themselves, so changes made through them are seen by every caller.
 */
package com.valsarex.limeAR.Advertising;

import java.util.ArrayList;

public class VideoAdsPrefs {
    private static final VideoAdsPrefs ourInstance = new VideoAdsPrefs();

    private ArrayList<String> adsArhArray;

    private ArrayList<String> adsOnlArray;

    private ArrayList<String> cachedAds;

    private boolean noShowAdFirstTime = false;


    public static VideoAdsPrefs getInstance() {
        return ourInstance;
    }

    private VideoAdsPrefs() {
    }

    public ArrayList<String> getAdsArhArray() {
        return adsArhArray;
    }

    public ArrayList<String> getAdsOnlArray() {
        return adsOnlArray;
    }

    public ArrayList<String> getCachedAds() {
        return cachedAds;
    }

    public boolean isNoShowAdFirstTime() {
        return noShowAdFirstTime;
    }


    /**
     * Replaces all three lists in one call; passing null for one of them leaves that getter
     * returning null.
     */
    public void setAdsArray(ArrayList<String> adsArhArray, ArrayList<String> adsOnlArray, ArrayList<String> cachedArray) {
        this.adsArhArray = adsArhArray;
        this.adsOnlArray = adsOnlArray;
        this.cachedAds = cachedArray;
    }

    public void setNoShowAdFirstTime(boolean noShowAdFirstTime) {
        this.noShowAdFirstTime = noShowAdFirstTime;
    }
}
