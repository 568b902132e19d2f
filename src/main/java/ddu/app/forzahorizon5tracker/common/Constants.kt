/*
 * Compile-time constants shared across the app: two counts of 1000 and one slash-prefixed string.
 */
package ddu.app.forzahorizon5tracker.common

object Constants {
    const val CAR_QUANTITY = 1000
    const val BACKUP_TOKEN = "/Forza5Tracker"
    const val GARAGE_SPACE = 1000
}
