/*
 * Shows a recharge screen where the user picks a gold package from a three-column grid and a
 * payment channel (1 for WeChat, 2 for Alipay), then starts payment through UserChargeModel.
 * onViewCreated wires the title bar, package list, channel toggles, agreement link and charge
 * button. onResume refreshes the balance and reloads the packages into model.list. The adapter
 * reads model.list, model.select and model.haveCharged directly, so the list is changed only
 * before a notify call. Each click is debounced by ClickGuard and runs in a main-dispatcher job
 * bound to the clicked view, and payment steps are reported through tracking events carrying the
 * "arg_from" argument.
 */
package com.galleza.soulmatch.user.charge

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.bean.PaymentListBean
import com.galleza.soulmatch.bean.WalletDataBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.financial.ChargeUtils
import com.galleza.soulmatch.financial.WalletUtils
import com.galleza.soulmatch.track.ChargePostTrack
import com.galleza.soulmatch.track.ChargeResultTrack
import com.galleza.soulmatch.view.TimelineTitleBar
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.Logger2
import app.click.ClickGuard
import app.main.chat.util.ViewJobs
import arch.viewmodel.SharedViewModels
import com.ui.widget.list.decoration.SpaceItemDecoration

class UserChargeFragment : BaseFragment() {
    
    /**
     * Set only in onViewCreated, and only when an activity is attached; onResume, the adapter and
     * every click handler read it, so any access before that assignment throws.
     */
    lateinit var model: UserChargeModel
    
