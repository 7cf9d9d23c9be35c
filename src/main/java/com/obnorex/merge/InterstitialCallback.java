/*
 * Receives the events of one template ad that SdkManager hands to an agent.
 */
package com.obnorex.merge;

public interface InterstitialCallback {
    void onAdShow(double ecpm);

    void onAdClicked();

    void onAdClosed();

    void onFail(String message);
}
