/*
 * Decides whether a new ad request or full-screen ad should be held back after an ad has started.
 * The decision uses a time window, a click limit, or both. startBlocking marks the start;
 * incClickTlsCounter counts clicks; isBlockRequestPreroll and isBlockFullScreenAd read the state.
 * Nothing is blocked before the first startBlocking. Three lazily built shared instances keep
 * separate state.
 */
package com.valsarex.limeAR.Advertising;

import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AdVideoBlocking {
    /**
     * Seconds a full-screen ad stays blocked, read once from the interstitial timer setting.
     */
    private long fullScreenTimeout;

    private boolean timeoutBlockEnabled = true;
    private boolean clickBlockEnabled = true;

    /**
     * The preroll timeout in seconds and the click limit, copied from SettingsAds at construction,
     * so later setting changes don't reach an existing instance.
     */
    private AtomicInteger aftShowTimeoutBlockRequestPreroll;
    private AtomicInteger clickTlsCount;


    /**
     * Both stay null until the first startBlocking, which is how the checks tell that no block has
     * begun.
     */
    private AtomicLong startTimeoutTime = null;
    private AtomicInteger clickTlsCounter = null;

    private static AdVideoBlocking allAdInstance;
    private static AdVideoBlocking apdInstance;
    private static AdVideoBlocking fullScreenAdInstance;

    public AdVideoBlocking(){
        aftShowTimeoutBlockRequestPreroll = new AtomicInteger(SettingsAds.getInstance().getIsTimer());
        clickTlsCount = new AtomicInteger(SettingsAds.getInstance().getClickPreroll());
        fullScreenTimeout = SettingsAds.getInstance().getInterstitialTimer();
    }

    /**
     * Each getter builds its instance on first call, so the three instances never share timers or
     * click counts.
     */
    public static AdVideoBlocking getAllAdInstance() {
        if(allAdInstance == null) {
            allAdInstance = new AdVideoBlocking();
        }
        return allAdInstance;
    }

    public static AdVideoBlocking getApdInstance() {
        if(apdInstance == null) {
            apdInstance = new AdVideoBlocking();
        }
        return apdInstance;
    }

    public static AdVideoBlocking getFullScreenAdInstance() {
        if(fullScreenAdInstance == null) {
            fullScreenAdInstance = new AdVideoBlocking();
        }
        return fullScreenAdInstance;
    }

    public boolean isBlockRequestPreroll() {
        // Blocked only if at least one enabled block applies and none of the enabled ones has expired
        boolean blocked = false;
        if (isTimeoutBlockEnabled()) {
            if (!isTimeoutBlockActive()) {
                return false;
            }
            blocked = true;
        }
        if (isClickBlockEnabled()) {
            if (!isClicksBlockActive()) {
                return false;
            }
            blocked = true;
        }

        // Reached with false only when neither block is enabled.
        return blocked;
    }

    public boolean isBlockFullScreenAd() {
        boolean blocked = false;
        if (isTimeoutBlockEnabled()) {
            if (!isFullScreenTimeoutBlockActive()) {
                return false;
            }
            blocked = true;
        }

        return blocked;
    }

    private boolean isTimeoutBlockEnabled() {
        return timeoutBlockEnabled;
    }

    public boolean isClickBlockEnabled() {
        return clickBlockEnabled;
    }

    /**
     * Active while now is before start plus the timeout: with a start of 10,000 ms and a 30 s
     * timeout, requests stay blocked until the clock passes 40,000 ms.
     */
    private boolean isTimeoutBlockActive() {
        AtomicLong start = getStartTimeoutPrerollTime();

        AtomicInteger timeoutSec = getAftShowTimeoutBlockRequestPreroll();
        if (start == null) {
            return false;
        }

        return ((start.longValue() + (timeoutSec.longValue() * 1000)) > System.currentTimeMillis());
    }

    /**
     * Shares the preroll start time but applies the full-screen timeout instead.
     */
    private boolean isFullScreenTimeoutBlockActive() {
        AtomicLong start = getStartTimeoutPrerollTime();
        if (start == null) {
            return false;
        }
        return ((start.longValue() + (fullScreenTimeout * 1000)) > System.currentTimeMillis());
    }

    /**
     * With a limit of 3, clicks one to three keep the block; the fourth makes the count 4, so the
     * counter is dropped to null and the block stays off until the next startBlocking.
     */
    private boolean isClicksBlockActive() {
        AtomicInteger value = getClickTlsCounter();
        if (value == null) {
            return false;
        } else if (value.intValue() <= getClickTlsCount().intValue()) {
            return true;
        } else {
            clickTlsCounter = null;
            return false;
        }
    }

    /**
     * Zeroes the click count and stamps the start time in ms, reusing the atomic objects after the
     * first call.
     */
    public void startBlocking(long startTs) {

        if (isClickBlockEnabled()) {
            if (clickTlsCounter == null) {
                clickTlsCounter = new AtomicInteger();
            } else {
                clickTlsCounter.set(0);
            }
        }

        if (isTimeoutBlockEnabled()) {
            if (startTimeoutTime == null) {
                startTimeoutTime = new AtomicLong(startTs);
            } else {
                startTimeoutTime.set(startTs);
            }
        }
    }


    @Nullable
    private AtomicInteger getClickTlsCounter() {
        return clickTlsCounter;
    }

    /**
     * A no-op before the first startBlocking or after the counter was cleared.
     */
    public void incClickTlsCounter() {
        if (clickTlsCounter != null) {
            clickTlsCounter.incrementAndGet();
        }
    }

    @Nullable
    private AtomicInteger getClickTlsCount() {
        return clickTlsCount;
    }

    @Nullable
    private AtomicInteger getAftShowTimeoutBlockRequestPreroll() {
        return aftShowTimeoutBlockRequestPreroll;
    }

    @Nullable
    private AtomicLong getStartTimeoutPrerollTime() {
        return startTimeoutTime;
    }
}
