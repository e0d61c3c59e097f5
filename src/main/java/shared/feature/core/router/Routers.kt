package shared.feature.core.router

import androidx.fragment.app.FragmentManager
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.UserInfoActivity

/**
 * Opens the profile of uid; source tells the profile where the visit came from.
 */
fun openTargetUserPage(uid: Int, source: MiddleGroundParam) {
    UserInfoActivity.Builder(GlobalContext.getAppContext(), uid, 0, source).start()
}

/**
 * Opens the share sheet of type (e.g. "msg_card") with title. The share sheet comes with the share
 * part, which is not built yet: until then the request is only logged.
 */
fun openShareDialog(fragmentManager: FragmentManager, type: String, title: String) {
    Logger2.info("openShareDialog type=$type title=$title: no share sheet built")
}
