/*
 * Opens CheckNetworkActivity and passes the diagnose config serialized as JSON under the "config"
 * extra.
 */
package app.diagnose.launch;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.network.diagnose.ui.CheckNetworkActivity;

import app.json.JsonUtils;

/**
 * Diagnose Launcher
 */
public class DiagnoseLauncher {
    /**
     * Launch diagnose activity.
     *
     * @param context context
     * @param config  diagnose config
     */
    public void start(Context context, NetworkDiagnoseConfig config) {
        Intent intent = new Intent(context, CheckNetworkActivity.class);
        // The config is sent as a string rather than as an object.
        intent.putExtra("config", JsonUtils.toJson(config));
        context.startActivity(intent);
    }

}
