// Stand-in for the Xiaomi game center SDK (sign-in, exit and float window); no service is reached.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

public class MiCommplatform {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_INITIALIZED = -102;

    public interface Listener {
        void onResult(int code, String value);
    }

    private static final MiCommplatform sInstance = new MiCommplatform();
    // The application that agreed and the one that ran the init, in this process.
    private Context mAgreed;
    private Application mInited;
    private TextView mFloat;

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public void onUserAgreed(Context context) {
        mAgreed = context.getApplicationContext();
    }

    public void init(Application application) {
        mInited = application;
    }

    /** Success with this install's account id once the user agreed and the init ran, else an error code. */
    public void login(Activity activity, Listener listener) {
        Application app = activity.getApplication();
        if (mAgreed != app || mInited != app) {
            listener.onResult(CODE_NOT_INITIALIZED, null);
            return;
        }
        SharedPreferences prefs = app.getSharedPreferences("mi_account", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        listener.onResult(CODE_SUCCESS, uid);
    }

    /** The player always confirms the exit. */
    public void exit(Activity activity, Listener listener) {
        listener.onResult(CODE_SUCCESS, null);
    }

    public void showFloat(Activity activity) {
        if (mFloat == null || mFloat.getContext() != activity) {
            mFloat = new TextView(activity);
            mFloat.setText("小米");
            mFloat.setTextColor(Color.WHITE);
            mFloat.setBackgroundColor(Color.rgb(255, 105, 0));
        }
        if (mFloat.getParent() == null) {
            activity.addContentView(mFloat, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void hideFloat(Activity activity) {
        if (mFloat != null && mFloat.getParent() != null) {
            ((ViewGroup) mFloat.getParent()).removeView(mFloat);
        }
    }
}
