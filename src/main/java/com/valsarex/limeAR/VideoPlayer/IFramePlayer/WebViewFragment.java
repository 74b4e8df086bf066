/*
 * Shows a player web page inside a WebView, with JavaScript enabled and the page scaled to the
 * view width, together with a fullscreen button. onCreateView inflates the layout and takes the
 * hosting activity as IVideoViewActData. The WebView is set up and loaded only in
 * onActivityCreated, so the configuration and click handlers depend on that step having run. The
 * page is reloaded after configuration changes and after fullscreen toggles, so it is rebuilt at
 * the new size.
 */
package com.valsarex.limeAR.VideoPlayer.IFramePlayer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;

/**
 * WebView fragment to show an iframe player
 */

public class WebViewFragment extends Fragment {
	public static final String TAG = "WEB_VIEW_FRAGMENT_TAG";
	String url;
	IVideoViewActData iVideoViewActData;
	private WebView webView;
	private View rootView;
	private ImageButton fullscreenBtn;

	private void initWebView() {
		webView = rootView.findViewById(R.id.iframe_web_view);
		// Setting a client keeps navigation inside this WebView. Its overrides only call super.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted (WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// The dimension is resolved in pixels and truncated to an int before it is used as the
		// default font size.
		int fontSizeResources = (int) getResources().getDimension(R.dimen.activity_10dp);
		webSettings.setDefaultFontSize(fontSizeResources);
		webSettings.setJavaScriptEnabled(true);
		url = "http://192.168.0.47/pervyi-kanal-ott";
		webView.loadUrl(url);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebView();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		webView.reload();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.in_adview_banner, container, false);
		// The hosting activity must implement IVideoViewActData, or this cast throws
		// ClassCastException.
		iVideoViewActData = (IVideoViewActData) getActivity();

		fullscreenBtn = rootView.findViewById(R.id.fullscreen_btn);
		fullscreenBtn.setOnClickListener(fullscreenClickListener);
		return rootView;
	}


	View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			iVideoViewActData.onToggleFullscreen();
			webView.reload();
		}
	};
}
