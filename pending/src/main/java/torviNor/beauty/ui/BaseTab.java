package torviNor.beauty.ui;

import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import com.quavatro.meelivevideo.VideoManager;

import beautycore.panel.BeautyListener;
import app.config.BaseConfig;
import app.popup.BeautyPopupWindow;

/**
 * 基础tab.
 */
public abstract class BaseTab extends CyvoZoBaseView {
    /**
     * The tab listener.
     */
    public BeautyListener tabListener;
    
    /**
     * The track callback.
     */
    public BeautyPopupWindow trackCallback;
    
    /**
     * The config.
     */
    public BaseConfig config;
    
    /**
     * The video manager.
     */
    public VideoManager videoManager;

    /**
     * The living.
     */
    public boolean living;
    
    /**
     * The live id.
     */
    public String liveId;

    /**
     * Gets the config.
     *
     * @return the config
     */
    public <T> T getConfig() {
        // Created lazily on first call. If createConfig returns null, it is retried on the next
        // call.
        if (config == null) {
            config = createConfig();
        }
        // Unchecked cast: a caller expecting the wrong type gets ClassCastException where the
        // result is used.
        return (T) config;
    }

    /**
     * Creates the config.
     *
     * @return the base config
     */
    public abstract BaseConfig createConfig();

    /**
     * Sets the live id.
     *
     * @param liveId the new live id
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Sets the live state.用埋点
     *
     * @param living the new living state
     */
    public void setLivingState(boolean living) {
        this.living = living;
    }

    protected BaseTab() {
        super(null);
    }
}
