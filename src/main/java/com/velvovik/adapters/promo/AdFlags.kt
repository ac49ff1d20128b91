/*
 * Bit-flag checks on whether a promo target or format may be used now. Each asks
 * CrossPromoManager.hasFlag about one mask; orientation also reads the device configuration, and
 * the format check compares against CrossPromoManager.initialized.
 */
package com.velvovik.adapters.promo

import android.content.res.Configuration

internal object AdFlags {

    fun isPinned(target: AdTarget): Boolean {
        return CrossPromoManager.hasFlag(target.failCount, 0x0080)
    }

    fun isUnlocked(target: AdTarget): Boolean {
        return !CrossPromoManager.hasFlag(target.failCount, 0x0040)
    }

    fun isOrientationMatch(flags: Int): Boolean {
        if (!CrossPromoManager.hasFlag(flags, 0x0010)) {
            return true
        }

        val isPortrait = CrossPromoManager.hasFlag(flags, 1)
        val isLandscape = CrossPromoManager.hasFlag(flags, 2)

        // Both or neither of the portrait (1) and landscape (2) bits set means no preference, so
        // it matches, as does a missing context below.
        if (isLandscape == isPortrait) return true

        val context = CrossPromoManager.contextService?.getContextOrNull()
            ?: return true
        return when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_UNDEFINED -> true
            Configuration.ORIENTATION_LANDSCAPE -> isLandscape
            Configuration.ORIENTATION_PORTRAIT -> isPortrait
            else -> false
        }
    }

    fun isFormatValid(flags: Int): Boolean {
        if (flags == 0) return true
        if (CrossPromoManager.hasFlag(flags, 0x0004)
            != CrossPromoManager.hasFlag(flags, 0x0008)
        ) {
            // When exactly one of 0x0004 and 0x0008 is set, 0x0008 alone passes only when
            // initialized, and 0x0004 alone only when not.
            return CrossPromoManager.hasFlag(flags, 0x0008) == CrossPromoManager.initialized
        }
        return true
    }

    fun AdTarget.isMuted(): Boolean {
        return CrossPromoManager.hasFlag(failCount, 0x0020)
    }
}
