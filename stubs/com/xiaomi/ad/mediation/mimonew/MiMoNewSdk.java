// Stand-in for the Xiaomi ad SDK (no ad service is reached): its init succeeds for a non-empty appId (and ads load after it), on the main thread after the call returns.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static boolean sInitSuccess = false;

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init " + appId + " " + appName + " debug " + config.debug + " staging " + config.staging);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sInitSuccess = appId != null && !appId.isEmpty();
                if (!sInitSuccess) {
                    listener.onFailed(MMAdError.ERROR_NO_APP_ID);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
