/*
 * Keeps the running Application in a static field from onCreate on, and starts the game center SDK
 * only when applicationInit is called.
 */
package demo;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    // 渠道初始化，须在用户同意协议后执行
    public void applicationInit() {
        MiCommplatform.getInstance().init(this);
        Log.i("0", "小米渠道初始化");
    }
}
