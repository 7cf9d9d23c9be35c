/*
 * Hosts the game. On create it shows the splash dialog, loads config.ini, checks the network and
 * the optional APK update, and then starts the engine view and lays a full-size FrameLayout over
 * it to hold banners. After that, script drives it through JSBridge, which posts onto the UI
 * thread and calls the instance kept in mInstance; SDK results go back through JSBridge's callback
 * methods. Channel SDK setup ends in initSdk, reached after the user agrees or through the
 * permission flow. The static adBackNum counter, shared by onResume, onKeyDown, enterGame and the
 * ad listeners, decides when coming back to the app shows an "awaken" interstitial.
 */
package demo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.obnorex.merge.ChannelConfigCallBack;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.LoginCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.util.LogInfo;
import com.shhq.nqbdp.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Set in onCreate and used as the context for SDK initialisation, so initSdk and onUserAgreed
     * depend on onCreate having run.
     */
    public static MainActivity this_context;

    private IPlugin mPlugin = null;  // runtime插件对象
    private IPluginRuntimeProxy mProxy = null;
    public static final int AR_CHECK_UPDATE = 1;

    /**
     * Created and shown in onCreate; JSBridge's splash methods reach it through this static field.
     */
    public static SplashDialog mSplashDialog;

    public static String appid = "YOUR_APP_ID";
    public static String channel = "xiaomi";

    public static String umengKey = "YOUR_UMENG_APP_KEY";

    // 横幅广告容器
    public static FrameLayout frameLayout;

    /**
     * Set by enterGame and never cleared here; until it is true, onResume and onKeyDown leave
     * adBackNum alone.
     */
    public static boolean isEnterGame = false;  // 是否进入游戏
    /**
     * Counts resumes until the next awaken interstitial, where 0 means the next onResume shows
     * one. It starts at 1 and nothing lowers it to 0 before enterGame runs.
     */
    public static int adBackNum = 1;
    /**
     * True only once initEngine has built mPlugin; the lifecycle methods check it because mPlugin
     * stays null when the update check finishes the activity instead of starting the engine.
     */
    boolean isLoad = false;

    boolean isExit = false;

    private static MainActivity mInstance;

    /**
     * Normally returns the activity that onCreate stored in mInstance; only when none has been
     * stored does it construct one with new.
     */
    public static MainActivity getInstance() {
        if (mInstance == null) {
            mInstance = new MainActivity();
        }
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before any content is set, which is why it comes ahead of
        // the splash dialog and the engine's setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        this_context = this;
        // From here on, JSBridge calls that go through getInstance() reach this activity.
        mInstance = this;

        // Starts the chain of config, network check, update check and then initEngine; the engine
        // is not created directly in onCreate.
        checkApkUpdate(this);
    }

    private void setFullScreen() {
        // Hides the status and navigation bars and lays content out behind them; IMMERSIVE_STICKY
        // lets a swipe show the bars for a moment without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The display cutout mode exists from API 28; short edges lets the game view extend into a
        // notch along the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only permissions not yet granted are collected, so a granted one is never asked for
        // again. With none missing it goes straight to initSdk; otherwise the answer arrives in
        // onRequestPermissionsResult under request code 1024.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() == 0) {
            initSdk();
        } else {
            // Request all permissions in a single dialog
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // initSdk runs on both branches, so the SDK starts whether or not every permission was
        // granted, and for any request code.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            //权限申请成功
            initSdk();
        } else {
            initSdk();
        }
    }

    /**
     * An empty grantResults array gives true, since no entry in it is DENIED.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The proxy is attached and the options are set before game_plugin_init, and only then is the
     * plugin's view taken as the content. isLoad is set last, so lifecycle forwarding starts only
     * once all of this is done.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        // native引擎的option,具体参考使用文档
        mPlugin.game_plugin_set_option("localize", "true");     // 游戏包是否使用本地游戏包
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");  // startup file

        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());

        setFullScreen();

        isLoad = true;
    }

    public boolean isOpenNetwork(Context context) {
        // When config.ini turns off the network check, this reports the network as open without
        // asking the system.
        if (!config.GetInstance().m_bCheckNetwork)
            return true;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network gives false; otherwise the network must be both available and
        // connected.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable()
                    && connManager.getActiveNetworkInfo().isConnected();
        }

        return false;
    }

    /**
     * Yes opens the wireless settings with startActivityForResult, so coming back lands in
     * onActivityResult with requestCode, which repeats the whole check. No closes the activity.
     * Touching outside does not dismiss the dialog.
     */
    public void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                try {
                    Intent intent;
                    // API 10 and below use the explicit settings component; later versions use the
                    // standard wireless settings action.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }

                    ((Activity) context).startActivityForResult(intent, requestCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alert.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {

            // IsHandleUpdateAPK defaults to "0". Any other value hands the update to
            // AutoUpdateAPK, whose status is passed to callback; "0" skips the update and reports
            // status 1 right away.
            String isHandleUpdate = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            if (!"0".equals(isHandleUpdate)) {
                // 由AutoUpdateAPK处理APK更新
                Log.e("0", "==============Java流程 checkApkUpdate");

                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer status) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(status);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            // While offline no callback fires here; only the dialog's Yes path starts the check
            // again, through onActivityResult with AR_CHECK_UPDATE.
            settingNetwork(context, AR_CHECK_UPDATE);

        }
    }

    public void checkApkUpdate(final Context context) {
        // config.ini is read from the APK's assets by class resource lookup and loaded before the
        // overload below reads the network-check flag and IsHandleUpdateAPK from it.
        InputStream inputStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                // Status 1 starts the engine, and any other status finishes the activity.
                // addFrameLayout runs in both cases, and because it comes after setContentView it
                // places the banner container above the engine view.
                if (integer == 1)
                    initEngine();
                else
                    finish();
                addFrameLayout();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only AR_CHECK_UPDATE is handled: coming back from network settings reloads the config
        // and repeats the whole check, whatever the resultCode.
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("0", "测试，onPause");

        // 悬浮窗事件
        SdkManager.hideFloatWindow(this);

        // mPlugin is null until initEngine runs, hence the isLoad guard; onResume and onDestroy
        // use the same guard.
        if (isLoad) {
            // 引擎事件
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("0", "测试，onResume");

        // 开屏广告
        if(adBackNum == 0){
            showInterstitial("awaken");
            adBackNum = 2;
            Log.i("0", "测试，打开开屏");
        }

        if (isEnterGame) {
            --adBackNum;
            // Clamped so that repeated resumes hold it at 0 instead of going negative.
            adBackNum = adBackNum <= 0 ? 0 : adBackNum;
        }
        Log.i("0", "测试，adBackNum:" + adBackNum);

        // 悬浮窗事件
        SdkManager.showFloatWindow(this);

        if (isLoad) {
            // 引擎事件
            mPlugin.game_plugin_onResume();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("0", "测试，onDestroy");

        if (isLoad) {
            // 引擎事件
            mPlugin.game_plugin_onDestory();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("0", "测试，onKeyDown");
        if(isEnterGame){
            // A key press in game resets the countdown to 1, so the next resume only brings it to
            // 0 and the ad waits one more resume.
            adBackNum = 1;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 动态权限
    public void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            initSdk();
        }
    }

    // 初始化SDK
    public void initSdk() {
        // Uses the static this_context, so onCreate must have run. It is reached from
        // onUserAgreed, getPermission and onRequestPermissionsResult.
        SdkManager.init(this_context, appid, channel, false);
        SdkManager.initUM(this_context, umengKey, channel);
    }

    // 用户同意后初始化渠道
    public void onUserAgreed(){
        // 小米SDK，user agrees
        MiCommplatform.getInstance().onUserAgreed(this_context);
        // Runs after the SDK consent call and before initSdk.
        MyApplication.getInstance().applicationInit();
        initSdk();
    }

    // 开关数据
    public void getSwitch(){
        // Scans the "biz" array, and a switch counts as on only when its switchCode matches and
        // switchStatus is true. A later entry with the same code that is off does not clear a flag
        // already set. For example, open1 true, yxcp false and msg true give "1:0:1". A
        // JSONException stops the scan, but the flags found so far are still sent.
        SdkManager.getGameSwitch(new ChannelConfigCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray jsonArray = null;
                JSONObject switchJson;
                int open = 0;
                int yxcp = 0;
                int msg = 0;
                try {
                    jsonArray = jsonObject.getJSONArray("biz");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        switchJson = (JSONObject) jsonArray.get(i);
                        Log.i("0", "开关数据：   " +  switchJson);
                        if(switchJson.getString("switchCode").equals("open1") && switchJson.getBoolean("switchStatus")){
                            open = 1;
                        }
                        if(switchJson.getString("switchCode").equals("yxcp") && switchJson.getBoolean("switchStatus")){
                            yxcp = 1;
                        }
                        if(switchJson.getString("switchCode").equals("msg") && switchJson.getBoolean("switchStatus")){
                            msg = 1;
                        }
                    }
                } catch (JSONException e) {
                    Log.e("开关", "开关获取失败");
                    e.printStackTrace();
                }
                Log.i("0", "open1开关：   " +  open);
                Log.i("0", "yxcp开关：   " +  yxcp);
                Log.i("0", "msg开关：   " +  msg);
                JSBridge.getSwitchAsyncCallback(open + ":" + yxcp + ":" + msg);
            }
            @Override
            public void onFail(String s) {
                Log.i("0", "开关数据获取失败");
                // If the fetch fails, script is told that every switch is off.
                JSBridge.getSwitchAsyncCallback("0:0:0");
            }
        },false);
    }

    // 用户登录
    public void doLogin(){
        Log.i("0","准备登录");
        // Both outcomes go to loginAsyncCallback as status, type and uin joined by colons, with
        // status 1 on success and 0 on failure; uin is appended as given.
        SdkManager.channelLogin(MainActivity.this, new LoginCallback() {
            @Override
            public void onSuccess( int type ,String uin ) {
                System.out.println("login success code:" + type + " s:" + uin);
                Log.i("0","登录成功");
                JSBridge.loginAsyncCallback("1:" +type  + ":" + uin);
            }

            @Override
            public void onFail( int type ,String uin  ) {
                System.out.println("login fail code:" + type + " s:" + uin);
                Log.i("0","登录失败");
                JSBridge.loginAsyncCallback("0:" +type  + ":" + uin);
            }
        });
    }

    // SPLASH广告
    public void showSplash(String positionName){
        SdkManager.showSplash(positionName);
        Log.i("0","打开闪屏广告");
    }

    // BANNER广告
    public void showBanner(){
        Log.i("0","me_sdk 打开banner广告");
        // Uses the container created by addFrameLayout, so the banner needs checkApkUpdate's
        // callback to have run first.
        SdkManager.showBanner("banner", frameLayout);
    }

    public void addFrameLayout() {
        // Builds a container that fills its parent and adds it above the existing content without
        // replacing it.
        frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(frameLayout, layoutParams);
    }

    public void hideBanner() {
        SdkManager.hideBanner();
    }

    // 插屏广告
    public void showInterstitial(String positionName) {
        // A click sets the countdown to 2 and a close sets it to 1: after a close, the second
        // resume shows the next awaken ad, and after a click, the third. Show and fail only log.
        SdkManager.showInterstitial(positionName,new InterstitialCallback() {
            @Override
            public void onAdShow(double ecpm) {
                LogInfo.error("测试interstitial onAdShow:" + ecpm);
            }
            @Override
            public void onAdClicked() {
                LogInfo.error("测试interstitial onAdClicked");
                adBackNum = 2;
            }
            @Override
            public void onAdClosed() {
                LogInfo.error("测试interstitial onADClosed");
                adBackNum = 1;
            }
            @Override
            public void onFail(String message) {
                LogInfo.error("测试interstitial onFail:" + message);
            }
        });
    }

    // 视频广告
    public void showRewardVideo(){
        // Reports to script through rewardAsyncCallback: "4" when the video closes, "2" on a
        // playback error and "1" when loading fails. A show resets adBackNum to 1; complete,
        // reward and click only log.
        SdkManager.showRewardVideo("video",new RewardVideoCallback() {
            // 广告加载成功
            @Override
            public void onAdShow(double ecpm) {
                LogInfo.error( " reward onAdShow:" + ecpm);
                Log.i("0","测试广告打开成功");
                adBackNum = 1;
            }
            // 广告播放成功并关闭
            @Override
            public void onAdClose() {
                LogInfo.error( " reward onAdClose");
                Log.i("0","测试广告播放完并关闭成功，发放奖励");
                JSBridge.rewardAsyncCallback("4");
            }
            // 广告播放完成
            @Override
            public void onVideoComplete() {
                LogInfo.error("reward onVideoComplete");
                Log.i("0","测试广告播放成功");
            }
            // 广告播放错误
            @Override
            public void onVideoError( int code,String message ) {
                LogInfo.error( "reward onVideoError:" + message);
                Log.i("0","测试广告播放失败");
                JSBridge.rewardAsyncCallback("2");
            }
            // 广告达到奖励
            @Override
            public void onReward( String adName, String rewardName, double revenue) {
                LogInfo.error( "reward onReward:" + revenue);
                Log.i("0","测试广告播放完成，意味可以发放奖励");
            }
            // 广告展示点击
            @Override
            public void onAdClick() {
                LogInfo.error("reward onAdClick");
                Log.i("0","测试点击视频广告");
            }
            // 广告加载失败
            @Override
            public void onFail( int code, String message ) {
                LogInfo.error("main activity onFail:" + message);
                Log.i("0","测试广告加载失败");
                JSBridge.rewardAsyncCallback("1");
            }
        });
    }

    // 原生信息流
    public void showMessage(final String positionName) {
        // Only the "msg_tm" position reports back: its close and its failure both send "msg_tm"
        // through eventAsyncCallback. For every position, a click resets adBackNum to 1.
        SdkManager.showMessageAdWithDPOnBottom(positionName, new MessageCallback() {
            @Override
            public void onAdShow() {
                LogInfo.error("onAdShow");
            }
            @Override
            public void onAdClicked() {
                adBackNum = 1;
            }
            @Override
            public void onAdClosed() {
                if(positionName.equals("msg_tm")){
                    Log.i("0","透明插屏广告Closed   " +  positionName);
                    JSBridge.eventAsyncCallback("msg_tm");
                }
            }

            @Override
            public void onAdReward() {
            }

            @Override
            public void onFail( String message ) {
                if(positionName.equals("msg_tm")){
                    Log.i("0","透明插屏广告Fail   " +  positionName + message);
                    JSBridge.eventAsyncCallback("msg_tm");
                }
            }
        });
    }

    public void showFakeMessage() {
        // Shows the "msg_an" message button with the chest drawable. Click and close both set
        // adBackNum to 1, and nothing is sent back to script.
        SdkManager.showMessageButton("msg_an", new MessageCallback() {
            @Override
            public void onAdShow() {
                LogInfo.error("onAdShow");
            }
            @Override
            public void onAdClicked() {
                adBackNum = 1;
            }
            @Override
            public void onAdClosed() {
                adBackNum = 1;
            }
            @Override
            public void onAdReward() {
            }
            @Override
            public void onFail( String message) {
                LogInfo.error("onFail:" + message);
            }

        },R.drawable.icon_chest);
    }

    // 隐藏信息流
    public void hideMessage() {
        SdkManager.hideMessageAd();
    }

    public void exitGame() {
        SdkManager.exitGame(this);
    }

    // 点击开始游戏后执行
    public void enterGame() {
        // Setting 0 makes the very next onResume show the awaken interstitial; after that,
        // onResume and onKeyDown keep the count.
        isEnterGame = true;
        adBackNum = 0;
    }
}
