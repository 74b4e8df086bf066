/*
 * Runs the main channel screen: a tabbed pager with one channel fragment per category, a search
 * field in a custom action bar, a navigation drawer with an account header and a link footer,
 * banner ads, and in-app billing for ad removal and channel packs. Fragments pull their data back
 * through getIds and getChannels. getIds builds and caches a channel id list per tab, and filter
 * narrows that list into sorted_ids for a separate search fragment. Billing setup starts after
 * onCreate; its inventory query fills subsPacks and the ad flags, and updateAdUI then loads or
 * tears down the ad views. onResume decides whether to reload the playlist (a successful reload
 * restarts the activity), whether to show the rating dialog, and starts the timer that refreshes
 * telecast state.
 */
package com.valsarex.limeAR;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valsarex.limeAR.Advertising.BannerAds;
import com.valsarex.limeAR.Advertising.SettingsAds;
import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Analytics.EventUtils;
import com.valsarex.limeAR.Analytics.MediascopeRequest;
import com.valsarex.limeAR.ChannelsFolder.ChannelsBaseFragment;
import com.valsarex.limeAR.ChannelsFolder.ChannelsFragment;
import com.valsarex.limeAR.ChannelsFolder.FavChannelsFragment;
import com.valsarex.limeAR.ChannelsFolder.FavOperations;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.ComponentFiles.CustomTimer;
import com.valsarex.limeAR.ComponentFiles.Encryption;
import com.valsarex.limeAR.ComponentFiles.IntentActivity;
import com.valsarex.limeAR.Data.Categories;
import com.valsarex.limeAR.Data.Category;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.DataRegister;
import com.valsarex.limeAR.Data.FavTempData;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.Regions;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Data.TemporaryData;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.HttpsConnects.HttpRequest;
import com.valsarex.limeAR.HttpsConnects.SendReport;
import com.valsarex.limeAR.InAppBillingUtil.IabBroadcastReceiver;
import com.valsarex.limeAR.InAppBillingUtil.IabHelper;
import com.valsarex.limeAR.InAppBillingUtil.IabResult;
import com.valsarex.limeAR.InAppBillingUtil.Inventory;
import com.valsarex.limeAR.InAppBillingUtil.Purchase;
import com.valsarex.limeAR.Preferences.LastOpenPreferencesScreen;
import com.valsarex.limeAR.Preferences.SharedPrefManager;
import com.valsarex.limeAR.RegisterFolder.RegisterClass;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;
import com.valsarex.limehdtv.stars.StarsDialog;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.DimenHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for billing broadcasts and as the data source (IFreshChannelsFragment,
 * IFavControl) that its channel fragments query; the GoogleApiClient callbacks have empty bodies.
 */
