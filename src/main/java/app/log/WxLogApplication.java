/*
 * Component that, when attached, installs a logger into the imported SDK's Log so its messages go
 * through Logger2. Debug and info go to logDebug, warn goes to logWarn and error goes to logError.
 */
package app.log;

import android.content.Context;

import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;

import app.component.BaseComponent;
import app.log.Logger2;

public class WxLogApplication extends BaseComponent {

  @Override
  public void onAttach(Context app) {
    super.onAttach(app);
    initLog();
  }

  public final void initLog() {
    Log.setLogImpl(new ILog() {

      // Verbose messages are dropped.
      @Override
      public void v(String tag, String msg) {
      }

      @Override
      public void d(String tag, String msg) {
        Logger2.logDebug(tag, msg);
      }

      @Override
      public void i(String tag, String msg) {
        // Info is logged at debug level.
        Logger2.logDebug(tag, msg);
      }

      @Override
      public void w(String tag, String msg) {
        Logger2.logWarn(tag, msg);
      }

      @Override
      public void e(String tag, String msg) {
        Logger2.logError(tag, msg);
      }
    });
  }
}
