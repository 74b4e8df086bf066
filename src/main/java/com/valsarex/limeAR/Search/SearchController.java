/*
 * A singleton that passes channel search results on to registered listeners. SearchRunnable calls
 * onSearchResult on the search worker thread. Each listener's callback runs there while both the
 * channel map's lock and this list's lock are held.
 */
package com.valsarex.limeAR.Search;

import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class SearchController {
    private static final SearchController ourInstance = new SearchController();
    public static SearchController getInstance()
    {
        return ourInstance;
    }

    private final List<ISearchResultListener> searchResultListeners = new ArrayList<>();

    private SearchController(){}

    public interface ISearchResultListener{
        @WorkerThread
        void callback(List<Long> searchResult);
    }
    public void addISearchResultListener(ISearchResultListener iSearchResult){
        synchronized (searchResultListeners)
        {
            searchResultListeners.add(iSearchResult);
        }
    }
    public void removeISearchResultListener(ISearchResultListener iSearchResult){
        synchronized (searchResultListeners)
        {
            searchResultListeners.remove(iSearchResult);
        }
    }

    /**
     * Package-private, so only classes in this package publish results. A listener must not add or
     * remove listeners from inside its callback, because this loop is iterating that same list.
     */
    void onSearchResult(List<Long> searchResult)
    {
        synchronized (searchResultListeners)
        {
            for (final ISearchResultListener listener : searchResultListeners)
            {
                listener.callback(searchResult);
            }
        }
    }

}
