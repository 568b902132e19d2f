// Stand-in for the Mobile Ads native ad classes: the stand-in loader never delivers a NativeAd.
package com.google.android.gms.ads.nativead

abstract class NativeAd {
    /**
     * Only two of the library's text assets are declared.
     */
    abstract val headline: String?
    abstract val callToAction: String?
    abstract fun destroy()
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
