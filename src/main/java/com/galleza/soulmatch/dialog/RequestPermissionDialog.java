/*
 * Builds a plain, untitled dialog that explains why the app wants one or two permissions before
 * asking for them. The constructor inflates the layout, wires the three buttons and picks a mode.
 * In one mode applyPrimaryTexts fills a single explanation and the second block is hidden; in the
 * other applyContentTexts fills two explanations. Both fill methods use the same integer
 * permission codes. The dialog never dismisses itself: button taps are only passed to the
 * PermissionCallback set through setListener, which receives this dialog so it can close it.
 */
package com.galleza.soulmatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;

public class RequestPermissionDialog extends Dialog  implements View.OnClickListener {
    public TextView titleView1;
    public TextView titleView2;
    public TextView contentView1;
    public TextView contentView2;
    public LinearLayout secondLayout;
    /**
     * Set only in single-explanation mode and only for codes 0, 1 and 6; otherwise it stays null.
     */
    public String permissionName;
    /**
     * The constructor replaces this with a fixed heading before any text is applied.
     */
    public String title = "";
    /**
     * Null until setListener is called, and taps before then do nothing.
     */
    public PermissionCallback listener;

    public TextView tipText;

    /**
     * usePrimary : 是否使用主要显示内容样式
     * primaryType 当usePrimary为true，显示主要内容，否则显示第一项内容的样式
     * secondaryType usePrimary=false时，显示第二项内容样式
     *          权限类型，0-定位，1-存储，2-相机，3-手机信息，4-拨打电话，6-悬浮窗
     */
    public RequestPermissionDialog(Context context, Boolean usePrimary, int primaryType, int secondaryType) {
        super(context);
        title = "温馨提示";
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_request_permission);
        findViewById(R.id.tv_permission_cancel).setOnClickListener(this);
        findViewById(R.id.iv_permission_cancel).setOnClickListener(this);
        findViewById(R.id.tv_permission_yes).setOnClickListener(this);
        secondLayout = findViewById(R.id.permission_layout2);
        tipText = findViewById(R.id.tv_permission_tip);
        titleView1 = findViewById(R.id.permission_title1);
        titleView2 = findViewById(R.id.permission_title2);
        contentView1 = findViewById(R.id.tv_permission_content1);
        contentView2 = findViewById(R.id.tv_permission_content2);

        // usePrimary is a boxed Boolean, so passing null throws when it is unboxed here.
        if (usePrimary == true) {
            applyPrimaryTexts(primaryType);
            // Hiding the second block leaves the single explanation alone in the dialog.
            secondLayout.setVisibility(View.GONE);
        }
        else {
            secondLayout.setVisibility(View.VISIBLE);
            applyContentTexts(primaryType, secondaryType);
        }
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    /**
     * Only codes 0, 1 and 6 change the texts, and any other code leaves the inflated layout text
     * in place.
     */
    public final void applyPrimaryTexts(int primaryType) {
        switch (primaryType) {
            case 0:
                permissionName = "定位";
                tipText.setText(String.format(title, "定位"));
                titleView1.setText("定位权限");
                contentView1.setText("为了能够向您推荐更加精准的本地内容，提供更加优质的服务，\n" +
                        "        我们需要通过GPS、基站等方式获取您当前所在的位置信息。");
                break;
            case 1:
                permissionName = "存储";
                titleView1.setText("存储权限");
                tipText.setText(String.format(title, permissionName));
                contentView1.setText("为了能够向您提供图片上传和保存、缓存图片等相关服务。");
                break;
            case 6:
                permissionName = "悬浮窗";
                tipText.setText(String.format(title, "悬浮窗"));
                contentView1.setText("开启悬浮窗，再也不用担心错过TA的消息");
                break;
            default:
                break;
        }
    }

    /**
     * The two switches are independent, so for example (2, 0) shows the camera explanation first
     * and the location one second. A code with no case leaves that block's layout text unchanged.
     */
    public final void applyContentTexts(int primaryType, int secondaryType) {
        switch (primaryType) {
            case 0:
                titleView1.setText("定位权限");
                contentView1.setText("为了能够向您推荐更加精准的本地内容，提供更加优质的服务，\n" +
                        "        我们需要通过GPS、基站等方式获取您当前所在的位置信息。");
                break;
            case 1:
                titleView1.setText("存储");
                contentView1.setText("为了能够向您提供图片上传和保存、缓存图片等相关服务。");
                break;
            case 2:
                titleView1.setText("相机权限");
                contentView1.setText("为了能够让您更改头像、上传图片等功能。");
                break;
            case 3:
                titleView1.setText("手机信息权限");
                contentView1.setText("为了能够保证您正常、安全的使用APP，防止信息被盗。");
                break;
            case 4:
                titleView1.setText("拨打电话权限");
                contentView1.setText("为了能够向您提供电话咨询相关服务");
                break;
            case 6:
                contentView1.setText("开启悬浮窗，再也不用担心错过TA的消息");
                break;
            default:
                break;
        }

        switch (secondaryType) {
            case 0:
                titleView2.setText("定位权限");
                contentView2.setText("为了能够向您推荐更加精准的本地内容，提供更加优质的服务，\n" +
                        "        我们需要通过GPS、基站等方式获取您当前所在的位置信息。");
                break;
            case 1:
                titleView2.setText("存储");
                contentView2.setText("为了能够向您提供图片上传和保存、缓存图片等相关服务。");
                break;
            case 2:
                titleView2.setText("相机权限");
                contentView2.setText("为了能够让您更改头像、上传图片等功能。");
                break;
            case 3:
                titleView2.setText("手机信息权限");
                contentView2.setText("为了能够保证您正常、安全的使用APP，防止信息被盗。");
                break;
            case 6:
                titleView2.setText("悬浮窗权限");
                contentView2.setText("开启悬浮窗，再也不用担心错过TA的消息");
                break;
            default:
                break;
        }
        // The tip is set last to the fixed heading, whatever codes were passed.
        tipText.setText("温馨提示");
    }

    @Override
    public void onClick(View view) {
        // Without a listener all three buttons do nothing, including the close icon.
        if (listener != null) {
            if (view.getId() == R.id.tv_permission_cancel) {
                // The text cancel button and the cancel icon both report through onCancel.
                listener.onCancel(this);
            } else if (view.getId() == R.id.tv_permission_yes) {
                listener.onConfirm(this);
            } else if (view.getId() == R.id.iv_permission_cancel) {
                listener.onCancel(this);
            }
        }
    }

    /**
     * Callers decide what confirm and cancel do, including whether to dismiss the dialog passed
     * in.
     */
    public interface PermissionCallback {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
