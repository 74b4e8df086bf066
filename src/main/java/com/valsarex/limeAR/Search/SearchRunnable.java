/*
 * Collects the ids of channels whose getName_ru value contains the query, ignoring case, and hands
 * the list to SearchController for its listeners.
 */
package com.valsarex.limeAR.Search;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;

import java.util.ArrayList;
import java.util.List;

public class SearchRunnable implements Runnable
{
    private String query;
    public SearchRunnable(String query)
    {
        // Trimmed once here, so a query of "  news " becomes "news" and matches a name such as
        // "Euronews".
        this.query = query.trim();
    }
    private boolean containsIgnoreCase(String str, String searchStr)
    {
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        List<Long> searchResult = new ArrayList<>();
        // The lock on the map from getChannels is held for the whole scan and while listeners are
        // notified.
        synchronized (Channels.getInstance().getChannels())
        {
            for (final Channel chan : Channels.getInstance().getChannels().values())
            {
                if(containsIgnoreCase(chan.getName_ru(), query))searchResult.add(chan.getId());
            }
            SearchController.getInstance().onSearchResult(searchResult);
        }
    }
}
