/*
 * A dialog pinned to the bottom of the window whose content slides up and fades in when shown, and
 * slides down and fades out before the real dismissal runs. Every setContentView overload records
 * the content view so the show and dismiss animations have a target. dismiss() starts the exit
 * animation, and the Dialog dismissal is posted to run once that animation ends. Nested helpers
 * build two kinds of menu. MenuBuilder feeds MenuItem rows into a ListView through MenuFactory and
 * MenuItemAdapter. MenuTitleBuilder lays out message rows followed by clickable rows through
 * MessageMenuView. Both add a cancel button that calls its listener with -1 and then dismisses.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galleza.common.ui.R;

import lib.foundation.app.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw a dialog at bottom of the screen.
 */
public class IkBottomSheetDialog extends BaseDialog {

    /**
     * Called from show() right after the enter animation is started, not when it finishes.
     */
    public interface OnBottomSheetShowListener {
        void onShow();
    }

    /**
     * Only one listener is held; setting another replaces it, and null means no callback.
     */
    public OnBottomSheetShowListener showListener;

    /**
     * Target of both animations; while it is null, animateShow does nothing.
     */
    public View contentView;

    // true while the dismiss animation is running
    public boolean animating = false;

    /**
     * Always applies the IkBottomSheetDialog style from this module's resources.
     */
    public IkBottomSheetDialog(Context context) {
        super(context, R.style.IkBottomSheetDialog);
    }

