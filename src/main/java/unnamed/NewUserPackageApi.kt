package unnamed

import app.network.intercept.ApiResult
import retrofit2.http.GET

/**
 * The new-user package of the logged-in user: what it holds and whether it was already obtained.
 */
interface NewUserPackageApi {
    @GET("api/user/new_user_package")
    suspend fun fetchNewUserPackage(): ApiResult<NewUserPackageBean>
}
