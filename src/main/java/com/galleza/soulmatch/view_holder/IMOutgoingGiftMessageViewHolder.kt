/*
 * Shows an outgoing gift message. buildContent strips the container padding and inflates the gift
 * layout once. bindMessage then fills in the picture, name and count for each message and sets the
 * avatar spacing.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPxInt
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

class IMOutgoingGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {
    lateinit var giftPic: SafetySimpleDraweeView
    lateinit var giftName: TextView
    lateinit var giftNum: TextView

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(content.context, R.layout.message_list_outgoging_gift, content)
        giftPic = content.findViewById(R.id.giftPic)
        giftName = content.findViewById(R.id.giftName)
        giftNum = content.findViewById(R.id.giftNum)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.contentBody.giftContent
        val giftPicUrl = GiftResourceManager.getSpineResPic(giftContent.resId)
        giftPic.setImageURI(giftPicUrl)
        giftName.text = giftContent.giftName
        // The count is prefixed with x, so a giftNum of 3 reads x3.
        giftNum.text = "x${giftContent.giftNum}"
        // Color 0 is fully transparent, which clears the bubble background behind the gift layout.
        content.setBackgroundColor(0)

        //header显示时，头像上边margin为25dp；否则设置为10dp
        val layoutParams = avatar.layoutParams as ConstraintLayout.LayoutParams
        // With a header, topMargin becomes 25dp. Without one, only goneTopMargin is set to 10dp;
        // it applies when the avatar's constraint target is GONE. topMargin then keeps whatever
        // value it already held.
        if(message.headerFlag){
            layoutParams.topMargin = dpToPxInt(25)
        }else{
            layoutParams.goneTopMargin = dpToPxInt(10)
        }
        return this
    }
}
