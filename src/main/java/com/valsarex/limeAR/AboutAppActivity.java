/*
 * Shows the app's about screen: it records a view event, applies the saved theme, fills in the
 * version labels and wires up three links. Two of the links hide the scrolling info panel and load
 * a page into an embedded web view. The third passes a site address to whatever app handles
 * ACTION_VIEW. The scrollView and webView fields hold the shared state: whichever one is visible
 * decides whether Up and Back leave the screen or only close the page and bring the panel back.
 */
package com.valsarex.limeAR;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Data.ThemesAppSetting;

public class AboutAppActivity extends AppCompatActivity {

  private ScrollView scrollView;
  private WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    EventAppCenter.centerTrack(new EventAppCenter.Builder()
        .subject("Просмотр экрана")
        .source("О приложении").build());

    // The stored theme setting is a string parsed as an int. For example, "1" picks Dusk, "2"
    // picks Midnight and "0" falls to the default. A non-numeric string makes parseInt throw
    // NumberFormatException, so the screen fails to open.
    switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
      case 1:
        setTheme(R.style.AppTheme_Dusk);
        break;
      case 2:
        setTheme(R.style.AppTheme_Midnight);
        break;
      default:
        setTheme(R.style.AppTheme_Default);
        break;
    }

    // setTheme is called above this line and before setContentView so the chosen theme is already
    // in place when the layout is inflated.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_app);

    scrollView = findViewById(R.id.scroll_view);

    Toolbar toolbar = findViewById(R.id.toolbar);

    setSupportActionBar(toolbar);
    // getSupportActionBar may return null, hence the check before enabling the Up arrow, whose
    // taps arrive in onOptionsItemSelected as android.R.id.home.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    ((TextView) findViewById(R.id.versionName)).setText("3.4.2");
    ((TextView) findViewById(R.id.versionCode)).setText(String.valueOf(294));

    findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap fetches and reconfigures the same web_view from the layout, so webView is set
        // before it is made visible and loaded.
        initializeNewWebView();
        scrollView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl("http://tvservice.example/privacy-policy/");
      }
    });

    findViewById(R.id.person_data).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initializeNewWebView();
        scrollView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl("http://tvservice.example/terms-of-use/");
      }
    });

    findViewById(R.id.web_site).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This link leaves the screen: the address goes to an external handler for ACTION_VIEW
        // instead of the embedded web view.
        Uri address = Uri.parse("http://b2b.tvservice.example/");
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
        startActivity(openLinkIntent);
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()){
      case android.R.id.home:
        // With the info panel showing, Up navigates to the parent activity. Otherwise it only
        // hides the web view, loads about:blank so the previous page is cleared, and shows the
        // panel again. Returning true marks the event as handled.
        if (scrollView.getVisibility() == View.VISIBLE) {
          NavUtils.navigateUpFromSameTask(this);
        } else {
          webView.setVisibility(View.GONE);
          if (webView != null) {
            webView.loadUrl("about:blank");
          }
          scrollView.setVisibility(View.VISIBLE);
        }
        return true;
      default:
        return super.onOptionsItemSelected(menuItem);
    }
  }

  private void initializeNewWebView() {
    webView = findViewById(R.id.web_view);
    WebSettings settings = webView.getSettings();
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    // getDimension returns pixels as a float, and the cast drops the fraction, so 10.5 becomes 10.
    settings.setDefaultFontSize((int) getResources().getDimension(R.dimen.activity_10dp));
    webView.setHorizontalScrollBarEnabled(true);
    webView.setVerticalScrollBarEnabled(true);
  }

  @Override
  public void onBackPressed() {
    Log.e("AboutAppActivity", "onBackPressed");
    // Back follows the same rule as Up: the system back action runs only when the info panel is
    // visible, and otherwise Back just closes the page.
    if (scrollView.getVisibility() == View.VISIBLE) {
      super.onBackPressed();
    } else {
      webView.setVisibility(View.GONE);
      if (webView != null) {
        webView.loadUrl("about:blank");
      }
      scrollView.setVisibility(View.VISIBLE);
    }
  }

}
