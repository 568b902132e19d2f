/*
 * Keeps at most one rewarded interstitial ad loaded for callers to fetch. Construction requests
 * the first ad, and loadRewardedInterstitialAd starts a request only when no ad is held and none
 * is in flight. A single full-screen callback is attached to each loaded ad. It drops the held ad
 * after a failed show or a dismissal, requests a new ad after a dismissal, and records failed
 * shows for isError.
 */
package ddu.app.forzahorizon5tracker.common.ad

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import ddu.app.forzahorizon5tracker.R
import ddu.app.forzahorizon5tracker.app.ForzaApp

class AdManager {
    private var rewardedVideoAd: RewardedInterstitialAd? = null
    /**
     * True from the start of a request until either load callback runs, so
     * loadRewardedInterstitialAd cannot start a second request meanwhile.
     */
    private var rewardedIsLoading = false
    /**
     * Set only when a show fails, and cleared when a show succeeds or the ad is dismissed. A
     * failed load leaves it unchanged.
     */
    private var errorLoading = false
    private var fullScreenContentCallback : FullScreenContentCallback

    init {
        loadRewardedInterstitialAd()

        fullScreenContentCallback = object : FullScreenContentCallback() {
            /** Called when ad showed the full screen content.  */
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                errorLoading = false
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                rewardedVideoAd = null
                errorLoading = true
            }

            /** Called when full screen content is dismissed.  */
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                errorLoading = false
                rewardedVideoAd = null
                // Requests a replacement at once, so getVideoAd can return an ad again when the
                // new load finishes.
                loadRewardedInterstitialAd()
            }
        }
    }

    fun isError(): Boolean {
        return errorLoading
    }

    private fun rewardedInterstitialAdInit() {
        rewardedIsLoading = true
        val adRequest = AdRequest.Builder().build()
        RewardedInterstitialAd.load(
            ForzaApp.applicationContext(),
            ForzaApp.applicationContext().resources.getString(R.string.ad_rewarded_id),
            adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                    super.onAdLoaded(rewardedAd)
                    rewardedVideoAd = rewardedAd
                    // Each newly loaded ad gets the shared callback, so its show and dismiss
                    // events update this object's fields.
                    rewardedVideoAd?.fullScreenContentCallback = fullScreenContentCallback
                    rewardedIsLoading = false
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    // Nothing retries here, so the next loadRewardedInterstitialAd call starts a
                    // fresh request.
                    rewardedIsLoading = false
                    rewardedVideoAd = null
                }
            })
    }

    fun loadRewardedInterstitialAd() {
        if (rewardedVideoAd == null && !rewardedIsLoading) {
            rewardedInterstitialAdInit()
        }
    }

    /**
     * Returns null until a load succeeds, and again after the held ad is dismissed or fails to
     * show.
     */
    fun getVideoAd(): RewardedInterstitialAd? {
        return rewardedVideoAd
    }
}
