package com.galleza.soulmatch.torberio

import android.os.Bundle
import com.galleza.soulmatch.base.BaseActivity
import com.microquation.linkedme.android.LinkedME
import com.microquation.linkedme.android.util.LinkProperties

/**
 * The screen the LinkedME deep-link service opens with the parameters of the shared link that
 * installed or opened the app; they are handled like a "torberio" link. No layout.
 */
class LinkMEMiddleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val properties = intent.getParcelableExtra<LinkProperties>(LinkedME.LM_LINKPROPERTIES)
        if (properties != null) {
            TorbeRioSchemaActivity.open(this, properties.controlParams)
        }
        finish()
    }
}
