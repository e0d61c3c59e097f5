/*
 * Builds a bottom sheet dialog: initContent inflates a shared layout into the given frame, looks
 * up three views, gives each a dismiss click handler, then hands the inner container to the
 * subclass's buildContent. Each click is checked by ClickGuard.isFastClick and dropped when it
 * reports true; otherwise a main-thread coroutine calls dismiss, and its job is passed to
 * attachToView with the clicked view. viewCache is emptied whenever the dialog's view is
 * destroyed.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BottomSheetDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {
    /**
     * Nothing here creates this map, so clearViewCache does nothing while it stays null.
     */
    var viewCache: HashMap<Int, View>? = null

    /**
     * Set in initContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var layout: ViewGroup

    lateinit var content: FrameLayout

    lateinit var cancel: TextView

    /**
     * Reads cancel, so call it only after initContent has run.
     */
    fun applyToCancel(block: TextView.() -> Unit) {
        cancel.block()
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_bottom_sheet, parent)

        // Clicking the backdrop, the content area or the cancel button dismisses the sheet
        layout = parent.findViewById(R.id.action_item_layout)
        layout.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(view)
        }

        content = parent.findViewById(R.id.action_item_container)
        content.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(view)
        }

        cancel = parent.findViewById(R.id.action_item_cancel)
        cancel.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(view)
        }

        // Runs after all three lookups, so subclasses can already use layout and cancel.
        buildContent(content)
    }

    abstract fun buildContent(parent: FrameLayout)

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
