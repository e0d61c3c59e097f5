package app.network.intercept

import com.google.gson.annotations.SerializedName

/**
 * Envelope of the app's API answers: dm_error is 0 on success, error_msg explains a failure and
 * data carries the payload.
 */
open class ApiResult<T> {
    @SerializedName("dm_error")
    var code: Int = 0

    @SerializedName("error_msg")
    var message: String? = null

    @SerializedName("data")
    var data: T? = null
}
