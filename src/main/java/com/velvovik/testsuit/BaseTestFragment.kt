package com.velvovik.testsuit

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A page of the test suite: the fragment inflates [layout], and [CASTestActivity] names its tab
 * with [title].
 */
abstract class BaseTestFragment(
    val title: String,
    @LayoutRes layout: Int
) : Fragment(layout)
