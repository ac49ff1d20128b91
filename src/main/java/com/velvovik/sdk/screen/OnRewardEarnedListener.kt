package com.velvovik.sdk.screen

import com.velvovik.sdk.AdContent

/**
 * Called on the main thread when the user earned the reward of a rewarded ad.
 */
fun interface OnRewardEarnedListener {
    fun onUserEarnedReward(ad: AdContent)
}
