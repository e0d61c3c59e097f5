/*
 * Startup component that runs the base onCreate and then sets up Fresco from the application.
 */
package app.image;

import android.app.Application;

import app.component.BaseComponent;
import app.log.Logger;

/**
 * Fresco初始化
 */
public class FrescoApplication extends BaseComponent {
    /**
     * fresco 图片加载器初始化
     *
     * @param context 上下文
     */
    @Override
    public void onCreate(Application context) {
        super.onCreate(context);
        try {
            FrescoConfig.initialize(context);
        } catch (Exception ex) {
            // Setup failures of type Exception are logged by message and swallowed, so startup
            // goes on.
            Logger.info(ex.getMessage());
        }
    }
}
