/*
 * Selects which styled toast ToastyFabric builds, one branch per constant.
 */
package ddu.app.forzahorizon5tracker.common.toasty

enum class ToastyType {
    INFO, ERROR, SUCCESS, WARNING
}
