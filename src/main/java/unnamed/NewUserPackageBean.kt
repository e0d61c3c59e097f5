package unnamed

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The answer of NewUserPackageApi: packageBean is null when there is no package for the user.
 */
data class NewUserPackageBean(
    val obtained: Boolean,
    @SerializedName("package") val packageBean: NewUserPackageContent?
) : ProguardKeep

data class NewUserPackageContent(
    @SerializedName("free_msg_count") val freeMsgCount: Int,
    @SerializedName("free_audio_count") val freeAudioCount: Int
) : ProguardKeep
