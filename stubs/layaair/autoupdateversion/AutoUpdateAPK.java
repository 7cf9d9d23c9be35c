// Stand-in for the LayaAir engine's APK updater: there is never anything to update, so it reports status 1.
package layaair.autoupdateversion;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        Log.i("LayaAir", "AutoUpdateAPK: nothing to update");
        callback.onReceiveValue(1);
    }
}
