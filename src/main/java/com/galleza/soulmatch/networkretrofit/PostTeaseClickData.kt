/*
 * Tease-click payload: Gson writes the id as post_id, and the companion holds the event and source
 * names.
 */
package com.galleza.soulmatch.networkretrofit

import com.google.gson.annotations.SerializedName

data class PostTeaseClickData(
        @SerializedName("post_id")
        val id: String
) : BaseData() {
    companion object {
        const val ev = "ev_chat"
        const val src = "post_recommend"
    }
}
