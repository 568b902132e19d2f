// Stand-in for the Toasty library (es.dmoral.toasty): each call builds a plain, unstyled
// android.widget.Toast with the message and duration (the icon flag is ignored); the caller shows it.
@file:Suppress("UNUSED_PARAMETER")

package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    fun info(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    fun error(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    fun warning(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)
}
