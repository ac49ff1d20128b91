package com.velvovik.testsuit

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView

/**
 * The banner sizes of the banner page's spinner. Picking one sets it on [bannerView], loads a new
 * ad at that size and lists the units of that size (those of a size not loaded before follow once
 * its ad has loaded).
 */
internal class BannerSizeAdapter(
    context: Context,
    private val bannerView: CASBannerView,
    private val listAdapter: AdListAdapter
) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item),
    AdapterView.OnItemSelectedListener {

    private val sizes = arrayOf(
        AdSize.BANNER,
        AdSize.LEADERBOARD,
        AdSize.MEDIUM_RECTANGLE,
        AdSize.getSmartBanner(context),
        AdSize.getAdaptiveBannerInScreen(context)
    )

    init {
        addAll("Banner 320x50", "Leaderboard 728x90", "MREC 300x250", "Smart", "Adaptive")
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /** The index of the banner's size, or 0 when it is none of the list. */
    fun getSelectedIndex(): Int = maxOf(sizes.indexOf(bannerView.size), 0)

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val size = sizes[position]
        if (size == bannerView.size) return
        bannerView.size = size
        bannerView.loadNextAd()
        listAdapter.refresh()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
