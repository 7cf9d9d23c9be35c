/*
 * Events of a feed ad; SdkManager maps InterstitialCallback events onto it.
 */
package com.obnorex.merge;

public interface MessageCallback {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onAdReward();

    void onFail(String message);
}
