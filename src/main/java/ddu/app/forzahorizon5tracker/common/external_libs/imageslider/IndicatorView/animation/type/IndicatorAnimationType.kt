package ddu.app.forzahorizon5tracker.common.external_libs.imageslider.IndicatorView.animation.type

/** FILL: the dot of the page shown fills with the selected colour as the pages slide. */
enum class IndicatorAnimationType { FILL }
