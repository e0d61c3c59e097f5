package app.core.module.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * A click listener that hands the clicked view to a Kotlin lambda.
 */
public final class LambdaClickListener implements View.OnClickListener {

    private final Function1<? super View, ?> block;

    public LambdaClickListener(Function1<? super View, ?> block) {
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        block.invoke(v);
    }
}
