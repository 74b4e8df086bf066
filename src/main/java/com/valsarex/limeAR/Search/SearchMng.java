/*
 * Runs search tasks on one background thread. The work queue is unbounded, so start neither blocks
 * nor rejects, and searches run one at a time in submission order.
 */
package com.valsarex.limeAR.Search;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchMng {
    private final static int KEEP_ALIVE_TIME = 10;
    private final static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static int NUMBER_OF_THREADS = 1;
    private final BlockingQueue<Runnable> mSearchWorkQueue;
    private final ThreadPoolExecutor mSearchThreadPool;
    private static SearchMng sInstance;

    private SearchMng()
    {
        mSearchWorkQueue = new LinkedBlockingQueue<>();
        // Core and maximum size are both 1, so a new search waits until the previous one finishes
        // rather than running beside it.
        mSearchThreadPool = new ThreadPoolExecutor(NUMBER_OF_THREADS, NUMBER_OF_THREADS, KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT, mSearchWorkQueue);
    }

    public static SearchMng getInstance()
    {
        if(sInstance == null)sInstance = new SearchMng();
        return sInstance;
    }

    public void start(Runnable searchRunnable)
    {
        sInstance.mSearchThreadPool.execute(searchRunnable);
    }
}
