/*
 * Lazily created singleton that stores settings set from outside and read back elsewhere: ad
 * identifiers and URLs, share text, a hash sum, SKU tab, validity time, zone time, region, quality
 * labels and a region map. setImaParams, setVast_tag and setYandexParams each replace two fields
 * in one call. Apart from min_version, ratingDialogTimeout and the two ad counters, strings and
 * maps stay null, booleans false and valid_time zero until their setters run.
 */
package com.valsarex.limeAR.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

public class SettingsData {
    private static SettingsData ourInstance;
    @Nullable private LinkedHashMap<Long, Regions> regionals = null;

    private String vast_tag;
    private String ima_type_identity;
    private String imasdk_type_identity;
    private String share_app;
    private String hashSum;
    private String skuTab;
    private long valid_time;
    private String zone_time;
    private String iReg;
    private String partner_id;
    private String url_ima;
    private String yandex_type_identity;

    /**
     * Starts at 130 unless setMin_version replaces it.
     */
    private int min_version = 130;
    /**
     * Boxed Long, so it can be null, which it is until setRatingDialogTimeout runs; unboxing it
     * while null throws NullPointerException.
     */
    private Long ratingDialogTimeout = null;
    private int adsCount = 0;
    private int adsNumber = 0;

    private boolean yandexCacheEnabled;
    private boolean imaCacheEnabled;
    private boolean imaDeviceCacheEnabled;
    private LinkedHashMap<Integer, String> quality;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SettingsData getInstance() {
        if (ourInstance == null){
            ourInstance = new SettingsData();
        }
        return ourInstance;
    }

    private SettingsData() {
    }

    public int getAdsCount() {
        return adsCount;
    }
    public int getAdsNumber() {
        return adsNumber;
    }

    public String getHashSum() {
        return hashSum;
    }

    public String getIma_type_identity() {
        return ima_type_identity;
    }

    public String getImasdk_type_identity() {
        return imasdk_type_identity;
    }

    public int getMin_version() {
        return min_version;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public LinkedHashMap<Integer, String> getQuality() {
        return quality;
    }

    public Long getRatingDialogTimeout() {
        return ratingDialogTimeout;
    }

    @Nullable
    public LinkedHashMap<Long, Regions> getRegionals() {
        return regionals;
    }

    public String getShare_app() {
        return share_app;
    }

    public String getSkuTab() {
        return skuTab;
    }

    public String getUrl_ima() {
        return url_ima;
    }

    public long getValid_time() {
        return valid_time;
    }

    public String getVast_tag() {
        return vast_tag;
    }

    public String getYandex_type_identity() {
        return yandex_type_identity;
    }

    public String getZone_time() {
        return zone_time;
    }

    public String getiReg() {
        return iReg;
    }

    public boolean isImaCacheEnabled() { return imaCacheEnabled; }

    public boolean isImaDeviceCacheEnabled() { return imaDeviceCacheEnabled; }

    public boolean isYandexCacheEnabled() { return yandexCacheEnabled; }

    public void setAdsCount(int adsCount) {
        this.adsCount = adsCount;
    }

    public void setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
    }

    public void setHashSum(String hashSum) {
        this.hashSum = hashSum;
    }

    public void setImaCacheEnabled(boolean imaCacheEnabled) { this.imaCacheEnabled = imaCacheEnabled; }

    public void setImaDeviceCacheEnabled(boolean imaDeviceCacheEnabled) { this.imaDeviceCacheEnabled = imaDeviceCacheEnabled; }

    /**
     * Sets url_ima and ima_type_identity together, so the two always come from the same call.
     */
    public void setImaParams(String url_ima, String ima_type_identity) {
        this.url_ima = url_ima;
        this.ima_type_identity = ima_type_identity;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    /**
     * The argument itself is what ends up stored, so later changes the caller makes to that map
     * show through getQuality.
     */
    public void setQuality(LinkedHashMap<Integer, String> quality) {
        this.quality = new LinkedHashMap<>();
        this.quality = quality;
    }

    public void setRatingDialogTimeout(Long ratingDialogTimeout) {
        this.ratingDialogTimeout = ratingDialogTimeout;
    }

    public void setRegionals(@NonNull LinkedHashMap<Long, Regions> regionals) {
        this.regionals = regionals;
    }

    public void setShare_app(String share_app) {
        this.share_app = share_app;
    }

    public void setSkuTab(String skuTab) {
        this.skuTab = skuTab;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    /**
     * Stores vast_tag together with imasdk_type_identity; the two are only ever written as a pair.
     */
    public void setVast_tag(String vast_tag, String imasdk_type_identity) {
        this.vast_tag = vast_tag;
        this.imasdk_type_identity = imasdk_type_identity;
    }

    public void setYandexCacheEnabled(boolean yandexCacheEnabled) { this.yandexCacheEnabled = yandexCacheEnabled; }

    /**
     * partner_id and yandex_type_identity are written together in one call.
     */
    public void setYandexParams(String partner_id, String yandex_type_identity) {
        this.partner_id = partner_id;
        this.yandex_type_identity = yandex_type_identity;
    }

    public void setiReg(String iReg) {
        this.iReg = iReg;
    }
}
