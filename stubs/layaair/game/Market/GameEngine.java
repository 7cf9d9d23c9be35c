// Stand-in for the LayaAir engine: keeps its options, gives a plain view naming the game's URL and logs its lifecycle.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * No game runs here: init only builds a TextView showing the gameUrl option, unlike LayaAir, which
 * loads and runs that game.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "LayaAir";
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private IPluginRuntimeProxy mProxy;
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        Log.i(TAG, "engine init, threads " + threadMode + ", options " + mOptions + ", proxy " + (mProxy != null));
        mView = new TextView(mContext);
        mView.setGravity(Gravity.CENTER);
        mView.setText("LayaAir: " + mOptions.get("gameUrl"));
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "engine pause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "engine resume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "engine destroy");
    }
}
