/*
 * Hosts the charge screen: a caller starts it through Builder with an origin tag. onCreate
 * inflates the layout and sizes the status bar spacer. A posted callback then places a
 * UserChargeFragment that receives the same tag under "arg_from".
 */
package com.galleza.soulmatch.user.charge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.util.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_user_charge.*

class UserChargeActivity : BaseActivity() {
    class Builder(private val context: Context) {
        /**
         * The tag travels as the "arg_from" extra, and the empty-string default matches the from
         * getter's fallback.
         */
        fun start(from: String = "") {
            val intent = Intent(context, UserChargeActivity::class.java)
            intent.putExtra("arg_from", from)
            context.startActivity(intent)
        }
    }

    // Read on each access, falling back to "" when the intent or extra is null, so the fragment
    // argument is never null.
    private val from: String
        get() {
            val intent = intent
            if (intent != null) {
                val from = intent.getStringExtra("arg_from")
                if (from != null) return from
            }
            return ""
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_charge)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // The fragment transaction runs in a later main-thread message instead of inside onCreate.
        window.decorView.post(::alreadyLoadContentView)
    }

    private fun alreadyLoadContentView() {
        val fragment = UserChargeFragment().apply {
            arguments = Bundle().apply { putString("arg_from", from) }
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.user_charge_container,
            fragment, UserChargeFragment::class.java.simpleName
        )
        transaction.commit()
    }

}
