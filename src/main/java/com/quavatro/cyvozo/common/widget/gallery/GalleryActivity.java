/*
 * Shows device images and videos in a three-column grid for the user to pick from. It hands the
 * picked items back either as activity result 101 or as an EventBus SelectionEvent carrying the
 * caller's token. onCreate reads the caller's extras, builds the grid and adapter, starts a
 * MediaLoader with this activity as its callback, and begins loading. Each item the loader reports
 * is added to the adapter on the main thread. The adapter reports taps and selection counts back
 * through OnGalleryActionListener, and that count drives the complete button. finish clears the
 * shared SelectionManager along with the loader, the adapter and the subscriptions.
 */
package com.quavatro.cyvozo.common.widget.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.base.BaseActivity;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.lib.common.ui.display.DensityUtils;
import app.context.AppContext;
import app.click.ClickGuard;
import app.util3.CollectionUtils;
import app.core.lib.media.gallery.store.MediaLoader;
import app.core.lib.media.gallery.store.SelectionManager;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, GalleryAdapter.OnGalleryActionListener, MediaLoader.Callback {
    public GalleryAdapter adapter;
    public MediaLoader mediaLoader;
    public RecyclerView recyclerView;
    public SafeGridLayoutManager swLayoutManager;
    public TextView tvCancel;
    public TextView tvComplete;
    /**
     * Backing list given to the adapter in onCreate; onActivityResult refills or replaces it when
     * a preview screen returns a selection.
     */
    public List<GalleryMediaItem> mediaItems = new ArrayList<>();
    /**
     * Number of images the caller already has, read from select_image_num; the adapter subtracts
     * it from its limit of 9 and disables videos when it is not 0.
     */
    public int selectImageNum = 0;
    /**
     * Collects every Rx subscription started here so finish and onDestroy can cancel them
     * together.
     */
    public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    public boolean showVideo = true;
    /**
     * When true, results leave through a SelectionEvent on EventBus instead of setResult, and
     * token goes into that event so the receiver can tell requests apart.
     */
    public boolean useEventBus = false;
    public int token = 0;

    /**
     * Spaces the cells of the three-column grid evenly.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public GalleryAdapter adapter;

        public SpacingItemDecoration(GalleryAdapter galleryAdapter, Context context) {
            // Half a dip in pixels; every offset below is a multiple of it.
            this.spacing = DensityUtils.dip2px(context, 0.5f);
            this.adapter = galleryAdapter;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // With no adapter, or a view that has no adapter position yet (-1) or lies past the
            // end, the offsets are left as passed in.
            if (this.adapter == null) {
                return;
            }
            int itemCount = this.adapter.getItemCount();
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            if (childAdapterPosition < 0 || childAdapterPosition >= itemCount) {
                return;
            }
            // Each column's left and right offsets total 2*spacing, so all cells keep the same
            // width. The facing sides of neighbouring columns add up to 3*spacing: column 0 gives
            // 0 and 2s, column 1 gives s and s, and column 2 gives 2s and 0.
            switch (childAdapterPosition % 3) {
                case 0:
                    rect.left = 0;
                    rect.right = this.spacing * 2;
                    break;
                case 1:
                    rect.left = this.spacing;
                    rect.right = rect.left;
                    break;
                case 2:
                    rect.left = 2 * this.spacing;
                    rect.right = 0;
                    break;
            }
            // The first row sits flush with the top, and every later row gets a 2*spacing gap
            // above it.
            if (childAdapterPosition < 3) {
                rect.top = 0;
            } else {
                rect.top = 2 * this.spacing;
            }
            // The last row gets a bottom gap.
            int remainder = itemCount % 3;
            // A remainder of 0 means the last row is full and spans the last 3 positions. Example:
            // 7 items give remainder 1, so only position 6 qualifies; 9 items use 3, so positions
            // 6 to 8 qualify.
            if (childAdapterPosition >= itemCount - (remainder > 0 ? remainder : 3)) {
                rect.bottom = 2 * this.spacing;
            } else {
                rect.bottom = 0;
            }
        }
    }

    /**
     * Emits no items and completes at once; loadData subscribes to it only when videos are shown.
     */
    public final Observable<List<GalleryMediaItem>> loadEmptyMediaItems() {
        return Observable.empty();
    }

    /**
     * An index of -1 appends the item; any other index inserts it at that adapter position. The
     * work is moved to the main thread because the adapter is changed there.
     */
    public final void addMediaItem(GalleryMediaItem galleryMediaItem, int index) {
        if (galleryMediaItem == null) {
            return;
        }
        this.subscriptions.add(Observable.just(galleryMediaItem).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new rx.functions.Action1<GalleryMediaItem>() {
            @Override
            public void call(GalleryMediaItem item) {
                if (index != -1) {
                    GalleryActivity.this.adapter.insertItem(item, index);
                    List<GalleryMediaItem> selected = SelectionManager.getInstance().getSelected(false);
                    // The selected list only gets the item when it already holds more than index
                    // entries. Otherwise it stays as it is.
                    if (CollectionUtils.isEmpty(selected) || selected.size() <= index) {
                        return;
                    }
                    selected.add(index, item);
                    return;
                }
                GalleryActivity.this.adapter.addItem(item);
                // The item is appended to the selected list only when SelectionManager already
                // holds a non-empty list, so an empty list stays empty.
                if (CollectionUtils.isEmpty(SelectionManager.getInstance().getSelected(false))) {
                    return;
                }
                SelectionManager.getInstance().getSelected(false).add(item);
            }
        }).subscribe(new DefaultSubscriber<>("GalleryActivity-->addData")));
    }

    public final Observable<List<GalleryMediaItem>> loadMediaItems() {
        // observeOn moves the flatMap onto the io scheduler, so loader.loadItems() runs off the
        // main thread.
        return Observable.just(this.mediaLoader).observeOn(rx.schedulers.Schedulers.io()).flatMap(new Func1<MediaLoader, Observable<? extends List<GalleryMediaItem>>>() {
            @Override
            public Observable<? extends List<GalleryMediaItem>> call(MediaLoader loader) {
                return Observable.just(loader.loadItems());
            }
        });
    }

    public final void loadData() {
        // Both loads are kept in subscriptions, so leaving the screen cancels them.
        this.subscriptions.add(loadMediaItems().subscribe(new DefaultSubscriber<>("GalleryActivity-->loadData")));
        if (this.showVideo) {
            this.subscriptions.add(loadEmptyMediaItems().subscribe());
        }
    }

    @Override
    public void finish() {
        // Stops loading and empties the shared SelectionManager before closing, so the next
        // gallery starts with no selection. The transition override runs after super.finish() so
        // that it applies to this exit.
        if (this.mediaLoader != null) {
            this.mediaLoader.stop();
        }
        SelectionManager.getInstance().clear();
        if (this.adapter != null) {
            this.adapter.release();
        }
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
        super.finish();
        exitTransition();
    }

    @Override
    public void exitTransition() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onItemClick(int position, GalleryMediaItem galleryMediaItem) {
        if (galleryMediaItem == null || this.adapter == null) {
            return;
        }
        // Copies the adapter's full item list into SelectionManager, then gathers the tapped
        // position, the prior image count and the current selection into a GalleryResultParam.
        GalleryResultParam galleryResultParam = new GalleryResultParam();
        galleryResultParam.source = "from_choice";
        galleryResultParam.position = position;
        galleryResultParam.selectImageNum = this.selectImageNum;
        SelectionManager.getInstance().setSelected(this.adapter.getItems());
        galleryResultParam.selectedItems = this.adapter.getSelectedList();
    }

    public final void initView() {
        this.tvCancel = (TextView) findViewById(R.id.tv_cancel);
        this.tvComplete = (TextView) findViewById(R.id.tv_complete);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        this.tvCancel.setOnClickListener(this);
        this.tvComplete.setOnClickListener(this);
    }

    @Override
    public void onMediaSelected(GalleryMediaItem galleryMediaItem) {
        // Loader callback: every reported item is appended at the end, never inserted.
        addMediaItem(galleryMediaItem, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 200 is handled. Result 100 restores a selection returned by that
        // screen, and result 101 passes a final selection on and closes this one.
        switch (requestCode) {
            case 200:
                switch (resultCode) {
                    case 100:
                        if (intent != null) {
                            GalleryResultParam galleryResultParam = (GalleryResultParam) intent.getParcelableExtra("select_data");
                            if (galleryResultParam == null) {
                                return;
                            }
                            final List<GalleryMediaItem> list = galleryResultParam.selectedItems;
                            if (list == null) {
                                return;
                            }
                            // A non-empty SelectionManager list replaces the grid content
                            // outright. Otherwise the loaded items are kept and only their
                            // isSelected flags are set from the returned list.
                            List<GalleryMediaItem> selected = SelectionManager.getInstance().getSelected(false);
                            if (!CollectionUtils.isEmpty(selected)) {
                                this.mediaItems.clear();
                                this.mediaItems.addAll(selected);
                                this.adapter.setSelectedItems(list);
                                this.adapter.setItems(this.mediaItems);
                                onSelectionCountChanged(list.size());
                                this.adapter.notifyDataSetChanged();
                                return;
                            } else {
                                // Mark the returned selection on the loaded items on the main thread, where the adapter reads them.
                                this.subscriptions.add(Observable.just(this.mediaItems).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1<List<GalleryMediaItem>, List<GalleryMediaItem>>() {
                                    @Override
                                    public List<GalleryMediaItem> call(List<GalleryMediaItem> items) {
                                        if (CollectionUtils.isEmpty(items)) {
                                            return null;
                                        }
                                        for (GalleryMediaItem galleryMediaItem : items) {
                                            if (galleryMediaItem != null) {
                                                // The check uses list.contains, so an item counts as
                                                // selected when it equals one in the returned list.
                                                galleryMediaItem.isSelected = list.contains(galleryMediaItem);
                                            }
                                        }
                                        return items;
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new rx.functions.Action1<List<GalleryMediaItem>>() {
                                    @Override
                                    public void call(List<GalleryMediaItem> items) {
                                        if (CollectionUtils.isEmpty(items)) {
                                            return;
                                        }
                                        // The selection and its count are applied together, so the
                                        // order badges and the complete button agree.
                                        GalleryActivity.this.adapter.setSelectedItems(list);
                                        GalleryActivity.this.onSelectionCountChanged(list.size());
                                        GalleryActivity.this.mediaItems = items;
                                        GalleryActivity.this.adapter.notifyDataSetChanged();
                                    }
                                }).subscribe(new DefaultSubscriber<>("GalleryActivity-->onActivityResult")));
                                // break only leaves the inner switch, so super.onActivityResult
                                // still runs for result 100.
                                break;
                            }
                        } else {
                            return;
                        }
                    case 101:
                        // Without EventBus, the returned intent is passed on unchanged as this
                        // activity's result 101. With EventBus, the selection is unpacked and
                        // posted with the token.
                        if (!this.useEventBus) {
                            setResult(101, intent);
                        } else {
                            GalleryResultParam galleryResultParam = (GalleryResultParam) intent.getParcelableExtra("select_data");
                            if (galleryResultParam == null) {
                                return;
                            }
                            List<GalleryMediaItem> list = galleryResultParam.selectedItems;
                            if (list == null) {
                                return;
                            }
                            de.greenrobot.event.EventBus.getDefault().post(new SelectionEvent(list, this.token));
                        }
                        finish();
                        break;
                }
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                return;
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated fast taps are dropped, so one tap on complete sends one result.
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                return;
            case R.id.tv_complete:
                // Complete sends the adapter's current selection through the channel chosen by
                // extra.use.event, then closes the screen.
                if (this.useEventBus) {
                    de.greenrobot.event.EventBus.getDefault().post(new SelectionEvent(this.adapter.getSelectedList(), this.token));
                } else {
                    Intent intent = new Intent();
                    GalleryResultParam galleryResultParam = new GalleryResultParam();
                    galleryResultParam.selectedItems = this.adapter.getSelectedList();
                    intent.putExtra("select_data", galleryResultParam);
                    setResult(101, intent);
                }
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to no prior images, videos shown, the result returned
            // through setResult, and token 0.
            this.selectImageNum = intent.getIntExtra("select_image_num", 0);
            this.showVideo = intent.getBooleanExtra("extra.show.video", true);
            this.useEventBus = intent.getBooleanExtra("extra.use.event", false);
            this.token = intent.getIntExtra("extra.token", 0);
        }
        this.swLayoutManager = new SafeGridLayoutManager(this, 3);
        this.swLayoutManager.setRecycleChildrenOnDetach(true);
        this.recyclerView.setLayoutManager(this.swLayoutManager);
        // Change animations are turned off and the animator is then removed, so notifyItemChanged
        // after a toggle redraws a cell without a fade.
        this.recyclerView.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new GalleryAdapter(this);
        // The prior count has to reach the adapter before any cell is bound, since it sets the
        // selection limit and disables videos.
        this.adapter.setInitialSelectedCount(this.selectImageNum);
        this.adapter.setItems(this.mediaItems);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(this.adapter, this));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this);
        this.mediaLoader = new MediaLoader();
        // Registers this activity as the loader's callback, so items reach onMediaSelected while
        // loadData runs the bulk load.
        this.mediaLoader.start(this);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        loadData();
    }

    @Override
    public void onDestroy() {
        // Repeats finish's cleanup for a destroy that happens without finish; SelectionManager is
        // not cleared here.
        if (this.mediaLoader != null) {
            this.mediaLoader.stop();
        }
        if (this.adapter != null) {
            this.adapter.release();
        }
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // Zero or fewer picks shows the plain label and disables complete; otherwise the label
        // includes the count.
        if (count <= 0) {
            this.tvComplete.setText(AppContext.getString(R.string.inke_complete));
            this.tvComplete.setEnabled(false);
            return;
        }
        this.tvComplete.setText(AppContext.getString(R.string.issue_choice_complete, Integer.valueOf(count)));
        this.tvComplete.setEnabled(true);
    }

    public static class SelectionEvent {
        public SelectionEvent(List<GalleryMediaItem> list, int token) {
        }
    }
}
