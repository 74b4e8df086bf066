/*
 * A channel is filled from playlist JSON through its realmSet$ methods and read through getters
 * that go via realmGet$, so a Realm proxy can serve the same values. Packs, pack names, categories
 * and qualities are stored as comma-joined strings and split again on each read. The guide lives
 * only in memory: loadTeleprogramm and loadTodayTeleprogramm set a State, ask the EPG API, store
 * the answer and post the channel id on TelecastBus. After that, the day and on-air getters find
 * today's entries by Moscow or device time.
 */
package com.valsarex.limeAR.Data;

import android.support.annotation.Nullable;

import com.valsarex.limeAR.Data.Teleprogramm.TelecastBus;
import com.valsarex.limeAR.Data.Teleprogramm.Teleprogramm;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.DataUtils;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.ChannelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A channel of the playlist, with its programme guide loaded on demand.
 */
public class Channel extends RealmObject implements ChannelRealmProxyInterface {

    /** Load state of a guide: NOT_LOADED means the last load failed. */
    public enum State { NOT_TRIED, LOADING, LOADED, NOT_LOADED }

    /**
     * The primary key, taken from the playlist JSON's "id".
     */
    @PrimaryKey
    private long id;
    private String name_ru;
    private String address;
    private String livePath;
    private String livePathCDN;
    private String hrefPath;
    private String soundPath;
    private String archivePath;
    private boolean withArchive;
    private boolean isForeing;
    private float aspectRatio;
    /**
     * Pack SKUs joined by commas, e.g. "a,b"; an empty string means no packs.
     */
    private String packsString;
    private String packs_nameString;
    private int available;
    private String url_image;
    private boolean favorites;
    private int regional;
    private boolean promo;
    /**
     * Category ids joined by commas, e.g. "3,7"; getCategories turns them back into integers.
     */
    private String categoriesString;
    private int sort;
    /**
     * Boxed, so a channel without an archive holds null rather than 0.
     */
    private Integer day_archive;
    /**
     * Quality ids joined by commas, in the same form as categoriesString.
     */
    private String qualityString;
    private boolean hasEpg;

    /**
     * All loaded days of the guide, in the server's order; null until loadTeleprogramm succeeds.
     */
    private transient List<Teleprogramm> teleprogramms;
    /**
     * Today's guide alone, from loadTodayTeleprogramm; getOnlineTeleprogramm prefers it over
     * teleprogramms.
     */
    private transient Teleprogramm todayTeleprogramm;
    /**
     * Set from the playlist's "current" entry, with every part kept as a string.
     */
    private transient String[] current_teleprogram;
    /**
     * Volatile, so a state written by a load callback is seen by readers on other threads.
     */
    private transient volatile State allDaysState = State.NOT_TRIED;
    private transient volatile State todayState = State.NOT_TRIED;

    /**
     * A Realm proxy subclass needs its object context injected when it is constructed; a plain
     * Channel made with new skips this branch.
     */
    public Channel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter reads through realmGet$ rather than the field, so on a managed proxy the value
     * comes from the proxy's override.
     */
    public long getId() {
        return realmGet$id();
    }

    public String getName_ru() {
        return realmGet$name_ru();
    }

    public String getAddress() {
        return realmGet$address();
    }

    public String getLivePath() {
        return realmGet$livePath();
    }

    public String getLivePathCDN() {
        return realmGet$livePathCDN();
    }

    public String getHrefPath() {
        return realmGet$hrefPath();
    }

    public String getSoundPath() {
        return realmGet$soundPath();
    }

    public String getArchivePath() {
        return realmGet$archivePath();
    }

    public boolean isWithArchive() {
        return realmGet$withArchive();
    }

    public boolean isForeing() {
        return realmGet$isForeing();
    }

    public float getAspectRatio() {
        return realmGet$aspectRatio();
    }

    /** SKUs of the packs that hold this channel. */
    public ArrayList<String> getPacks() {
        // split turns null or "" into an empty list, and "a,b" into [a, b].
        return split(realmGet$packsString());
    }

    public List<String> getPacks_name() {
        return split(realmGet$packs_nameString());
    }

