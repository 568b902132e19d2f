package ddu.app.forzahorizon5tracker.ui.recycler_items

import com.google.android.gms.ads.nativead.NativeAd

/**
 * A native ad row (small or medium). The ad must be set with setNativeAd before the row is added
 * to a list, or reading nativeAd / content throws.
 */
abstract class NativeAdItem : ListItem() {
    /**
     * Reading this before setNativeAd throws UninitializedPropertyAccessException.
     */
    private lateinit var ad: NativeAd

    val nativeAd: NativeAd
        get() = ad

    /**
     * A later call replaces the ad this row shows.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        ad = nativeAd
    }

    override val content: NativeAd
        get() = ad

    override val isSticky: Boolean
        get() = false
}
