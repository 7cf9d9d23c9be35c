/*
 * Gives script code static entry points, each of which posts a Runnable to a Handler on the main
 * looper so the real work runs on the UI thread. The splash methods act on
 * MainActivity.mSplashDialog, while the login, switch, ad and game-state methods forward to the
 * activity returned by MainActivity.getInstance(). Results travel back through the methods ending
 * in AsyncCallback, which MainActivity calls from its SDK listeners and which pass a string to
 * script through ExportJavaFunction.CallBackToJS under the same method name. Because each action
 * is queued, calls run in the order made but only after the calling method has returned, and the
 * splash calls need MainActivity.onCreate to have created the dialog first.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用Java中的代码
 *
 */
public class JSBridge {
    public static Activity mMainActivity = null;

    /**
     * Bound to the main looper when the class loads, so a Runnable posted here runs on the UI
     * thread whichever thread the bridge call came in on, in posting order.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static void hideSplash(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // mSplashDialog is a static field set in MainActivity.onCreate, and every splash
                // method below shares it, so none of them can run before the activity exists.
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void setFontColor(final String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name; any other
                // string leaves the colour as it is.
                try {
                    MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setTips(final JSONArray tips){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                String[] strs;
                try {
                    // If any element can't be read as a string, JSONException leaves the loop
                    // before setTips, so the dialog keeps its earlier tips instead of getting a
                    // partial list.
                    strs = new String[tips.length()];
                    for(int i = 0; i<tips.length(); i++){
                        strs[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(strs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void bgColor(final String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Follows the same colour rules as setFontColor: a string that
                    // Color.parseColor rejects leaves the background as it was.
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void loading(final double percent){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero, so 42.9 shows as 42; values outside 0 to 100 are
                // passed on without clamping.
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    public static void showTextInfo(final boolean b){
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(b);
            }
        });
    }

    public static void onUserAgreed(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Posting means the channel consent call and initSdk inside
                // MainActivity.onUserAgreed run on the UI thread.
                MainActivity.getInstance().onUserAgreed();
            }
        });
    }

    public static void getSwitch(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The answer comes back later, not as a return value: MainActivity.getSwitch calls
                // getSwitchAsyncCallback with a colon-joined string.
                MainActivity.getInstance().getSwitch();
            }
        });
    }

    public static void getSwitchAsyncCallback(String js_params) {
        JSONObject jsonObject = null;
        // The JSON parse only feeds the debug log; if it fails, the stack trace is printed and the
        // original string is still forwarded unchanged below.
        try {
            jsonObject = new JSONObject(js_params);
            String value = jsonObject.getString("value");
            Log.d("JSBridge", "java: " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Sends js_params to script as is, for example "1:0:1" when only the open1 and msg
                // switches are on, or "0:0:0" when the switch fetch fails.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getSwitchAsyncCallback", js_params);
            }
        });
    }

    public static void doLogin(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The login result arrives later through loginAsyncCallback, not from this call.
                MainActivity.getInstance().doLogin();
            }
        });
    }

    public static void loginAsyncCallback(String jsParams) {
        Log.i("0", "执行回调");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsParams);
            String value = jsonObject.getString("value");

            Log.d("JSBridge", "java: " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Forwards the string built by MainActivity.doLogin as status, type and uin joined
                // by colons, with status "1" on success and "0" on failure.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "loginAsyncCallback", jsParams);
            }
        });
    }

    public static void showSplashAd(final String positionName){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().showSplash(positionName);
            }
        });
    }

    public static void showBannerAd(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().showBanner();
            }
        });
    }

    public static void hideBannerAd() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().hideBanner();
            }
        });
    }

    public static void showInterstitialAd(final String positionName) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().showInterstitial(positionName);
            }
        });
    }

    public static void showRewardVideoAd() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The outcome of the video is reported later through rewardAsyncCallback.
                MainActivity.getInstance().showRewardVideo();
            }
        });
    }

    public static void rewardAsyncCallback(String js_params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(js_params);
            String value = jsonObject.getString("value");

            Log.d("JSBridge", "java: " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other callbacks, the code is wrapped in a JSON object, so
                // rewardAsyncCallback("4") sends {"value":"4"} to script; MainActivity sends "4"
                // when the video closes, "2" on a playback error and "1" when loading fails.
                JSONObject param = new JSONObject();
                try {
                    param.put("value", js_params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "rewardAsyncCallback", param.toString());
            }
        });
    }

    public static void showFeedAd(final String positionName){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Feed ads map to MainActivity's message ads; of these, only the "msg_tm" position
                // reports back, through eventAsyncCallback.
                MainActivity.getInstance().showMessage(positionName);
            }
        });
    }

    public static void showFakeFeedAd(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().showFakeMessage();
            }
        });
    }

    public static void hideFeedAd(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().hideMessage();
            }
        });
    }

    public static void exitGame() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().exitGame();
            }
        });
    }

    public static void enterGame() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the game as entered and zeroes the counter, so the next onResume shows an
                // interstitial.
                MainActivity.getInstance().enterGame();
            }
        });
    }

    public static void eventAsyncCallback(String js_params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(js_params);
            String value = jsonObject.getString("value");
            Log.d("JSBridge", "java: " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Sends the event name unchanged; MainActivity passes "msg_tm" when that message
                // ad closes or fails.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "eventAsyncCallback", js_params);
            }
        });
    }

}
