/*
 * Adjusts individual beauty features for a chosen gear: it lists feature items with per-gear
 * defaults, keeps the user's edits in the per-gear FilterSelectionBackup held in advancedConfig,
 * and sends each progressSeekBar change to VideoManager as a fraction of 100. setGear drives setup
 * in order: it loads advancedConfig from the listener, fills the adapter, then restoreSelection
 * reselects the stored item, fills both seek bars and marks the tab initialized. After that,
 * dragging progressSeekBar writes into advancedConfig and the video. Releasing the bar logs a
 * click event and, as onClose also does, asks the listener to apply advancedConfig when the
 * new-beauty gear is nonzero.
 */
package torviNor.beauty.ui;

import android.text.TextUtils;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import app.callback.Callback2;
import app.config.BaseConfig;
import app.floatwindow.ConfigHolder;
import app.config.FilterSelectionBackup;
import app.config.ItemConfig;
import app.popup.BeautyTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedTab extends BaseTab implements SeekBar.OnSeekBarChangeListener {
    public BeautyTabAdapter gearAdapter;
    public FilterSelectionBackup advancedConfig;
    public SeekBar progressSeekBar;
    public SeekBar secondarySeekBar;
    /**
     * Told to show its content when restoreSelection finds a stored selection other than 预设, so it
     * must be set before that happens.
     */
    public AdvancedTabListener tabListener2;
    /**
     * Gear last passed to setGear; trackBeautyClick rebuilds that gear's default values from it.
     */
    public int gear;
    /**
     * Stays false until the first restoreSelection completes, so trackBeautyClick logs nothing
     * before setup is done.
     */
    public boolean initialized;

    /**
     * Only the name and progress are kept on the item; that value is the default getSavedValue
     * falls back to when nothing is stored.
     */
    public static ItemConfig createItem(String name, int iconResId, int progress, int maxProgress) {
        ItemConfig item = new ItemConfig();
        item.name = name;
        item.value = progress;
        return item;
    }

    private FilterSelectionBackup getAdvancedConfig() {
        return advancedConfig;
    }

    /**
     * Builds the twelve items in fixed display order, 预设 first, with defaults for the requested
     * gear, e.g. gear 2 gives 磨皮 the value 50. Only gears 0 to 4 fill the map; for any other gear
     * map.get returns null, and unboxing it for createItem throws NullPointerException.
     */
    public static List<ItemConfig> getItemsForGear(int gear) {
        List<ItemConfig> items = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        switch (gear) {
            case 0:
                map.put("美白", 0);
                map.put("磨皮", 0);
                map.put("瘦脸", 0);
                map.put("大眼", 0);
                map.put("小脸", 0);
                map.put("窄脸", 0);
                map.put("瘦鼻", 0);
                map.put("嘴形", 50);
                map.put("下巴", 50);
                map.put("瘦颧骨", 0);
                map.put("瘦下颌", 0);
                break;
            case 1:
                map.put("美白", 10);
                map.put("磨皮", 30);
                map.put("瘦脸", 15);
                map.put("大眼", 30);
                map.put("小脸", 0);
                map.put("窄脸", 0);
                map.put("瘦鼻", 0);
                map.put("嘴形", 50);
                map.put("下巴", 50);
                map.put("瘦颧骨", 0);
                map.put("瘦下颌", 0);
                break;
            case 2:
                map.put("美白", 20);
                map.put("磨皮", 50);
                map.put("瘦脸", 40);
                map.put("大眼", 40);
                map.put("小脸", 0);
                map.put("窄脸", 0);
                map.put("瘦鼻", 10);
                map.put("嘴形", 50);
                map.put("下巴", 50);
                map.put("瘦颧骨", 0);
                map.put("瘦下颌", 0);
                break;
            case 3:
                map.put("美白", 40);
                map.put("磨皮", 60);
                map.put("瘦脸", 50);
                map.put("大眼", 50);
                map.put("小脸", 15);
                map.put("窄脸", 0);
                map.put("瘦鼻", 20);
                map.put("嘴形", 50);
                map.put("下巴", 50);
                map.put("瘦颧骨", 10);
                map.put("瘦下颌", 0);
                break;
            case 4:
                map.put("美白", 80);
                map.put("磨皮", 70);
                map.put("瘦脸", 70);
                map.put("大眼", 60);
                map.put("小脸", 30);
                map.put("窄脸", 0);
                map.put("瘦鼻", 30);
                map.put("嘴形", 50);
                map.put("下巴", 50);
                map.put("瘦颧骨", 20);
                map.put("瘦下颌", 0);
        }

        // 预设 has no map entry and always gets 0 as its default.
        items.add(createItem("预设", R.drawable.beauty_custom_reset, 0, 0));
        items.add(createItem("美白", R.drawable.beauty_custom_white, map.get("美白"), 0));
        items.add(createItem("磨皮", R.drawable.beauty_custom_skin_grinding, map.get("磨皮"), 0));
        items.add(createItem("瘦脸", R.drawable.beauty_custom_face_lift, map.get("瘦脸"), 0));
        items.add(createItem("小脸", R.drawable.beauty_custom_little_face, map.get("小脸"), 0));
        items.add(createItem("窄脸", R.drawable.beauty_custom_narrow_face, map.get("窄脸"), 0));
        items.add(createItem("大眼", R.drawable.beauty_custom_eye, map.get("大眼"), 0));
        items.add(createItem("瘦鼻", R.drawable.beauty_custom_nose, map.get("瘦鼻"), 0));
        items.add(createItem("嘴形", R.drawable.beauty_custom_lips, map.get("嘴形"), 50));
        items.add(createItem("下巴", R.drawable.beauty_custom_chin, map.get("下巴"), 50));
        items.add(createItem("瘦颧骨", R.drawable.beauty_custom_cheek, map.get("瘦颧骨"), 0));
        items.add(createItem("瘦下颌", R.drawable.beauty_custom_jaw, map.get("瘦下颌"), 0));
        return items;
    }

    /**
     * Converts progress to a 0 to 1 fraction, e.g. 30 becomes 0.3f, and routes it to the beauty or
     * reshape parameter index that matches the name. A null manager or name, or a name without a
     * case such as 预设, changes nothing.
     */
    public static void setVideoParams(VideoManager videoManager, String name, int progress) {
        if (videoManager != null && name != null) {
            switch (name) {
                case "美白":
                    videoManager.setParamBeauty(2, (float) progress / 100.0F);
                    break;
                case "磨皮":
                    videoManager.setParamBeauty(1, (float) progress / 100.0F);
                    break;
                case "瘦脸":
                    videoManager.setParamFaceReshape(0, (float) progress / 100.0F);
                    break;
                case "大眼":
                    videoManager.setParamFaceReshape(1, (float) progress / 100.0F);
                    break;
                case "瘦鼻":
                    videoManager.setParamFaceReshape(3, (float) progress / 100.0F);
                    break;
                case "嘴形":
                    videoManager.setParamFaceReshape(4, (float) progress / 100.0F);
                    break;
                case "小脸":
                    videoManager.setParamFaceReshape(5, (float) progress / 100.0F);
                    break;
                case "下巴":
                    videoManager.setParamFaceReshape(6, (float) progress / 100.0F);
                    break;
                case "窄脸":
                    videoManager.setParamFaceReshape(7, (float) progress / 100.0F);
                    break;
                case "瘦颧骨":
                    videoManager.setParamFaceReshape(8, (float) progress / 100.0F);
                    break;
                case "瘦下颌":
                    videoManager.setParamFaceReshape(9, (float) progress / 100.0F);
                    break;
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Applies advancedConfig only when the listener reports a nonzero new-beauty gear; gear 0
        // leaves it unapplied.
        if (tabListener != null) {
            int gear = tabListener.getNewBeautyConfig().gear;
            if (gear != 0) {
                applyGear(gear);
            }
        }
    }

    @Override
    public ConfigHolder getConfig() {
        // Since createConfig returns null, this yields null unless the inherited config field has
        // been assigned some other way.
        return (ConfigHolder) super.getConfig();
    }

    @Override
    public BaseConfig createConfig() {
        return null;
    }

    /**
     * Returns the stored value for name, or the given default when none is stored; e.g. with 45
     * stored for 磨皮 it returns 45, and for an item with nothing stored it returns the default
     * unchanged. Requires advancedConfig to be loaded.
     */
    public int getSavedValue(String name, int progress) {
        Integer saved = getAdvancedConfig().values.get(name);
        return saved != null ? saved : progress;
    }

    public final BaseConfig loadConfig(int gear) {
        // Without a listener advancedConfig becomes null, and the later methods that read it
        // through getAdvancedConfig would then fail.
        advancedConfig = tabListener == null ? null : tabListener.getAdvancedConfig(gear);
        return advancedConfig;
    }

    public final void trackBeautyClick(String para) {
        // Both the inherited shown flag and initialized must be true, so clicks are logged only
        // after setup.
        if (shown && initialized) {
            TrackBeautyClick click = new TrackBeautyClick();
            click.live_id = liveId;
            click.type = "newbeauty";
            click.living = living ? "living" : "pre";
            JSONObject obj = new JSONObject();
            try {
                JSONObject newbeauty = new JSONObject();
                newbeauty.put("select", para);
                JSONArray para2 = new JSONArray();
                // Each item reports its stored value or its gear default, giving
                // {"newbeauty":{"select":para,"para":[{"name":...,"value":...},...]}} with all
                // twelve items.
                List<ItemConfig> itemsForGear = getItemsForGear(gear);

                for (ItemConfig item : itemsForGear) {
                    int savedValue = getSavedValue(item.name, item.value);
                    JSONObject param = new JSONObject();
                    param.put("name", item.name);
                    param.put("value", savedValue);
                    para2.put(param);
                }

                newbeauty.put("para", para2);
                obj.put("newbeauty", newbeauty);
            } catch (JSONException e) {
                // A JSON failure is only printed; the event is still sent with whatever obj holds
                // by then.
                e.printStackTrace();
            }

            click.para = obj.toString();
            // trackCallback must be set; when its callback is null the event is dropped.
            Callback2 trackCallback = this.trackCallback.getCallback();
            if (trackCallback != null) {
                trackCallback.track(click);
            }
        }
    }

    /**
     * Hands the whole advancedConfig with the gear to the listener; without a listener nothing
     * happens.
     */
    public void applyGear(int gear) {
        if (tabListener != null) {
            tabListener.applyAdvancedConfig(getAdvancedConfig(), gear);
        }
    }

    /**
     * Walks every adapter row and selects the one matching advancedConfig.selected, treating an
     * empty selection like 预设.
     */
    public final void restoreSelection() {
        if (gearAdapter != null) {
            int itemCount = gearAdapter.getItemCount();

            for (int i = 0; i < itemCount; i++) {
                ItemConfig item = gearAdapter.getItem(i);
                // For 预设 or an empty selection only the row is selected; the bars and the content
                // visibility stay as they are.
                if ((TextUtils.isEmpty(getAdvancedConfig().selected) || "预设".equals(getAdvancedConfig().selected))
                        && "预设".equals(item.name)) {
                    gearAdapter.selectItem(i);
                } else if (item.name.equals(getAdvancedConfig().selected)) {
                    gearAdapter.selectItem(i);
                    tabListener2.onVisibilityChanged(true);
                    // This tab listens to progressSeekBar, so a changed progress here runs
                    // onProgressChanged, which stores the same value again and re-applies it to
                    // the video.
                    progressSeekBar.setProgress(getSavedValue(item.name, item.value));
                    secondarySeekBar.setProgress(item.value);
                }
            }
        }

        // Set only after the loop, so tracking stays off during the restore itself.
        initialized = true;
    }

    /**
     * Each step updates the selected adapter row, stores progress under the selected name when
     * there is one, and pushes it to the video.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean touched) {
        if (gearAdapter != null) {
            gearAdapter.updateItem(progress);
        }

        if (!TextUtils.isEmpty(getAdvancedConfig().selected)) {
            getAdvancedConfig().values.put(getAdvancedConfig().selected, progress);
        }

        // With an empty or 预设 selection, setVideoParams matches no case, so the video is left
        // untouched.
        setVideoParams(videoManager, getAdvancedConfig().selected, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Logs first with the current values, then applies them when the new-beauty gear is
        // nonzero.
        trackBeautyClick(getAdvancedConfig().selected);
        if (tabListener != null) {
            int gear = tabListener.getNewBeautyConfig().gear;
            if (gear != 0) {
                applyGear(gear);
            }
        }
    }

    public void setAdvancedTabListener(AdvancedTabListener listener) {
        tabListener2 = listener;
    }

    /**
     * Order matters: advancedConfig must be loaded before restoreSelection reads it, and
     * gearAdapter must already be set because it is used without a check.
     */
    public void setGear(int gear) {
        this.gear = gear;
        loadConfig(gear);
        gearAdapter.setItems(getItemsForGear(gear));
        restoreSelection();
    }

    /**
     * Only progressSeekBar reports changes to this tab; secondarySeekBar is only written by
     * restoreSelection.
     */
    public void setProgressView(SeekBar progressSeekBar, SeekBar secondarySeekBar) {
        this.progressSeekBar = progressSeekBar;
        progressSeekBar.setOnSeekBarChangeListener(this);
        this.secondarySeekBar = secondarySeekBar;
    }

    /**
     * NewBeautyTab implements this to show or hide its content view.
     */
    public interface AdvancedTabListener {
        void onVisibilityChanged(boolean visible);
    }
}
