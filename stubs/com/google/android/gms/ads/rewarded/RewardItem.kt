// Stand-in for the Mobile Ads reward type handed to OnUserEarnedRewardListener; never created here.
package com.google.android.gms.ads.rewarded

/**
 * Declares none of the library's amount or type getters.
 */
interface RewardItem
