// Stand-in for Firebase Analytics: nothing is sent; each event is written to the Android log
// (tag "FirebaseAnalytics") as its name and parameters, e.g. "select_item {item_id=1.0, ...}".
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    @Suppress("DEPRECATION")
    fun logEvent(name: String, params: Bundle?) {
        val keys = params?.keySet()?.sorted() ?: emptyList()
        Log.i("FirebaseAnalytics", "$name " + keys.joinToString(", ", "{", "}") { "$it=${params?.get(it)}" })
    }

    /** The real SDK's event and parameter names. */
    object Event {
        const val SELECT_ITEM = "select_item"
    }

    object Param {
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
    }
}
