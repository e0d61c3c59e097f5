/*
 * Gson response model whose accessList is read from the JSON key visit_record_list_item_list as
 * VisitRecordBean entries.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.VisitRecordBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AccessListBean(
        @SerializedName("visit_record_list_item_list") val accessList: List<VisitRecordBean>
) : ProguardKeep
