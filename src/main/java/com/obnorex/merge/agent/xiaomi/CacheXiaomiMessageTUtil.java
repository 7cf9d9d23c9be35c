/*
 * Fetches one template ad from the Xiaomi mediation SDK and shows it as an interstitial inside a
 * FrameLayout the host passes in. init starts the SDK once per process through static flags shared
 * in CacheXiaomiUtil. cacheInterstitialAd and cacheMessageAd run the same load: they lazily create
 * a single MMAdTemplate and build a fresh container. They load at once if the SDK config reported
 * success, or once after 2000 ms otherwise. A delivered ad is held in mTemplateAd with its
 * container in mContainer; showInterstitialT attaches that container and calls showAd, and
 * destroyMessageAd releases the ad. Most other CacheAdUtil members are empty or return false or 0.
 */
package com.obnorex.merge.agent.xiaomi;

import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import org.json.JSONObject;

public class CacheXiaomiMessageTUtil implements CacheAdUtil {

    /**
     * Each cache call overwrites this, so request, fill and show counts all go to the adSid of the
     * most recent cache call.
     */
    String mAdSid;
    String mPositionName;
    /**
     * This is built from the codeId of the first cache call only; a later call with another codeId
     * still loads through this template.
     */
    MMAdTemplate mAdTemplate;
    private ViewGroup mContainer;
    /**
     * This is private and never reassigned here, so every container gets a padding of 0 on every
     * side.
     */
    private int mSize = 0;
    InterstitialCallback interstitialCallback;
    MessageCallback messageCallback;
    MMTemplateAd mTemplateAd;
    /**
     * Load failures land here, either as the SDK's own error or as an MMAdError with code -100
     * when the ad list is empty; setValue must run on the main thread.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    @Override
    public void init(JSONObject jsonObject) {
        // The static flag is set before init is called, so any later call or other instance skips
        // init even if this attempt ends in onFailed.
        if (!CacheXiaomiUtil.mHasInitSdk) {
            CacheXiaomiUtil.mHasInitSdk = true;
            // optString gives an empty string when "appId" is absent rather than throwing.
            String appId = jsonObject.optString("appId");
            MiMoNewSdk.init(SdkInfo.getActivity(), appId, CacheXiaomiUtil.getAppName(SdkInfo.getActivity()),
                    new MIMOAdSdkConfig.Builder()
                            .setDebug(CacheXiaomiUtil.mXiaomiDebug)
                            .setStaging(false)
                            .build(),
                    new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            LogInfo.info("xiaomi mediation config init success");
                            // Only this callback sets the success flag; onFailed just logs, so
                            // loads keep taking the delayed branch.
                            CacheXiaomiUtil.mHasInitSdkSuccess = true;
                        }

                        @Override
                        public void onFailed(int i) {
                            LogInfo.info("xiaomi mediation config init failed:" + i);
                        }
                    });
        }
    }

    @Override
    public boolean getTryCache() {
        return false;
    }

    @Override
    public void setTryCache(boolean b) {

    }

    @Override
    public boolean getTryShow() {
        return false;
    }

    @Override
    public void setTryShow(boolean b) {

    }

    @Override
    public void showSplash(JSONObject jsonObject) {

    }

    @Override
    public void cacheRewardVideo(JSONObject jsonObject) {

    }

    @Override
    public boolean hasRewardVideoCache() {
        return false;
    }

    @Override
    public double getRewardVideoEcpm() {
        return 0;
    }

    @Override
    public void showFullVideoAd(String positionName, MessageCallback messageCallback) {

    }

    @Override
    public void showRewardVideo(String s, RewardVideoCallback rewardVideoCallback) {

    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback interstitialCallback) {

    }

    @Override
    public void cacheInterstitialAd(JSONObject jsonObject) {
        String codeId = jsonObject.optString("codeId");
        mAdSid = jsonObject.optString("adSid");

        // The template is created and given onCreate once, before its first load, and is reused by
        // every later load from either cache method.
        if (mAdTemplate == null) {
            mAdTemplate = new MMAdTemplate(SdkInfo.getActivity(), codeId);
            mAdTemplate.onCreate();
        }
        // A new container is made on every call, and it becomes mContainer only with its ad, so a
        // show of the earlier ad still uses the container that ad renders into.
        final FrameLayout container = new FrameLayout(SdkInfo.getActivity());
        //广告请求
        LogInfo.info("cache xiaomi interstitial:"+CacheXiaomiUtil.mHasInitSdkSuccess);
        // The branch is chosen by whether the mediation config has already reported success; both
        // branches build the same config and listener.
        if(CacheXiaomiUtil.mHasInitSdkSuccess){
            MMAdConfig adConfig = new MMAdConfig();
            // The requested image is 1080 wide by 1920 high, a portrait full-screen shape.
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            container.setPadding(mSize, mSize, mSize, mSize);
            adConfig.setTemplateContainer(container);
            mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                    //广告请求成功之后，广告以 MMTemplateAd 的形式通过 onTemplateAdLoaded 方法回调给开发者
                    if (list == null || list.size() == 0) {
                        //  广告请求失败,开发者继续失败请求流程
                        LogInfo.info("xiaomi msg feed ad  banner size:"+(list == null ? 0 : list.size()));
                        mAdError.setValue(new MMAdError(-100));
                        return;
                    }
                    // Only the first ad in the list is kept, and it replaces whatever ad the field
                    // held before.
                    mTemplateAd = list.get(0);
                    // The container is published together with its ad, so a show always adds the
                    // view the ad was loaded into.
                    mContainer = container;
                    LogInfo.info("xiaomi msg feed ad banner null");
                    AdOperateManager.getInstance().countFill(mAdSid);
                    // A fill is counted and the try-cache state under these two keys is reset only
                    // when an ad was actually delivered.
                    AgentBridge.resetTryCache("xiaomiMessageT","Msg");
                }

                @Override
                public void onTemplateAdLoadError(MMAdError mmAdError) {
                    //广告请求失败时回调
                    LogInfo.info("xiaomi msg feed banner  error "+mmAdError.errorMessage+" code:"+mmAdError.errorCode);
                    mAdError.setValue(mmAdError);
                }
            });
            // The request is counted as soon as load is issued, before either listener callback
            // runs.
            AdOperateManager.getInstance().countRequest(mAdSid);
        }else{
            // new Handler() binds to the calling thread's Looper, so this path needs a Looper
            // thread. After 2000 ms it loads once without checking mHasInitSdkSuccess again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    container.setPadding(mSize, mSize, mSize, mSize);
                    adConfig.setTemplateContainer(container);
                    mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                        @Override
                        public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                            //广告请求成功之后，广告以 MMTemplateAd 的形式通过 onTemplateAdLoaded 方法回调给开发者
                            if (list == null || list.size() == 0) {
                                //  广告请求失败,开发者继续失败请求流程
                                LogInfo.info("xiaomi msg feed ad  banner size:"+(list == null ? 0 : list.size()));
                                mAdError.setValue(new MMAdError(-100));
                                return;
                            }
                            mTemplateAd = list.get(0);
                            mContainer = container;
                            LogInfo.info("xiaomi msg feed ad banner null");
                            AdOperateManager.getInstance().countFill(mAdSid);
                            AgentBridge.resetTryCache("xiaomiMessageT","Msg");
                        }

                        @Override
                        public void onTemplateAdLoadError(MMAdError mmAdError) {
                            //广告请求失败时回调
                            LogInfo.info("xiaomi msg feed banner  error "+mmAdError.errorMessage+" code:"+mmAdError.errorCode);
                            mAdError.setValue(mmAdError);
                        }
                    });
                    // The delayed path also counts its request only when the Runnable runs, 2000
                    // ms after the call.
                    AdOperateManager.getInstance().countRequest(mAdSid);
                }
            },2000);
        }
    }

    @Override
    public boolean hasInterstitialCache() {
        // This is true once any load has produced an ad, through either cache method, until
        // destroyMessageAd.
        return mTemplateAd != null;
    }


    @Override
    public void showInterstitialT(String positionName, InterstitialCallback interstitialCallback, FrameLayout container) {
        LogInfo.info("xiaomi msg feed ad show");
        // Whatever the host container held is cleared, and the ad container is then added centered
        // at wrap-content size. mContainer must not already have a parent, as addView throws in
        // that case.
        container.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.addView(mContainer, lp);

        this.interstitialCallback = interstitialCallback;
        mPositionName = positionName;

        // The throttle check runs after the view is attached. Unless
        // NativeInterstitialActivity.yuansheng is true, a show within 30000 ms of the last
        // onAdShow fails. For example, a last show at 100000 and now 112000 give 12000 < 30000, so
        // onFail is called and nothing is counted.
        if(!NativeInterstitialActivity.yuansheng && System.currentTimeMillis() - CacheXiaomiUtil.lastMessageShowTimestamp < 30000){
            interstitialCallback.onFail("展示太频繁");
            return;
        }
        // The listener forwards error, show and click to the stored callback; load, render failure
        // and dismissal are only logged.
        mTemplateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {
                LogInfo.info("xiaomi msg feed ad show");
            }

            @Override
            public void onAdRenderFailed() {
                LogInfo.info("xiaomi msg onAdRenderFailed");
            }

            @Override
            public void onError(MMAdError mmAdError) {
                LogInfo.info("xiaomi msg onError "+mmAdError.errorMessage+" code:"+mmAdError.errorCode);
                // The field is read when the event fires, so the callback from the most recent
                // show call gets it.
                CacheXiaomiMessageTUtil.this.interstitialCallback.onFail(mmAdError.errorMessage);
            }

            @Override
            public void onAdShow() {
                LogInfo.info("xiaomi msg onAdShow");
                // The timestamp is static and set when the SDK reports the ad shown, not when
                // showAd is called, so the 30 s window starts at actual display.
                CacheXiaomiUtil.lastMessageShowTimestamp = System.currentTimeMillis();
                // The show is reported with the value 0.
                CacheXiaomiMessageTUtil.this.interstitialCallback.onAdShow(0);
            }

            @Override
            public void onAdClicked() {
                LogInfo.info("xiaomi msg onAdClicked");
                CacheXiaomiMessageTUtil.this.interstitialCallback.onAdClicked();
            }

            @Override
            public void onAdDismissed() {
                LogInfo.info("xiaomi msg onAdDismissed");
            }
        });
        // The show is counted right after showAd returns, whether or not onAdShow or onError
        // follows; the throttled path returns before this.
        AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
        LogInfo.info("xiaomi msg feed ad show end");
    }

    @Override
    public boolean hasBannerCache() {
        return false;
    }

    @Override
    public void showBanner(JSONObject jsonObject, ViewGroup viewGroup, FrameLayout frameLayout) {

    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public double getInterstitialEcpm() {
        return 0;
    }

    @Override
    public void cacheBanner(JSONObject jsonObject) {

    }

    @Override
    public void cacheMessageAd(JSONObject jsonObject) {
        // This mirrors cacheInterstitialAd and shares every field with it, so whichever load
        // delivers last decides the ad and container both show paths use.
        String codeId = jsonObject.optString("codeId");
        mAdSid = jsonObject.optString("adSid");

        if (mAdTemplate == null) {
            mAdTemplate = new MMAdTemplate(SdkInfo.getActivity(), codeId);
            mAdTemplate.onCreate();
        }
        // A fresh container per call keeps an earlier ad's view intact until a new ad replaces it.
        final FrameLayout container = new FrameLayout(SdkInfo.getActivity());
        //广告请求
        LogInfo.info("cache xiaomi interstitial:"+CacheXiaomiUtil.mHasInitSdkSuccess);
        if(CacheXiaomiUtil.mHasInitSdkSuccess){
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            container.setPadding(mSize, mSize, mSize, mSize);
            adConfig.setTemplateContainer(container);
            // Same listener as the interstitial path: an empty list posts code -100, and a
            // non-empty one stores the first ad, counts a fill and resets try-cache.
            mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                    //广告请求成功之后，广告以 MMTemplateAd 的形式通过 onTemplateAdLoaded 方法回调给开发者
                    if (list == null || list.size() == 0) {
                        //  广告请求失败,开发者继续失败请求流程
                        LogInfo.info("xiaomi msg feed ad  banner size:"+(list == null ? 0 : list.size()));
                        mAdError.setValue(new MMAdError(-100));
                        return;
                    }
                    mTemplateAd = list.get(0);
                    mContainer = container;
                    LogInfo.info("xiaomi msg feed ad banner null");
                    AdOperateManager.getInstance().countFill(mAdSid);
                    AgentBridge.resetTryCache("xiaomiMessageT","Msg");
                }

                @Override
                public void onTemplateAdLoadError(MMAdError mmAdError) {
                    //广告请求失败时回调
                    LogInfo.info("xiaomi msg feed banner  error "+mmAdError.errorMessage+" code:"+mmAdError.errorCode);
                    mAdError.setValue(mmAdError);
                }
            });
            AdOperateManager.getInstance().countRequest(mAdSid);
        }else{
            // As in the interstitial path, the retry waits 2000 ms on the calling thread's Looper
            // and loads once without checking the init flag again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    container.setPadding(mSize, mSize, mSize, mSize);
                    adConfig.setTemplateContainer(container);
                    mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                        @Override
                        public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                            //广告请求成功之后，广告以 MMTemplateAd 的形式通过 onTemplateAdLoaded 方法回调给开发者
                            if (list == null || list.size() == 0) {
                                //  广告请求失败,开发者继续失败请求流程
                                LogInfo.info("xiaomi msg feed ad  banner size:"+(list == null ? 0 : list.size()));
                                mAdError.setValue(new MMAdError(-100));
                                return;
                            }
                            mTemplateAd = list.get(0);
                            mContainer = container;
                            LogInfo.info("xiaomi msg feed ad banner null");
                            AdOperateManager.getInstance().countFill(mAdSid);
                            AgentBridge.resetTryCache("xiaomiMessageT","Msg");
                        }

                        @Override
                        public void onTemplateAdLoadError(MMAdError mmAdError) {
                            //广告请求失败时回调
                            LogInfo.info("xiaomi msg feed banner  error "+mmAdError.errorMessage+" code:"+mmAdError.errorCode);
                            mAdError.setValue(mmAdError);
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mAdSid);
                }
            },2000);
        }
    }

    @Override
    public boolean hasMessageCache() {
        // The condition matches hasInterstitialCache, so both checks report the same ad.
        return mTemplateAd != null;
    }

    /**
     * Any container set here is replaced by a new FrameLayout on the next load that delivers an ad.
     */
    public void setContainer(ViewGroup container) {
        // The ad stays in mTemplateAd, so a later showInterstitialT adds this view in place of the
        // loaded one.
        this.mContainer = container;
    }

    @Override
    public void showMessageAd(JSONObject param, FrameLayout container, MessageCallback messageCallback) {

    }

    @Override
    public void showAd() {

    }

    @Override
    public void destroyMessageAd() {
        // This releases the SDK ad and clears the field, so the cache checks turn false.
        if (mTemplateAd != null){
            // mContainer is left as it is, so a later load must deliver a new ad before the next
            // show.
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
    }


}
