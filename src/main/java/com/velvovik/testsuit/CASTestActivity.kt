package com.velvovik.testsuit

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cleversolutions.ads.AdType

/**
 * The test suite: a row of tabs, one page ([AdTypeListFragment]) per ad type below it. The tabs
 * hide while a page's list scrolls down and come back when it scrolls up.
 */
class CASTestActivity : FragmentActivity() {

    private val pages = arrayOf(
        AdTypeListFragment(AdType.Banner),
        AdTypeListFragment(AdType.Interstitial),
        AdTypeListFragment(AdType.Rewarded)
    )
    private var currentPage: BaseTestFragment? = null
    private lateinit var tabs: LinearLayout

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) tabs.visibility = if (dy > 0) View.GONE else View.VISIBLE
        }
    }

    fun getScrollListener(): RecyclerView.OnScrollListener? = scrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages take their ad type in the constructor, so they are made anew, not restored.
        super.onCreate(null)
        title = "CAS Test Suite"
        tabs = LinearLayout(this)
        val container = FrameLayout(this)
        container.id = R.id.container
        for (page in pages) {
            tabs.addView(Button(this).apply {
                text = page.title
                setOnClickListener { showPage(page) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        showPage(pages[0])
    }

    /** Shows [page] in place of the current one, which keeps its state while detached. */
    private fun showPage(page: BaseTestFragment) {
        if (page === currentPage) return
        val transaction = supportFragmentManager.beginTransaction()
        currentPage?.let { transaction.detach(it) }
        if (page.isDetached) transaction.attach(page) else transaction.add(R.id.container, page)
        transaction.commitNow()
        currentPage = page
    }
}
