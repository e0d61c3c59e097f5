/*
 * Controls filter strength with a seek bar. Each change updates the adapter row, stores progress
 * under the selected filter in the FilterSelection config, and sets beauty parameter 0 on the
 * video as a fraction of 100. The config is fetched lazily from tabListener.getFilterConfig
 * through the inherited getConfig. It is handed back to the listener when a drag ends or the tab
 * closes, and a drag end also logs a filter click when allowed.
 */
package torviNor.beauty.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import app.callback.Callback2;
import app.config.BaseConfig;
import app.config.FilterSelection;
import app.popup.BeautyTabAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滤镜tab.
 */
public class FilterTab extends BaseTab implements SeekBar.OnSeekBarChangeListener {

    public SeekBar indicatorSeekBar;
    public BeautyTabAdapter videoManager2;
    public Handler handler;
    /**
     * Must be true, together with the inherited shown flag, before onStopTrackingTouch logs a
     * click.
     */
    public boolean tracked;

    private void setIndicatorLocation(int progressIndex) {
        if (indicatorSeekBar != null) {
            indicatorSeekBar.setProgress(progressIndex);
        }
    }

    /**
     * Needs videoManager to be set; e.g. progress 75 becomes 0.75f.
     */
    private void setVideoParams(int progress) {
        videoManager.setParamBeauty(0, (float) progress / 100.0F);
    }

    @Override
    public void onClose() {
        super.onClose();
        applyConfig();
        if (handler != null) {
            // Clears every pending callback and message posted to handler, so none of them runs
            // after close.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public BaseConfig createConfig() {
        return tabListener == null ? null : tabListener.getFilterConfig();
    }

    @Override
    public FilterSelection getConfig() {
        return (FilterSelection) super.getConfig();
    }

    /**
     * Builds para as {"filter":{"name":itemName,"value":progress}}; the event is dropped when the
     * popup's callback is null.
     */
    public final void trackFilterClick(String itemName, int progress) {
        TrackBeautyClick click = new TrackBeautyClick();
        click.live_id = liveId;
        click.type = "filter";
        click.living = living ? "living" : "pre";

        JSONObject obj = new JSONObject();
        try {
            JSONObject filter = new JSONObject();
            filter.put("name", itemName);
            filter.put("value", progress);
            obj.put("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        click.para = obj.toString();
        Callback2 trackCallback = this.trackCallback.getCallback();
        if (trackCallback != null) {
            trackCallback.track(click);
        }
    }

    /**
     * Requires tabListener to be set; getConfig returns null when createConfig found no listener.
     */
    public void applyConfig() {
        FilterSelection filterSelection = getConfig();
        tabListener.applyFilterConfig(filterSelection);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean touched) {
        if (videoManager2 != null) {
            videoManager2.updateItem(progress);
        }

        // Progress is saved only while a filter is selected, but the video is updated either way.
        if (!TextUtils.isEmpty(getConfig().selected)) {
            getConfig().values.put(getConfig().selected, progress);
        }

        setVideoParams(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FilterSelection config = getConfig();
        // Logs only when a filter is selected, reading the bar's final progress.
        if (shown && tracked && config != null && !TextUtils.isEmpty(config.selected)) {
            trackFilterClick(config.selected, seekBar.getProgress());
        }

        applyConfig();
    }
}
