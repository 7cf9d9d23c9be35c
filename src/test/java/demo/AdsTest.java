/*
 * Each test starts the activity, drives it through JSBridge and checks what reached the game (js),
 * how many matching lines were logged (logged) or which ad views are on screen. idle's argument
 * acts as seconds: the splash test finds the ad after 1 and none after 3 more, matching the
 * agent's 3 s close.
 */
package demo;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppCase {

    @Test
    public void gameSwitchesReachJs() {
        startAgreed();
        JSBridge.getSwitch();
        idle(0);
        assertTrue(js("getSwitchAsyncCallback 1:0:1"));
    }

    /**
     * Login before onUserAgreed must fail with 0; after it the same call reports success.
     */
    @Test
    public void loginFailsBeforeAgreementAndSucceedsAfter() {
        start();
        JSBridge.doLogin();
        idle(0);
        assertTrue(js("loginAsyncCallback 0:"));
        JSBridge.onUserAgreed();
        JSBridge.doLogin();
        idle(0);
        assertTrue(js("loginAsyncCallback 1:0:"));
    }

    @Test
    public void splashAdCoversTheGameForAWhile() {
        startAgreed();
        JSBridge.showSplashAd("open");
        idle(1);
        assertEquals(1, ads().size());
        idle(3);
        assertEquals(0, ads().size());
    }

    /**
     * The banner must sit inside MainActivity.frameLayout, and hideBannerAd must leave no ad view.
     */
    @Test
    public void bannerShowsInBannerContainerThenGoes() {
        startAgreed();
        JSBridge.showBannerAd();
        idle(1);
        assertEquals(1, views(MainActivity.frameLayout, "广告").size());
        JSBridge.hideBannerAd();
        idle(1);
        assertEquals(0, ads().size());
    }

    @Test
    public void interstitialShowsAndItsClickSetsAdBackNum() {
        startAgreed();
        JSBridge.showInterstitialAd("level");
        idle(1);
        assertEquals(1, logged("测试interstitial onAdShow"));
        assertEquals(1, logged("count show:level:mi_template"));
        ads().get(0).performClick();
        assertEquals(2, MainActivity.adBackNum);
    }

    /**
     * The first fill lands between one and two seconds after agreement, and a second agreement
     * must not log the init again.
     */
    @Test
    public void templateAgentInitsOnceAndLoadsTwoSecondsAfterAnEarlyCache() {
        start();
        JSBridge.onUserAgreed();
        idle(1);
        assertEquals(0, logged("count fill:mi_template"));
        idle(1);
        assertEquals(1, logged("count fill:mi_template"));
        JSBridge.onUserAgreed();
        idle(1);
        assertEquals(1, logged("init YOUR_XIAOMI_AD_APP_ID"));
    }

    /**
     * The first show fails for lack of a cache; after loading, one show works, a second within 30
     * s is refused, and a third after the shift succeeds.
     */
    @Test
    public void templateShowsNeedACacheAndThirtySecondsBetween() {
        start();
        JSBridge.showInterstitialAd("level");
        idle(0);
        assertEquals(1, logged("测试interstitial onFail:no ad"));
        JSBridge.onUserAgreed();
        idle(3);
        JSBridge.showInterstitialAd("level");
        idle(1);
        MiMoNewSdk.sInitSuccess = false; // the next load fails, so the loaded ad stays
        JSBridge.showInterstitialAd("level");
        idle(1);
        assertEquals(1, logged("测试interstitial onFail:展示太频繁"));
        // Moves the last show 30 s into the past instead of waiting.
        CacheXiaomiUtil.lastMessageShowTimestamp -= 30000;
        JSBridge.showInterstitialAd("level");
        idle(1);
        assertEquals(2, logged("测试interstitial onAdShow"));
        // Only one ad view is left on screen after two shows.
        assertEquals(1, ads().size());
    }

    /**
     * Before the agreement the reward call reports 1 at once; after loading, a shown video reports
     * 4.
     */
    @Test
    public void rewardVideoClosesWithFourOrFailsWithOne() {
        start();
        JSBridge.showRewardVideoAd();
        idle(0);
        assertTrue(js("rewardAsyncCallback {\"value\":\"1\"}"));
        JSBridge.onUserAgreed();
        idle(3);
        JSBridge.showRewardVideoAd();
        idle(1);
        assertTrue(js("rewardAsyncCallback {\"value\":\"4\"}"));
    }

    @Test
    public void feedAdAtBottomThenGoneAndMsgTmFailureReachesJs() {
        start();
        JSBridge.showFeedAd("msg_tm");
        idle(0);
        assertTrue(js("eventAsyncCallback msg_tm"));
        JSBridge.onUserAgreed();
        idle(3);
        JSBridge.showFeedAd("msg_an");
        idle(1);
        List<View> ads = ads();
        assertEquals(1, ads.size());
        // The ad view sits two levels under the shared layout, whose params carry the gravity
        // adLayout set.
        View layout = (View) ads.get(0).getParent().getParent();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        JSBridge.hideFeedAd();
        idle(0);
        assertEquals(0, ads().size());
        // Clears the 30 s spacing, so the failure below comes only from a missing cache.
        CacheXiaomiUtil.lastMessageShowTimestamp -= 30000;
        JSBridge.showInterstitialAd("level");
        idle(0);
        assertEquals(1, logged("测试interstitial onFail:no ad"));
    }

    @Test
    public void chestButtonShowsTheFeedAd() {
        startAgreed();
        JSBridge.showFakeFeedAd();
        idle(0);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The button is the last child of the content view, as showMessageButton adds it last.
        ImageButton chest = (ImageButton) content.getChildAt(content.getChildCount() - 1);
        assertNotNull(chest.getDrawable());
        chest.performClick();
        idle(1);
        assertEquals(1, logged("count show:msg_an:mi_template"));
        assertEquals(1, ads().size());
    }
}
