package ddu.app.forzahorizon5tracker.common.external_libs.imageslider

/** SIMPLETRANSFORMATION: pages slide and fade out as they leave. */
enum class SliderAnimations { SIMPLETRANSFORMATION }
