/*
 * Decides whether to queue the new-user package dialog, and builds the dialog only when the queue
 * runs its factory. showIfNeeded stops when a stored boolean flag is set or the current user's
 * gender is not 1, then hands off to requireShowDialog. requireShowDialog enqueues a factory
 * tagged with the priority, and that factory creates the dialog only if the server reports an
 * unclaimed package.
 */
package unnamed

import app.floatwindow.QueueDialogBean
import app.cache.SharedPrefs
import com.galleza.soulmatch.DialogQueueManager
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 提供给外部触发新手礼包弹框显示
 *
 */
object NewUserPackageManager {

    fun showIfNeeded(priority: Int) {
        val spName = "has_trigger_user_package"
        val userPackageSharedPreferences = SharedPrefs("new_user_package")
        val isTrigger = userPackageSharedPreferences.getValue(spName, false)

        if(isTrigger) {
            return
        }

        // A missing current user gives a null gender, which also fails the check.
        val gender = UserModelRepositoryGlue.getInstance().getCurrentUser()?.gender
        if (gender != 1) {
            return
        }
        requireShowDialog(priority)
    }

    /**
     * This function is public and unchecked, so calling it directly skips both the flag and the
     * gender test.
     */
    fun requireShowDialog(priority: Int) {
        DialogQueueManager.enqueue(QueueDialogBean(priority, { topActivity, scope ->
            scope.async(Dispatchers.Main) { try {
                val result = RetrofitManager.create(NewUserPackageApi::class.java).fetchNewUserPackage()
                val bean = result.data
                if (bean != null && !bean.obtained && bean.packageBean != null) {
                    SharedPrefs("new_user_package").putValue("has_trigger_user_package", false, true)
                    NewUserPackageDialog(topActivity, bean.packageBean.freeMsgCount, bean.packageBean.freeAudioCount)
                } else {
                    null
                }
            } catch (e: Exception) { null } }
        }))
    }
}
