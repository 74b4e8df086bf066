/*
 * Robolectric tests that drive the startup screen, the channel list, favourites, search, the
 * drawer, rating and logout against the stub server held by the rule. Each test prepares state
 * through ServerRule (sign-in, playlist load) before building an activity. It then polls with
 * await, because the app answers on worker threads, and idles the main looper where posted work
 * must run. Started activities come off the shadow's queue in order: nextActivity removes one, so
 * every expected start must be consumed before a later one can be read, and afterReload consumes
 * the list restart that a resume causes.
 */
package com.valsarex.limeAR;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.SettingsData;
import com.valsarex.limeAR.Preferences.SharedPrefManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import limear.server.StubServer;

import static com.valsarex.limeAR.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {
    /**
     * Gives each test rule.server, whose recorded requests the tests read by key; the error test
     * replaces it with a fresh server.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Waits until the adapter is set and at least one row is laid out, so callers can use
     * getChildAt(0) without getting null.
     */
    private static ListView rows(ChannelsActivity list) {
        ListView rows = list.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows;
    }

    /** Waits out the playlist reload that the list starts on resume, which ends in a restart of the list. */
    private static void afterReload(ChannelsActivity list) {
        // Peeks without consuming, then nextActivity removes that start, so a later read sees only
        // starts made after the reload.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(ChannelsActivity.class.getName(), nextActivity(list));
    }

    private static TextView text(View view, int id) {
        return view.findViewById(id);
    }

    @Test
    public void startShowsBannerThenChannelList() throws InterruptedException {
        // With a valid time of 0 the stored moment is in the past, and the test expects the
        // banner; closing it must later move the time past now.
        SettingsData.getInstance().setValid_time(0);
        ActivityController<StartupActivity> shown = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity start = shown.get();
        await(() -> start.findViewById(R.id.loadingLayout).isShown());
        assertEquals("Новое в приложении", text(start.getWindow().getDecorView(), R.id.title_banner).getText().toString());
        // The banner is closed while the screen is stopped, to check that the start screen does
        // not finish in the background.
        shown.pause().stop(); // the user leaves while the playlist loads: the start stays
        start.findViewById(R.id.closeBanner).performClick();
        await(() -> SettingsData.getInstance().getValid_time() > System.currentTimeMillis());
        // The sleep lets worker threads post their results and the idle runs them, so the
        // isFinishing check follows any pending navigation.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(start.isFinishing());
        shown.restart().start().resume(); // back: the next screen
        // Each poll clicks close again, so the test does not depend on when, after the resume, a
        // click starts to take effect.
        await(() -> {
            start.findViewById(R.id.closeBanner).performClick();
            return start.isFinishing();
        });
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ChannelsActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Two failed loads with the server down, then a retry once a server listens on the same port
     * again.
     */
    @Test
    public void startErrorRetryAndReport() throws Exception {
        int port = Integer.parseInt(rule.server.baseUrl().replaceAll(".*:", ""));
        rule.server.stop();
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        View retry = start.findViewById(R.id.btn_repeat);
        await(retry::isShown);
        assertEquals("Не удалось загрузить список каналов", text(start.getWindow().getDecorView(), R.id.title_loading).getText().toString());
        // After one failure only retry is offered; the send button appears after the second.
        assertFalse(start.findViewById(R.id.btn_send).isShown());
        retry.performClick();
        await(() -> start.findViewById(R.id.btn_send).isShown()); // the second failure offers a report

        // The same port keeps the address the app already uses; reassigning the field keeps
        // rule.server pointing at the live server.
        rule.server = StubServer.start(port);
        retry.performClick();
        await(() -> {
            // The banner may or may not appear after a successful load, so it is closed only when
            // shown.
            if (start.findViewById(R.id.closeBanner).isShown()) start.findViewById(R.id.closeBanner).performClick();
            return start.isFinishing();
        });
        assertEquals(ChannelsActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelListTabsRowsAndLastTab() {
        ServerRule.loadPlaylist();
        ActivityController<ChannelsActivity> shown = Robolectric.buildActivity(ChannelsActivity.class).setup();
        ChannelsActivity list = shown.get();
        TabLayout tabs = list.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Все", tabs.getTabAt(0).getText().toString());
        // The parent's background must be a ColorDrawable, or the cast fails before the colours
        // are compared.
        int bar = ((ColorDrawable) ((View) tabs.getParent()).getBackground()).getColor();
        assertNotEquals(bar, tabs.getTabTextColors().getDefaultColor()); // unselected titles read on the bar
        ListView rows = rows(list);
        View first = rows.getChildAt(0);
        assertEquals("Первый тестовый", text(first, R.id.chanel_name).getText().toString());
        assertFalse(text(first, R.id.chanel_programm).getText().toString().isEmpty());
        assertTrue(first.findViewById(R.id.colorTvBack).isShown());
        // A row built from scratch for position 3, independent of what is on screen, so the
        // blocked channel's package label and lock icon can be checked.
        View kids = rows.getAdapter().getView(3, null, rows);
        assertEquals("Мультики", text(kids, R.id.chanel_name).getText().toString());
        assertEquals("Детский", text(kids, R.id.pack_channels).getText().toString());
        assertEquals(View.VISIBLE, kids.findViewById(R.id.blockImageView).getVisibility());
        // The reload is settled first, so the items changed and rows rebuilt below belong to the
        // list as it stands after it.
        afterReload(list);
        ((Channel) rows.getAdapter().getItem(21)).setCurrent_teleprogram(null); // the list's channel 201: no programme known for it yet
        View reused = rows.getAdapter().getView(21, first, rows); // its guide is asked for: the old row's time and bar go
        assertFalse(reused.findViewById(R.id.colorTvBack).isShown());
        assertFalse(reused.findViewById(R.id.chanel_time).isShown());

        // a quick second tap opens no second player; back on the list, a tap opens one again
        rows.performItemClick(rows.getChildAt(0), 0, 101);
        // The first start is taken by nextActivity; assertNull then proves the second tap started
        // nothing.
        rows.performItemClick(rows.getChildAt(0), 0, 101);
        assertEquals(VideoViewActivity.class.getName(), nextActivity(list));
        assertNull(shadowOf(list).getNextStartedActivity());
        // The resume triggers another reload and list restart, which afterReload consumes before
        // the next tap's start is read.
        shown.pause().resume();
        afterReload(list);
        rows.performItemClick(rows.getChildAt(0), 0, 101);
        assertEquals(VideoViewActivity.class.getName(), nextActivity(list));

        tabs.getTabAt(2).select(); // the tab is remembered on a worker thread
        // Page 2 is stored as "regional", and a newly opened list must reopen on page 2.
        await(() -> "regional".equals(new com.valsarex.limeAR.Preferences.LastOpenPreferencesScreen(list).getLastOpen()));
        ChannelsActivity again = ServerRule.openChannelList();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void favouritesAddRemoveAndSyncForLoggedInUser() {
        // Sign-in precedes the playlist and the list, so the list is built for a logged-in user.
        ServerRule.signIn("fan@example.com");
        ServerRule.loadPlaylist();
        ChannelsActivity list = ServerRule.openChannelList();
        ListView rows = rows(list);
        rows.getChildAt(1).findViewById(R.id.favorite_flag).performClick(); // 102: added at once
        // Favourite syncs are recorded as email, a colon, then the id list, here with channel 102
        // alone.
        await(() -> rule.server.recorded("favorites").contains("fan@example.com:[102]"));

        TabLayout tabs = list.findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = list.findViewById(R.id.viewpager);
        // instantiateItem hands back the pager's fragment for page 3, whose view holds the
        // favourites list.
        ListView favourites = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 3)).getView().findViewById(R.id.listView);
        await(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
        assertEquals(102, favourites.getAdapter().getItemId(0));

        favourites.getChildAt(0).findViewById(R.id.favorite_flag).performClick(); // removing asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Удалить канал из избранного?", text(ask.getWindow().getDecorView(), R.id.textViewAbout).getText().toString());
        ask.findViewById(R.id.setYes).performClick();
        // Confirming leaves the user's favourites empty on the server.
        await(() -> rule.server.recorded("favorites").contains("fan@example.com:[]"));
    }

    @Test
    public void searchFiltersByNameAndClosingRestores() {
        ServerRule.loadPlaylist();
        ChannelsActivity list = ServerRule.openChannelList();
        rows(list);
        list.findViewById(R.id.search_button).performClick();
        EditText search = list.findViewById(R.id.search_text);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).setCurrentFocus(search); // the user taps into the field and types
        search.setText("тест");
        shadowOf(Looper.getMainLooper()).idle();
        // Results are shown in a separate container, not in the pager: two channels match "тест",
        // and channel 101 comes first.
        ListView found = list.findViewById(R.id.channels_dummy).findViewById(R.id.listView);
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        assertEquals(101, found.getAdapter().getItemId(0));
        // A second tap on the search button closes the search, hiding the field and showing the
        // pager again.
        list.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void returningFromThePlayerShowsTheListWithSearchClosed() {
        ServerRule.loadPlaylist();
        org.robolectric.android.controller.ActivityController<ChannelsActivity> controller =
                Robolectric.buildActivity(ChannelsActivity.class).setup();
        ChannelsActivity list = controller.get();
        rows(list);
        // The tap returns the started activity, here the player for channel 101.
        VideoViewActivity player = (VideoViewActivity) ServerRule.tapChannel(list, 101);
        // The list is paused and stopped while the player is in front, then restarted once back is
        // pressed in the player.
        controller.pause().stop();
        player.onBackPressed();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewById(R.id.search_text).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.viewpager).getVisibility());
    }

    /**
     * Robolectric lays out no views by itself; measuring and laying out at 600 by 2000 creates
     * view holders for the visible positions, so the lookup is not null, and the idle runs work
     * the click posts.
     */
    private static void drawerItem(ChannelsActivity list, int position) {
        RecyclerView items = list.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        items.measure(0, 0);
        items.layout(0, 0, 600, 2000);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextActivity(ChannelsActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        // A chooser intent has no component, so its action is returned, which is what the share
        // item is compared with.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void drawerItemsAndAccount() {
        ServerRule.loadPlaylist();
        ChannelsActivity list = ServerRule.openChannelList();
        drawerItem(list, 1);
        assertEquals(SettingsActivity.class.getName(), nextActivity(list));
        drawerItem(list, 2);
        assertEquals(SubscriptionsActivity.class.getName(), nextActivity(list));
        drawerItem(list, 4);
        assertEquals(Intent.ACTION_CHOOSER, nextActivity(list));
        drawerItem(list, 5);
        // Reports are recorded with their subject first; the feedback item sends one whose subject
        // is "Меню".
        await(() -> rule.server.recorded("report").stream().anyMatch(r -> r.startsWith("Меню|")));
        drawerItem(list, 6);
        // This item starts nothing and only shows a toast.
        assertEquals("Подписки недоступны", ShadowToast.getTextOfLatestToast());
        drawerItem(list, 7);
        assertEquals(AboutAppActivity.class.getName(), nextActivity(list));

        // rating: low marks ask for feedback and send it as a report; high marks go to the store
        drawerItem(list, 3);
        Dialog stars = ShadowDialog.getLatestDialog();
        ((RatingBar) stars.findViewById(R.id.stars_bar)).setRating(2);
        // A low mark shows both buttons; a width above 0 means they were laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stars.findViewById(R.id.cancel_btn).getWidth() > 0 && stars.findViewById(R.id.send_btn).getWidth() > 0);
        // The first send has empty feedback; only the second one, with text, is awaited among the
        // reports.
        stars.findViewById(R.id.send_btn).performClick();
        ((EditText) stars.findViewById(R.id.feedback)).setText("мало каналов");
        stars.findViewById(R.id.send_btn).performClick();
        // Fields are joined by "|": subject, feedback text, an empty email since none was entered,
        // and the rating as a float, 2.0.
        await(() -> rule.server.recorded("report").contains("Оценить приложение|мало каналов||2.0"));
        drawerItem(list, 3);
        Dialog high = ShadowDialog.getLatestDialog();
        ((RatingBar) high.findViewById(R.id.stars_bar)).setRating(5);
        high.findViewById(R.id.send_btn).performClick();
        // A mark of 5 sends the user to the store page for the app's package instead of asking for
        // feedback.
        assertTrue(shadowOf(list).getNextStartedActivity().getData().toString().startsWith("market://details?id=com.valsarex.limeAR"));

        // The account entry opens login for a user who is not logged in.
        list.findViewById(R.id.reg_email).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextActivity(list));
    }

    @Test
    public void logoutThroughTheServer() {
        ServerRule.signIn("leaving@example.com");
        ServerRule.loadPlaylist();
        ChannelsActivity list = ServerRule.openChannelList();
        list.findViewById(R.id.btn_exit).performClick();
        // Logout asks for confirmation first; yes sends it to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.setYes).performClick();
        await(() -> !SharedPrefManager.getInstance(list).isLoggedIn());
        // After logout the account entry reads "Войти" again.
        assertEquals("Войти", text(list.getWindow().getDecorView(), R.id.reg_email).getText().toString());
    }
}
