/*
 * SdkManager calls init with the agent's config entry, starts loads through the cache methods,
 * checks the has methods before any show, and then calls the matching show method.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

/**
 * An ad agent: caches and shows the ad types of one ad network. The JSON is the agent's config, or
 * the config of one ad type (codeId, adSid).
 */
public interface CacheAdUtil {
    void init(JSONObject jsonObject);

    boolean getTryCache();

    void setTryCache(boolean b);

    boolean getTryShow();

    void setTryShow(boolean b);

    void showSplash(JSONObject jsonObject);

    void cacheRewardVideo(JSONObject jsonObject);

    boolean hasRewardVideoCache();

    double getRewardVideoEcpm();

    void showFullVideoAd(String positionName, MessageCallback messageCallback);

    void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback);

    void showInterstitial(String positionName, InterstitialCallback interstitialCallback);

    void cacheInterstitialAd(JSONObject jsonObject);

    boolean hasInterstitialCache();

    /**
     * SdkManager's one path for interstitials and bottom feed ads; the container arrives attached
     * to the activity and already positioned.
     */
    void showInterstitialT(String positionName, InterstitialCallback interstitialCallback, FrameLayout container);

    boolean hasBannerCache();

    /**
     * SdkManager passes its container as both view arguments, plus a JSON object holding only
     * position.
     */
    void showBanner(JSONObject jsonObject, ViewGroup viewGroup, FrameLayout frameLayout);

    void destroyBanner();

    double getInterstitialEcpm();

    void cacheBanner(JSONObject jsonObject);

    void cacheMessageAd(JSONObject jsonObject);

    boolean hasMessageCache();

    void showMessageAd(JSONObject param, FrameLayout container, MessageCallback messageCallback);

    void showAd();

    /**
     * Called on every agent by hideMessageAd, whether or not it showed one.
     */
    void destroyMessageAd();
}
