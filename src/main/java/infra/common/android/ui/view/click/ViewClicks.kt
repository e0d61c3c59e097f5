package infra.common.android.ui.view.click

import android.view.View
import app.click.ClickGuard

/**
 * True when this click follows the previous one too closely and should be ignored.
 */
fun View.isFastClick(): Boolean = ClickGuard.isFastClick(this)
