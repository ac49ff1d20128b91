/*
 * Shows the mediation list for one ad format and lets the user load, show and, for banners, hide
 * that format. onViewCreated wires the buttons and the list. For banners it also reuses the banner
 * view stored in the adapter, or creates one. onClick then sends each button to the manager or to
 * that banner view. onResume refreshes the list. onDestroyView detaches the banner so the next
 * view can attach it again.
 */
package com.velvovik.testsuit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView

class AdTypeListFragment(adType: AdType) :
    BaseTestFragment(adType.name, R.layout.cas_testsuit_fragment_list),
    View.OnClickListener {

    /**
     * onClick compares this flag with 2, 4 and 1. Any other value makes the load and show buttons
     * do nothing.
     */
    private var adFlag: Int = adType.toFlag()
    private val adapter: AdListAdapter = AdListAdapter(adType)
    private val listener: AdEventListener = AdEventListener(adType)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.showAction -> {
                when (adFlag) {
                    // Interstitial
                    2 -> {
                        // When getManager returns null, the safe call skips showing and no
                        // callback fires.
                        TestSuit.getManager()?.showInterstitial(
                            requireActivity(),
                            listener.getCallback(),
                        )
                    }
                    // Rewarded
                    4 -> {
                        TestSuit.getManager()?.showRewardedAd(
                            requireActivity(),
                            listener.getCallback(),
                        )
                    }
                    // Banner
                    1 ->
                        adapter.getBannerView()?.visibility = View.VISIBLE
                }
            }
            R.id.loadAction -> {
                when (adFlag) {
                    2 -> TestSuit.getManager()?.loadInterstitial()
                    4 -> TestSuit.getManager()?.loadRewardedAd()
                    // A banner loads through its own view rather than through the manager.
                    1 -> adapter.getBannerView()?.loadNextAd()
                }
            }
            R.id.hideAction -> {
                // This listener is only attached when the ad type is Banner, so hiding applies
                // only to the banner view.
                adapter.getBannerView()?.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter keeps the banner across view recreation. A view can have only one parent, so
        // it must leave the old container before onViewCreated adds it to a new one.
        adapter.getBannerView()?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter refresh is handed to CASHandler.post, while the listener update runs
        // directly.
        CASHandler.post(::refreshAdapter)
        listener.update(requireContext())
    }

    private fun refreshAdapter() {
        adapter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.loadAction).setOnClickListener(this)
        view.findViewById<Button>(R.id.showAction).setOnClickListener(this)

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = requireActivity() as CASTestActivity

        adapter.setEmptyView(view.findViewById(R.id.emptyMediation))

        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.getScrollListener()?.also {
            list.addOnScrollListener(it)
        }

        if (adapter.getAdType() == AdType.Banner) {
            // Size, listener and registration are set only when a new banner is created; a reused
            // view keeps its earlier setup.
            val bannerView = adapter.getBannerView() ?: CASBannerView(
                requireContext(),
                TestSuit.getManager()
            ).apply {
                size = AdSize.BANNER
                adListener = listener
                adapter.setBannerView(this)
                // Each time a banner load ends, the mediation list is refreshed.
                listener.onBannerLoadEnd = Runnable(adapter::refresh)
            }.also {
                TestSuit.bannerView = it
            }

            val container = view.findViewById<LinearLayout>(R.id.bannerContainer)
            // The banner container, hide button and size spinner are each optional in the layout;
            // findViewById returns null when an id is absent.
            if (container != null) {
                listener.bindControls(requireContext(), container)
                container.addView(bannerView)
            }
            val hideAction = view.findViewById<Button>(R.id.hideAction)
            if (hideAction != null) {
                hideAction.visibility = View.VISIBLE
                hideAction.setOnClickListener(this)
            }

            val spinner = view.findViewById<Spinner>(R.id.bannerSize)
            if (spinner != null) {
                spinner.visibility = View.VISIBLE
                val spinnerAdapter = BannerSizeAdapter(
                    requireContext(),
                    bannerView,
                    adapter
                )
                spinner.adapter = spinnerAdapter
                spinner.setSelection(spinnerAdapter.getSelectedIndex(), true)
                spinner.onItemSelectedListener = spinnerAdapter
            }
        } else listener.bindControls(
            requireContext(),
            view.findViewById<ViewGroup>(R.id.controlsContainer)
        )
    }
}
