/*
 * Writes each observed album count into mediaPickAlbumNum; a null count is shown as the text
 * "null".
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer

class AlbumCountObserver(private val view: View) : Observer<Int?> {
    override fun onChanged(integer: Int?) {
        view.findViewById<TextView>(R.id.mediaPickAlbumNum).text = integer.toString()
    }
}
