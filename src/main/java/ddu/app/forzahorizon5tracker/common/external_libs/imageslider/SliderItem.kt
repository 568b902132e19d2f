package ddu.app.forzahorizon5tracker.common.external_libs.imageslider

/** A slider page showing the drawable named imageName, placed at position. */
data class SliderItem(val position: Int, val imageName: String)
