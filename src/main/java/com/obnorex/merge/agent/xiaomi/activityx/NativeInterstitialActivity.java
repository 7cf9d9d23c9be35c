package com.obnorex.merge.agent.xiaomi.activityx;

public class NativeInterstitialActivity {
    /**
     * True when interstitials are native ones; the template agent then skips its 30 s spacing.
     */
    public static boolean yuansheng = false;
}
