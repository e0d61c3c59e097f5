package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.Observer
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

class CoverPathObserver(private val view: View) : Observer<String?> {
    override fun onChanged(s: String?) {
        view.findViewById<SafetySimpleDraweeView>(R.id.mediaPickCover)
            .setImageURI("file:///$s")
    }
}