public class ChannelsActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener,
        ChannelsBaseFragment.IFreshChannelsFragment, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ChannelsBaseFragment.IFavControl {

    /* Log tag for the activity */
    public static final String LOG_TAG = "ChannelsActivity";

    /**
     * Tag for billing and inventory log lines; LOG_TAG is used for lifecycle and ad log lines.
     */
    private static String TAG = "TV_ACTIVITY_TAG";

    /**
     * Pager adapter built by setupViewPager; findAndRefreshTlsView walks its fragment list to
     * refresh every tab.
     */
    private Adapter adapter;
    /**
     * Category map in insertion order; tab position N is the Nth entry, which both getPositionTab
     * overloads rely on.
     */
    LinkedHashMap<Integer, Category> categories;
    /**
     * Read from the Channels singleton once, when the activity object is constructed; getIds and
     * filter look channel ids up in this map.
     */
    LinkedHashMap<Long, Channel> channels = Channels.getInstance().getChannels();
    HttpRequest httpRequest;
    InputMethodManager imm;
    /**
     * Result of the latest search; getIds returns it for tab id 666, the id given to the search
     * fragment.
     */
    private List<Long> sorted_ids;
    /**
     * Per-tab caches refilled on each getIds call and read by filter: default_ids for tab 1,
     * popular_ids for 2, region_ids for 3, fav_ids for 9999.
     */
    private List<Long> default_ids;
    private List<Long> fav_ids;
    private ArrayList<Long> popular_ids;
    private List<Long> region_ids;
    /**
     * Id lists for every other category tab, keyed by tab id and filled by the default branch of
     * getIds.
     */
    private HashMap<Integer, List<Long>> subs_ids;
    SharedPreferences sharedPref;

    NetworkInfo netInfo;
    FrameLayout adBanners;

    /**
     * Created only when RestartDataPlaylist is asked to show a dialog, and dismissed from the
     * playlist download callback.
     */
    ProgressDialog loading_bar; // зелень крутится пока подключается

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Same object as this; listeners and lambdas use it to reach resources and preferences.
     */
    private final Context context = this;

    /**
     * Last logout confirmation or registration info dialog shown; onPause dismisses it.
     */
    Dialog dialog = null;

    /**
     * Navigation drawer, built near the end of onCreate; callers check it for null before opening
     * or closing it.
     */
    private Drawer result = null;
    private TextView reg_email;
    private ImageButton btn_exit, btn_info;

    /**
     * Options menu resource chosen by theme; the default theme switches it to options_menu in
     * onCreate.
     */
    private int searchOptions = R.menu.durk_menu_options;

    //search options
    private boolean isSearching = false;
    /**
     * searchText and searchTitle share the action bar slot: resetSearchBar shows one and hides the
     * other, and onBackPressed and onResume treat a hidden title as active search.
     */
    private EditText searchText;
    private ImageView searchButton;
    private TextView searchTitle;
    private ImageView mainMenuButton;

    // this is for Yandex Ads
    private com.yandex.mobile.ads.AdView mAdYandex;

    /**
     * One JSON object per owned pack purchase, holding its SKU and purchase token;
     * RestartDataPlaylist passes the whole array to DataUtils.downloadPlaylist.
     */
    private JSONArray subsPacks = new JSONArray();

    // этот listener вызывается когда завершится получение покупок
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after each queryInventoryAsync call, from billing setup in onCreate and from
        // receivedBroadcast, and turns owned purchases into pack data and ad settings.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // A disposed helper or a null inventory leaves subsPacks, old SKUs and ad settings
            // untouched.
            if (ChannelsActivity.this.mHelper != null && inventory != null) {
                // Purchases whose SKU matches the pack_purchase_regex resource are appended to
                // subsPacks; the array is not cleared here, so every query appends what it finds.
                for (Purchase purchase : inventory.getOwnedPurchasesFilterSku(getString(R.string.pack_purchase_regex))) {
                    JSONObject pack = new JSONObject();
                    try {
                        pack.put("", purchase.getSku());
                        pack.put("token", purchase.getToken());
                        ChannelsActivity.this.subsPacks.put(pack);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }

                // список старых покупок
                ChannelsActivity.this.oldSkusRemoveAds = new ArrayList<>();
                // Remove-ads subscriptions other than admob.remove_ads.v3 are collected so
                // disableAd can hand them to the purchase flow as the SKUs being replaced.
                for (Purchase purchase : inventory.getOwnedPurchasesFilterSku(getString(R.string.rem_ad_purchase_regex))) {
                    String sku = purchase.getSku();
                    if (!sku.equals("admob.remove_ads.v3")) {
                        ChannelsActivity.this.oldSkusRemoveAds.add(sku);
                    }
                }

                // Google ads stay on only when the purchase map is empty, so any owned purchase,
                // pack or remove-ads, switches them off. Example: one pack purchase makes
                // isEmpty() false and setShowAdsGoogle(false).
                SettingsAds.getInstance().setShowAdsGoogle(inventory.mPurchaseMap.isEmpty());
                updateAdUI();
            }
        }
    };

    // this is for Googles Ads
    private View childLayout;
    /**
     * Container whose height addAdsBanners sets to the chosen banner height; hidden whenever ads
     * are off or search is active.
     */
    private View adBlock;
    private AdView adView;
    /**
     * Yandex banner size code from BannerAds for the current orientation: 0 and 1 pick a size in
     * addAdsBanners, and updateAdUI loads a Yandex ad only while it is below 2.
     */
    private int adYandexWidth;

    /**
     * Theme colour resources assigned in the theme switch of onCreate, before any view reads them.
     */
    private int tabsOne;
    private int tabsTwo;
    private int adsFon;
    private int themesViewPager;


    /**
     * Null until the billing AsyncTask finishes in onCreate, and set back to null in onDestroy;
     * the setup callback checks it to stop once the activity is gone.
     */
    private IabHelper mHelper;

    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Set by each inventory query and cleared after a successful remove-ads purchase; null means
     * no SKUs are handed over for replacement.
     */
    private ArrayList<String> oldSkusRemoveAds;


    /**
     * Exists only while search results are shown: showSearchFragment creates it and resetSearchBar
     * removes it.
     */
    ChannelsFragment searchFragment;
    private FavOperations favOperations;
    /**
     * Menu icon resource; the default theme switches it to the black icon.
     */
    private int drawableRes = R.drawable.ic_menu_midnight;
    private int navThemes = R.color.primaryColor;


    /**
     * Set by the send button of the rating dialog; the dismiss listener reads it to decide whether
     * to postpone the next prompt.
     */
    private boolean isRatingPositiveBtnClicked = false;
    private ViewPager viewPager;

    private ProgressBar progressBar;

    /**
     * Created in onCreate, started in onResume and stopped in onPause; its task calls
     * findAndRefreshTlsView.
     */
    private CustomTimer refreshOnlineTelecastsTimer;

    private void aboutApp() {
        Intent intent = new Intent(this, AboutAppActivity.class);
        startActivity(intent);
    }

    /**
     * Prepares the ad area for the current orientation: sizes the Yandex view once, inflates the
     * AdMob banner layout BannerAds selects into adBanners, and makes adBlock as tall as that
     * banner.
     */
    private void addAdsBanners(LayoutInflater inflaterAds, boolean needRemove) {
        // adBlock is looked up and coloured only once; adsFon is set by the theme switch in
        // onCreate before the first call.
        if (this.adBlock == null) {
            this.adBlock = findViewById(R.id.adBlock);
            this.adBlock.setBackgroundColor(getResources().getColor(this.adsFon));
        }

        // With ads disabled, the block is hidden and nothing is inflated or sized.
        if (!SettingsAds.getInstance().isShowAds()) {
            this.adBlock.setVisibility(View.GONE);
            return;
        }

        int height;
        int style;

        if (this.adBanners == null) {
            this.adBanners = findViewById(R.id.adBanners);
        }

        if (this.mAdYandex == null) { // yandex
            this.mAdYandex = findViewById(R.id.banner_view);
        }

        BannerAds adsBuilder = BannerAds.getInstance();
        // Orientation decides which BannerAds values apply, both the Yandex size code and the
        // AdMob style.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.adYandexWidth = adsBuilder.getLandYandex();
            style = adsBuilder.getLandAdMobs();
        } else {
            this.adYandexWidth = adsBuilder.getPortYandex();
            style = adsBuilder.getPortAdMobs();
        }
        // When needRemove is false, as from onConfigurationChanged and updateAdUI, the previously
        // inflated childLayout is removed before a new one is added; onCreate passes true because
        // nothing has been added yet.
        if (!needRemove)
            this.adBanners.removeView(this.childLayout);

        //setting left padding of the banner container
        float d = getResources().getDisplayMetrics().density;
        // Ten density-independent pixels in device pixels, e.g. density 2.0 gives a 20 px left
        // padding, applied when either orientation flag asks for padding.
        int margin = (int) (10 * d);
        if (adsBuilder.getPaddingLand() || adsBuilder.getPaddingPort())
            this.adBanners.setPadding(margin, 0, 0, 0);

        //setting Yandex ad window size
        if (this.mAdYandex.getBlockId() == null) {
            // Runs only while no block id is set, so the Yandex view is configured once: code 0
            // gives 320x50, code 1 gives 320x100, and any other code leaves both block id and size
            // unset.
            switch (this.adYandexWidth) {
                case 0:
                    if (this.mAdYandex.getBlockId() == null) {
                        this.mAdYandex.setBlockId("");
                        this.mAdYandex.setAdSize(AdSize.BANNER_320x50);
                    }
                    break;
                case 1:
                    if (this.mAdYandex.getBlockId() == null) {
                        this.mAdYandex.setBlockId("");
                        this.mAdYandex.setAdSize(AdSize.BANNER_320x100);
                    }
                    break;
            }
        }

        // setting Admobs banner
        switch (style) {
            // Styles 0 to 3 select fixed AdMob layouts, and height takes the pixel height of the
            // matching AdMob size on this screen.
            case 0:
                this.childLayout = inflaterAds.inflate(R.layout.in_adview_banner, findViewById(R.id.adView));
                height = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this);
                break;
            case 1:
                this.childLayout = inflaterAds.inflate(R.layout.in_adview_large_banner, findViewById(R.id.adView));
                height = com.google.android.gms.ads.AdSize.LARGE_BANNER.getHeightInPixels(this);
                break;
            case 2:
                this.childLayout = inflaterAds.inflate(R.layout.in_adview_full_banner, findViewById(R.id.adView));
                height = com.google.android.gms.ads.AdSize.FULL_BANNER.getHeightInPixels(this);
                break;
            case 3:
                this.childLayout = inflaterAds.inflate(R.layout.in_adview_leaderboard, findViewById(R.id.adView));
                height = com.google.android.gms.ads.AdSize.LEADERBOARD.getHeightInPixels(this);
                break;
            // Any other style value takes the smart banner and drops the left padding set above.
            default:
                this.adBanners.setPadding(0, 0, 0, 0);
                this.childLayout = inflaterAds.inflate(R.layout.in_adview_large_smart_banner, findViewById(R.id.adView));
                height = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
                break;
        }

        this.adBanners.addView(this.childLayout);

        // добавляем отступ от баннера для ChannelsFragment
        ViewGroup.LayoutParams layoutParams = this.adBlock.getLayoutParams();
        // Worked example: a standard banner is 50 dp, so at density 2.0 adBlock becomes 100 px
        // tall.
        layoutParams.height = height;
        this.adBlock.setLayoutParams(layoutParams);
    }

    /**
     * Opens the store page of this package; the market: scheme is tried first.
     */
    private void assessApp() {
        String appPackageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        }
    }

    /**
     * Tells onResume whether the rating prompt is due, seeding the prompt timer on the first call.
     */
    private boolean checkIfRatingDialogTimeIsCome() {
        Log.e("RatingDialog", "first launch: " + sharedPref.getBoolean("first_launch_before_rate_app", true));
        // On the first call the timer is set into the future, so the dialog cannot appear until
        // one full timeout has passed.
        if (sharedPref.getBoolean("first_launch_before_rate_app", true)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(this.context.getString(R.string.first_launch_before_rate_app), false);
            editor.putLong(this.context.getString(R.string.rate_timer), setRatingDialogTimeout());
            editor.apply();
            editor.commit();
        }
        // True once the stored prompt time lies in the past.
        return sharedPref.getLong(getString(R.string.rate_timer), System.currentTimeMillis())
                < System.currentTimeMillis();
    }

    /**
     * When DataUtils reports a timezone change, it records the change and the playlist is reloaded
     * with a progress dialog.
     */
    private void checkTimezoneChanged() {
        if (DataUtils.isTimezoneChanged()) {
            DataUtils.onTimezoneChanged();
            RestartDataPlaylist(true);
        }
    }

    /**
     * Restores the logged-in header after logout is cancelled or fails: reopens the drawer, shows
     * the exit button and email, hides the progress bar.
     */
    private void closeVisibleOutPut() {

        if (result != null) {
            result.openDrawer();
        }
        btn_exit.setVisibility(View.VISIBLE);
        btn_info.setVisibility(View.GONE);
        reg_email.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Asks the user to confirm logout; a dark layout is used for any non-zero theme.
     */
    private void connectOutPut() {
        dialog = new Dialog(ChannelsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0) {
            dialog.setContentView(R.layout.fav_message_durk);
        } else {
            dialog.setContentView(R.layout.exit_message);
        }

        dialog.setCancelable(true);

        final TextView textView = dialog.findViewById(R.id.textViewAbout);
        textView.setText(R.string.you_really_want);

        dialog.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes: closes the drawer, runs the logout request on a new thread, and dismisses
                // the dialog right after starting it, so the callbacks below only update the
                // header.
                if (result != null) {
                    result.closeDrawer();
                }

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Logout happens in two server steps: RegisterClass.connectOutPut, then,
                        // only on success, DataUtils.downloadClientSettings; each result is handed
                        // back to the UI thread.
                        RegisterClass.connectOutPut(new RegisterClass.ConnectOutputCallback() {
                            @Override
                            public void callback(final boolean success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            DataUtils.downloadClientSettings(new DataUtils.SettingApi() {
                                                @Override
                                                public void callback(final boolean success, String error_code) {

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (success) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Local login is cleared and the header switched to
                                                                        // the logged-out look only after both steps succeed;
                                                                        // RestartDataPlaylist later restarts the activity if
                                                                        // the playlist download also succeeds.
                                                                        RestartDataPlaylist(true);
                                                                        SharedPrefManager.getInstance(ChannelsActivity.this).logout();
                                                                        btn_exit.setVisibility(View.GONE);
                                                                        btn_info.setVisibility(View.VISIBLE);
                                                                        reg_email.setText(R.string.reg_email);
                                                                        reg_email.setClickable(true);
                                                                        reg_email.setVisibility(View.VISIBLE);
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            } else {
                                                                // Either failing step ends the same way: dismiss,
                                                                // restore the logged-in header, and show a
                                                                // connection error toast.
                                                                dialog.dismiss();
                                                                closeVisibleOutPut();
                                                                Toast.makeText(getApplication(), "Ошибка соединения!", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            dialog.dismiss();
                                            closeVisibleOutPut();
                                            Toast.makeText(getApplication(), "Ошибка соединения!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                thread.start();
                dialog.dismiss();
            }
        });

        // No: restores the header that the exit button hid before opening this dialog.
        dialog.findViewById(R.id.setNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                closeVisibleOutPut();
            }
        });


        dialog.show();

    }

    private void dialogConnet() {
    }

    /**
     * Starts the remove-ads subscription purchase; the result arrives through onActivityResult and
     * the listener below.
     */
    private void disableAd() {
        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Response -1009 shows that subscriptions are unavailable, -1002, -1003 and -1005
                // are ignored silently, and any other failure is logged to Crashlytics.
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result.getMessage());
                    switch (result.getResponse()) {
                        case -1005:
                        case -1003:
                        case -1002:
                            break;
                        case -1009:
                            Toast.makeText(ChannelsActivity.this, R.string.subscriptions_are_not_available, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Crashlytics.logException(new Exception("Error purchasing: " + result.getMessage()));
                    }
                    return;
                }

                // Only this SKU unlocks ad removal; any other purchase reported here changes
                // nothing.
                if (purchase.getSku().equals("admob.remove_ads.v3")) {
                    Log.d(TAG, "Success buy");
                    // give user access to premium content and update the UI
                    ChannelsActivity.this.oldSkusRemoveAds = null;
                    SettingsAds.getInstance().setShowAdsGoogle(false);

                    updateAdUI();
                }
            }
        };

        // Request code 10001 comes back through onActivityResult, which lets mHelper consume the
        // result.
        try {
            mHelper.launchSubscriptionPurchaseFlow(
                    this, "admob.remove_ads.v3", oldSkusRemoveAds, 10001, purchaseFinishedListener
            );
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Another billing operation is still running, so the user is told to wait.
            Toast.makeText(
                    this, R.string.iab_async_in_progress_exception_message, Toast.LENGTH_LONG
            ).show();
        } catch (IllegalStateException e) {
            // The helper is not ready; the begin_sing_in_play_market message is shown.
            Toast.makeText(
                    this, R.string.begin_sing_in_play_market, Toast.LENGTH_LONG
            ).show();
        } catch (IabHelper.ServiceNullPointerException e) {
            Toast.makeText(
                    this, R.string.no_connection_to_inappbillngservice, Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            // Any other exception, including a NullPointerException while billing setup has not
            // yet created mHelper, is logged and reported as an unknown error.
            Crashlytics.logException(e);
            e.printStackTrace();
            Toast.makeText(
                    this, R.string.unknown_error_occurred, Toast.LENGTH_LONG
            ).show();
        }

    }

    /**
     * Фильтравация списка каналов, посредством нового вью(searchView) перерисовывая его.
     *
     * @param filter
     *      строка с клавиатуры, чтобы сравнивать имена каналов
     */
    private void filter(String filter) {
        // A null filter does nothing; the text watcher always passes a string.
        if (filter != null) {
            // The current page's category id comes from the ID_FRG argument of its fragment, read
            // through its string form.
            int activityTabPosition = Integer.parseInt(((Adapter) viewPager.getAdapter())
                    .getItem(viewPager.getCurrentItem()).getArguments().get("ID_FRG").toString());
            List<Long> fragment_ids;
            switch (activityTabPosition) {
                case 9999:
                    fragment_ids = fav_ids;
                    break;
                case 1:
                    fragment_ids = default_ids;
                    break;
                case 2:
                    fragment_ids = popular_ids;
                    break;
                case 3:
                    fragment_ids = region_ids;
                    break;
                default:
                    // For other categories the list cached by getIds is used, so getIds must
                    // already have run for this tab.
                    fragment_ids = subs_ids.get(((Adapter) viewPager.getAdapter())
                            .getItem(viewPager.getCurrentItem()).getArguments().get("ID_FRG"));
            }

            sorted_ids = new ArrayList<>();
            // An empty filter shows the whole tab list itself, not a copy.
            if (filter.equals("")) {
                sorted_ids = fragment_ids;
            } else {
                // Case-insensitive substring match on getName_ru, keeping tab order. Example:
                // "news" matches a channel named "World News" because both sides are lowercased.
                for (int i = 0; i < fragment_ids.size(); i++) {
                    if (channels.get(fragment_ids.get(i)).getName_ru().toLowerCase().contains(filter.toLowerCase())) {
                        sorted_ids.add(fragment_ids.get(i));
                    }
                }
            }


            // The first filtered call creates the search fragment and hides the pager; later calls
            // only refresh it with the new results.
            showSearchFragment();

            if (searchFragment != null) {
                searchFragment.refreshFragment(sorted_ids);
            }
        }
    }

    /**
     * Runs on the timer thread: marks failed telecast loads for retry, then refreshes every tab on
     * the UI thread.
     */
    private void findAndRefreshTlsView() {
        for (Channel channel : this.channels.values()) {
            // NOT_LOADED becomes NOT_TRIED so the fragments try to load today's telecasts again on
            // refresh.
            if (channel.getTodayState() == Channel.State.NOT_LOADED) {
                channel.setTodayState(Channel.State.NOT_TRIED);
            }
        }

        // Fragments are view objects, so their refresh is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : ChannelsActivity.this.adapter.mFragmentList) {
                    if (fragment != null) {
                        ((ChannelsBaseFragment) fragment).refreshFragment(null);
                    }
                }
            }
        });
    }

    /**
     * Maps a category identifier to its tab position; unknown identifiers and null categories give
     * position 0.
     */
    private int getPositionTab(String identifier) {
        if (this.categories != null) {
            int ids = 0;
            for (Category category : this.categories.values()) {
                if (category.getIdentifier().equals(identifier)) {
                    return ids;
                }
                ids += 1;
            }
        }
        return 0;
    }

    /**
     * Maps a tab position back to its category identifier, counting entries in map order.
     */
    private String getPositionTab(int id) {
        int ids = 0;
        for (Category category : this.categories.values()) {
            if (ids == id) {
                return category.getIdentifier();
            }
            ids += 1;
        }
        // Falls back to the category stored under key 1, a map key and not a position.
        return Categories.getInstance().getCategories().get(1).getIdentifier();
    }


    /**
     * Opens a link with its app URI and, if that start throws, with the browser URI instead.
     */
    private void groupsApp(String linkAppGroup, String linkBrowserGroup) {
        try {  //Открывает приложение через заданный URL
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkAppGroup));
            startActivity(intent);
        } catch (Exception e) { //если ссылка по URL не найдена
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(linkBrowserGroup));
            startActivity(browser);
        }
    }

    /**
     * Limits the high-stability setting for users without a subscription pack.
     */
    private void resetHighStabilitySetting() {
        long timeWithHighStability =
                sharedPref.getLong(getString(R.string.time_high_stability_checked_key),
                        System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        boolean highStability = sharedPref.getBoolean(getString(R.string.pref_key_stability), false);
        boolean userHasSubscription = PacksSubs.getInstance().getSubsPack() != null && PacksSubs.getInstance().getSubsPack().size() != 0;
        String currentQuality = sharedPref.getString(getString(R.string.pref_key_quality), "2");

        SharedPreferences.Editor editor = sharedPref.edit();
        // High stability without a subscription forces quality "2"; a stored "2" is left as is.
        if (highStability && !userHasSubscription && !currentQuality.equals("2")) {
            editor.putString(getString(R.string.pref_key_quality), "2");
        }

        // 86400000 ms is 24 hours. Example: a checked time 25 hours ago switches stability off;
        // with no stored time the default is now, the difference is 0, and the flag stays on.
        if (highStability && !userHasSubscription && (currentTime - timeWithHighStability) > 86400000L) {
            editor.putBoolean(getString(R.string.pref_key_stability), false);
        }

        // commit() writes synchronously, so the stored settings are already changed when onCreate
        // returns.
        editor.commit();
    }

    /**
     * Переключает строку поиска и заголовок.
     */
    private void resetSearchBar() {
        // Toggles search mode: a hidden field opens search, otherwise search is closed and the
        // normal tab view restored.
        if (this.searchText.getVisibility() == View.GONE) {
            this.isSearching = true;
            this.searchText.setVisibility(View.VISIBLE);
            this.searchTitle.setVisibility(View.GONE);
            this.searchText.requestFocus();
            if (this.imm != null) {
                // The keyboard is shown only if the input service was obtained in onCreate.
                this.imm.showSoftInput(this.searchText, InputMethodManager.SHOW_IMPLICIT);
            }

            if (this.adBlock != null) {
                // The ad block is hidden while searching and shown again on close only if ads are
                // allowed.
                this.adBlock.setVisibility(View.GONE);
            }

            // The background is cleared to 0 before the close icon is set.
            this.searchButton.setBackgroundResource(0);
            this.searchButton.setBackgroundResource(R.drawable.ic_close);
        } else {
            this.isSearching = false;
            this.searchText.setVisibility(View.GONE);
            this.searchTitle.setVisibility(View.VISIBLE);
            this.searchButton.setBackgroundResource(0);
            this.searchButton.setBackgroundResource(R.drawable.ic_search_black_24dp);
            // Clearing the text fires the watcher, which calls filter("") and can create the
            // search fragment again, so this must come before the fragment removal below.
            this.searchText.setText("");
            this.viewPager.setVisibility(View.VISIBLE);
            if (searchFragment != null) {
                getSupportFragmentManager().beginTransaction().
                        remove(searchFragment).commitAllowingStateLoss();
                searchFragment = null;
            }

            if (adBlock != null && SettingsAds.getInstance().isShowAds()) {
                this.adBlock.setVisibility(View.VISIBLE);
            }

            // The keyboard is hidden using the window token of the view that currently has focus.
            this.imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0
            );
        }
    }

    /**
     * Recreates the screen from its own intent; zero transitions keep the swap free of animation.
     */
    private void restartThisActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
    }

    /**
     * Sends a launch event with this screen's name through MediascopeRequest.
     */
    private void sendMonitStatistic() {
        MediascopeRequest mediascopeRequest = new MediascopeRequest(this);
        ArrayList<String[]> params = new ArrayList<>();
        // Launch time in whole seconds: 1234567 ms becomes "1234".
        params.add(new String[]{"launch", Long.toString(System.currentTimeMillis() / 1000L)});
        params.add(new String[]{"window", "channels"});

        mediascopeRequest.request(true, 0L, 0L, params);
    }

    /**
     * Returns the absolute time of the next rating prompt in milliseconds.
     */
    private Long setRatingDialogTimeout() {
        Long serverTimeout = SettingsData.getInstance().getRatingDialogTimeout();
        if (serverTimeout != null) {
            Log.e("RatingDialog", "server timeout: " + System.currentTimeMillis() + serverTimeout);
            // The server timeout is in seconds: 86400 gives now plus 86,400,000 ms, one day.
            return System.currentTimeMillis() + serverTimeout * 1000;
        }
        Log.e("RatingDialog", "timeout: " + (System.currentTimeMillis() + 604800000L));
        // Without a server value, 604800000 ms, seven days, is used.
        return System.currentTimeMillis() + 604800000L; // week
    }

    /**
     * Adds one page per category in map order, titled with its name_ru; the category id becomes
     * the fragment's id and is what the fragment later passes to getIds.
     */
    private void setupViewPager() {
        this.adapter = new Adapter(getSupportFragmentManager());

        if (this.categories != null) {
            for (Category category : this.categories.values()) {
                // The category with identifier "favorite" gets the favourites fragment; all others
                // get a plain channel list.
                if (category.getIdentifier().equals("favorite")) {
                    this.adapter.addFragment(FavChannelsFragment.newInstance(category.getId(), category.getName_ru()), category.getName_ru());
                } else {
                    this.adapter.addFragment(ChannelsFragment.newInstance(category.getId(), category.getName_ru()), category.getName_ru());
                }
            }
        }

        this.viewPager.setAdapter(this.adapter);
    }

    /**
     * Opens the system chooser with the share subject and text resources.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.share_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_txt));
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, getResources().getText(R.string.share_app));
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(shareIntent);
    }

    /**
     * Shows the star rating dialog; low ratings ask for written feedback, high ratings open the
     * store.
     */
    private void showRatingDialog() {
        StarsDialog starsDialog = new StarsDialog(this);
        StarsDialog dialog = (StarsDialog) starsDialog.dialog();
        dialog.show();

        Button cancel = dialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRatingPositiveBtnClicked = false;
                dialog.dismiss();
            }
        });
        Button send = dialog.findViewById(R.id.send_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingBar stars = dialog.findViewById(R.id.stars_bar);
                EditText feedback = dialog.findViewById(R.id.feedback);
                EditText email = dialog.findViewById(R.id.email_feedback);

                String feedbackMessage = null;
                String emailFeedback = null;

                // A first send with 3 stars or fewer swaps the stars for feedback and email fields
                // and keeps the dialog open. Example: 3 stars leads to the form, 4 stars to the
                // store.
                if (stars.getVisibility() == View.VISIBLE && stars.getRating() <= 3) {
                    stars.setVisibility(View.GONE);
                    feedback.setVisibility(View.VISIBLE);
                    email.setVisibility(View.VISIBLE);
                    email.requestFocus();
                } else {
                    // Hidden stars mean this is the second send, so the feedback text and email
                    // are captured.
                    if (stars.getVisibility() == View.GONE) {
                        emailFeedback = email.getText().toString();
                        feedbackMessage = feedback.getText().toString();
                        isRatingPositiveBtnClicked = true;
                        dialog.dismiss();
                    } else if (stars.getRating() > 3) {
                        isRatingPositiveBtnClicked = true;
                        dialog.dismiss();
                        assessApp();
                    }

                    // Any completed send sets no_more_rate, which stops onResume from offering the
                    // dialog again.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean(context.getString(R.string.no_more_rate), true);
                    editor.apply();
                    editor.commit();

                    // Message and email stay null unless the feedback form was used; the star
                    // rating is always sent.
                    SendReport.sendReport(getBaseContext(), context.getString(R.string.menu_rate), feedbackMessage, emailFeedback, stars.getRating());
                }
            }
        });
        // Any dismissal without a positive send pushes the next prompt one timeout into the
        // future.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isRatingPositiveBtnClicked) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putLong(context.getString(R.string.rate_timer), setRatingDialogTimeout());
                    editor.apply();
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Id 666 makes the new fragment ask getIds for sorted_ids; it takes the dummy container and
     * the pager is hidden behind it.
     */
    private void showSearchFragment() {
        if (this.searchFragment == null) {

            //Используем фрагмент канала без заголовка tabs.

            this.searchFragment = ChannelsFragment.newInstance(666, "Search");
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.channels_dummy, searchFragment).commitAllowingStateLoss();

            this.viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current ad setting: with ads off both ad views are destroyed and the area
     * hidden; with ads on the Yandex and AdMob banners are loaded.
     */
    private void updateAdUI() {
        if (SettingsAds.getInstance().isShowAds()) {
            this.adBlock.setVisibility(View.VISIBLE);
        } else {
            ((FrameLayout) findViewById(R.id.adBanners)).removeAllViews();
            if (this.adView != null) {
                this.adView.destroy();
                this.adView.setVisibility(View.GONE);
                this.adView = null;
            }

            if (this.mAdYandex != null) {
                this.mAdYandex.destroy();
                this.mAdYandex.setVisibility(View.GONE);
                this.mAdYandex = null;
            }

            findViewById(R.id.yandex_dummy).setVisibility(View.GONE);
            this.adBlock.setVisibility(View.GONE);
            return;
        }

        // The Yandex view is loaded only when addAdsBanners has already assigned it, and it is
        // looked up again here.
        if (this.mAdYandex != null) {
            this.mAdYandex = findViewById(R.id.banner_view);
            if (this.mAdYandex == null) {
                return;
            }
            this.mAdYandex.setAdEventListener(new AdEventListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    Log.e(LOG_TAG, "YANDEX ADS LOADAD() FAILED");
                }

                @Override
                public void onAdLeftApplication() {
                }

                // The Yandex placeholder becomes visible only after an ad has actually loaded.
                @Override
                public void onAdLoaded() {
                    findViewById(R.id.yandex_dummy).setVisibility(View.VISIBLE);

                    Log.e(LOG_TAG, "YANDEX ADS LOADAD() " + ChannelsActivity.this.adView.getAdSize().toString() +
                            ", yandex size: " + ChannelsActivity.this.mAdYandex.getAdSize().toString());
                }

                @Override
                public void onAdOpened() {
                }
            });


            // loading AD
            try {
                // The server minimum API defaults to 18 when it sends 0. Example: minimum 21 on
                // SDK 19 skips the load and hides the placeholder.
                int minimumApiVersionFromServer = SettingsAds.getInstance().getYandexMinApi() != 0 ? SettingsAds.getInstance().getYandexMinApi() : 18;
                if ((Build.VERSION.SDK_INT >= minimumApiVersionFromServer) && (this.adYandexWidth < 2)) {

                    AdRequest adRequest = new AdRequest.Builder().build();
                    this.mAdYandex.loadAd(adRequest);
                } else {
                    findViewById(R.id.yandex_dummy).setVisibility(View.GONE);
                    Log.e(LOG_TAG, this.mAdYandex.getVisibility() + ", " + this.mAdYandex.toString());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "yandex error: " + e.getCause());
            }
        }


        // Without an AdMob view in the layout, addAdsBanners inflates the banner layout and the
        // lookup is repeated.
        if (this.adView == null) {
            this.adView = findViewById(R.id.adView);
            if (this.adView == null) {
                addAdsBanners(LayoutInflater.from(this), false);
                this.adView = findViewById(R.id.adView);
            }
        }

        // этот обработчик for google ads
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(LOG_TAG, "GOOGLE ADS LOADAD() FAILED");
            }

            @Override
            public void onAdLoaded() {
                Log.e(LOG_TAG, "GOOGLE ADS LOADAD() " + ChannelsActivity.this.adView.getAdSize().toString());
            }
        });

        // Each call attaches a new listener and issues a new load request.
        com.google.android.gms.ads.AdRequest googleAdRequest = new com.google.android.gms.ads.AdRequest.Builder().
                addTestDevice("").build();

        this.adView.loadAd(googleAdRequest);
    }

    /**
     * Downloads the playlist again on a background thread and, on success, restarts the activity
     * with the fresh data.
     */
    public void RestartDataPlaylist(boolean needShowDialog) {
        if (needShowDialog) {
            // The progress dialog cannot be cancelled and uses a transparent window background.
            this.loading_bar = new ProgressDialog(ChannelsActivity.this);
            this.loading_bar.setCancelable(false);
            this.loading_bar.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent
            );
            this.loading_bar.show();
            this.loading_bar.setContentView(R.layout.progress_bar);
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // subsPacks carries the owned pack purchases found by the last inventory query.
                DataUtils.downloadPlaylist(true, subsPacks, new DataUtils.DownloadPlaylistCallbackNew() {
                    @Override
                    public void callback(final boolean success, String error_code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ChannelsActivity.this.loading_bar != null) {
                                    ChannelsActivity.this.loading_bar.dismiss();
                                }
                                // On failure the dialog closes and the current screen keeps its
                                // old data.
                                if (success) {

                                    DateClass.setRestartPlaylist(false);
                                    // The intent flag is cleared before the restart; the new
                                    // onCreate sets it again, so its onResume does not restart
                                    // once more.
                                    IntentActivity.getInstance().setIntentChannels(false);
                                    ChannelsActivity.this.restartThisActivity();
                                }
                            }
                        });
                    }
                });
            }
        });
        thread.start();

    }

    /**
     * Gives fragments the favourites helper, which stays null until onCreate creates it.
     */
    @Override
    public ChannelsBaseFragment.IFavOperations get() {
        return this.favOperations;
    }

    /**
     * Read from the singleton on each call, not from the field cached at construction.
     */
    @Override
    public LinkedHashMap<Long, Channel> getChannels() {
        return Channels.getInstance().getChannels();
    }

    /**
     * Builds the id list a tab shows, caching it in the matching field so filter can search it
     * later.
     */
    @Override
    public List<Long> getIds(int tabId) {

        // Preferences are loaded here if onCreate has not yet assigned them.
        if (sharedPref == null) sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String regionString = sharedPref.getString(getString(R.string.pref_key_regional), getString(R.string.default_value_regional));
        LinkedHashMap<Long, Regions> regions = SettingsData.getInstance().getRegionals();
        String regionChannel = null;
        // The regional preference is an integer id; the matching region supplies its channel id as
        // a string.
        int regionId = Integer.parseInt(regionString);
        if (regions != null) {
            for (Regions region : regions.values()) {
                if (regionId == region.getId() && region.getChannel() != null) {
                    regionChannel = region.getChannel();
                    break;
                }
            }

        }

        switch (tabId) {
            //Set channels per tab.
            case 1:
                // Tab 1 lists channels in map order, then the regional channel is moved to index
                // 20.
                this.default_ids = new ArrayList<>();
                for (Channel channel : this.channels.values()) {
                    if (channel.getCategories().indexOf(tabId) >= 0) {
                        this.default_ids.add(channel.getId());
                    }
                }

                // региональный канал переносится на позицию 20
                int regionPosition;
                // indexOf returns -1 when the regional channel is not in the tab; with no regional
                // channel, position 20 leaves the list unchanged.
                if (regionChannel != null) {
                    regionPosition = this.default_ids.indexOf(Long.valueOf(regionChannel));
                } else {
                    regionPosition = 20;
                }
                // A move needs a position above 0, inside the list, and more than 20 entries.
                // Example: from index 25, entries 20 to 24 shift right by one; from index 5,
                // entries 6 to 20 shift left; the channel then lands at 20.
                if (regionPosition > 0 && this.default_ids.size() > regionPosition && this.default_ids.size() > 20) {
                    long id = this.default_ids.get(regionPosition);
                    if (20 < regionPosition) {
                        while (true) {
                            this.default_ids.set(regionPosition, this.default_ids.get(regionPosition - 1));
                            regionPosition -= 1;
                            if (regionPosition == 20) {
                                this.default_ids.set(regionPosition, id);
                                break;
                            }
                        }
                    }
                    if (20 > regionPosition) {
                        while (true) {
                            this.default_ids.set(regionPosition, this.default_ids.get(regionPosition + 1));
                            regionPosition += 1;
                            if (regionPosition == 20) {
                                this.default_ids.set(regionPosition, id);
                                break;
                            }
                        }
                    }
                }
                return this.default_ids;
            case 2:
                // Tab 2 lists its channels in map order.
                this.popular_ids = new ArrayList<>();

                for (Channel channel : this.channels.values()) {
                    if (channel.getCategories().indexOf(tabId) >= 0) {
                        this.popular_ids.add(channel.getId());
                    }
                }

                return this.popular_ids;
            case 3:
                // Tab 3 lists channels of the user's region first, then the tab's other channels,
                // each group in map order.
                int regId = Integer.parseInt(regionString);
                this.region_ids = new ArrayList<>();

                for (Channel channel : this.channels.values()) {
                    if (channel.getCategories().indexOf(tabId) >= 0 && channel.getRegional() == regId) {
                        this.region_ids.add(channel.getId());
                    }
                }
                for (Channel channel : this.channels.values()) {
                    if (channel.getCategories().indexOf(tabId) >= 0) {
                        if (channel.getRegional() != regId) {
                            this.region_ids.add(channel.getId());
                        }
                    }
                }
                return this.region_ids;
            case 9999:
                // The favourites tab uses the id list held by FavTempData.
                this.fav_ids = FavTempData.getInstance().getFavs();
                return this.fav_ids;
            case 666:
                // Id 666 belongs to the search fragment, which shows the last filter result.
                return this.sorted_ids;
            default:
                // Other tab ids list their channels and store the list in subs_ids for filter.
                List<Long> ids = new ArrayList<>();
                for (Channel channel : this.channels.values()) {
                    if (channel.getCategories().indexOf(tabId) >= 0) {
                        ids.add(channel.getId());
                    }
                }
                this.subs_ids.put(tabId, ids);
                return ids;
        }
    }

    /**
     * Results for the billing request are consumed by mHelper; any other result goes to the
     * default handling. Before billing setup finishes, results are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (this.mHelper == null) return;
        if (!this.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Back closes search first, then an open drawer, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (ChannelsActivity.this.searchTitle.getVisibility() == View.GONE) {
            resetSearchBar();

        } else if (this.result != null && this.result.isDrawerOpen()) {
            this.result.closeDrawer();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The banner is rebuilt for the new orientation: the old AdMob view is destroyed,
     * addAdsBanners inflates a new layout, and updateAdUI finds and loads it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // обновить рекламу в соответствии с типом экрана

        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        addAdsBanners(getLayoutInflater(), false);
        updateAdUI();


    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Builds the screen in a fixed order: theme, action bar and search, drawer, ads, billing
     * setup, then the pager and tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When any of the three shared data sets is missing, control passes to StartupActivity and
        // this activity is finished.
        if (Channels.getInstance().getChannels() == null || Categories.getInstance().getCategories() == null || SettingsData.getInstance().getRegionals() == null)  {
            Intent startupIntent = new Intent(this, StartupActivity.class);
            startActivity(startupIntent);
            finish();
        }
        // Важно для поддержки векторов на более старых устройствах
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (AppContext.getInstance().getContext() == null) {
            AppContext.getInstance().setContext(this.getApplicationContext());
        }
        Log.e(LOG_TAG, "channels activity");

        // setTheme has to run before super.onCreate and setContentView to take effect; the same
        // switch picks the matching colour resources.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            case 1:
                setTheme(R.style.AppTheme_Dusk);
                this.themesViewPager = R.color.fon_shapki;
                this.adsFon = this.themesViewPager;
                this.tabsOne = R.color.selectedItem;
                this.tabsTwo = R.color.white_text_themes;
                navThemes = R.color.fon_shapki;

                break;
            case 2:

                setTheme(R.style.AppTheme_Midnight);
                this.themesViewPager = R.color.durk_themes;
                this.adsFon = R.color.durk_themes_item;
                this.tabsOne = R.color.colorSeekBar;
                this.tabsTwo = R.color.white_text_themes;
                navThemes = R.color.durk_themes;

                break;
            default:
                drawableRes = R.drawable.ic_menu_black_24dp;
                setTheme(R.style.AppTheme_Default);
                this.themesViewPager = R.color.white_text_themes;
                this.adsFon = this.themesViewPager;
                this.tabsOne = R.color.logo_util;
                this.tabsTwo = R.color.about_app_title;
                searchOptions = R.menu.options_menu;

                break;
        }


        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // для поиска на канале
        this.imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, LOG_TAG, "begin onCreate");

        setContentView(R.layout.channels_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // Created before the pager is set up, because fragments fill it through getIds.
        this.subs_ids = new HashMap<>();

        if (actionBar != null) {
            // Set custom view
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Set actionbar_view with your own layout
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View actionBarView = inflater.inflate(R.layout.action_bar, null);
            actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

            this.mainMenuButton = actionBarView.findViewById(R.id.main_menu_button);
            this.searchButton = actionBarView.findViewById(R.id.search_button);
            this.searchText = actionBarView.findViewById(R.id.search_text);
            this.searchTitle = actionBarView.findViewById(R.id.bar_title);

            this.searchButton.setBackgroundResource(R.drawable.ic_search_black_24dp);

            // The menu button opens the drawer and closes any open search.
            this.mainMenuButton.setOnClickListener(v -> {
                if (ChannelsActivity.this.result != null) {
                    ChannelsActivity.this.result.openDrawer();
                    if (ChannelsActivity.this.searchText.getVisibility() == View.VISIBLE) {
                        resetSearchBar();
                    }
                }
            });
            this.searchButton.setOnClickListener(v -> {
                    resetSearchBar();
            });

            // Each edit re-runs filter on the whole text, so results follow every keystroke.
            this.searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    filter(s.toString());  // calling search function
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

        }


        // Categories must be read before setupViewPager and before the tab is restored by
        // identifier.
        this.categories = Categories.getInstance().getCategories();
        this.httpRequest = HttpRequest.getInstance();

//        Для загрузки настроек
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

//      Шапка и подвал для дровера
        LayoutInflater inflaterNav = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header and footer views are inflated here and handed to the drawer builder below.
        View footerView = inflaterNav.inflate(R.layout.footer_drawer, findViewById(R.id.footer));
        //      header_drawer.xml top header
        View header = inflaterNav.inflate(R.layout.header_drawer, findViewById(R.id.header_drawer));
//        анимашка возле email
        reg_email = header.findViewById(R.id.reg_email);
        progressBar = header.findViewById(R.id.progressBar);

//        кнопки на шапке
        btn_exit = header.findViewById(R.id.btn_exit);
        btn_info = header.findViewById(R.id.btn_info);

        // While logged out, tapping the email line opens the login and registration screen;
        // onResume makes it unclickable once logged in.
        reg_email.setOnClickListener(v -> {
            Intent intent = new Intent(ChannelsActivity.this, LoginRegisterActivity.class);
            ChannelsActivity.this.startActivity(intent);
        });

        // The header shows only the progress bar while the logout dialog runs; closeVisibleOutPut
        // or the success path restores it.
        btn_exit.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            reg_email.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
            btn_info.setVisibility(View.GONE);

            connectOutPut();
        });

        // Shows the registration info dialog, with a dark layout for any non-zero theme.
        btn_info.setOnClickListener(view -> {
            ChannelsActivity.this.dialog = new Dialog(ChannelsActivity.this.context);
            ChannelsActivity.this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0) {
                ChannelsActivity.this.dialog.setContentView(R.layout.about_reg_dialog_dark);
            } else {
                ChannelsActivity.this.dialog.setContentView(R.layout.about_reg_dialog);
            }

            TextView aboutRegText = ChannelsActivity.this.dialog.findViewById(R.id.about_reg_text);
            aboutRegText.setMovementMethod(ScrollingMovementMethod.getInstance());

            Button agree = ChannelsActivity.this.dialog.findViewById(R.id.btn_agree);
            Button reg = ChannelsActivity.this.dialog.findViewById(R.id.btn_reg);

            reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ChannelsActivity.this, LoginRegisterActivity.class);
                    ChannelsActivity.this.startActivity(intent);
                }
            });

            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelsActivity.this.dialog.dismiss();
                }
            });

            // The raw resource is read into a buffer sized by available() and shown as HTML; if
            // reading fails the text is empty.
            byte[] buffer = new byte[0];
            try (InputStream inputStream = getResources().openRawResource(R.raw.about_registration)) {
                buffer = new byte[inputStream.available()];
                inputStream.read(buffer);

            } catch (IOException e) {
                e.printStackTrace();
            }
            aboutRegText.setText(Html.fromHtml(new String(buffer)));
            ChannelsActivity.this.dialog.show();


        });

        header.findViewById(R.id.logo_nav).setBackgroundColor(getResources().getColor(this.navThemes));


        // Marks the channel screen as entered, so onResume does not restart it.
        if (!IntentActivity.getInstance().getIntentChannels()) {
            IntentActivity.getInstance().setIntentChannels(true);
        }

//        Нижний блок меню
        FrameLayout footer_nav = footerView.findViewById(R.id.footer);
        footer_nav.setBackgroundColor(getResources().getColor(this.navThemes));

        // Footer buttons go through groupsApp, which falls back to the browser link if the app
        // link cannot start.
        footerView.findViewById(R.id.btnVK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupsApp("",
                        "");
            }
        });
        footerView.findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupsApp("fb://profile/000000000000000",
                        "");
            }
        });
        // This button opens its link straight in the browser.
        footerView.findViewById(R.id.btnAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri adsUri = Uri.parse("https://tv.example/");
                Intent adsBrowser = new Intent(Intent.ACTION_VIEW, adsUri);
                startActivity(adsBrowser);
            }
        });
        footerView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupsApp("https://social.example/group/00000000000000", "https://social.example/group/00000000000000");
            }
        });
        footerView.findViewById(R.id.btnTg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupsApp("",
                        "");
            }
        });

// дровер меню
        this.result = new DrawerBuilder()
                .withActivity(this)
                .withHeader(header)
                .withHeaderHeight(DimenHolder.fromDp(150))
                .withStickyFooter(footer_nav)
                .withSavedInstance(savedInstanceState)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(""),
                        new PrimaryDrawerItem().withName(""),
                        new PrimaryDrawerItem().withName("Оценить приложение"),
                        new PrimaryDrawerItem().withName(""),
                        new PrimaryDrawerItem().withName(""),
                        new PrimaryDrawerItem().withName("Отключить рекламу"),
                        new PrimaryDrawerItem().withName("О приложении"),
                        new SecondaryDrawerItem()
                )
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                    }
                })
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Handles drawer item taps; with no active network every tap is ignored.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        ConnectivityManager testNetwork = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        ChannelsActivity.this.netInfo = testNetwork.getActiveNetworkInfo();

                        if (ChannelsActivity.this.netInfo != null) {
                            if (drawerItem != null) {

                            // Positions 1 to 7 match the seven primary items in the order they
                            // were added.
                            switch (position) {
                                case 1:

                                    Intent intent = new Intent(ChannelsActivity.this, SettingsActivity.class);
                                    ChannelsActivity.this.startActivity(intent);

                                    break;
                                case 2:
                                    Intent intentSub = new Intent(ChannelsActivity.this, SubscriptionsActivity.class);
                                    ChannelsActivity.this.startActivity(intentSub);
                                    break;
                                case 3:
                                    showRatingDialog();
                                    EventUtils.logAmplFireCrash(ChannelsActivity.this, "Оценить приложение");
                                    break;
                                case 4:
                                    EventUtils.logAmplFireCrash(ChannelsActivity.this, "");
                                    shareApp();
                                    break;
                                case 5:
                                    EventAppCenter.centerTrack(new EventAppCenter.Builder()
                                        .subject("")
                                        .build());
                                    SendReport.sendReport(ChannelsActivity.this.getBaseContext(), ChannelsActivity.this.context.getString(R.string.menu), null, null, 0);
                                    break;
                                case 6:
                                    disableAd();
                                    break;
                                case 7:
                                    aboutApp();
                                    break;

                            }

                            // A badge with a positive count is decreased by one on each tap and
                            // redrawn.
                            if (drawerItem instanceof Badgeable) {
                                Badgeable badgeable = (Badgeable) drawerItem;
                                if (badgeable.getBadge() != null) {
                                    int badgeCount = Integer.valueOf(badgeable.getBadge().toString());
                                    if (badgeCount > 0) {
                                        badgeCount--;
                                        badgeable.withBadge(String.valueOf(badgeCount));
                                        ChannelsActivity.this.result.updateItem(drawerItem);
                                    }
                                }
                            }
                        }
                        }
                        // Returning false leaves the drawer library's default handling of the tap
                        // in place.
                        return false;
                    }

                })

                .withOnDrawerItemLongClickListener(new Drawer.OnDrawerItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(View view, int position, IDrawerItem drawerItem) {
                        // Long presses get no special handling.
                        return false;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                    }
                })
                .build();

        // On JELLY_BEAN and older the player preference is forced to the native player.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            SharedPreferences.Editor editor = this.sharedPref.edit();
            editor.putString(this.context.getString(R.string.pref_key_player), this.context.getString(R.string.value_player_native));
            editor.apply();
            editor.commit();
        }

        // добавляем рекламные баннеры.
        addAdsBanners(inflaterNav, true);

        // load the inApp state
        // Create the helper, passing it our context and the public key to verify signatures with
        new AsyncTask<Void, Void, String>() {
            // The billing key is assembled with Encryption.decode on a background thread.
            @Override
            protected String doInBackground(Void... voids) {
                byte[] keyPart = {};
                byte[] encodedKey = {};
                String decodedPart = Encryption.decode(keyPart, "");
                return Encryption.decode(encodedKey, decodedPart) + decodedPart;
            }

            // Runs on the UI thread: creates the helper with the key and starts the asynchronous
            // billing setup.
            @Override
            protected void onPostExecute(String protectedKey) {
                String base64EncodedPublicKey = protectedKey;
                ChannelsActivity.this.mHelper = new IabHelper(ChannelsActivity.this, base64EncodedPublicKey);

                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                ChannelsActivity.this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "Setup finished.");

                        // When setup fails, ads follow the current settings with no purchase data.
                        if (!result.isSuccess()) {
                            Log.d(TAG, "Problem setting up In-app Billing: " + result);
                            updateAdUI();
                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (ChannelsActivity.this.mHelper == null) return;

                        //если получилось, создаём рецивер для отслеживания покупок в реальном времени
                        Log.d(TAG, "Setup successful.");
                        // Purchase updates from the store trigger receivedBroadcast, which queries
                        // the inventory again.
                        ChannelsActivity.this.mBroadcastReceiver = new IabBroadcastReceiver(ChannelsActivity.this);
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        registerReceiver(ChannelsActivity.this.mBroadcastReceiver, broadcastFilter);

                        // The inventory result goes to queryInventoryFinishedListener, which
                        // updates packs and ads.
                        try {
                            ChannelsActivity.this.mHelper.queryInventoryAsync(
                                    false, null, null, ChannelsActivity.this.queryInventoryFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException iape) {
                            iape.printStackTrace();
                            Crashlytics.logException(iape);
                        } catch (IllegalStateException ise) {
                            // The helper was not ready for the query, so ads are applied from the
                            // current settings.
                            ise.printStackTrace();
                            Crashlytics.logException(ise);
                            updateAdUI();
                        }
                    }
                });
            }
        }.execute();

        // Setup ViewPager and type_tab fragments
        this.viewPager = findViewById(R.id.viewpager);
        // The pager must be filled before setupWithViewPager creates the tabs from it.
        setupViewPager();

        // Created after setupViewPager; fragments reach it through get().
        this.favOperations = new FavOperations(getApplication());

        final LastOpenPreferencesScreen lastOpenPreferencesScreen = new LastOpenPreferencesScreen(this);
        TabLayout tabLayout = findViewById(R.id.tabs);

        tabLayout.setTabTextColors(
                getResources().getColor(this.tabsOne),
                getResources().getColor(this.tabsTwo
                ));

        this.viewPager.setBackgroundColor(getResources().getColor(this.themesViewPager));

        tabLayout.setupWithViewPager(this.viewPager);

        //This method listens on clicks of type-tabs and saves the last opened tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Reselecting a tab runs the same handling as selecting it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {

                //restore old title and redraw full channells per current tab
                if (ChannelsActivity.this.isSearching) {
                    // A tab change closes search so the full list of the new tab is shown.
                    resetSearchBar();
                }

                // Writes the tab name and its category identifier on a background thread; onCreate
                // uses the identifier to select the tab again.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ChannelsActivity.this.getApplicationContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("lasttabname", tab.getText().toString());
                        editor.apply();
                        editor.commit();

                        Log.e("item", tab.getText().toString());

                        //Save current page of channel on each tab clicked
                        lastOpenPreferencesScreen.setLastOpenPos(getPositionTab(tab.getPosition()));
                    }
                });
                thread.start();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Restores the last opened tab by category identifier; unknown identifiers select the
        // first tab.
        TabLayout.Tab tabAt = tabLayout.getTabAt(getPositionTab(lastOpenPreferencesScreen.getLastOpen()));

        if (tabAt != null) {
            tabAt.select();
        }


        this.refreshOnlineTelecastsTimer = new CustomTimer();
        // Runs once per creation, after preferences are loaded.
        resetHighStabilitySetting();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    /**
     * Releases the receiver, billing helper and ad views; setting mHelper to null also stops a
     * setup callback that arrives later.
     */
    @Override
    protected void onDestroy() {
        EventUtils.fireCrashLogEvent(this, this.firebaseAnalytics, LOG_TAG, "begin onDestroy");
        if (this.mBroadcastReceiver != null) {
            unregisterReceiver(this.mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            try {
                // Disposal errors are only logged so the rest of teardown still runs.
                this.mHelper.disposeWhenFinished();
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            this.mHelper = null;
        }

        if (this.mAdYandex != null) {
            this.mAdYandex.destroy();
        }

        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The home button opens the drawer.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.result.openDrawer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Pauses the ads, stops the telecast timer, saves favourites and closes any open dialog.
     */
    protected void onPause() {
        EventUtils.fireCrashLogEvent(this, this.firebaseAnalytics, LOG_TAG, "begin onPause");
        if (this.adView != null) {
            this.adView.pause();
        }
        if (this.mAdYandex != null) {
            this.mAdYandex.pause();
        }
        // Each onResume starts the timer again.
        this.refreshOnlineTelecastsTimer.stop();
        // Favourites are written here and read back by favContent in onResume.
        this.favOperations.write();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        super.onPause();
    }


    /**
     * Checks the state that may have changed while the screen was hidden, then decides on reload,
     * rating prompt, timer and search state.
     */
    protected void onResume() {
        super.onResume();

        this.netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        checkTimezoneChanged();
        // если не нашли intent или requestRestart, то перезагружаемся
        if (!IntentActivity.getInstance().getIntentChannels() && !DateClass.isFlag_restart()) {
            // The screen restarts when it was not entered normally and no restart is pending.
            restartThisActivity();
        }

        // The header shows the email and exit button only when an email is known and the user is
        // logged in.
        if (this.reg_email != null) {
            if (DataRegister.getInstance().getEmail() != null && SharedPrefManager.getInstance(this).isLoggedIn()) {
                reg_email.setClickable(false);
                reg_email.setText(DataRegister.getInstance().getEmail());

                btn_exit.setVisibility(View.VISIBLE);
                btn_info.setVisibility(View.GONE);

            } else {
                reg_email.setText(R.string.reg_email);
            }
        }

        EventUtils.fireCrashLogEvent(this, this.firebaseAnalytics, LOG_TAG, "begin onResume");
        // A launch event is sent on every resume.
        sendMonitStatistic();

        // Reloads the favourites that onPause wrote.
        this.favOperations.favContent(); //Смотрит избранное
        // Reloads when the data has expired by Moscow time, when a restart is pending, or when
        // there is no network; a progress dialog appears only for a pending restart.
        if ((DateClass.getMoscowTime().getTimeInMillis() > SettingsData.getInstance().getValid_time()) || (DateClass.isFlag_restart()) || this.netInfo == null) {
            try {
                RestartDataPlaylist(DateClass.isFlag_restart());
            } catch (Exception e) {
            }
        }

        if (this.adView != null) {
            this.adView.resume();
        }
        if (this.mAdYandex != null) {
            this.mAdYandex.resume();
        }

        // The rating prompt needs: not the first run of this screen, no earlier completed rating,
        // a due timer and a network.
        boolean noMoreRate = sharedPref.getBoolean(this.context.getString(R.string.no_more_rate), false);
        this.netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (!TemporaryData.getInstance().isFirstChannelActivityRunning() && !noMoreRate && checkIfRatingDialogTimeIsCome() && this.netInfo != null) {
            showRatingDialog();
        } else {
            Log.e("RatingDialog", "");
            // Any resume that skips the prompt clears the first-run flag, so a later resume can
            // show it.
            TemporaryData.getInstance().setFirstChannelActivityRunning(false);
        }

        // The timer task runs on a worker thread; findAndRefreshTlsView posts UI work itself.
        this.refreshOnlineTelecastsTimer.start(new TimerTask() {
            @Override
            @WorkerThread
            public void run() {
                findAndRefreshTlsView();
            }
        });

        // Search is closed if it was left open or has text.
        if (this.searchTitle.getVisibility() == View.GONE || this.searchText.length() > 0) {
            resetSearchBar();
        }

        // Resets the playlist reload counter on each resume.
        TemporaryData.getInstance().setPlaylistReloadCounter(0);
    }

    /**
     * Drawer state is saved into the bundle and restored through withSavedInstance in onCreate.
     */
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        super.onSaveInstanceState(this.result.saveInstanceState(outState));
    }

    protected void onStart() {
        super.onStart();
        EventUtils.fireCrashLogEvent(this, this.firebaseAnalytics, LOG_TAG, "begin onStart");
        EventUtils.fireCrashLogEvent(this, this.firebaseAnalytics, LOG_TAG, "begin onStart");

    }

    /**
     * Closes search and pauses both ad views when the screen is no longer visible.
     */
    protected void onStop() {
        EventUtils.fireCrashLogEvent(this, this.firebaseAnalytics, LOG_TAG, "begin onStop");

        if (this.isSearching) {
            resetSearchBar();
        }

        if (this.mAdYandex != null) {
            this.mAdYandex.pause();
        }

        if (this.adView != null) {
            this.adView.pause();
        }
        super.onStop();
    }

    /**
     * Called by IabBroadcastReceiver when purchases change; the new inventory goes through the
     * same listener as at startup.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            this.mHelper.queryInventoryAsync(false, null, null, ChannelsActivity.this.queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
            updateAdUI();
        }
    }

    /**
     * Colection adapter for fragments
     * for Type-tab menu
     */
    static class Adapter extends FragmentPagerAdapter {
        /**
         * Fragment list parallel to the title list; instantiateItem keeps it pointing at the
         * fragments actually attached.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public int getCount() {
            return this.mFragmentList.size();
        }

        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }

        /**
         * Finds a fragment by its ID_FRG argument, returning null when none matches.
         */
        public Fragment getRegisteredFragment(int id) {
            for (Fragment fragment : this.mFragmentList) {
                if (fragment.getArguments().getInt("ID_FRG") == id) {
                    return fragment;
                }
            }
            return null;
        }

        /**
         * The fragment manager can return a restored instance instead of the one created in
         * setupViewPager, so that instance replaces the list entry at the same position.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.mFragmentList.remove(position);
            this.mFragmentList.add(position, fragment);
            return fragment;
        }
    }
}
