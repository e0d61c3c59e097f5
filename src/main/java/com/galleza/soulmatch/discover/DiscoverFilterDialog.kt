/*
 * Shows a full-height, undimmed panel that slides in from the right and offers two things: a
 * gender filter and a lookup of a user by numeric uid. initContent inflates the layout and wires
 * every listener, so the lazily found views below are usable only after it has run. Picking a
 * gender updates the two check boxes, reports 0 or 1 to onGenderSelected and dismisses. The search
 * button and the keyboard's search action both check the uid and pass it to UserSearcher. The
 * lookup then either opens the user's profile or shows an error, while isSearching blocks
 * overlapping lookups.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.UserInfoActivity
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.galleza.localmeet.R
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.TimelineTitleBar

import webview.KeyboardUtils
import display.DisplayUtils
import app.log.Logger2
import app.common.lib.util.display.statusbar.StatusBarHelper
import infra.common.android.ui.view.click.isFastClick
import app.cache.attachToView
import app.tabs.UserSearcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverFilterDialog(
        act: FragmentActivity,
        private val initialGender: Int,
        private val onGenderSelected: ((Int) -> Unit)?
) : BottomBaseDialog(act), TextWatcher, TextView.OnEditorActionListener {

    /**
     * Each view is looked up on first access from the dialog's parent container, so touching one
     * before initContent has inflated the layout would find nothing.
     */
    private val titleBar by lazy { parent.findViewById<TimelineTitleBar>(R.id.titleBar) }

    private val checkFemale by lazy { parent.findViewById<CheckBox>(R.id.checkFemale) }
    private val checkMale by lazy { parent.findViewById<CheckBox>(R.id.checkMale) }

    private val searchUid by lazy { parent.findViewById<EditText>(R.id.searchUid) }
    private val searchButton by lazy { parent.findViewById<TextView>(R.id.searchButton) }
    private val searchError by lazy { parent.findViewById<TextView>(R.id.searchError) }

    override fun createEnterAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.slide_right_in)
    }

    override fun createExitAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.slide_right_out)
    }

    /**
     * Removes the dim and the padding and pins the window to the top centre.
     */
    override fun configureWindow(dialog: Dialog) {
        val window = dialog.window
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                height = WindowManager.LayoutParams.MATCH_PARENT
                // Use portrait dimensions whatever the current orientation
                val screenWidth = DisplayUtils.getScreenWidth(window.context)
                val screenHeight = DisplayUtils.getRealScreenHeight(window.context)
                // Width takes the smaller screen side and height the larger. For example, a
                // 2340×1080 landscape screen gives a 1080-wide, 2340-tall window, the same as in
                // portrait.
                width = if (screenWidth < screenHeight) {
                    screenWidth
                } else {
                    screenHeight
                }
                height = if (screenWidth < screenHeight) {
                    screenHeight
                } else {
                    screenWidth
                }
            }
        }
    }

    override fun initContent(parent: FrameLayout) {
        val root = View.inflate(parent.context, R.layout.dialog_discover_filter, parent)
        val statusBarSpace = root.findViewById<Space>(R.id.statusBarSpace)
        // Sizes the spacer to the status bar height so the title bar sits below it.
        statusBarSpace.layoutParams = ConstraintLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(requireContext()))


        titleBar.setLeftClick {
            if (it.isFastClick()) return@setLeftClick
            dismissIfCancelable()
        }

        // Touching outside the fields hides the keyboard rather than dismissing the dialog, since
        // isDismissOnTouchOutside returns false.
        parent.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                KeyboardUtils.hideSoftInput(searchUid)
            }.attachToView(it)
        }

        // Any value other than 0 or 1 leaves both boxes as the layout set them.
        selectGender(initialGender)

        checkFemale.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                selectGender(0)
                onGenderSelected?.invoke(0)
                dismissIfCancelable()
            }.attachToView(it)
        }
        checkMale.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                selectGender(1)
                onGenderSelected?.invoke(1)
                dismissIfCancelable()
            }.attachToView(it)
        }

        // Sets a fixed label for the keyboard's search action.
        searchUid.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        searchUid.setOnEditorActionListener(this)
        searchUid.addTextChangedListener(this)

        // The half alpha only signals an empty field and does not disable the button. An empty or
        // non-numeric uid is instead dropped by the check in the click handler.
        searchButton.alpha = 0.5f
        searchButton.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                val uid: String = searchUid.text.toString()
                // Only all-digit input proceeds. For example, "1024" is searched, while "12a" or "
                // " does nothing and shows no error.
                if (uid.isNotBlank() && TextUtils.isDigitsOnly(uid)) {
                    KeyboardUtils.hideSoftInput(searchUid)
                    searchUser(uid)
                }
            }.attachToView(it)
        }
    }

    private var isSearching: Boolean = false
    /**
     * The uid is checked again here so that any caller is held to the same digits-only rule.
     */
    private fun searchUser(uid: String) {
        if (isSearching) return
        if (uid.isBlank() || !TextUtils.isDigitsOnly(uid)) {
            return
        }
        isSearching = true
        // The observer is tied to the view lifecycle and clears isSearching on every emission, so
        // a new search can start once a result arrives.
        UserSearcher.searchUserByUid(uid).observe(viewLifecycleOwner, object : Observer<SimpleUser?> {
            override fun onChanged(u: SimpleUser?) {
                isSearching = false
                Logger2.log(buildLogMessage("searchUserResult():$u"))
                if (u === null) {
                    showSearchError("搜索用户不存在")
                } else {
                    // On success the error text is emptied but the view keeps the visibility it
                    // had.
                    showSearchError("")
                    UserInfoActivity.Builder(act, u.id).start()
                }
            }
        })
    }

    /**
     * Sets the two boxes so that exactly one is checked for gender 0 (female box) or 1 (male box).
     */
    private fun selectGender(gender: Int) {
        when (gender) {
            0 -> {
                checkFemale.isChecked = true
                checkMale.isChecked = false
            }
            1 -> {
                checkFemale.isChecked = false
                checkMale.isChecked = true
            }
        }
    }

    private fun showSearchError(msg: String) {
        searchError.text = msg
        searchError.visibility = View.VISIBLE
    }

    override fun isDismissOnTouchOutside(): Boolean = false

    /**
     * The empty before and on-change callbacks exist only to satisfy TextWatcher, and all the work
     * is in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        // For example, typing the first digit raises the alpha to 1.0, and clearing the field
        // drops it back to 0.5.
        searchButton.alpha = if (text.isEmpty()) 0.5f else 1.0f
    }

    /**
     * The search action goes through performClick, so it gets the same fast-click guard and digit
     * check as a tap. Returning true consumes every editor action, including ones that are not
     * search.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        Logger2.log("SearchUserDialog.OnEditorAction():$actionId, $event")
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchButton.performClick()
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
