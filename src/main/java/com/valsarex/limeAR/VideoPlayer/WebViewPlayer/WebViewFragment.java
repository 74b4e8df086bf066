/*
 * Shows the channel's web page in a WebView and drives the host activity's placeholder and message
 * through IVideoViewActData. onCreateView inflates the layout and takes the activity as that
 * interface, and onActivityCreated then configures the WebView and loads the path the activity
 * returns. Each page start arms a seven-second timer that, if it fires, hides the placeholder and
 * shows a not-loaded message. A finished page, a configuration change or onStop cancels the timer.
 * onPause loads an empty URL and onResume loads the stored URL again.
 */
package com.valsarex.limeAR.VideoPlayer.WebViewPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends Fragment {
    private static final String LOG_TAG = "lhd_webviewfragment";
    public static final String TAG = "WEB_VIEW_FRAGMENT_TAG";
    private View rootView;
    private WebView webView;
    String url;
    IVideoViewActData iVideoViewActData;
    /**
     * Set in onAttach; the timeout runnable checks it before it touches the activity.
     */
    private boolean isAttached = false;

    /**
     * Null until the first page starts, hence the null checks before each removeCallbacks.
     */
    Handler pageErrorLoadHandler = null;
    /**
     * Posted on the main thread seven seconds after a page starts, unless a finish, a
     * configuration change or a stop removes it first; the context check skips the update once the
     * fragment has no host, where getString would throw.
     */
    Runnable pageErrorLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAttached) {
                Context context = getContext();
                if (context == null) return;
                iVideoViewActData.enablePlaceholder(View.GONE);
                iVideoViewActData.enableMessage(View.VISIBLE, getString(R.string.web_page_not_loaded));
            }
        }
    };

    /**
     * Must run after onCreateView, because it reads rootView and iVideoViewActData set there. The
     * placeholder is shown before loading, so it covers the page until onPageFinished hides it.
     */
    private void initWebView() {
        webView = rootView.findViewById(R.id.iframe_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageErrorLoadHandler != null) {
                    pageErrorLoadHandler.removeCallbacks(pageErrorLoadRunnable);
                }
                iVideoViewActData.enablePlaceholder(View.GONE);
                iVideoViewActData.enableMessage(View.GONE, null);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start (a redirect starts twice) cancels the earlier timeout and replaces
                // the handler field, so removeCallbacks elsewhere reaches only the latest handler.
                if (pageErrorLoadHandler != null) {
                    pageErrorLoadHandler.removeCallbacks(pageErrorLoadRunnable);
                }
                pageErrorLoadHandler = new Handler();
                pageErrorLoadHandler.postDelayed(pageErrorLoadRunnable, 7000);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //включает поддержку viewport (HTML-мета-тега «viewport») и режима широкого viewport'а (используется для поддержки очень широких окон, таких как обычная десктопная разметка)
        webSettings.setLoadWithOverviewMode(true); //загружает страницу целиком,с уменьшением до размера экрана
        // getDimension converts the dp resource into pixels for this screen, and the cast drops
        // the fraction before the value becomes the default font size.
        int textSize = (int) getResources().getDimension(R.dimen.activity_10dp);
        webSettings.setDefaultFontSize(textSize); // задает размер шрифта
        webSettings.setJavaScriptEnabled(true);

        url = iVideoViewActData.getPath();
        Log.e(LOG_TAG, url);

        iVideoViewActData.enablePlaceholder(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception during setup is only logged, so the fragment keeps whatever state was set
        // before the failure.
        try {
            initWebView();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "WebView problems: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the current timeout; the reload starts the page again, and onPageStarted arms a
        // fresh timer.
        if (pageErrorLoadHandler != null) {
            pageErrorLoadHandler.removeCallbacks(pageErrorLoadRunnable);
        }
        webView.reload();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.iframe_fragment_layout, container, false);
        // The host activity must implement IVideoViewActData, or this cast throws
        // ClassCastException.
        iVideoViewActData = (IVideoViewActData) getActivity();
        ImageButton fullscreenBtn = rootView.findViewById(R.id.fullscreen_btn);
        fullscreenBtn.setOnClickListener(fullscreenClickListener);
        return rootView;
    }

    /**
     * Lets the activity toggle fullscreen, then reloads the page, which restarts the load timeout
     * through onPageStarted.
     */
    View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iVideoViewActData.onToggleFullscreen();
            webView.reload();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // An empty URL replaces the page while the fragment is paused; onResume loads the stored
        // URL again.
        if (webView != null) {
            webView.loadUrl("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.loadUrl(url);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A timeout still pending from the last load is dropped, so the not-loaded message cannot
        // appear after the fragment stops.
        if (pageErrorLoadHandler != null) {
            pageErrorLoadHandler.removeCallbacks(pageErrorLoadRunnable);
        }
    }
}
