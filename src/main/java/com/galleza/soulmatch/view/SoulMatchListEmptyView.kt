/*
 * Shows an empty-list placeholder: it inflates a layout holding a title and a sub title, fills
 * them from XML attributes, and can adjust their placement once after the first layout. The
 * constructor reads the styleable and then adds one-shot layout listeners. The bias listener moves
 * the title according to this view's height relative to the screen, and the sub-title listener
 * centers the sub title's text. setTitle and setSubTitle look the text views up on each call, so
 * they work only after the inflate in init.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import display.DisplayUtils
import com.galleza.localmeet.R
import com.galleza.soulmatch.R.id
import com.galleza.soulmatch.R.styleable

class SoulMatchListEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.message_list_emptyview, this)
        // Passing defStyleAttr lets a theme style supply defaults, and the typed array is recycled
        // only inside the null check.
        val a = context.obtainStyledAttributes(attrs, styleable.SoulMatchListEmptyView, defStyleAttr, 0)
        var addBias = true
        var subFullscreen = false
        if (a != null) {
            // Indices into the SoulMatchListEmptyView styleable: 2 title, 1 sub title, 0 title bias, 3 centered sub title
            val title =  a.getString(2)
            setTitle(title ?: "")
            val subTitle = a.getString(1)
            setSubTitle(subTitle ?: "")
            // Title bias defaults to true, so the bias listener is added unless the attribute
            // turns it off, while centering the sub title is off by default.
            addBias = a.getBoolean(0, true)
            subFullscreen = a.getBoolean(3, false)
            a.recycle()
        }
        if (addBias) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the bias is computed only on the first
                    // layout change and later resizes keep it.
                    v.removeOnLayoutChangeListener(this)
                    val screenHeight = DisplayUtils.getScreenHeight(context).toFloat()
                    val lp = findViewById<TextView>(R.id.message_list_empty_title).layoutParams as LayoutParams
                    // Example: a view measuring 1600 px on a 2000 px screen gets (1600 - 1000) /
                    // 2000 = 0.3; a view of 900 px gives a negative value, which is clamped to 0,
                    // the lowest bias.
                    lp.verticalBias = Math.max((v.measuredHeight-screenHeight/2.0f)/screenHeight, 0F)
                    val titleView = findViewById<TextView>(R.id.message_list_empty_title)
                    // Assigning the changed params back makes the title request a new layout with
                    // the new bias.
                    titleView.layoutParams = lp
                }
            })
        }
        if (subFullscreen) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Despite its name, lp is the sub-title TextView itself, and its gravity
                    // centers the text inside it.
                    val lp = findViewById<TextView>(R.id.message_list_empty_sub_title)
                    lp.gravity = Gravity.CENTER
                }
            })
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.message_list_empty_title).text = title
    }

    fun setSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.message_list_empty_sub_title).text = subTitle
    }

}
