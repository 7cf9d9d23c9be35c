/*
 * Banner and reward video loads follow one pattern: count a request, start the MiMo load, and on
 * success store the ad, count a fill and clear AgentBridge's in-flight mark under the name xiaomi;
 * an error only logs. A banner or reward video show takes the stored ad and nulls the field, so
 * the has check turns false until another load succeeds. Splash ads are not cached: each call
 * loads one and shows it at once in its own overlay.
 */
package com.obnorex.merge.agent.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideo.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideo.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import org.json.JSONObject;

/**
 * The Xiaomi agent for splash, banner and reward video ads, the types that the template agent
 * leaves empty. It keeps the template agent's init, the once-per-process MiMo SDK init, whose
 * state lies in the statics here.
 */
public class CacheXiaomiUtil extends CacheXiaomiMessageTUtil {

    /**
     * Static like the fields below, so every agent instance shares one init state.
     */
    public static boolean mHasInitSdk = false;
    public static boolean mHasInitSdkSuccess = false;
    /**
     * SdkManager.init sets this from its debug argument before creating any agent.
     */
    public static boolean mXiaomiDebug = false;
    // When a template ad last showed; the template agent keeps 30 s between shows.
    public static long lastMessageShowTimestamp = 0;

    /**
     * Loaded but not yet shown; showBanner moves it to mShownBannerAd.
     */
    private MMTemplateAd mBannerAd;
    /**
     * The banner on screen, destroyed before the next one is shown.
     */
    private MMTemplateAd mShownBannerAd;
    /**
     * Holds the loaded banner's rendering; showBanner adds it to the caller's group.
     */
    private FrameLayout mBannerBox;
    /**
     * Emptied of all children when the shown banner is destroyed.
     */
    private ViewGroup mBannerContainer;
    /**
     * Overwritten by each cacheBanner call; fills and shows count under the latest id.
     */
    private String mBannerAdSid;
    private MMRewardVideoAd mRewardVideoAd;
    private String mRewardAdSid;

