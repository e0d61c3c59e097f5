/*
 * Bottom sheet with two message actions: the profile entry passes 2 and the clear entry passes 3
 * to the caller's action callback, and the sheet then dismisses itself. Both entries use the same
 * tap guard and main-thread launch. The cancel row is relabelled as a back button.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.localmeet.R
import com.galleza.soulmatch.view.BottomSheetDialog
import com.quavatro.cyvozo.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.context.AppContext
import app.click.ClickGuard
import app.cache.attachToView

class MessageMoreActionDialog(
    activity: FragmentActivity,
    user: UserModel,
    val action: (action: Int) -> Unit
) : BottomSheetDialog(activity) {
    lateinit var profile: TextView
    lateinit var clear: TextView

    /**
     * Inflates the layout into the sheet's content frame first, because the entry lookups below
     * only find views once they have been inflated there.
     */
    override fun buildContent(content: FrameLayout) {
        View.inflate(act, R.layout.layout_message_more_action, content)
        content.findViewById<View>(R.id.action_vertical_line1)
        profile = content.findViewById<TextView>(R.id.action_item_profile).apply {
            // Taps flagged by ClickGuard.isFastClick are ignored. Any other tap reports the code
            // on the main dispatcher and only then closes the sheet.
            setOnClickListener { v ->
                if (!ClickGuard.isFastClick(v)) {
                    GlobalScope.launch(Dispatchers.Main) {
                        action(2)
                        dismiss()
                    }.attachToView(v)
                }
            }
        }
        clear = content.findViewById<TextView>(R.id.action_item_clear).apply {
            setOnClickListener { v ->
                if (!ClickGuard.isFastClick(v)) {
                    GlobalScope.launch(Dispatchers.Main) {
                        action(3)
                        dismiss()
                    }.attachToView(v)
                }
            }
        }

        // Relabels the cancel control with the back string and a fixed text color.
        applyToCancel {
            text = AppContext.getString(R.string.back)
            setTextColor(AppContext.getResources().getColor(R.color.soul_match_fort_color_333))
        }
    }
}
