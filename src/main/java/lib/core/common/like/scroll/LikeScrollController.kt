package lib.core.common.like.scroll

import app.floatwindow.card.play.CardPlayListener
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.view.like_scroll.LikeScrollView
import social.api.VoiceCardRepo

/**
 * Floats the users who liked card cardId of authorUid over the card while its voice plays: the
 * likers are asked for when playback starts, and the floating stops after the current item when
 * it stops.
 */
class LikeScrollController(
    private val likeScrollView: LikeScrollView,
    private val authorUid: Int,
    private val cardId: Int
) : CardPlayListener {

    override fun onPlayStart() {
        VoiceCardRepo.getVoiceCardRelations(cardId, authorUid, 0, 50).observeOnce { wrapper ->
            likeScrollView.setItems(wrapper.data?.list ?: emptyList())
        }
    }

    override fun onPlayStop() {
        likeScrollView.stopAfterCurrent()
    }
}
