/*
 * Lets the user pick a payment package from a three-column grid and a payment channel, then start
 * a charge. Shared state lives in UserChargeModel: list holds the packages, select holds the
 * chosen index and type holds the channel (1 for WeChat, 2 for Alipay). initContent builds the
 * views and wires the listeners. onResume then refills list from ChargeUtils, preselects a
 * package, refreshes the adapter and shows the gold balance. Clicks pass through ClickGuard and
 * run on the main dispatcher, and charge outcomes are reported through ChargeResultTrack.
 */
package com.galleza.soulmatch.user.charge

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToView
import base.common.core.viewmodel.ViewModelProviderCompat
import com.ui.widget.list.decoration.SpaceItemDecoration
import app.click.ClickGuard
import app.log.Logger2
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.financial.ChargeUtils
import com.galleza.soulmatch.financial.WalletUtils
import com.galleza.soulmatch.track.ChargePostTrack
import com.galleza.soulmatch.track.ChargeResultTrack
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserChargeDialog(
    activity: FragmentActivity,
    private val from: String = "",
    private var onOutsideTouch: (() -> Unit)? = {},
    private var onDismiss: (() -> Unit)? = {}
) : BottomBaseDialog(activity) {

    // Assigned in initContent; onResume, the adapter and every click handler read it, so reading
    // it before that assignment throws UninitializedPropertyAccessException.
    lateinit var model: UserChargeModel

    lateinit var adapter: ChargeAdapter
    // Invokes onDismiss after the base class handles the cancelable dismissal, so callers get the
    // callback on this path as well as through dismiss.
    override fun dismissIfCancelable() {
        super.dismissIfCancelable()
        onDismiss?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isOverlayAllowed(): Boolean {
        return false
    }

    // A null selection counts as 0. Both the old and the new positions are rebound so that only
    // the new card shows as selected. For example, moving from 0 to 4 sets select to 4 and
    // refreshes items 0 and 4; tapping the current item does nothing.
    private fun updateSelection(position: Int) {
        val selectPos = (model.select.value ?: 0)
        if (selectPos == position) return
        model.select.value = position
        adapter.notifyItemChanged(selectPos)
        adapter.notifyItemChanged(position)
    }

    override fun dismiss() {
        super.dismiss()
        onDismiss?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // The callback replaces the list contents and records haveCharged before binding. Bind and
        // the tracks read haveCharged, so it must be set before notifyDataSetChanged and the send
        // calls.
        ChargeUtils.getPaymentList {
            if (model.list.isNotEmpty()) {
                model.list.clear()
            }

            model.haveCharged = it.balance.haveCharged

            val data = it.payments
            model.list.addAll(data)

            // Preselect the first payment worth 600.
            for (index in data.indices) {
                // If no package has value 600, select keeps whatever value it already had.
                if (data[index].value == 600) {
                    model.select.value = index
                    break
                }
            }
            adapter.notifyDataSetChanged()

            // The first argument is "0" when the user has charged before and "1" otherwise. The
            // same rule is used by every ChargeResultTrack below.
            ChargePostTrack(if (model.haveCharged) "0" else "1", from).send()
        }

        WalletUtils.getWalletDetails {
            // The wallet callback can arrive after the view is destroyed. Without this guard,
            // requireView would throw.
            view ?: return@getWalletDetails
            requireView().findViewById<TextView>(R.id.gold_count)?.text = "${it.gold}"
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent(container: FrameLayout) {
        View.inflate(context, R.layout.dialog_user_charge, container)
        val typeWeChat: View = container.findViewById(R.id.charge_type_wechat)
        val typeAlipay: View = container.findViewById(R.id.charge_type_alipay)
        val infoList: RecyclerView = container.findViewById(R.id.charge_list)
        val charge: View = container.findViewById(R.id.charge)

        // When activity is null, model stays unassigned and the observe call below throws.
        activity?.let {
            model = ViewModelProviderCompat.createForActivity(it)[UserChargeModel::class.java]
        }

        // The observer turns type 1 or 2 into the selected state of the two channel views. The
        // click handlers only post a new value and never touch the views directly.
        model.type.observe(viewLifecycleOwner, ChargeTypeObserver(typeWeChat, typeAlipay))
        typeWeChat.setOnClickListener { v: View ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                model.type.postValue(1)
            }.attachToView(v)
        }
        typeAlipay.setOnClickListener { v: View ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                model.type.postValue(2)
            }.attachToView(v)
        }
        adapter = ChargeAdapter()
        // Three columns per row. The same span count is passed to the item decoration.
        infoList.layoutManager = SafeGridLayoutManager(infoList.context, 3)
        infoList.addItemDecoration(SpaceItemDecoration(3, 6, 6))
        infoList.adapter = adapter

        charge.setOnClickListener { v: View ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                Logger2.log(
                    buildLogMessage("select=${model.select.value}, type=${model.type.value}")
                )
                // Nothing is charged until onResume has loaded packages and both a channel and a
                // selection exist.
                if (model.list.isEmpty()) {
                    return@launch
                }

                val type = model.type.value ?: return@launch
                val selectOption = model.select.value ?: return@launch

                // Returns false without charging when the index is outside list or the activity is
                // gone or finishing, so a stale selection or a closing screen never starts a
                // payment. Any type other than 1 or 2 yields success false, which records an
                // alipay failure track.
                fun paymentOption(type: Int, index: Int): Boolean {
                    if (index < 0 || index >= model.list.size) {
                        return false
                    }
                    val activity = activity ?: return false
                    if (activity.isDestroyed || activity.isFinishing) {
                        return false
                    }
                    val selected = model.list[index]
                    val success = when (type) {
                        1 -> model.chargeWithWeChat(activity, selected, result = { resultType, resultStatus, msg ->
                            val track = ChargeResultTrack(
                                selected.id.toString(),
                                "weixin",
                                resultType.toString(),
                                resultStatus,
                                msg,
                                if (model.haveCharged) "0" else "1",
                                from
                            )
                            track.send()
                        })
                        2 -> model.chargeWithAlipay(activity, selected, handler = { resultType, resultStatus, msg ->
                            val track = ChargeResultTrack(
                                selected.id.toString(),
                                "alipay",
                                resultType.toString(),
                                resultStatus,
                                msg,
                                if (model.haveCharged) "0" else "1",
                                from
                            )
                            track.send()
                        })
                        else -> false
                    }
                    // When the payment call reports it could not start, a failure is tracked with
                    // result type "2" and status "UNDEFINED". Started payments are tracked from
                    // their own result callbacks.
                    if (!success) {
                        val track = ChargeResultTrack(
                            selected.id.toString(),
                            if (1 == type) "weixin" else "alipay",
                            "2",
                            "UNDEFINED",
                            "未安装支付客户端或者支付客户端版本不支持",
                            if (model.haveCharged) "0" else "1",
                            from
                        )
                        track.send()
                    }
                    return true
                }
                paymentOption(type, selectOption)
            }.attachToView(v)
        }

        // An ACTION_DOWN counts as outside when it lands beyond root_view's size with a margin of
        // 10 on the left, top and right and 20 at the bottom. For example, with a root width of
        // 360, x = 370 is outside and x = 369 is not. Outside touches are consumed; all other
        // events pass through.
        dialog?.window?.decorView?.setOnTouchListener { _, event: MotionEvent? ->
            if (event?.action == MotionEvent.ACTION_DOWN &&
                (event.x < -10 || event.y < -10 || event.x >= requireView().findViewById<LinearLayout>(R.id.root_view).width + 10 || event.y >= requireView().findViewById<LinearLayout>(R.id.root_view).height + 20)
            ) {
                onOutsideTouch?.invoke()
                // onOutsideTouch fires even when the dialog is set not to close on outside
                // touches.
                if (isDismissOnTouchOutside()) {
                    dismiss()
                }
                return@setOnTouchListener true
            } else {
                return@setOnTouchListener false
            }
        }
    }

    inner class ChargeAdapter : RecyclerView.Adapter<ChargeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.dialog_item_charge_card, parent, false)
            return ChargeViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
            // The item position is captured in the click listener at bind time. updateSelection
            // rebinds the affected items, so the flag here stays in step with select.
            val data = model.list[position]
            val selected = model.select.value == position
            holder.bind(data, selected, model.haveCharged)
            holder.itemView.isSelected = selected
            holder.itemView.setOnClickListener { v: View ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    updateSelection(position)
                }.attachToView(v)
            }
        }

        override fun getItemCount(): Int = model.list.size
    }

    class ChargeViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Each lookup runs once per holder, on first bind, and is reused when the holder is
         * recycled.
         */
        private val gold: TextView by lazy { itemView.findViewById(R.id.gold_count) }
        private val value: TextView by lazy { itemView.findViewById(R.id.value_count) }
        private val profit: TextView by lazy { itemView.findViewById(R.id.charge_profit) }

        @SuppressLint("SetTextI18n")
        fun bind(data: PaymentBean, select: Boolean, haveCharged: Boolean) {

            gold.text = "${data.gold}钻石"
            gold.isSelected = select

            // The value is divided with integer division before the unit suffix is added, so a
            // value of 600 is shown as 6.
            value.text = "${data.value / 100}元"
            value.isSelected = select

            // A null or blank desc hides the profit label entirely instead of leaving an empty
            // gap.
            val desc = data.desc ?: ""
            if (desc.isBlank()) {
                profit.text = ""
                profit.visibility = View.GONE
            } else {
                profit.text = desc
                profit.visibility = View.VISIBLE
            }
        }
    }

    private class ChargeTypeObserver(private val weChat: View, private val alipay: View) : Observer<Int> {
        /**
         * Values other than 1 and 2, including null, leave both views in their current selected
         * state.
         */
        override fun onChanged(value: Int?) {
            when (value) {
                1 -> {
                    weChat.isSelected = true
                    alipay.isSelected = false
                }
                2 -> {
                    weChat.isSelected = false
                    alipay.isSelected = true
                }
                else -> return
            }
        }
    }
}
