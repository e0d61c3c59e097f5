/*
 * Hosts the viewer's own timeline page. In onCreate it puts a UserInfoViewModel for the logged-in
 * uid into its store, and OwnUserPublishFragment later picks up that same instance. The fragment
 * is added once, posted to the decor view and given the arg_from string that Builder placed in the
 * intent.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.chat.callback.UserInfoProvider
import app.login.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.viewmodel.UserInfoViewModel

class OwnUserPublishTimelineActivity : BaseActivity(), UserInfoProvider {

    private lateinit var viewModel: UserInfoViewModel

    /**
     * Throws if called before onCreate assigns viewModel.
     */
    override fun getUserInfo(): UserInfoViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galleza.localmeet.R.layout.activity_owner_publish)
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // Gives the spacer the status bar's height so the content starts below it.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // Only on first creation, since after recreation the fragment manager restores the
        // fragment. Posting runs it after onCreate returns, when viewModel is already set.
        if (savedInstanceState == null) window.decorView.post { this.alreadyLoadContentView() }
        viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // Ignores modelClass and always builds a UserInfoViewModel for the logged-in uid.
                return UserInfoViewModel(UserManager.ins().getUid(), 0, this@OwnUserPublishTimelineActivity.middleGroundParam) as T
            }
        }).get(UserInfoViewModel::class.java)
    }

    private fun alreadyLoadContentView() {
        val fragment = OwnUserPublishFragment()
        fragment.arguments = Bundle().apply {
            putString("arg_from", readFromArg())
        }
        supportFragmentManager.beginTransaction()
            .replace(com.galleza.localmeet.R.id.user_owner_timetime_container, fragment, OwnUserPublishFragment::class.java.simpleName)
            .commit()
    }

    private fun readFromArg(): String {
        // Returns "" when the extra is missing.
        return intent?.getStringExtra("arg_from").orEmpty()
    }

    private val middleGroundParam
        get() = intent.getParcelableExtra<MiddleGroundParam>("extra_param")

    class Builder(private val context: Context) {
        fun start(from: String) {
            val intent = Intent(context, OwnUserPublishTimelineActivity::class.java)
            intent.putExtra("arg_from", from)
            context.startActivity(intent)
        }
    }
}
