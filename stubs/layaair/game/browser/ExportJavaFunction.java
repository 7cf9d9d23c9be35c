// Stand-in for the LayaAir engine's bridge to JavaScript: no JavaScript runs, so each call is logged.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("LayaAir", "CallBackToJS " + cls.getSimpleName() + "." + method + " " + value);
    }
}