    public static String getAppName(Context context) {
        // Resolves the application label through the package manager, so a resource label comes
        // back as its text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A black full-screen layer covers the game before the load starts; it goes 3 s after a load,
     * or at once on a load error.
     */
    @Override
    public void showSplash(JSONObject jsonObject) {
        final String adSid = jsonObject.optString("adSid");
        final Activity activity = SdkInfo.getActivity();
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        activity.addContentView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Shared by both outcomes; it removes the layer from whatever parent it got.
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        };
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(layer);
        new MMAdTemplate(activity, jsonObject.optString("codeId")).load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                AdOperateManager.getInstance().countFill(adSid);
                // Only the first returned ad is shown.
                list.get(0).showAd(new ShowListener("splash", adSid));
                // The splash ad leaves the game after 3 s.
                new Handler(Looper.getMainLooper()).postDelayed(close, 3000);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                LogInfo.info("xiaomi splash error " + mmAdError.errorMessage);
                close.run();
            }
        });
        // Counted on every call, filled or not, so requests minus fills gives the misses.
        AdOperateManager.getInstance().countRequest(adSid);
    }

    @Override
    public void cacheBanner(JSONObject jsonObject) {
        mBannerAdSid = jsonObject.optString("adSid");
        // A new box per load; it becomes mBannerBox only on success, so a failed load leaves the
        // previous box in place.
        final FrameLayout box = new FrameLayout(SdkInfo.getActivity());
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setTemplateContainer(box);
        new MMAdTemplate(SdkInfo.getActivity(), jsonObject.optString("codeId")).load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                mBannerAd = list.get(0);
                // Set together with the ad so showBanner adds the box this ad renders into.
                mBannerBox = box;
                AdOperateManager.getInstance().countFill(mBannerAdSid);
                // The name must match the one SdkManager registers this class under.
                AgentBridge.resetTryCache("xiaomi", "Banner");
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                LogInfo.info("xiaomi banner error " + mmAdError.errorMessage);
            }
        });
        AdOperateManager.getInstance().countRequest(mBannerAdSid);
    }

    @Override
    public boolean hasBannerCache() {
        return mBannerAd != null;
    }

    /**
     * Requires hasBannerCache to be true, as SdkManager checks first; the ad and box are used
     * without a null check.
     */
    @Override
    public void showBanner(JSONObject jsonObject, ViewGroup viewGroup, FrameLayout frameLayout) {
        // The previous banner is torn down first so only one shows.
        destroyBanner();
        mShownBannerAd = mBannerAd;
        // Cleared so hasBannerCache is false until another load succeeds.
        mBannerAd = null;
        mBannerContainer = viewGroup;
        // Placed bottom centre in the given group at the box's own size.
        viewGroup.addView(mBannerBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mShownBannerAd.showAd(new ShowListener(jsonObject.optString("position"), mBannerAdSid));
    }

    @Override
    public void destroyBanner() {
        // Does nothing while no banner is shown.
        if (mShownBannerAd != null) {
            mShownBannerAd.destroy();
            mShownBannerAd = null;
            // Removes every child of the container, not only the box.
            mBannerContainer.removeAllViews();
        }
    }

    @Override
    public void cacheRewardVideo(JSONObject jsonObject) {
        mRewardAdSid = jsonObject.optString("adSid");
        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(SdkInfo.getActivity(), jsonObject.optString("codeId"));
        rewardVideo.onCreate();
        rewardVideo.load(new MMAdConfig(), new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                // Replaces any loaded ad not yet shown.
                mRewardVideoAd = ad;
                AdOperateManager.getInstance().countFill(mRewardAdSid);
                AgentBridge.resetTryCache("xiaomi", "RewardVideo");
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                LogInfo.info("xiaomi reward video error " + mmAdError.errorMessage);
            }
        });
        AdOperateManager.getInstance().countRequest(mRewardAdSid);
    }

    @Override
    public boolean hasRewardVideoCache() {
        return mRewardVideoAd != null;
    }

    /**
     * Requires hasRewardVideoCache to be true, as SdkManager checks first.
     */
    @Override
    public void showRewardVideo(final String positionName, final RewardVideoCallback callback) {
        // The id is read before showing so a cache started meanwhile cannot change the id this
        // show counts under.
        final String adSid = mRewardAdSid;
        MMRewardVideoAd ad = mRewardVideoAd;
        // Cleared before the show so a second call cannot show the same ad.
        mRewardVideoAd = null;
        ad.showAd(SdkInfo.getActivity(), new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown() {
                AdOperateManager.getInstance().countShow(positionName, adSid);
                // ecpm is reported as 0.
                callback.onAdShow(0);
            }

            @Override
            public void onAdVideoComplete() {
                callback.onVideoComplete();
            }

            @Override
            public void onAdReward() {
                // The agent name goes as adName, the position as rewardName and revenue as 0.
                callback.onReward("xiaomi", positionName, 0);
            }

            @Override
            public void onAdClosed() {
                callback.onAdClose();
            }

            @Override
            public void onAdError(MMAdError mmAdError) {
                callback.onVideoError(mmAdError.errorCode, mmAdError.errorMessage);
            }
        });
    }

    /** Logs a splash or banner ad's events and counts its show. */
    private static class ShowListener implements MMTemplateAd.TemplateAdInteractionListener {
        private final String mPositionName;
        private final String mAdSid;

        ShowListener(String positionName, String adSid) {
            mPositionName = positionName;
            mAdSid = adSid;
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdRenderFailed() {
            LogInfo.info("xiaomi " + mPositionName + " onAdRenderFailed");
        }

        @Override
        public void onError(MMAdError mmAdError) {
            LogInfo.info("xiaomi " + mPositionName + " onError " + mmAdError.errorMessage);
        }

        @Override
        public void onAdShow() {
            LogInfo.info("xiaomi " + mPositionName + " onAdShow");
            // Counted when the SDK reports the ad visible, under the position, or under splash for
            // splash ads.
            AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
        }

        @Override
        public void onAdClicked() {
            LogInfo.info("xiaomi " + mPositionName + " onAdClicked");
        }

        @Override
        public void onAdDismissed() {
            LogInfo.info("xiaomi " + mPositionName + " onAdDismissed");
        }
    }
}
