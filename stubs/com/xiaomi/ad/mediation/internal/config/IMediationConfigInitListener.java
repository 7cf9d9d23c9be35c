// Stand-in for the Xiaomi ad SDK (no ad service is reached): the result of the SDK's init.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
