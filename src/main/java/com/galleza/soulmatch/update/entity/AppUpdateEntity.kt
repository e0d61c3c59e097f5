/*
 * Holds the texts and id for an app update prompt (title, cancel and update button labels, and a
 * no-newer-version text) on top of UpdateEntity.
 */
package com.galleza.soulmatch.update.entity

import com.galleza.common.appupdate.entity.UpdateEntity
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AppUpdateEntity(
    /**
     * 标题
     */
    val title: String,
    /**
     * 取消按钮文案
     */
    val negativeText: String,
    /**
     * 更新按钮文案
     */
    val positiveText: String,
    val noNewestText: String,
    val updateId: Int
) : UpdateEntity(), ProguardKeep
