package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The runtime proxy that initEngine hands to the engine, for the activity that hosts it.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
