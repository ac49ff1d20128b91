package com.velvovik.testsuit

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

/**
 * The mediation units of one ad type, bidding units first, as rows of "network: state". A click
 * on a row toggles the unit's ignore mode. The list follows the units' events while it is shown.
 */
internal class AdListAdapter(private val adType: AdType) :
    RecyclerView.Adapter<AdListAdapter.UnitHolder>(), MediationInternalEvents.Handler {

    class UnitHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var units: List<Pair<MediationInternalEvents.EventUnit, Int>> = emptyList()
    private var bannerView: CASBannerView? = null
    private var emptyView: View? = null

    fun getAdType(): AdType = adType

    fun getBannerView(): CASBannerView? = bannerView

    fun setBannerView(view: CASBannerView) {
        bannerView = view
    }

    /** Shown while the ad type has no units. */
    fun setEmptyView(view: View) {
        emptyView = view
        view.visibility = if (units.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The format of the page; a banner of medium rectangle size has the MREC units. */
    private fun getFormat(): AdFormat = when (adType) {
        AdType.Interstitial -> AdFormat.INTERSTITIAL
        AdType.Rewarded -> AdFormat.REWARDED
        else -> if (bannerView?.size == AdSize.MEDIUM_RECTANGLE) AdFormat.MREC else AdFormat.BANNER
    }

    /** Reads the units again and follows their events; may be called on any thread. */
    fun refresh() {
        val manager = TestSuit.getManager() as? MediationInternalEvents
        val format = getFormat()
        manager?.setHandler(this, format)
        val found = ArrayList<Pair<MediationInternalEvents.EventUnit, Int>>()
        for ((bidding, kind) in arrayOf(true to 1, false to 2)) {
            manager?.getData(format, bidding)?.forEach {
                if (it is MediationInternalEvents.EventUnit) found.add(it to kind)
            }
        }
        CASHandler.main {
            units = found
            emptyView?.visibility = if (found.isEmpty()) View.VISIBLE else View.GONE
            notifyDataSetChanged()
        }
    }

    override fun onEvent(unit: MediationInternalEvents.EventUnit, kind: Int) {
        CASHandler.main { notifyDataSetChanged() }
    }

    override fun getItemCount(): Int = units.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitHolder {
        val text = TextView(parent.context)
        val padding = (8 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding * 2, padding, padding * 2, padding)
        text.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return UnitHolder(text)
    }

    override fun onBindViewHolder(holder: UnitHolder, position: Int) {
        val (unit, kind) = units[position]
        val state = when {
            unit.status == 16 -> "Ignored"
            unit.isAdCached() -> "Loaded"
            unit.status >= 10 -> "Loading"
            unit.error != null -> "Failed: " + unit.error?.message
            else -> "Not loaded"
        }
        val source = if (kind == 1) "Bidding" else "Waterfall"
        holder.text.text = "${unit.networkInfo.identifier} ($source, ${unit.versionInfo}): $state"
        holder.text.setOnClickListener {
            unit.toggleIgnoreMode()
            notifyItemChanged(holder.adapterPosition)
        }
    }
}