    /** 0: blocked (a pack not bought), 1: available. */
    public int getAvailable() {
        return realmGet$available();
    }

    public String getUrl_image() {
        return realmGet$url_image();
    }

    public boolean isFavorites() {
        return realmGet$favorites();
    }

    /** The region id of a regional channel, 0 for others. */
    public int getRegional() {
        return realmGet$regional();
    }

    public boolean isPromo() {
        return realmGet$promo();
    }

    /** Ids of the categories (tabs) that list this channel. */
    public List<Integer> getCategories() {
        // ints parses each piece with Integer.valueOf, so a non-numeric piece throws
        // NumberFormatException.
        return ints(realmGet$categoriesString());
    }

    public int getSort() {
        return realmGet$sort();
    }

    /** Days of archive kept; null when the channel has none. */
    public Integer getDay_archive() {
        return realmGet$day_archive();
    }

    /** The channel's quality ids (keys of the client settings' quality names), 0 being automatic. */
    public ArrayList<Integer> getQuality() {
        // Uses the same split and parse as getCategories: "0,2" gives [0, 2].
        return ints(realmGet$qualityString());
    }

    public boolean hasEpg() {
        return realmGet$hasEpg();
    }

    // ---- programme guide (not persisted) ----

    public List<Teleprogramm> getTeleprogramms() {
        return teleprogramms;
    }

    @Nullable
    public Teleprogramm getTodayTeleprogramm() {
        return todayTeleprogramm;
    }

    /** The cached programme on air from the playlist: {start s, stop s, title}, or null. */
    @Nullable
    public String[] getCurrent_teleprogram() {
        return current_teleprogram;
    }

    public void setCurrent_teleprogram(@Nullable String[] current_teleprogram) {
        this.current_teleprogram = current_teleprogram;
    }

    public State getAllDaysState() {
        return allDaysState;
    }

    public State getTodayState() {
        return todayState;
    }

    public void setTodayState(State todayState) {
        this.todayState = todayState;
    }

    /** Index of today among the loaded days, 0 when today is not among them. */
    public int getCurrentDay() {
        // Clamped so callers can index teleprogramms directly; when today is missing, day 0 is
        // used.
        return Math.max(todayIndex(), 0);
    }

    /** Index of the programme on air in today's list, 0 when none is. */
    public int getCurrentPos() {
        // A guide that is null or empty gives 0 without touching the list.
        if (teleprogramms == null || teleprogramms.isEmpty()) return 0;
        // Goes through getCurrentDay, so on a guide without today it searches day 0.
        int pos = indexOnAir(teleprogramms.get(getCurrentDay()).getData());
        return Math.max(pos, 0);
    }

    /** Whether the loaded days include today (they go stale after midnight). */
    public boolean isToday() {
        return todayIndex() >= 0;
    }

    /** Index of today among the loaded days, -1 when today is not among them. */
    private int todayIndex() {
        // A null teleprogramms gives -1 as well.
        if (teleprogramms != null) {
            int today = today();
            for (int i = 0; i < teleprogramms.size(); i++) {
                // The server's yyyyMMdd integer is compared with today(), which is built the same
                // way, so both must use the zone that mskFlag selects.
                if (teleprogramms.get(i).getDate() == today) return i;
            }
        }
        return -1;
    }

    /** The programme on air now, from today's guide or the loaded days, or null. */
    @Nullable
    public TeleprogrammItem getOnlineTeleprogramm() {
        List<TeleprogrammItem> items = null;
        // Today's guide wins when it is loaded; otherwise the loaded days are used only when one
        // of them is today. With neither, items stays null.
        if (todayTeleprogramm != null) {
            items = todayTeleprogramm.getData();
        } else if (teleprogramms != null && isToday()) {
            items = teleprogramms.get(getCurrentDay()).getData();
        }
        int pos = indexOnAir(items);
        // indexOnAir returns -1 for null items, so the get is reached only with a real list.
        return pos < 0 ? null : items.get(pos);
    }

