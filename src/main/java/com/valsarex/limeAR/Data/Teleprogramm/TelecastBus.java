/*
 * Three publish subjects carry channel ids. Channel posts after every guide load ends, whether it
 * succeeded or failed, and callers of telecastUpdated post when the programme on air changes.
 * Subscribers get only ids posted after they subscribe; nothing is replayed.
 */
package com.valsarex.limeAR.Data.Teleprogramm;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Channel ids announced when a channel's programme guide changes: all days loaded (or failed),
 * today's programmes loaded (or failed), and the programme on air moved on.
 */
public class TelecastBus {
    private static final TelecastBus ourInstance = new TelecastBus();
    /**
     * toSerialized orders onNext calls made from different threads, so subscribers see one at a
     * time.
     */
    private final Subject<Long> telecastLoaded = PublishSubject.<Long>create().toSerialized();
    private final Subject<Long> todayTelecastLoaded = PublishSubject.<Long>create().toSerialized();
    private final Subject<Long> telecastUpdate = PublishSubject.<Long>create().toSerialized();

    public static TelecastBus getInstance() {
        return ourInstance;
    }

    private TelecastBus() {
    }

    /**
     * Returned as an Observable, so readers can subscribe but cannot post.
     */
    public Observable<Long> getTelecastLoadedObservable() {
        return telecastLoaded;
    }

    public Observable<Long> getTodayTelecastLoadedEvent() {
        return todayTelecastLoaded;
    }

    public Observable<Long> getTelecastUpdateObservable() {
        return telecastUpdate;
    }

    public void telecastLoaded(long channelId) {
        telecastLoaded.onNext(channelId);
    }

    public void todayTelecastLoaded(long channelId) {
        todayTelecastLoaded.onNext(channelId);
    }

    public void telecastUpdated(long channelId) {
        telecastUpdate.onNext(channelId);
    }
}
