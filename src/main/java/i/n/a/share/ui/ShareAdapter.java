/*
 * Adapter that shows share channels. It keeps its own copy of the items and uses that for count,
 * lookup and binding. Each view holder fills in a title and icon from the item. It adds an
 * optional remote badge image, taken from the template manager's marks whose platform title
 * matches the item text, and a red dot while the item is checked. Tapping a row runs the item's
 * onClick and hides the dot.
 */
package i.n.a.share.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;

import app.util3.CollectionUtils;
import app.image.loader.ImageUrlShower;
import share.ShareTitles;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间分享Adapter
 *
 */
public class ShareAdapter extends ArrayListAdapter<ShareItem> {
    /**
     * Backing list read by getCount and getItem in place of the parent's storage.
     */
    public ArrayList<ShareItem> shareItems;

    @Override
    public void setItems(List<ShareItem> list) {
        // A null or empty list is ignored, so the old items stay. Any other list replaces the
        // contents entirely, with duplicates kept.
        if (CollectionUtils.isEmpty(list)) return;
        shareItems.clear();
        shareItems.addAll(list);
    }

    public ShareAdapter(Activity activity) {
        super(activity);
        shareItems = new ArrayList<>();
    }

    @Override
    public ItemViewHolder<ShareItem> createViewHolder(int type, LayoutInflater inflater) {
        return new ViewHolder(inflater);
    }

    @Override
    public ShareItem getItem(int position) {
        // An index out of range returns a blank placeholder, with empty text, icon 0 and a click
        // that does nothing, instead of throwing.
        if (position >= shareItems.size() || position < 0)
            return new ShareItem("", 0) {
                @Override
                public void onClick() {

                }
            };
        return shareItems.get(position);
    }

    @Override
    public int getCount() {
        return shareItems.size();
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids change when items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Holds the views of one row and the item last bound to it, which the click handler uses.
     */
    public class ViewHolder extends BaseViewHolder<ShareItem> implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;
        public RelativeLayout container;
        public SimpleDraweeView photoView;
        public ImageView redDot;
        public ShareItem item;

        public ViewHolder(LayoutInflater inflater) {
            super(inflater);
            initViews();
        }

        public final void initViews() {

            container = (RelativeLayout) findViewById(R.id.ll_room_share_item);
            titleView = (TextView) findViewById(R.id.tv_room_share_item);
            iconView = (ImageView) findViewById(R.id.iv_room_share_item);
            photoView = (SimpleDraweeView) findViewById(R.id.iv_room_share_item_icon);
            redDot = (ImageView) findViewById(R.id.img_red_dot);

            // The whole row container is the click target.
            container.setOnClickListener(this);
        }

        @Override
        public void bind(ShareItem item, int position) {
            if (item == null)
                return;
            this.item = item;
            titleView.setText(item.getText());
            iconView.setImageResource(item.getIcon());
            // An empty result from findIcon means no badge, and the photo view is hidden.
            if (!TextUtils.isEmpty(findIcon(item.getText()))) {
                //如果它既是第四种分享渠道，同时它是每一行的最后一种分享渠道时，将右边距设为3dp
                if (position + 1 > 3 && (position + 1) % 4 == 0) {
                    Resources resources = photoView.getContext().getResources();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                    layoutParams.rightMargin = (int) resources.getDimension(R.dimen.dimens_dip_3);
                    photoView.setLayoutParams(layoutParams);
                }
                // The badge is loaded from the URL found in the marks list.
                photoView.setVisibility(View.VISIBLE);
                ImageUrlShower.showImage(findIcon(item.getText()), photoView);
            } else {
                photoView.setVisibility(View.GONE);
            }
            // The red dot follows the item's checked flag each time the row is bound.
            if (item.isChecked()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }

        /**
         * Searches the marks in order, and the first one whose platform title equals text supplies
         * the icon. It returns "" when the marks are null, empty or have no match. text must not
         * be null, because equals is called on it.
         */
        public final String findIcon(String text) {
            String icon = "";
            ArrayList<MarksModel> marks = TemplateManager.getInstance().getMarks();
            if (marks != null && !marks.isEmpty()) {
                for (MarksModel res : marks) {
                    if (text.equals(ShareTitles.getTitle(res.platform))) {
                        icon = res.icon;
                        break;
                    }
                }
            }
            return icon;
        }

        @Override
        public int getLayoutId() {

            return R.layout.share_dialog_item;
        }

        @Override
        public void onClick(View v) {
            // item is null until the first bind, so taps before that do nothing. Hiding the dot
            // does not change checked, so a later rebind shows the dot again if checked is still
            // true.
            if (item != null) {
                item.onClick();
                redDot.setVisibility(View.GONE);
            }
        }
    }
}
