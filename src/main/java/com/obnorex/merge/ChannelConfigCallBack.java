/*
 * Receives the outcome of SdkManager.getGameSwitch: the whole config, or why not.
 */
package com.obnorex.merge;

import org.json.JSONObject;

public interface ChannelConfigCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(String message);
}
