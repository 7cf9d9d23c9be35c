package demo;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil;
import com.obnorex.merge.util.SdkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app under Robolectric and reads what reaches the screen, the log and JavaScript. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Statics outlive a test in Robolectric's class loader; each test starts a new process's state. */
    @Before
    public void newProcess() {
        MainActivity.isEnterGame = false;
        MainActivity.adBackNum = 1;
        AgentBridge.agents.clear();
        AgentBridge.tryCaches.clear();
        CacheXiaomiUtil.mHasInitSdk = false;
        CacheXiaomiUtil.mHasInitSdkSuccess = false;
        CacheXiaomiUtil.lastMessageShowTimestamp = 0;
        SdkInfo.setActivity(null);
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the app and lets the user agree, after which the SDK has its ads cached. */
    MainActivity startAgreed() {
        start();
        JSBridge.onUserAgreed();
        idle(3);
        return activity;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static int logged(String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** What the game's JavaScript received, e.g. "loginAsyncCallback 1:0:…". */
    static boolean js(String callback) {
        return logged("CallBackToJS JSBridge." + callback) > 0;
    }

    static List<View> views(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    List<View> ads() {
        return views(activity.getWindow().getDecorView(), "广告");
    }
}
