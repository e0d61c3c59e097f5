package com.galleza.soulmatch.view

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.cache.attachToView
import app.http.api.PeerOnlineApi
import app.click.ClickGuard
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.TimelinePostContentActivity
import app.floatwindow.UserInfoFragmentDirections
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineImageContent
import com.galleza.soulmatch.bean.TimelineVideoContent
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import pelvoRio.follow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.galleza.soulmatch.repository.entity.UserLevelEntity

class UserInfoView {

    class TextVH {
        fun bind(i_view: View) {
            i_view.setOnClickListener {
                // A tap that ClickGuard reports as a fast click returns early, so no navigation
                // coroutine is started for it.
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val directions = UserInfoFragmentDirections.actionUserInfoToSetMe()
                    // The view must sit in a BaseActivity; any other context makes this cast throw
                    // ClassCastException.
                    val ctx = it.context as BaseActivity
                    // findNavController throws IllegalStateException if the activity has no
                    // NavController at userInfoNavHost.
                    val controller = Navigation.findNavController(ctx, R.id.userInfoNavHost)
                    controller.navigate(directions)
                }.attachToView(it)

            }
        }
    }

    class TimeNewVH {
        lateinit var name: TextView
        lateinit var singleImage: View
        lateinit var contentLayout: View

        fun bind(entity: UserTimelineEntity, images: List<String>) {
            singleImage.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val video = TimelineVideoContent()
                    // The double-bang operators make this throw unless the entity has content with
                    // a video, so only video entries should use this listener.
                    video.cover = entity.content?.video!!.cover
                    video.url = entity.content?.video!!.url
                    val imageList = ArrayList<TimelineImageContent>()
                    val image = TimelineImageContent("")
                    // Only the first image is passed; an empty list throws
                    // IndexOutOfBoundsException here.
                    image.url = images[0]
                    imageList.add(image)
                    val content = com.galleza.soulmatch.bean.TimelineContent(
                        imageList,
                        video,
                        entity.content!!.type,
                        entity.content!!.text
                    )
                    val context = name.context
                    TimelinePostContentActivity.TimelinePostContentLauncher(context, content, 0).start()
                }.attachToView(it)
            }

            contentLayout.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                }.attachToView(it)
            }
        }

        class MultipleAdapt : GridAdapt() {
            var onItemClick: ((Int) -> Unit) = {}
            override fun getView(position: Int, convertView: View) {
                convertView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // The position is captured when getView runs, so the callback reports the
                        // position this view was bound for.
                        onItemClick(position)
                    }.attachToView(it)
                }
            }
        }

    }

    class LevelVH {
        lateinit var nameView: TextView
        lateinit var voiceCallView: View
        /**
         * With the default false, toggleFollow calls subFollow until this is set.
         */
        var online: Boolean = false

        fun bind(userInfo: UserLevelEntity) {
            voiceCallView.setOnClickListener lis@{
                if (ClickGuard.isFastClick(it)) {
                    return@lis
                }
                GlobalScope.launch(Dispatchers.Main) {
                    toggleFollow(it)
                }.attachToView(it)
            }
        }

        fun toggleFollow(i_view: View) {
            val dialog = IkLoadingDialog(i_view.context)
            dialog.show()

            // The model is scoped to the activity, so every caller in the same activity gets the
            // same UserInfoViewModel.
            val model = ViewModelProvider(i_view.context as BaseActivity).get(UserInfoViewModel::class.java)

            // One observer serves both follow results; the dialog closes on any result, but the
            // user is refreshed only on success.
            val observer = Observer<Boolean> { success ->
                dialog.dismiss()

                if (!success) {
                    return@Observer
                }

                model.me.refresh(model.userId)
            }
            // observeForever needs no lifecycle owner, and each call to toggleFollow adds another
            // registration.
            model.onSubFollow.observeForever(observer)
            model.onAddFollow.observeForever(observer)

            if (isOnline()) {
                model.addFollow(model.userId, nameView.context ?: return)
            } else {
                model.subFollow(model.userId, nameView.context ?: return)
            }
        }

        fun isOnline() = online

        private suspend fun getUserOnlineState(i_userApi: PeerOnlineApi, uid: Int) = i_userApi.getPeerOnlineStatus(uid)

        /**
         * A null param launches nothing.
         */
        fun loadUserOnlineState(i_scope: CoroutineScope, param: MiddleGroundParam?) {
            param?.let {
                i_scope.launch(Dispatchers.IO) {
                    try {
                        // Exceptions are caught so a failed report does not propagate into
                        // i_scope.
                        DiscoveryBehaviorWrapper.follow(
                            it.sceneId,
                            it.itemId,
                            it.position,
                            it.token,
                            it.expr
                        )
                    } catch (e: Exception) {
                        // reporting failures are ignored
                    }

                    // nothing is done with the result on the main thread
                    i_scope.launch(Dispatchers.Main) {

                    }
                }
            }
        }
    }

}
