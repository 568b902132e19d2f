/*
 * Like importDbDone, it builds a SUCCESS toast reading "Done!" and shows it.
 */
package ddu.app.forzahorizon5tracker.ui.activities

import ddu.app.forzahorizon5tracker.common.toasty.ToastyFabric
import ddu.app.forzahorizon5tracker.common.toasty.ToastyType

fun importRDone() {
    ToastyFabric.get(ToastyType.SUCCESS, "Done!").show()
}
