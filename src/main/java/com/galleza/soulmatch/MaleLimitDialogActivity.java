/*
 * Shows a full-screen, dialog-style activity whose text comes from the "tips" extra that
 * MaleLimitDialogLauncher puts into the intent. Pressing confirm opens the user verification
 * screen and then finishes this one. Tapping the root layout closes it without verifying, and the
 * back key is ignored, so those two taps are the only ways out. Views are looked up through
 * findViewCached, which keeps them in a map keyed by id, and both transitions are disabled.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.user.verify.UserVerifyActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MaleLimitDialogActivity extends BaseActivity {

    /**
     * Created lazily in findViewCached; maps each view id to the View found for it.
     */
    public HashMap dialogViewCache;

    public final String getTips() {
        // Returns null if the activity was started without the "tips" extra; the launcher always
        // puts one in.
        return this.getIntent().getStringExtra("tips");
    }

    public final void openVerifyAndFinish() {
        // Verification is started before finish so that this dialog does not stay in the back
        // stack under it.
        new UserVerifyActivity.Builder(this).build(null);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dialog_male_limit);
        TextView txtContent = (TextView)this.findViewCached(com.galleza.soulmatch.R.id.txt_content);
        // Throws if the inflated layout has no view with this id.
        Intrinsics.checkExpressionValueIsNotNull(txtContent, "txt_content");
        txtContent.setText((CharSequence)this.getTips());
        ((Button)this.findViewCached(com.galleza.soulmatch.R.id.btn_confirm)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                MaleLimitDialogActivity.this.openVerifyAndFinish();
            }
        }));

        ((ConstraintLayout)this.findViewCached(com.galleza.soulmatch.R.id.root_view)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                MaleLimitDialogActivity.this.finish();
            }
        }));
    }



    @Override
    public void exitTransition() {
        // Passing 0 for both animation resources makes the dialog appear and disappear with no
        // animation.
        this.overridePendingTransition(0,0);
    }

    @Override
    public void enterTransition() {
        this.overridePendingTransition(0,0);
    }

    public boolean isStatusBarColorTransparent() {
        return true;
    }

    public View findViewCached(int id) {
        if(this.dialogViewCache == null) {
            this.dialogViewCache = new HashMap();
        }

        // A lookup that returned null is stored as null, so the next call searches the hierarchy
        // again.
        View view = (View)this.dialogViewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.dialogViewCache.put(id, view);
        }

        return view;
    }

    /**
     * The empty body swallows the back key, so the dialog closes only through the two click
     * handlers.
     */
    public void onBackPressed() {

    }

    /**
     * 男性限制资料弹框
     */
    public static final class MaleLimitDialogLauncher {

        public final Context context;
        public final String tips;

        public final void start() {
            Intent intent = new Intent(this.context, MaleLimitDialogActivity.class);
            intent.putExtra("tips", this.tips);
            if(this.context instanceof Application) {
                // An Application context has no task to start into, so the flag is needed there.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            this.context.startActivity(intent);
        }

        /**
         * Both arguments are checked for null and throw if either is missing.
         */
        public MaleLimitDialogLauncher(Context context, String tips) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(tips, "tips");
            this.context = context;
            this.tips = tips;
        }
    }
}