    /** Loads every day of the guide; TelecastBus announces the end, loaded or not. */
    public void loadTeleprogramm() {
        // Set before the request, so callers can see that a load is in flight.
        allDaysState = State.LOADING;
        // The arguments are the channel id, 0, the Moscow-time flag, the device's whole-hour UTC
        // offset, the region id from SettingsData and the app's user agent.
        DataUtils.epgApi().getTeleprogrammList(getId(), 0, mskFlag(), tzHours(), SettingsData.getInstance().getiReg(),
                HttpRequest.getInstance().getUserAgent()).enqueue(new Callback<List<Teleprogramm>>() {
            @Override
            public void onResponse(Call<List<Teleprogramm>> call, Response<List<Teleprogramm>> response) {
                // A non-2xx answer or an empty body counts as a failed load.
                if (response.isSuccessful() && response.body() != null) {
                    teleprogramms = response.body();
                    // The state is set before the event is posted, so a subscriber that reads
                    // getAllDaysState sees the final value.
                    allDaysState = State.LOADED;
                } else {
                    allDaysState = State.NOT_LOADED;
                }
                // Posted on both paths, so anything waiting on the event is released even when the
                // load fails.
                TelecastBus.getInstance().telecastLoaded(getId());
            }

            @Override
            public void onFailure(Call<List<Teleprogramm>> call, Throwable t) {
                // A network or conversion failure leaves teleprogramms as it was; only the state
                // changes.
                allDaysState = State.NOT_LOADED;
                TelecastBus.getInstance().telecastLoaded(getId());
            }
        });
    }

