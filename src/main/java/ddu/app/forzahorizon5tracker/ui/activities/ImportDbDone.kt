/*
 * Builds a SUCCESS-type toast with the text "Done!" through ToastyFabric and shows it immediately.
 */
package ddu.app.forzahorizon5tracker.ui.activities

import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType

fun importDbDone() {
    ToastyFabric.get(
        ToastyType.SUCCESS,
        "Done!"
    ).show()
}
