/*
 * Builds the invite row as a View: it inflates the member item layout with no parent, sets its
 * memberName text to the invite string and attaches an InviteViewClickListener.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.localmeet.R

class InviteViewProvider(
    val activity: FamilyDetailActivity
) : Function0<View> {
    override fun invoke(): View {
        val view = ViewGroup.inflate(activity, R.layout.item_family_detail_member, null)
        val memberName = view.findViewById<TextView>(R.id.memberName)
        memberName.text = activity.getString(R.string.family_detail_invite_member)
        view.setOnClickListener(InviteViewClickListener(this))
        return view
    }
}
