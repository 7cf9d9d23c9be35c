/*
 * Each show method takes the first agent, in AgentBridge order, that reports a cached ad of the
 * type, shows through it and requests a fresh cache of that type; on a miss it reports failure and
 * still requests one. Interstitials and feed ads share one overlay layout that adLayout re-anchors
 * on each call, and hideMessageAd clears it along with the message button.
 */
package com.obnorex.merge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiMessageTUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.InputStream;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's entry: reads assets/merge_config.json (the agents with their ad types, and the game
 * switches), keeps an ad of each configured type cached and shows ads through the agent that has
 * one. Login, exit and the float window go to the Xiaomi game center.
 */
public class SdkManager {

    /**
     * Stays null when the asset cannot be read, so agentConfigs then yields no agents and
     * getGameSwitch fails.
     */
    private static JSONObject mConfig;
    // The one layout for interstitials and feed ads, on top of the activity.
    private static FrameLayout mAdLayout;
    /**
     * showMessageButton removes any old button first; hideMessageAd removes it and nulls this.
     */
    private static ImageButton mMessageButton;

    public static void init(Activity activity, String appId, String channel, boolean debug) {
        LogInfo.info("sdk init " + appId + " " + channel);
        SdkInfo.setActivity(activity);
        CacheXiaomiUtil.mXiaomiDebug = debug;
        try {
            InputStream in = activity.getAssets().open("merge_config.json");
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file throws, which the catch below logs.
            mConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception e) {
            LogInfo.error("sdk config unreadable: " + e);
            // Returning here leaves no agents and requests no caches, so later shows fall through
            // to their failure paths.
            return;
        }
        JSONArray agents = agentConfigs();
        for (int i = 0; i < agents.length(); i++) {
            JSONObject agentConfig = agents.optJSONObject(i);
            String name = agentConfig.optString("name");
            // An agent already registered under the name is reused and re-initialised, so a second
            // init creates no duplicate.
            CacheAdUtil agent = AgentBridge.agents.get(name);
            if (agent == null) {
                // Only the name xiaomi gets the subclass that adds splash, banner and reward
                // video; every other name gets the template agent.
                agent = "xiaomi".equals(name) ? new CacheXiaomiUtil() : new CacheXiaomiMessageTUtil();
                AgentBridge.agents.put(name, agent);
            }
            agent.init(agentConfig);
        }
        // AgentBridge drops a request still in flight for the same agent and type.
        cache("Msg");
        cache("Banner");
        cache("RewardVideo");
    }

    public static void initUM(Context context, String key, String channel) {
        UMConfigure.init(context, key, channel);
    }

    private static JSONArray agentConfigs() {
        return mConfig == null ? new JSONArray() : mConfig.optJSONArray("agents");
    }

    /** Asks every agent that is configured for the ad type to cache one. */
    private static void cache(String adType) {
        JSONArray agents = agentConfigs();
        for (int i = 0; i < agents.length(); i++) {
            JSONObject agentConfig = agents.optJSONObject(i);
            // An agent is asked only if its entry has a key named after the type, and that key's
            // object becomes the ad config.
            if (agentConfig.has(adType)) {
                AgentBridge.cache(agentConfig.optString("name"), adType, agentConfig.optJSONObject(adType));
            }
        }
    }

    public static void getGameSwitch(ChannelConfigCallBack callBack, boolean refresh) {
        // Fails when the config was never parsed or has no biz key; otherwise passes the whole
        // config, not only biz.
        if (mConfig == null || !mConfig.has("biz")) {
            callBack.onFail("no game switches, sdk not initialised");
            return;
        }
        callBack.onSuccess(mConfig);
    }

    /**
     * The game center code is passed on as the callback's type, with the account id as uin.
     */
    public static void channelLogin(Activity activity, final LoginCallback callback) {
        MiCommplatform.getInstance().login(activity, new MiCommplatform.Listener() {
            @Override
            public void onResult(int code, String accountId) {
                if (code == MiCommplatform.CODE_SUCCESS) {
                    callback.onSuccess(code, accountId);
                } else {
                    callback.onFail(code, accountId);
                }
            }
        });
    }

    public static void showFloatWindow(Activity activity) {
        MiCommplatform.getInstance().showFloat(activity);
    }

    public static void hideFloatWindow(Activity activity) {
        MiCommplatform.getInstance().hideFloat(activity);
    }

    public static void exitGame(final Activity activity) {
        MiCommplatform.getInstance().exit(activity, new MiCommplatform.Listener() {
            @Override
            public void onResult(int code, String value) {
                if (code == MiCommplatform.CODE_SUCCESS) {
                    activity.finish();
                }
            }
        });
    }

