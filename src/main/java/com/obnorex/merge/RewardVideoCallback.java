/*
 * Events of one reward video; the Xiaomi agent reports ecpm and revenue as 0 and passes the
 * position name as rewardName.
 */
package com.obnorex.merge;

public interface RewardVideoCallback {
    void onAdShow(double ecpm);

    void onAdClose();

    void onVideoComplete();

    void onVideoError(int code, String message);

    void onReward(String adName, String rewardName, double revenue);

    void onAdClick();

    void onFail(int code, String message);
}