    /** Loads today's guide; TelecastBus announces the end, loaded or not. */
    public void loadTodayTeleprogramm() {
        todayState = State.LOADING;
        // Asks only for the day today() gives, with the same time and region arguments as
        // loadTeleprogramm.
        DataUtils.epgApi().getTodayTeleprogram(getId(), today(), mskFlag(), tzHours(), SettingsData.getInstance().getiReg(),
                HttpRequest.getInstance().getUserAgent()).enqueue(new Callback<Teleprogramm>() {
            @Override
            public void onResponse(Call<Teleprogramm> call, Response<Teleprogramm> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces any earlier guide for today; a failed reload keeps the old one.
                    todayTeleprogramm = response.body();
                    todayState = State.LOADED;
                } else {
                    todayState = State.NOT_LOADED;
                }
                // Posted on a different subject from the all-days load, so listeners can tell the
                // two apart.
                TelecastBus.getInstance().todayTelecastLoaded(getId());
            }

            @Override
            public void onFailure(Call<Teleprogramm> call, Throwable t) {
                todayState = State.NOT_LOADED;
                TelecastBus.getInstance().todayTelecastLoaded(getId());
            }
        });
    }

    private static int indexOnAir(@Nullable List<TeleprogrammItem> items) {
        if (items == null) return -1;
        // The current time in Unix seconds, from DateClass's Moscow-time calendar; item begin and
        // end are Unix seconds too.
        long now = DateClass.getMoscowTime().getTimeInMillis() / 1000L;
        for (int i = 0; i < items.size(); i++) {
            // The interval is half-open: an item from 1000 to 2000 is on air at 1000 and at 1999
            // but not at 2000, where the next item starts. The first match wins.
            if (items.get(i).getBegin() <= now && now < items.get(i).getEnd()) return i;
        }
        return -1;
    }

    /** Today as yyyyMMdd, in Moscow time or the device's, as the guide is shown. */
    private static int today() {
        Calendar now = DateClass.getMoscowTime();
        // With mskFlag 0 the Moscow calendar is converted to the device's, so today() follows the
        // zone the guide is shown in.
        if (mskFlag() == 0) now = DateClass.getDevCalFromMskCal(now);
        // parseInt needs format to give digits only; any other character throws
        // NumberFormatException.
        return Integer.parseInt(DateClass.format(now));
    }

    private static int mskFlag() {
        // A null flag counts as 0, device time.
        AtomicBoolean msk = DateClass.getIgnoreHoursDifference();
        return msk != null && msk.get() ? 1 : 0;
    }

    private static int tzHours() {
        // Integer division drops the minutes and truncates toward zero: UTC+5:30 gives 19800000 /
        // 3600000 = 5, and UTC-3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    private static ArrayList<String> split(@Nullable String joined) {
        ArrayList<String> values = new ArrayList<>();
        // Without the empty check, "".split(",") would give [""] and ints would fail on it.
        if (joined != null && !joined.isEmpty()) values.addAll(Arrays.asList(joined.split(",")));
        return values;
    }

    private static ArrayList<Integer> ints(@Nullable String joined) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (String id : split(joined)) ids.add(Integer.valueOf(id));
        return ids;
    }

    /**
     * Plain field access for an unmanaged object; the proxy overrides these accessors.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public String realmGet$name_ru() {
        return name_ru;
    }

    @Override
    public void realmSet$name_ru(String value) {
        name_ru = value;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String value) {
        address = value;
    }

    @Override
    public String realmGet$livePath() {
        return livePath;
    }

    @Override
    public void realmSet$livePath(String value) {
        livePath = value;
    }

    @Override
    public String realmGet$livePathCDN() {
        return livePathCDN;
    }

    @Override
    public void realmSet$livePathCDN(String value) {
        livePathCDN = value;
    }

    @Override
    public String realmGet$hrefPath() {
        return hrefPath;
    }

    @Override
    public void realmSet$hrefPath(String value) {
        hrefPath = value;
    }

    @Override
    public String realmGet$soundPath() {
        return soundPath;
    }

    @Override
    public void realmSet$soundPath(String value) {
        soundPath = value;
    }

    @Override
    public String realmGet$archivePath() {
        return archivePath;
    }

    @Override
    public void realmSet$archivePath(String value) {
        archivePath = value;
    }

    @Override
    public boolean realmGet$withArchive() {
        return withArchive;
    }

    @Override
    public void realmSet$withArchive(boolean value) {
        withArchive = value;
    }

    @Override
    public boolean realmGet$isForeing() {
        return isForeing;
    }

    @Override
    public void realmSet$isForeing(boolean value) {
        isForeing = value;
    }

    @Override
    public float realmGet$aspectRatio() {
        return aspectRatio;
    }

    @Override
    public void realmSet$aspectRatio(float value) {
        aspectRatio = value;
    }

    @Override
    public String realmGet$packsString() {
        return packsString;
    }

    @Override
    public void realmSet$packsString(String value) {
        packsString = value;
    }

    @Override
    public String realmGet$packs_nameString() {
        return packs_nameString;
    }

    @Override
    public void realmSet$packs_nameString(String value) {
        packs_nameString = value;
    }

    @Override
    public int realmGet$available() {
        return available;
    }

    @Override
    public void realmSet$available(int value) {
        available = value;
    }

    @Override
    public String realmGet$url_image() {
        return url_image;
    }

    @Override
    public void realmSet$url_image(String value) {
        url_image = value;
    }

    @Override
    public boolean realmGet$favorites() {
        return favorites;
    }

    @Override
    public void realmSet$favorites(boolean value) {
        favorites = value;
    }

    @Override
    public int realmGet$regional() {
        return regional;
    }

    @Override
    public void realmSet$regional(int value) {
        regional = value;
    }

    @Override
    public boolean realmGet$promo() {
        return promo;
    }

    @Override
    public void realmSet$promo(boolean value) {
        promo = value;
    }

    @Override
    public String realmGet$categoriesString() {
        return categoriesString;
    }

    @Override
    public void realmSet$categoriesString(String value) {
        categoriesString = value;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    @Override
    public void realmSet$sort(int value) {
        sort = value;
    }

    @Override
    public Integer realmGet$day_archive() {
        return day_archive;
    }

    @Override
    public void realmSet$day_archive(Integer value) {
        day_archive = value;
    }

    @Override
    public String realmGet$qualityString() {
        return qualityString;
    }

    @Override
    public void realmSet$qualityString(String value) {
        qualityString = value;
    }

    @Override
    public boolean realmGet$hasEpg() {
        return hasEpg;
    }

    @Override
    public void realmSet$hasEpg(boolean value) {
        hasEpg = value;
    }
}
