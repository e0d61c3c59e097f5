/*
 * Builds the share panel shown by UrlShareDialog: a grid of channel buttons (QQ, WeChat friend, QQ
 * Zone, WeChat Moments, copy link) picked from a key list, with a slide-in and a staggered
 * slide-out. setShareItem stores the ShareParams, rebuilds the items and plays the entry
 * animation. Each item click records shareType, asks the listener to dismiss, sends the share
 * through the matching sender and logs it via ShareTracker. The WeChat channels can override
 * title, image, URL and summary with a per-channel entry from shareItem.mediaList. The hide
 * sequence ends by calling onShareHidden, which the dialog uses to finish closing.
 */
package com.quavatro.cyvozo.webkit.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;

import app.context.AppContext;
import app.click.ClickGuard;
import app.util3.CollectionUtils;
import app.global.ToastUtil;
import app.web.bridge.action.model.ShareInfoModel;
import webview.UrlSchemeChecker;
import i.n.a.share.ui.ShareAdapter;
import i.n.a.share.ui.ShareItem;
import share.platform2.QqShareSender;
import share.platform2.QzoneShareSender;
import share.platform2.ShareListener;
import share.platform2.ShareParams;
import share.platform2.WeChatFriendShare;
import share.platform2.WeChatTimelineShare;
import tracking.ShareTracker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class UrlShareView extends CustomBaseViewRelative implements Animation.AnimationListener, View.OnClickListener {

    /**
     * Receives dismiss requests from item clicks and the end-of-hide notification. It is set to
     * null on detach, so every call site checks it first.
     */
    public OnDialogCloseListener closeListener;
    public TextView subtitleView;

    public int getShareType() {
        return shareType;
    }

    /**
     * 分享类型    1 : 分享到qq好友    2分享到qq空间    3 分享到微信好友   4 分享到微信朋友圈  6 复制链接
     */
    public int shareType = -1;

    /**
     * Callback pair: onDismissRequested asks the host to begin closing, and onShareHidden tells it
     * the hide animation has finished.
     */
    public interface OnDialogCloseListener {
        void onShareHidden();

        void onDismissRequested();
    }

    public GridView shareGrid;
    public ShareAdapter shareAdapter;
    /**
     * Constructor context. The share methods cast it to InKeWebActivity, so sharing needs the view
     * to be created with that activity.
     */
    public Context context;

    /**
     * 目标分享单元
     */
    public ShareParams shareItem;

    public UrlShareView(Context context) {
        super(context);
        this.context = context;
    }

    public UrlShareView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_room_share;
    }

    @Override
    public void initViews() {
        shareGrid = (GridView) findViewById(R.id.share_grid_view);
        subtitleView = (TextView) findViewById(R.id.tv_share_room_subtitle);
        // Default items are built here but are not given to the adapter, so the grid stays empty
        // until setShareItem supplies items.
        shareItems = createShareItems(null);
        // getContext() must be an Activity for this cast.
        shareAdapter = new ShareAdapter((Activity) getContext());
        shareGrid.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Reports a share outcome to ShareTracker with the target URL UTF-8 URL-encoded. If encoding
     * yields an empty string, the raw URL is sent instead.
     */
    public static void setEndShare(String url, String status, String errmess, String status_) {
        String from = "";
        try {
            from = java.net.URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(UrlSchemeChecker.isEmpty(from)){
            from=url;
        }
        ShareTracker.trackShareResult(from, 0, status, errmess, status_, "");
    }

    /**
     * Runs after the panel's slide-in: it reveals the grid, then animates the grid's children in
     * one by one.
     */
    public class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            shareGrid.setVisibility(View.VISIBLE);
            startItemsInAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Runs after the panel's slide-out: it hides the grid and notifies the listener so the dialog
     * can finish dismissing.
     */
    public class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            shareGrid.setVisibility(View.GONE);
            if (closeListener != null) {
                closeListener.onShareHidden();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {

    }

    public ArrayList<ShareItem> shareItems;// share items

    /**
     * Returns one ShareItem per recognised key, always in the order QQ, WeChat, QQ Zone, Moments,
     * copy link, whatever the order of the keys. Unknown keys are ignored.
     */
    public final ArrayList<ShareItem> createShareItems(ArrayList<String> keys) {
        ArrayList<ShareItem> tmpItems = new ArrayList<ShareItem>();
        // 没有指定渠道时使用默认渠道
        if (CollectionUtils.isEmpty(keys)) {
            // A non-null empty list is filled in place, so the caller's list gains the four
            // default keys. Copy link is not among the defaults.
            if (keys == null) {
                keys = new ArrayList<>();
            }
            keys.add("wechat");
            keys.add("moments");
            keys.add("qzone");
            keys.add("qq");
        }
        if (keys.contains("qq")) {
            tmpItems.add(new ShareItem("QQ", R.drawable.share_qq_selector) {
                @Override
                public void onClick() {
                    // Each click first starts closing the dialog, then records shareType so
                    // getShareType reports the chosen channel, then shares and logs.
                    if (closeListener != null) {
                        closeListener.onDismissRequested();
                    }
                    shareType = 1; // QQ
                    shareToQq();
                    // This dereferences shareItem, so items must only be clicked after
                    // setShareItem has been given a non-null item.
                    setTickerShareItemLog("qq", shareItem.targetUrl);
                }
            });

        }
        if (keys.contains("wechat")) {
            tmpItems.add(new ShareItem("微信", R.drawable.share_wechat_selector) {
                @Override
                public void onClick() {
                    if (closeListener != null) {
                        closeListener.onDismissRequested();
                    }
                    shareType = 3; // 微信好友
                    // Looks up a WeChat-specific override; null means shareItem's own fields are
                    // used.
                    ShareInfoModel.ShareInfo info = findShareInfo(ShareInfoModel.ShareInfo.WECHAT_KEY);
                    shareToWechat(info);
                    // Logs the same URL that buildShareItem will pick: the override's url when it
                    // is non-empty, otherwise shareItem.targetUrl.
                    setTickerShareItemLog("weixin", (info != null && !TextUtils.isEmpty(info.url)) ? info.url : shareItem.targetUrl);
                }
            });
        }
        if (keys.contains("qzone")) {
            tmpItems.add(new ShareItem("QQ空间", R.drawable.share_qq_zone_selector) {
                @Override
                public void onClick() {
                    if (closeListener != null) {
                        closeListener.onDismissRequested();
                    }
                    shareType = 2; // QQ空间
                    shareToQqZone();
                    setTickerShareItemLog("qq_zone",shareItem.targetUrl);
                }
            });
        }
        if (keys.contains("moments")) {
            tmpItems.add(new ShareItem("朋友圈", R.drawable.share_wechat_quan_selector) {
                @Override
                public void onClick() {
                    if (closeListener != null) {
                        closeListener.onDismissRequested();
                    }
                    shareType = 4; // 朋友圈
                    ShareInfoModel.ShareInfo info = findShareInfo(ShareInfoModel.ShareInfo.MOMENTS_KEY);
                    shareToWechatMoments(info);
                    // Same URL choice as the WeChat friend item, using the Moments override.
                    setTickerShareItemLog("weixin_zone", (info != null && !TextUtils.isEmpty(info.url)) ? info.url : shareItem.targetUrl);
                }
            });
        }
        // 显示 复制链接
        if (keys.contains("url")) {
            tmpItems.add(new ShareItem("复制链接", R.drawable.copy_icon) {

                @Override
                public void onClick() {
                    // Rapid repeat taps on copy link are dropped before anything else happens.
                    if (ClickGuard.isFastClick(UrlShareView.this)) return;

                    if (closeListener != null) {
                        closeListener.onDismissRequested();
                    }
                    shareType = 6; // 分享到复制
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
                    // Copies only when there is a non-empty target URL and a clipboard service;
                    // otherwise the failure toast is shown.
                    if (shareItem != null && !UrlSchemeChecker.isEmpty(shareItem.targetUrl) && cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText("text", shareItem.targetUrl));
                        ToastUtil.show(AppContext.getString(R.string.share_copy_link_success));
                    } else {
                    	ToastUtil.show(AppContext.getString(R.string.share_copy_link_fail));
                    }
                   
                }
            });
        }
        return tmpItems;
    }


    public void hideWithAnimation() {
        animateItemsOut();
    }

    /**
     * Staggers each child's entry animation by 50 ms (item_duration * 25), starting at 10 ms. With
     * four children the offsets are 10, 60, 110 and 160 ms.
     */
    public final void startItemsInAnimation() {
        if (shareGrid == null) {
            return;
        }
        int delay = 10;
        int item_duration = 2;
        for (int i = 0; i < shareGrid.getChildCount(); i++) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            anim.setStartOffset(delay);
            shareGrid.getChildAt(i).startAnimation(anim);
            delay += (item_duration * 25);
        }
    }

    /**
     * Slides the grid's children out from last to first, each 50 ms after the previous one, then
     * slides the whole panel out. The panel animation's listener is what reports onShareHidden.
     */
    public final void animateItemsOut() {
        if (shareGrid == null) {
            return;
        }
        int delay = 10;
        // With no children there is nothing to stagger, so the panel animates out at once and goes
        // straight to the hide listener.
        if (shareGrid.getChildCount() == 0) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            a.setFillAfter(true);
            a.setAnimationListener(new HideAnimationListener());
            startAnimation(a);
            return;
        }
        // Reverse order: with four children, child 3 starts at 10 ms and child 0 at 160 ms.
        for (int i = shareGrid.getChildCount() - 1; i >= 0; i--) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (anim == null) {
                return;
            }
            anim.setStartOffset(delay);
            // Fill-after keeps each item at its hidden end state instead of snapping back while
            // the panel is still visible.
            anim.setFillAfter(true);
            // The 250 ms wait is fixed. It starts when the loop reaches child 0, before that
            // child's own animation is started.
            if (i == 0) {
                // 当最后一项动画执行完毕之后再执行整体动画
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
                        a.setAnimationListener(new ShowAnimationListener());
                        a.setFillAfter(true);
                        a.setAnimationListener(new HideAnimationListener());
                        startAnimation(a);
                    }
                }, 250);
            }
            shareGrid.getChildAt(i).startAnimation(anim);
            delay += (2 * 25);
        }
    }

    /**
     * Linear search of shareItem.mediaList for the first non-null entry whose key equals key.
     * Returns null when shareItem, the list or the key is missing, or when nothing matches.
     */
    public final ShareInfoModel.ShareInfo findShareInfo(String key) {
        if (shareItem != null && shareItem.mediaList != null && shareItem.mediaList.size() > 0 && !TextUtils.isEmpty(key)) {
            int size = shareItem.mediaList.size();
            for (int i = 0; i < size; i++) {
                ShareInfoModel.ShareInfo model = shareItem.mediaList.get(i);
                if (model != null && TextUtils.equals(key, model.key)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Merges a per-channel override with shareItem field by field: a non-empty override value
     * wins, otherwise shareItem's value is used. With info null, all four fields come from
     * shareItem. Example: info with title "A" and an empty url gives title "A" and
     * shareItem.targetUrl. shareItem must be non-null.
     */
    public ShareParams buildShareItem(ShareInfoModel.ShareInfo info) {
        ShareParams shareParams = new ShareParams();
        if (info != null) {
            if (!TextUtils.isEmpty(info.title)) {
                shareParams.title = info.title;
            } else {
                shareParams.title = shareItem.title;
            }
            if (!TextUtils.isEmpty(info.imageUrl)) {
                shareParams.imageUrl = info.imageUrl;
            } else {
                shareParams.imageUrl = shareItem.imageUrl;
            }
            if (!TextUtils.isEmpty(info.url)) {
                shareParams.targetUrl = info.url;
            } else {
                shareParams.targetUrl = shareItem.targetUrl;
            }
            if (!TextUtils.isEmpty(info.summary)) {
                shareParams.summary = info.summary;
            } else {
                shareParams.summary = shareItem.summary;
            }
        } else {
            shareParams.title = shareItem.title;
            shareParams.imageUrl = shareItem.imageUrl;
            shareParams.targetUrl = shareItem.targetUrl;
            shareParams.summary = shareItem.summary;
        }
        // When UrlSchemeChecker treats the summary as empty, the title is used in its place.
        if (UrlSchemeChecker.isEmpty(shareParams.summary)) {
            shareParams.summary = shareParams.title;
        }
        return shareParams;
    }

    /**
     * Shares to WeChat Moments only when title, image URL and target URL are all non-empty;
     * otherwise it does nothing. The result goes to ShareListener.EMPTY_LISTENER rather than to
     * setEndShare.
     */
    public void shareToWechatMoments(ShareInfoModel.ShareInfo info) {
        ShareParams shareParams = buildShareItem(info);
        if (!TextUtils.isEmpty(shareParams.title) && !TextUtils.isEmpty(shareParams.imageUrl) && !TextUtils.isEmpty(shareParams.targetUrl)) {
            WeChatTimelineShare weChatTimelineShare = new WeChatTimelineShare();
            ShareParams shareParp = new ShareParams(shareParams.title, shareParams.imageUrl, "", shareParams.targetUrl, shareParams.summary);
            weChatTimelineShare.share((InKeWebActivity) context, shareParp, ShareListener.EMPTY_LISTENER);
        }
    }

    /**
     * Uses shareItem directly and ignores mediaList overrides. It needs title, image URL and
     * target URL, and reports each outcome through setEndShare: status "-1" for error or cancel,
     * "0" for success.
     */
    public void shareToQq() {
        String title = shareItem.title;
        String imageUrl = shareItem.imageUrl;
        String targetUrl = shareItem.targetUrl;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(targetUrl)) {
            QqShareSender qqShareSender = new QqShareSender();
            ShareParams shareParams = new ShareParams(title, imageUrl, "", targetUrl, shareItem.summary);
            qqShareSender.shareToQq((InKeWebActivity) context, shareParams, new ShareListener() {
                @Override
                public void onError(int error) {
                    // The error code is folded into the text; for example, error 3 becomes
                    // "status_3".
                    setEndShare(shareItem.targetUrl, "qq", "-1", "status_" + error + "");
                }

                @Override
                public void onCancel() {
                    setEndShare(shareItem.targetUrl, "qq", "-1", AppContext.getString(R.string.share_cancel));
                }

                @Override
                public void onComplete(Object response) {
                    setEndShare(shareItem.targetUrl, "qq", "0", " ");
                }
            });
        }
    }

    /**
     * Dropping the listener on detach keeps a late animation end from calling into a dialog that
     * is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeListener = null;
    }

    /**
     * Same flow as shareToQq, but through the QQ Zone sender and tagged "qq_zone" in tracking.
     */
    public void shareToQqZone() {
        String title = shareItem.title;
        String imageUrl = shareItem.imageUrl;
        String targetUrl = shareItem.targetUrl;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(targetUrl)) {
            QzoneShareSender qzoneShareSender = new QzoneShareSender();
            ShareParams shareParams = new ShareParams(title, imageUrl, "", targetUrl, shareItem.summary);
            qzoneShareSender.shareToQzone((InKeWebActivity) context, shareParams, new ShareListener() {
                @Override
                public void onError(int error) {
                    setEndShare(shareItem.targetUrl, "qq_zone", "-1", "status_" + error + "");
                }

                @Override
                public void onCancel() {
                    setEndShare(shareItem.targetUrl, "qq_zone", "-1", AppContext.getString(R.string.share_cancel));
                }

                @Override
                public void onComplete(Object response) {
                    setEndShare(shareItem.targetUrl, "qq_zone", "0", " ");
                }
            });
        }
    }

    /**
     * WeChat friend counterpart of shareToWechatMoments, with the same required fields and merged
     * parameters.
     */
    public void shareToWechat(ShareInfoModel.ShareInfo info) {
        ShareParams shareParams = buildShareItem(info);
        if (!TextUtils.isEmpty(shareParams.title) && !TextUtils.isEmpty(shareParams.imageUrl) && !TextUtils.isEmpty(shareParams.targetUrl)) {
            WeChatFriendShare weChatFriendShare = new WeChatFriendShare();
            ShareParams shareParp = new ShareParams(shareParams.title, shareParams.imageUrl, "", shareParams.targetUrl, shareParams.summary);
            weChatFriendShare.share((InKeWebActivity) context, shareParp, ShareListener.EMPTY_LISTENER);
        }
    }


    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Entry point after construction. It stores the item, rebuilds the items from item.imageUrls
     * used as channel keys, sizes the grid, sets the subtitle and plays the slide-in that leads to
     * the staggered item animation. A null item only clears shareItem.
     */
    public void setShareItem(ShareParams item) {
        this.shareItem = item;
        if (item == null) {
            return;
        }

        shareItems = createShareItems(item.imageUrls);
        // Column count follows the number of keys: 3 keys give 3 columns, while null, or 5 or more
        // keys, give 4 columns.
        if (!CollectionUtils.isEmpty(item.imageUrls) && item.imageUrls.size() < 5) {
            shareGrid.setNumColumns(item.imageUrls.size());
        } else {
            shareGrid.setNumColumns(4);
        }

        // Shown only when item.musicUrl is non-empty; a subtitle set earlier is not cleared for an
        // item without one.
        if (!TextUtils.isEmpty(item.musicUrl)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(item.musicUrl);
        }

        shareAdapter.setItems(shareItems);
        shareAdapter.notifyDataSetChanged();
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        anim.setAnimationListener(new ShowAnimationListener());
        startAnimation(anim);
    }

    /**
     * Logs a share action with the target URL UTF-8 URL-encoded, falling back to the raw URL if
     * encoding throws (for example on a null URL). The app name, when present, is sent as source;
     * otherwise "ticker" is sent with an empty trailing field.
     */
    public void setTickerShareItemLog(String type, String targeUrl) {
        String source = shareItem != null && !UrlSchemeChecker.isEmpty(shareItem.appName) ? shareItem.appName : "";


        String urlEncoder = "";
        try {
            targeUrl = java.net.URLEncoder.encode(targeUrl, "utf-8");
            urlEncoder = targeUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!UrlSchemeChecker.isEmpty(urlEncoder)) {
            targeUrl=urlEncoder;
        }
        if (!UrlSchemeChecker.isEmpty(source)) {
            ShareTracker.trackShareAction(targeUrl, 0, "", source, type, "0", "web", "", source);
        } else {
            ShareTracker.trackShareAction(targeUrl, 0, "", "ticker", type, "0", "web", "", "");
        }
    }

}
