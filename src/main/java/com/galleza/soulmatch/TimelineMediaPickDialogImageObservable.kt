/*
 * Wraps selectedImages in a LiveData whose observer writes previewItem's one-based rank onto
 * previewSelect. Each read builds a new LiveData and registers a new observer on it.
 */
package com.galleza.soulmatch

import app.cache.MediaBean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal val TimelineMediaPickDialog.imageObservable: MutableLiveData<ArrayList<MediaBean>>
    get() = MutableLiveData<ArrayList<MediaBean>>(selectedImages).apply {
        observeForever(object : Observer<ArrayList<MediaBean>> {
            override fun onChanged(list: ArrayList<MediaBean>?) {
                if (list == null) return
                // For example, if previewItem is at index 2, the label shows "3" and is selected.
                // If it is absent, the label is blank and unselected.
                val pos = list.indexOf(previewItem)
                if (pos >= 0) {
                    previewSelect.text = (pos + 1).toString()
                    previewSelect.isSelected = true
                } else {
                    previewSelect.text = ""
                    previewSelect.isSelected = false
                }
            }
        })
    }
