// Stand-in for the Xiaomi ad SDK (no ad service is reached): a reward video load delivers one video for a non-empty codeId and an error for an empty one.
package com.xiaomi.ad.mediation.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final String mCodeId;

    public MMAdRewardVideo(Context context, String codeId) {
        mCodeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCodeId == null || mCodeId.isEmpty()) {
                    listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.ERROR_NO_CODE_ID, "no codeId"));
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                }
            }
        });
    }
}
