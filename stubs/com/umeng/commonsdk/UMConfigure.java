// Stand-in for Umeng analytics: keeps and logs the app key and channel; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static String sAppKey;
    public static String sChannel;

    public static void init(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
        Log.i("UMConfigure", "init key " + appKey + " channel " + channel);
    }
}