    lateinit var adapter: ChargeAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            com.galleza.localmeet.R.layout.fragment_user_charge,
            container,
            false
        )
    }
    
    override fun onResume() {
        super.onResume()
        // The balance arrives in a callback that may run after the view is gone, so the safe call
        // on view skips the update instead of failing.
        WalletUtils.getWalletDetails { it: WalletDataBean ->
            view?.findViewById<TextView>(R.id.gold_count)?.text = it.gold.toString()
        }
        // Runs on every resume, so coming back from a payment or a web page reloads the packages
        // and selects the 600 entry again when one exists.
        refreshPaymentList()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The model comes from an activity-scoped factory, so its list and selection live as
            // long as the activity, not this view.
            model = SharedViewModels.factory.createForActivity(it).get(UserChargeModel::class.java)
        }
        view.findViewById<TimelineTitleBar>(R.id.titleBar)!!.apply {
            setLeftClick {
                if (ClickGuard.isFastClick(it)) return@setLeftClick
                activity?.finish()
            }
            setRightView {
                it.text = "消费记录"
                it.setTextColor(Color.parseColor("#FF666666"))
                it.setOnClickListener { v ->
                    if (ClickGuard.isFastClick(v)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        InKeWebActivity.openLink(v.context, WebKitParam(H5Url.GOLD_RECORD.url, true))
                    }
                    ViewJobs.bindToView(job, v)
                }
            }
        }
        adapter = ChargeAdapter()
        view.findViewById<RecyclerView>(R.id.charge_list)!!.apply {
            // Three columns of package cards.
            layoutManager = SafeGridLayoutManager(context, 3)
            addItemDecoration(SpaceItemDecoration(3, 6, 6))
            adapter = this@UserChargeFragment.adapter
        }
        // Only 1 and 2 switch the check marks; any other value leaves both as they were.
        model.type.observe(viewLifecycleOwner, Observer {
            when (it) {
                1 -> {
                    view.findViewById<ImageView>(R.id.check_wechat).isSelected = true
                    view.findViewById<ImageView>(R.id.check_alipay).isSelected = false
                }
                2 -> {
                    view.findViewById<ImageView>(R.id.check_wechat).isSelected = false
                    view.findViewById<ImageView>(R.id.check_alipay).isSelected = true
                }
            }
        })
        view.findViewById<LinearLayout>(R.id.charge_type_wechat).apply {
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    model.type.value = 1
                }
                ViewJobs.bindToView(job, it)
            }
        }
        view.findViewById<LinearLayout>(R.id.charge_type_alipay).apply {
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    model.type.value = 2
                }
                ViewJobs.bindToView(job, it)
            }
        }
        view.findViewById<TextView>(R.id.agreement).apply {
            // Only the bracketed agreement title carries the ClickableSpan, so only that part
            // opens the agreement page.
            text = SpannableStringBuilder()
                .append("充值即同意")
                .append("《用户充值协议》", object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        InKeWebActivity.openLink(
                            this@UserChargeFragment.context,
                            WebKitParam(H5Url.CHARGE_PROTOCOL.url, true)
                        )
                    }
                    
                    // Paints the link in a fixed color without the default underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#FF7EA6FE")
                        ds.isUnderlineText = false
                    }
                    
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the ClickableSpan never gets taps; the transparent
            // highlight hides the press tint over the link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        view.findViewById<TextView>(R.id.charge).apply {
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Logs the current selection and channel before any checks, so attempts that
                    // are later skipped still leave a trace.
                    Logger2.log(buildLogMessage("select=${model.select.value}, type=${model.type.value}"))
                    // Each guard below ends the job silently: no packages, no channel, no
                    // selection, or an index outside the list, for example select 5 with 4
                    // entries.
                    if (model.list.isEmpty()) {
                        return@launch
                    }
                    val type = model.type.value ?: return@launch
                    val index = model.select.value ?: return@launch
                    if (index !in 0 until model.list.size) return@launch
                    val activity = activity ?: return@launch
                    // Payment is started only on a live activity, since the charge calls are
                    // handed this activity.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val bean = model.list[index]
                        // A charge call returns whether payment could be started; its callback
                        // later reports result, code and message. Any other channel value yields
                        // false.
                        val hasSdk = when (type) {
                            1 -> model.chargeWithWeChat(activity, bean) { result: Int, code: String, msg: String ->
                                ChargeResultTrack(
                                    bean.id.toString(),
                                    "weixin",
                                    result.toString(),
                                    code,
                                    msg,
                                    if (model.haveCharged) "0" else "1",
                                    from,
                                ).send()
                            }
                            2 -> model.chargeWithAlipay(activity, bean) { result: Int, code: String, msg: String ->
                                ChargeResultTrack(
                                    bean.id.toString(),
                                    "alipay",
                                    result.toString(),
                                    code,
                                    msg,
                                    if (model.haveCharged) "0" else "1",
                                    from,
                                ).send()
                            }
                            else -> false
                        }
                        // When payment could not start, a result "2" with code "UNDEFINED" is
                        // sent; a channel other than 1 is reported as "alipay".
                        if (!hasSdk) {
                            ChargeResultTrack(
                                bean.id.toString(),
                                when (type) {
                                    1 -> "weixin"
                                    else -> "alipay"
                                },
                                "2",
                                "UNDEFINED",
                                "未安装支付客户端或者支付客户端版本不支持",
                                if (model.haveCharged) "0" else "1",
                                from,
                            ).send()
                        }
                    }
                }
                ViewJobs.bindToView(job, it)
            }
        }
    }
    
    private fun refreshPaymentList() {
        ChargeUtils.getPaymentList { it: PaymentListBean ->
            if (model.list.isNotEmpty()) model.list.clear()
            model.haveCharged = it.balance.haveCharged
            val list = it.payments
            model.list.addAll(list)
            // Selects the first package whose value is 600, shown as 6元 since values are divided
            // by 100; if none matches, select keeps its earlier value.
            for (i in list.indices) {
                if (list[i].value == 600) {
                    model.select.value = i
                    break
                }
            }
            // A full refresh, because every position may have changed.
            adapter.notifyDataSetChanged()
            // An impression event is sent after each successful load, so every resume sends one.
            ChargePostTrack(
                if (model.haveCharged) "0" else "1",
                from,
            ).send()
        }
    }
    
    inner class ChargeAdapter : RecyclerView.Adapter<ChargeViewHolder>() {
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
            return ChargeViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(com.galleza.localmeet.R.layout.item_charge_card, parent, false)
            )
        }
        
        override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
            // Selection is compared by position, so the highlight follows model.select and not the
            // package itself.
            val item = model.list[position]
            val select = model.select.value == position
            holder.bind(item, select, model.haveCharged)
            // The card's selected state drives its background, while bind sets the text views'
            // state.
            holder.itemView.isSelected = select
            holder.itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The position is the one captured at bind time; selectPayment then rebinds
                    // only the old and new cards.
                    selectPayment(position)
                }
                ViewJobs.bindToView(job, it)
            }
        }
        
        override fun getItemCount(): Int =
            model.list.size
        
    }
    
    /**
     * Each view lookup is done once per holder and reused when the holder is recycled.
     */
    class ChargeViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        
        val goldView: Lazy<TextView> = lazy {
            itemView.findViewById<TextView>(com.galleza.localmeet.R.id.gold_count)
        }
        
        val valueView: Lazy<TextView> = lazy {
            itemView.findViewById<TextView>(com.galleza.localmeet.R.id.value_count)
        }
        
        val profitView: Lazy<TextView> = lazy {
            itemView.findViewById<TextView>(com.galleza.localmeet.R.id.charge_profit)
        }
        
        @SuppressLint("SetTextI18n")
        fun bind(data: PaymentBean, select: Boolean, haveCharged: Boolean) {
            goldView.value.apply {
                text = "${data.gold}钻石"
                isSelected = select
            }
            valueView.value.apply {
                // Integer division drops the remainder: 600 shows "6元" and 650 also shows "6元".
                text = "${data.value / 100}元"
                isSelected = select
            }
            val desc = data.desc.orEmpty()
            // A null or blank description hides the profit label; the text is cleared too, so a
            // recycled holder shows no leftover text.
            if (desc.isBlank()) {
                profitView.value.apply {
                    text = ""
                    visibility = View.GONE
                }
            } else {
                profitView.value.apply {
                    text = desc
                    visibility = View.VISIBLE
                }
            }
        }
        
    }
    
    /**
     * Read again on each use from the fragment arguments; a missing argument gives an empty
     * string.
     */
    private val from: String
        get() = arguments?.getString("arg_from").orEmpty()
    
    private fun selectPayment(index: Int) {
        // A null selection counts as 0, so item 0 is rebound alongside the new choice; tapping the
        // current card does nothing.
        val current = model.select.value ?: 0
        if (current == index) return
        model.select.value = index
        // Only the old and new cards are rebound; for example moving from 2 to 4 refreshes
        // positions 2 and 4.
        adapter.notifyItemChanged(current)
        adapter.notifyItemChanged(index)
    }
    
}
