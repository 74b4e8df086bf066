package com.valsarex.limeAR.Data;

/**
 * The chosen theme as the preference stores it: "0" default, "1" dusk, "2" midnight.
 */
public class ThemesAppSetting {
    private static final ThemesAppSetting ourInstance = new ThemesAppSetting();
    private String iThemes = "0";

    public static ThemesAppSetting getInstance() {
        return ourInstance;
    }

    private ThemesAppSetting() {
    }

    public String getiThemes() {
        return iThemes;
    }

    public void setiThemes(String iThemes) {
        this.iThemes = iThemes;
    }
}
