/*
 * Builds a styled short toast for a given ToastyType, using the context returned by
 * ForzaApp.applicationContext() in every branch; the caller must still call show on the returned
 * Toast.
 */
package ddu.app.forzahorizon5tracker.common.toasty

import android.widget.Toast
import ddu.app.forzahorizon5tracker.app.ForzaApp
import es.dmoral.toasty.Toasty

class ToastyFabric {

    companion object {

        /**
         * As an operator get on the companion, this is called as ToastyFabric[type, msg]; the when
         * covers every ToastyType, so adding a constant forces a new branch here.
         */
        operator fun get(type: ToastyType, msg: String): Toast {
            return when (type) {
                ToastyType.INFO -> Toasty.info(ForzaApp.applicationContext(), msg, Toast.LENGTH_SHORT, true)
                ToastyType.ERROR -> Toasty.error(ForzaApp.applicationContext(), msg, Toast.LENGTH_SHORT, true)
                ToastyType.SUCCESS -> Toasty.success(ForzaApp.applicationContext(), msg, Toast.LENGTH_SHORT, true)
                ToastyType.WARNING -> Toasty.warning(ForzaApp.applicationContext(), msg, Toast.LENGTH_SHORT, true)
            }
        }
    }
}
