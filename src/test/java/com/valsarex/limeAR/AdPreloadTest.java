package com.valsarex.limeAR;

import com.valsarex.limeAR.Advertising.VideoAdsPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static com.valsarex.limeAR.ServerRule.await;

/** A process of its own: the first player start of the app. */
@RunWith(RobolectricTestRunner.class)
public class AdPreloadTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void firstPlayerStartPreloadsAnAdAtOnce() {
        ServerRule.loadPlaylist();
        ArrayList<String> ima = new ArrayList<>(Collections.singletonList("ima"));
        VideoAdsPrefs.getInstance().setAdsArray(ima, ima, new ArrayList<>(Collections.singletonList("yandex")));
        ServerRule.tapChannel(ServerRule.openChannelList(), 101);
        // the preroll asks IMA alone, which has no address here: a Yandex request is the preload's
        await(() -> rule.server.recorded("monit").stream().anyMatch(p -> p.contains("adsst:request:adstp:yandex")));
    }
}
