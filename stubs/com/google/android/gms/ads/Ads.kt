// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no ad service is rebuilt.
// It serves no ads: initialization completes at once, AdView draws nothing and loads nothing, and
// the loaders report "no fill" (code 3) only through a failure callback the caller passed.
@file:Suppress("UNUSED_PARAMETER")

package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardItem

object MobileAds {
    /**
     * Calls the listener before returning, with no argument; the library's listener receives an
     * InitializationStatus.
     */
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

/** A banner slot usable from XML layouts; it stays empty. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) = Unit
    fun destroy() = Unit
}

/** The app passes only an on-loaded callback, so a load that never fills reports nothing. */
class AdLoader private constructor() {
    fun loadAds(request: AdRequest, maxNumberOfAds: Int) = Unit

    class Builder(context: Context, adUnitId: String) {
        fun forNativeAd(listener: (NativeAd) -> Unit) = this
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader()
    }
}
