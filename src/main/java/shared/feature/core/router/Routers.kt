package shared.feature.core.router

import androidx.fragment.app.FragmentManager
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.channel.ChannelUtil
import app.floatwindow.ShareInfoManager
import app.login.UserManager
import app.share.model.SoulmatchShareData
import com.quavatro.cyvozo.common.widget.view.SoulmatchShareDialog
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.UserInfoActivity

/**
 * Opens the profile of uid; source tells the profile where the visit came from.
 */
fun openTargetUserPage(uid: Int, source: MiddleGroundParam) {
    UserInfoActivity.Builder(GlobalContext.getAppContext(), uid, 0, source).start()
}

/**
 * Opens the share sheet of type (e.g. "msg_card") with title as its header. The link is the home
 * share page with the type, the sharer and the client's channel and version.
 */
fun openShareDialog(fragmentManager: FragmentManager, type: String, title: String) {
    val activity = fragmentManager.fragments.firstNotNullOfOrNull { it.activity } ?: return
    val info = ShareInfoManager.getInstance().homeWxInfo
    val url = "${info.mUrl}type=$type&share_id=${UserManager.ins().uid}&cc=${ChannelUtil.getChannelCode()}&cv=${ChannelUtil.getClientVersion()}"
    Logger2.info("openShareDialog type=$type title=$title url=$url")
    SoulmatchShareDialog(activity, SoulmatchShareData(title, info.mTitle.ifEmpty { title }, info.mSlogan, "", url)).show()
}
