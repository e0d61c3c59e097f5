package common.app.core.gift

import com.galleza.soulmatch.bean.GiftBean

/**
 * What SendGiftDialog shows for one gift: the title line, the button text, the count, whether the
 * gift is the user's own (its total count is shown) and whether the user may pick a count and send.
 */
interface GiftDialogConfig {
    fun getGiftTitle(bean: GiftBean): CharSequence

    fun getButtonText(): String

    fun getCount(defaultCount: Int): Int = defaultCount

    fun isOwnGift(): Boolean = false

    fun isSendable(): Boolean = true
}
