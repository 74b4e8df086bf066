/*
 * Shared holder of banner layout settings: an int per ad network for landscape and portrait, plus
 * a padding flag for each orientation. It has only plain getters and setters. Values default to 0
 * and false until set. The instance is created on first getInstance.
 */
package com.valsarex.limeAR.Advertising;

public class BannerAds {
    private static BannerAds instance;
    private int landAdMobs;
    private int landYandex;
    private boolean paddingLand;
    private boolean paddingPort;
    private int portAdMobs;
    private int portYandex;

    public static BannerAds getInstance() {
        if(instance == null) {
            instance = new BannerAds();
        }
        return instance;
    }

    public int getLandAdMobs() { return landAdMobs; }

    public int getLandYandex() { return landYandex; }

    public boolean getPaddingLand() { return paddingLand;}

    public boolean getPaddingPort() { return paddingPort;}

    public int getPortAdMobs() { return portAdMobs; }

    public int getPortYandex() { return portYandex; }

    public void setLandAdMobs(int value) { landAdMobs = value;}

    public void setLandYandex(int value) { landYandex = value;}

    public void setPaddingLand(boolean value) { paddingLand = value;}

    public void setPaddingPort(boolean value) { paddingPort = value; }

    public void setPortAdMobs(int value) { portAdMobs = value; }

    public void setPortYandex(int value) { portYandex = value; }
}
