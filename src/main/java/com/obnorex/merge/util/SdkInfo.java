/*
 * Holds the activity SdkManager.init stores; agents and layouts build their views on it.
 */
package com.obnorex.merge.util;

import android.app.Activity;

public class SdkInfo {
    private static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }
}
