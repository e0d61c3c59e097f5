/*
 * A model that extends BaseModel and carries a NetworkDiagnoseConfig payload in its data field.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig

data class HostUpdateData(
    val data: NetworkDiagnoseConfig
) : BaseModel()
