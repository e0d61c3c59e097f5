package com.galleza.soulmatch.view

import android.view.View

/**
 * Binds the cell views of an image grid: getView is called with each cell's position and view.
 */
abstract class GridAdapt {
    abstract fun getView(position: Int, convertView: View)
}
