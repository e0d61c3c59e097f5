/*
 * Handles a tap on one row of the ordinary member list in FamilyGroupChatMemberListDialog, working
 * inside a main-thread coroutine whose job is attached to the tapped view. When the holder carries
 * a clickListener, the tap picks a member: that member is handed on as a user model and the dialog
 * closes. Otherwise the caller's role from getMyRole and the member's role together choose a
 * bottom-sheet menu, whose selections go to a role-specific listener that wraps this object in
 * BindClickWrapper. Every other non-picking path opens the member's profile through openUserInfo.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil
import app.login.UserManager
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.family.bean.FamilyMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//普通群成员列表item点击事件
class NormalMemberClickListener(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    val userId: Int,
    private val member: FamilyMember
) : View.OnClickListener {
    /**
     * Read-only access to the holder, which is otherwise private to this class.
     */
    val owner get() = holder

    override fun onClick(view: View) {
        // A tap that ClickGuard flags as fast returns here, so no coroutine is started for it at
        // all.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // Runs on Dispatchers.Main because every branch shows toasts or dialogs; the job is bound
        // to the view by attachToView once launched.
        val task = GlobalScope.launch(Dispatchers.Main) {
            // Picking mode: a non-null clickListener replaces the role menu and profile logic
            // entirely.
            holder.clickListener?.let {
                // The self check compares the userId passed to the constructor, not a field of
                // member, with the logged-in uid; picking yourself only shows a toast and leaves
                // the dialog open.
                if (userId == UserManager.ins().getUid()) {
                    ToastUtil.show("不能@自己哦～")
                } else {
                    it.invoke(member.toUserModel())
                    holder.dialog.dismiss()
                }
                // Leaves the coroutine so picking mode never falls through into the role menu
                // below.
                return@launch
            }
            // Only callers whose role is 1, 2 or 3 reach the menus; any other role, and tapping
            // your own row, go straight to the profile.
            if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) in 1..3) {
                if (userId != UserManager.ins().getUid()) {
                    val colorRes = holder.dialog.resources.getColor(R.color.soul_match_fort_color_333)
                    // The lazy delegates create each MenuItem only when the chosen branch lists
                    // it, so items a menu does not use are never built.
                    val setAdmin: IkBottomSheetDialog.MenuItem by lazy {
                        IkBottomSheetDialog.MenuItem("设为管理员", colorRes)
                    }
                    val cancelAdmin: IkBottomSheetDialog.MenuItem by lazy {
                        IkBottomSheetDialog.MenuItem("取消管理员", colorRes)
                    }
                    val setMaritime: IkBottomSheetDialog.MenuItem by lazy {
                        IkBottomSheetDialog.MenuItem("设为海事部", colorRes)
                    }
                    val cancelMaritime: IkBottomSheetDialog.MenuItem by lazy {
                        IkBottomSheetDialog.MenuItem("取消海事部", colorRes)
                    }
                    val kick: IkBottomSheetDialog.MenuItem by lazy {
                        IkBottomSheetDialog.MenuItem("踢出群聊", colorRes)
                    }
                    val profile: IkBottomSheetDialog.MenuItem by lazy {
                        IkBottomSheetDialog.MenuItem("资料卡", colorRes)
                    }
                    // The menu is chosen by the pair (caller role, member role). Example: caller 1
                    // with member 3 gives setAdmin, cancelMaritime, profile and kick, handled by
                    // DeputyOrFullRoleMenuListener; caller 2 with member 2 matches no branch and
                    // yields null.
                    val menuDialog = if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 1 && member.role == 2) {
                        IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext()).apply {
                            setItems(
                                arrayListOf(
                                    cancelAdmin,
                                    setMaritime,
                                    profile,
                                    kick
                                ), FullOrElderRoleMenuListener(holder, BindClickWrapper(this@NormalMemberClickListener))
                            )
                            // Each built menu ends with the same cancel button, given no action
                            // handler.
                            setNegativeButton("取消", colorRes, null)
                        }
                    } else  if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 1 && member.role == 3) {
                        IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext()).apply {
                            setItems(arrayListOf(setAdmin, cancelMaritime, profile, kick), DeputyOrFullRoleMenuListener(holder, BindClickWrapper(this@NormalMemberClickListener)))
                            setNegativeButton("取消", colorRes, null)
                        }
                    } else if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 1 && member.role == 127) {
                        IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext()).apply {
                            setItems(arrayListOf(setAdmin, setMaritime, profile, kick), DeputyOrElderRoleMenuListener(holder, BindClickWrapper(this@NormalMemberClickListener)))
                            setNegativeButton("取消", colorRes, null)
                        }
                    } else if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 2) {
                        if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 2 && member.role == 3) {
                            IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext()).apply {
                                setItems(arrayListOf(cancelMaritime, profile, kick), FullRoleMenuListener(holder, BindClickWrapper(this@NormalMemberClickListener)))
                                setNegativeButton("取消", colorRes, null)
                            }
                        } else if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 2 && member.role == 127) {
                            IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext()).apply {
                                setItems(arrayListOf(setMaritime, profile, kick), ElderRoleMenuListener(holder, BindClickWrapper(this@NormalMemberClickListener)))
                                setNegativeButton("取消", colorRes, null)
                            }
                        } else {
                            null
                        }
                    } else if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 3) {
                        if (FamilyGroupChatMemberListDialog.getMyRole(holder.dialog) == 3 && member.role == 127) {
                            IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext()).apply {
                                setItems(arrayListOf(profile, kick), ProfileOrKickMenuListener(holder, BindClickWrapper(this@NormalMemberClickListener)))
                                setNegativeButton("取消", colorRes, null)
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    // Every case without a menu (a member of equal or higher role) falls back to the
                    // member's profile, once.
                    if (menuDialog != null) {
                        // The builder is turned into a sheet with create() before it is shown.
                        menuDialog.create().show()
                    } else {
                        holder.dialog.openUserInfo(userId)
                    }
                } else {
                    holder.dialog.openUserInfo(userId)
                }
            } else {
                holder.dialog.openUserInfo(userId)
            }
        }
        task.attachToView(view)
    }
}
