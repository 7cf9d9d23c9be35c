/*
 * Tests of MainActivity run under Robolectric through AppCase, which resets the shared statics
 * before each test. Each test starts the activity, plays the game's JavaScript by calling the
 * static JSBridge methods, and reads results from views, dialogs and the log lines that the stub
 * engine and SDKs write. Those SDK stubs hand their callbacks to the main looper, so a test must
 * call idle() before it checks what the callbacks did.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import layaair.game.config.config;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    @Test
    public void startShowsSplashThenEngineViewUnderBannerContainer() {
        start();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(config.GetInstance().m_bCheckNetwork);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is the engine's view, whose text is "LayaAir: " plus the gameUrl option, so this
        // checks the URL the activity passed in. Child 1 being frameLayout means it was added
        // after the engine view and draws above it.
        assertEquals("LayaAir: http://stand.alone.version/index.js", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(MainActivity.frameLayout, content.getChildAt(1));
    }

    @Test
    public void offlineStartAsksForWirelessSettingsOrFinishes() {
        // The controller is built without setup() so the network can be taken offline before
        // onCreate runs. The online NetworkInfo is kept so it can be restored later.
        controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = controller.setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("连接失败"));
        // No "engine init" line means the engine does not start while the app is offline.
        assertEquals(0, logged("engine init"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs tasks already posted to the main looper without moving its clock.
        idle(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, request.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, request.requestCode);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A cancelled result for AR_CHECK_UPDATE, given once the network is back, is enough to
        // reach engine init.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, logged("engine init"));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Going offline again and calling the check directly brings the dialog back, and its
        // negative button finishes the activity.
        activity.checkApkUpdate(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckHandsOnAutoUpdateStatus() {
        start();
        // init clears all earlier properties, so CheckNetwork falls back to "0". The asserts
        // expect the updater to run once and hand its status to the callback.
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=1".getBytes()));
        // A one-element array lets the lambda store the result, because a lambda can capture only
        // effectively final locals.
        final int[] status = {0};
        activity.checkApkUpdate(activity, value -> status[0] = value);
        assertEquals(1, status[0]);
        assertEquals(1, logged("AutoUpdateAPK"));
    }

    @Test
    public void lifecycleReachesEngineAndFloatWindow() {
        start();
        controller.pause();
        assertEquals(1, logged("engine pause"));
        // The "小米" float view is taken off the screen on pause and put back on resume.
        assertTrue(views(activity.getWindow().getDecorView(), "小米").isEmpty());
        controller.resume();
        // The count is 2 because setup() in start() already resumed the activity once.
        assertEquals(2, logged("engine resume"));
        assertEquals(1, views(activity.getWindow().getDecorView(), "小米").size());
        controller.pause().stop().destroy();
        assertEquals(1, logged("engine destroy"));
    }

    @Test
    public void awakenInterstitialOnResumesOneAndThreeUntilAKeyPress() {
        startAgreed();
        JSBridge.enterGame();
        idle(1);
        // shown[i] is the running total of splash-ad lines after the i-th pause/resume, and slot 0
        // stays 0. The expected {0,1,1,2} means an ad on the first resume, none on the second and
        // one on the third.
        int[] shown = new int[4];
        for (int i = 1; i <= 3; i++) {
            controller.pause().resume();
            idle(1);
            shown[i] = logged("测试，打开开屏");
        }
        assertEquals(Arrays.toString(new int[]{0, 1, 1, 2}), Arrays.toString(shown));
        assertEquals(1, logged("测试interstitial onAdShow"));
        // A key press sets adBackNum back to 1, and the next resume then shows no ad, so the total
        // stays 2.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(1, MainActivity.adBackNum);
        controller.pause().resume();
        assertEquals(2, logged("测试，打开开屏"));
    }

    @Test
    public void loadingScreenFollowsTheGame() throws Exception {
        start();
        JSBridge.setTips(new JSONArray("[\"a\",\"b\"]"));
        JSBridge.loading(42.5);
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#123456");
        JSBridge.showTextInfo(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView text = (TextView) ((ViewGroup) MainActivity.mSplashDialog.findViewById(android.R.id.content)).getChildAt(0);
        // The text is the first tip and the progress cut to a whole number: 42.5 gives "a\n42%".
        assertEquals("a\n42%", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(0xff123456, ((ColorDrawable) MainActivity.mSplashDialog.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.INVISIBLE, text.getVisibility());
        JSBridge.showTextInfo(true);
        JSBridge.setFontColor("#fff");
        JSBridge.bgColor("#fff");
        // Moving the clock 1 s moves on to the next tip. The red text colour is kept, so the
        // three-digit "#fff" did not replace it.
        idle(1);
        assertEquals("b\n42%", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, text.getVisibility());
        JSBridge.hideSplash();
        idle(0);
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void permissionsAskedAndSdkStartsEvenWhenRefused() {
        start();
        activity.getPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        assertEquals(0, logged("sdk init"));
        // Both permissions are refused, yet the SDK still starts.
        activity.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, logged("sdk init"));
    }

    @Test
    public void userAgreementInitsChannelThenSdkAndUmeng() {
        start();
        JSBridge.onUserAgreed();
        idle(0);
        assertEquals(1, logged("小米渠道初始化"));
        assertEquals(1, logged("sdk init YOUR_APP_ID xiaomi"));
        // The channel init, the ad SDK init and the analytics init each happen once, and the last
        // two name the channel xiaomi.
        assertEquals(1, logged("init key YOUR_UMENG_APP_KEY channel xiaomi"));
    }

    @Test
    public void exitGameFinishesAfterChannelExit() {
        start();
        JSBridge.exitGame();
        // The stub's channel exit always reports success, and running the posted work lets the
        // activity finish.
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
