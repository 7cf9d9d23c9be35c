// Stand-in for the Xiaomi ad SDK (no ad service is reached): a loaded reward video; it plays through at once (shown, complete, reward, closed).
package com.xiaomi.ad.mediation.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown();

        void onAdVideoComplete();

        void onAdReward();

        void onAdClosed();

        void onAdError(MMAdError error);
    }

    MMRewardVideoAd() {
    }

    public void showAd(final Activity activity, final RewardVideoAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    listener.onAdError(new MMAdError(MMAdError.ERROR_CANNOT_PLAY, "activity finishing"));
                    return;
                }
                listener.onAdShown();
                listener.onAdVideoComplete();
                listener.onAdReward();
                listener.onAdClosed();
            }
        });
    }
}