    @Override
    public void setContentView(View view) {
        // Recorded before delegating so getContentView and the animations see the same view the
        // window shows.
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the decor padding lets the content reach the window edges, so the slide starts
        // flush with the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Width is the smaller of the two screen sizes ScreenUtil reports; e.g. 2340 by 1080 gives
        // 1080, so the sheet keeps the narrow width whichever side is longer.
        attrs.width = Math.min(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext()));
        window.setAttributes(attrs);
        // Dialog cancellation ends in dismiss(), so an outside tap also plays the exit animation.
        setCanceledOnTouchOutside(true);
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnBottomSheetShowListener(OnBottomSheetShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Only starts the exit animation; the Dialog dismissal happens later in the task that
     * animateDismiss posts.
     */
    @Override
    public void dismiss() {
        // A call that arrives while the exit animation is running is dropped rather than
        // restarting it.
        if (animating) return;
        animateDismiss();
    }

    @Override
    public void show() {
        // The window must be shown first so the content view is attached before the animation
        // starts on it.
        super.show();
        animateShow();
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // With a null parent, the inflater drops the layout_ attributes on the layout's root view.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    /**
     * Builds a 200 ms slide-down and fade-out on the content view, then runs the Dialog dismissal.
     */
    public final void animateDismiss() {
        if (contentView == null) {
            return;
        }
        final Runnable task = () -> {
            try {
                // Calls Dialog's dismiss directly, bypassing the override so it does not loop back
                // into the animation.
                IkBottomSheetDialog.super.dismiss();
            } catch (Exception e) {
                String log = "dismiss error\n" + Log.getStackTraceString(e);
            }
        };

        // A zero height means a slide measured in the view's own height would move nothing, so the
        // dismissal runs at once.
        if (contentView.getHeight() == 0) {
            task.run();
            return;
        }

        // Y moves from 0 to 1 times the view's height; a 600 px sheet slides 600 px down, past the
        // bottom edge.
        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1f);

        Animation alpha = new AlphaAnimation(1f, 0f);

        // Passing true shares the set's interpolator, so the decelerate curve below drives both
        // the slide and the fade.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);

        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        // Keeps the view at its end state, off-screen and transparent, until the window goes, so
        // it does not flash back in place.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // The flag is cleared first, then the dismissal is posted to the view's queue
                // instead of running inside the animation callback.
                contentView.post(task);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(set);
    }

    /**
     * Mirror of animateDismiss: starts one view-height below and slides to rest while fading from
     * 0 to 1 over 200 ms.
     */
    public final void animateShow() {
        if (contentView == null) {
            return;
        }

        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);

        Animation alpha = new AlphaAnimation(0f, 1f);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);

        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        // Keeps the final resting state once the animation ends.
        set.setFillAfter(true);
        contentView.startAnimation(set);
    }

    public static class Builder {
        public Builder(final Context context) {

        }
    }


    /**
     * Inflates the list menu layout once and exposes its ListView and cancel button for
     * MenuBuilder to configure.
     */
    public static class MenuFactory {

        public View contentView;
        public ListView listView;

        public Button negativeButton;

        public MenuFactory(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // No parent is given; the caller supplies layout params when it sets this view as the
            // dialog content.
            contentView = inflater.inflate(R.layout.ik_bottom_menu_dialog, null);
            listView = contentView.findViewById(R.id.listview);
            negativeButton = contentView.findViewById(R.id.negative_button);
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * A color of 0 keeps the layout's text color, so fully transparent black can never be
         * chosen; any other value is applied as ARGB.
         */
        public void setNegativeButton(CharSequence text, int color, View.OnClickListener onClickListener) {
            negativeButton.setText(text);
            if (color != 0) {
                negativeButton.setTextColor(color);
            }
            negativeButton.setOnClickListener(onClickListener);
        }

        /**
         * Each call installs a new adapter, replacing earlier rows; the adapter works on its own
         * copy of the list.
         */
        public void setItems(List<MenuItem> items) {
            MenuItemAdapter adapter = new MenuItemAdapter(items);
            listView.setAdapter(adapter);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * A row label plus a text color, where 0 (the one-argument default) means the adapter's blue.
     */
    public static class MenuItem {
        public String text;
        public int color;

        public MenuItem(String text) {
            this.text = text;
        }

        public MenuItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * Renders each MenuItem as a TextView and gives it a background by position, so the rows read
     * as one grouped block.
     */
    public static class MenuItemAdapter extends BaseAdapter {

        public List<MenuItem> items;

        public MenuItemAdapter(List<MenuItem> items) {
            this.items = new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Position category: 3 for a lone row, 0 for the first, 2 for the last, 1 in between; four
         * rows give 0, 1, 1, 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (getCount() == 1) {
                return 3;
            }
            if (position == 0) {
                return 0;
            }
            if (position == getCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TextView item;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                item = (TextView) inflater.inflate(R.layout.ik_bottom_menu_list_item, parent, false);
            } else {
                item = (TextView) convertView;
            }
            applyItemBackground(item, getItemViewType(i));
            String text = items.get(i).text;
            item.setText(text == null ? "" : text);
            int color = items.get(i).color;
            if (color != 0) {
                item.setTextColor(color);
            }
            else {
                // Rows whose color is 0 get this default blue.
                item.setTextColor(Color.parseColor("#0076FF"));
            }
            return item;
        }

        /**
         * Maps a category from getItemViewType to its drawable; any other value leaves the
         * background unchanged.
         */
        public final void applyItemBackground(View view, int viewType) {
            switch (viewType) {
                case 0:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_top);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_middle);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_bottom);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_single);
                    break;
                default:break;
            }
        }
    }

    /**
     * Builds a vertical stack inside list_layout: plain message rows first, then clickable item
     * rows, with a divider after every row except the last and a background chosen by position.
     */
    public static class MessageMenuView {

        public View rootView;
        public Button negativeButton;
        public LinearLayout listLayout;

        public List<CharSequence> messages;
        public List<CharSequence> items;
        /**
         * Rebuilt from scratch by each buildViews call, messages first and items after.
         */
        public List<View> itemViews;

        /**
         * Read when a row is clicked, so it may be set before or after setData.
         */
        public MessageMenuView.OnMessageItemClickListener itemListener;

        public MessageMenuView(Context context, ViewGroup root) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The root is used only for layout params because attachToRoot is false; the caller
            // adds the view elsewhere.
            rootView = inflater.inflate(R.layout.ik_bottom_message_menu_dialog, root, false);
            listLayout = rootView.findViewById(R.id.list_layout);
            negativeButton = rootView.findViewById(R.id.negative_button);
        }

        public View getRootView() {
            return rootView;
        }

        public void setNegativeButton(CharSequence text, int textColor, View.OnClickListener onClickListener) {
            negativeButton.setText(text);
            if (textColor != 0) {
                negativeButton.setTextColor(textColor);
            }
            negativeButton.setOnClickListener(onClickListener);
        }

        public void setItemClickListener(MessageMenuView.OnMessageItemClickListener listener) {
            this.itemListener = listener;
        }

        /**
         * A key missing from the array yields null, which the build treats as an empty list; each
         * call replaces every row at once.
         */
        public void setData(SparseArray<List<CharSequence>> data) {
            messages = data.get(ITEM_TYPE_MESSAGE);
            items = data.get(ITEM_TYPE_ITEM);
            buildViews();
        }

        public final void buildViews() {
            // Clearing old rows first stops a second setData from appending to the first.
            if (listLayout.getChildCount() > 0) {
                listLayout.removeAllViews();
            }
            itemViews = new ArrayList<>();
            int count = countItems();
            if (count == 0) {
                return;
            }
            if (messages != null && !messages.isEmpty()) {
                for (CharSequence message : messages) {
                    TextView itemView = (TextView) LayoutInflater
                            .from(listLayout.getContext())
                            .inflate(R.layout.ik_bottom_menu_list_message_item, listLayout, false);
                    itemView.setText(message);
                    itemViews.add(itemView);
                }
            }
            if (items != null && !items.isEmpty()) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    CharSequence item = items.get(i);
                    TextView itemView = (TextView) LayoutInflater
                            .from(listLayout.getContext())
                            .inflate(R.layout.ik_bottom_menu_list_item, listLayout, false);
                    itemView.setText(item);
                    // The index counts clickable items only, so after two message rows the first
                    // clickable row still reports 0.
                    int index = i;
                    itemView.setOnClickListener(v -> {
                        if (itemListener != null) {
                            itemListener.onClick(index);
                        }
                    });
                    itemViews.add(itemView);
                }
            }
            // A lone row gets the single-row drawable and no divider.
            if (itemViews.size() == 1) {
                View view = itemViews.get(0);
                view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_single);
                listLayout.addView(view);
                return;
            }
            int size = itemViews.size();
            // For example, 1 message and 2 items make 3 rows: top plus divider, middle plus
            // divider, then bottom, for 5 children in all.
            for (int i = 0; i < size; i++) {
                View view = itemViews.get(i);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_top);
                    listLayout.addView(view);
                    View divider = LayoutInflater
                            .from(listLayout.getContext())
                            .inflate(R.layout.ik_bottom_menu_list_divide, listLayout, false);
                    listLayout.addView(divider);
                } else if (i == size - 1) {
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_bottom);
                    listLayout.addView(view);
                } else {
                    view.setBackgroundResource(R.drawable.ik_bottom_menu_list_item_press_middle);
                    listLayout.addView(view);
                    View divider = LayoutInflater
                            .from(listLayout.getContext())
                            .inflate(R.layout.ik_bottom_menu_list_divide, listLayout, false);
                    listLayout.addView(divider);
                }
            }
        }

        /**
         * Null lists count as 0.
         */
        public final int countItems() {
            int count = 0;
            if (messages != null) {
                count += messages.size();
            }
            if (items != null) {
                count += items.size();
            }
            return count;
        }

        @FunctionalInterface
        public interface OnMessageItemClickListener {
            void onClick(int index);
        }
    }

    /**
     * Collects the cancel label, color and listener plus the items, and create() wires them into a
     * new dialog over a MenuFactory view. Despite its name, title holds the cancel button's text.
     */
    public static class MenuBuilder {

        public Context context;
        public CharSequence title;

        public int negativeColor;

        public List<MenuItem> items;

        public DialogInterface.OnClickListener negativeListener;
        public OnMenuItemClickListener itemListener;

        public MenuBuilder(Context context) {
            this.context = context;
        }

        public MenuBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // A color of 0 keeps the layout's text color for the cancel button.
            return setNegativeButton(text, 0, listener);
        }

        public MenuBuilder setNegativeButton(CharSequence text, int textColor,
                                                DialogInterface.OnClickListener listener) {
            this.title = text;
            this.negativeListener = listener;
            this.negativeColor = textColor;
            return this;
        }

        public MenuBuilder setItems(List<MenuItem> items, OnMenuItemClickListener listener) {
            // The list is copied, so later changes to the caller's list are not seen.
            this.items = new ArrayList<>(items);
            this.itemListener = listener;
            return this;
        }

        /**
         * Each label becomes a MenuItem with color 0, so these rows use the adapter's default
         * blue.
         */
        public MenuBuilder setItemLabels(List<String> labels, OnMenuItemClickListener listener) {
            List<MenuItem> items = new ArrayList<>();
            for (String label: labels) {
                items.add(new MenuItem(label));
            }
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and a fresh view tree.
         */
        public IkBottomSheetDialog create() {
            final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);

            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is the ListView row, which equals the index in items; a row
                    // click does not dismiss the dialog by itself.
                    itemListener.onSelect(dialog, position);
                }
            };

            MenuFactory menuFactory = new MenuFactory(context);
            // Set MenuItem list
            menuFactory.setItems(items);
            menuFactory.setOnItemClickListener(onItemClickListener);
            // The cancel button calls its listener with -1, then dismisses through the animated
            // override.
            menuFactory.setNegativeButton(title, negativeColor, v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, -1);
                }
                dialog.dismiss();
            });

            // Matching the parent width lets the menu fill the window width set in onCreate.
            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(menuFactory.getContentView(), lparams);
            return dialog;
        }

        public IkBottomSheetDialog show() {
            // Same as calling create() and then show() on the dialog it returns.
            IkBottomSheetDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Works like MenuBuilder, but fills a MessageMenuView, so message rows can sit above the
     * clickable rows.
     */
    public static class MenuTitleBuilder {

        public Context context;
        public CharSequence title;

        public int negativeColor;

        public List<CharSequence> messages;
        public List<CharSequence> items;

        public DialogInterface.OnClickListener negativeListener;
        public OnMenuItemClickListener itemListener;

        public MenuTitleBuilder(Context context) {
            this.context = context;
        }

        public MenuTitleBuilder setNegativeButtonDefault(CharSequence text, DialogInterface.OnClickListener listener) {
            // A color of 0 keeps the layout's text color.
            return setNegativeButton(text, 0, listener);
        }
        
        public MenuTitleBuilder setNegativeButton(CharSequence text, int textColor,
                                                  DialogInterface.OnClickListener listener) {
            this.title = text;
            this.negativeListener = listener;
            this.negativeColor = textColor;
            return this;
        }

        public MenuTitleBuilder setItems(List<CharSequence> items, OnMenuItemClickListener listener) {
            // The list is copied, so later changes to the caller's list are not seen.
            this.items = new ArrayList<>(items);
            this.itemListener = listener;
            return this;
        }
        
        public IkBottomSheetDialog create() {
            final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);

            MessageMenuView.OnMessageItemClickListener onItemClickListener =
                    position -> {
                        // Unlike MenuBuilder, a missing item listener is tolerated here.
                        if (itemListener != null) {
                            itemListener.onSelect(dialog, position);
                        }
                    };

            MessageMenuView menuView = new MessageMenuView(context, (ViewGroup) dialog.getContentView());
            // Both lists are packed under the keys declared below, and setData reads them back by
            // those keys; a null list is stored as null and built as empty.
            SparseArray<List<CharSequence>> data = new SparseArray<>();
            data.put(ITEM_TYPE_MESSAGE, messages);
            data.put(ITEM_TYPE_ITEM, items);
            menuView.setData(data);
            menuView.setItemClickListener(onItemClickListener);
            menuView.setNegativeButton(this.title, negativeColor, v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, -1);
                }
                dialog.dismiss();
            });

            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(menuView.getRootView(), lparams);
            return dialog;
        }
    }

    /**
     * Keys shared by MenuTitleBuilder.create and MessageMenuView.setData to tell message rows from
     * item rows.
     */
    private static final int ITEM_TYPE_MESSAGE = 1;
    private static final int ITEM_TYPE_ITEM = 2;

    /**
     * The position is the index in the items list, not counting message rows.
     */
    public interface OnMenuItemClickListener {
        void onSelect(final DialogInterface dialog, int position);
    }
}