    public static void showSplash(String positionName) {
        // The first entry with a Splash key, in config order, wins; positionName only appears in
        // the failure log.
        JSONArray agents = agentConfigs();
        for (int i = 0; i < agents.length(); i++) {
            JSONObject agentConfig = agents.optJSONObject(i);
            if (agentConfig.has("Splash")) {
                AgentBridge.agents.get(agentConfig.optString("name")).showSplash(agentConfig.optJSONObject("Splash"));
                return;
            }
        }
        LogInfo.error("no splash ad for " + positionName);
    }

    public static void showBanner(String positionName, FrameLayout container) {
        for (CacheAdUtil agent : AgentBridge.agents.values()) {
            if (agent.hasBannerCache()) {
                // The agent gets the position as a JSON object and the same container as both view
                // group and frame layout.
                agent.showBanner(new JSONObject(Collections.singletonMap("position", positionName)), container, container);
                cache("Banner");
                return;
            }
        }
        LogInfo.error("no banner ad for " + positionName);
        cache("Banner");
    }

    public static void hideBanner() {
        for (CacheAdUtil agent : AgentBridge.agents.values()) {
            agent.destroyBanner();
        }
    }

    public static void showInterstitial(String positionName, InterstitialCallback callback) {
        showTemplate(positionName, callback, false);
    }

    public static void showRewardVideo(String positionName, RewardVideoCallback callback) {
        for (CacheAdUtil agent : AgentBridge.agents.values()) {
            if (agent.hasRewardVideoCache()) {
                agent.showRewardVideo(positionName, callback);
                cache("RewardVideo");
                return;
            }
        }
        // A miss reports code -1.
        callback.onFail(-1, "no reward video for " + positionName);
        cache("RewardVideo");
    }

    public static void showMessageAdWithDPOnBottom(String positionName, final MessageCallback callback) {
        // bottom=true sends this through the feed-ad path; the ecpm is dropped in the adaptation.
        showTemplate(positionName, new InterstitialCallback() {
            @Override
            public void onAdShow(double ecpm) {
                callback.onAdShow();
            }

            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                callback.onAdClosed();
            }

            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }
        }, true);
    }

    /** An interstitial in the middle of the screen, or a feed ad at its bottom. */
    private static void showTemplate(String positionName, InterstitialCallback callback, boolean bottom) {
        for (CacheAdUtil agent : AgentBridge.agents.values()) {
            // bottom picks the check: feed ads need a message cache, interstitials an interstitial
            // cache; both then show through showInterstitialT in the shared layout.
            if (bottom ? agent.hasMessageCache() : agent.hasInterstitialCache()) {
                agent.showInterstitialT(positionName, callback, adLayout(bottom));
                // Both kinds refill through the Msg type.
                cache("Msg");
                return;
            }
        }
        callback.onFail("no ad for " + positionName);
        cache("Msg");
    }

    private static FrameLayout adLayout(boolean bottom) {
        Activity activity = SdkInfo.getActivity();
        // A new layout is built when the activity changed, since the old one was created on the
        // previous activity's context.
        if (mAdLayout == null || mAdLayout.getContext() != activity) {
            mAdLayout = new FrameLayout(activity);
        }
        // Example: bottom=true gives full width, content height and gravity BOTTOM; false gives a
        // full-screen, centred layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                bottom ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                bottom ? Gravity.BOTTOM : Gravity.CENTER);
        // Attached once; later calls only swap its params, so the same layout moves between centre
        // and bottom.
        if (mAdLayout.getParent() == null) {
            activity.addContentView(mAdLayout, lp);
        } else {
            mAdLayout.setLayoutParams(lp);
        }
        mAdLayout.bringToFront();
        return mAdLayout;
    }

    /** A button with the icon on the activity; a tap shows the position's feed ad. */
    public static void showMessageButton(final String positionName, final MessageCallback callback, int iconRes) {
        Activity activity = SdkInfo.getActivity();
        if (activity == null) {
            callback.onFail("sdk not initialised");
            return;
        }
        // The previous button goes first, so repeated calls leave one on screen.
        removeView(mMessageButton);
        mMessageButton = new ImageButton(activity);
        mMessageButton.setImageResource(iconRes);
        mMessageButton.setBackgroundColor(Color.TRANSPARENT);
        mMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageAdWithDPOnBottom(positionName, callback);
            }
        });
        // Anchored at the end edge, vertically centred, at the icon's own size.
        activity.addContentView(mMessageButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public static void hideMessageAd() {
        // The shared layout is emptied but stays attached for reuse; each agent then releases its
        // own feed ad.
        if (mAdLayout != null) {
            mAdLayout.removeAllViews();
        }
        removeView(mMessageButton);
        mMessageButton = null;
        for (CacheAdUtil agent : AgentBridge.agents.values()) {
            agent.destroyMessageAd();
        }
    }

    private static void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
