package ddu.app.forzahorizon5tracker.common.external_libs.imageslider

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The pages of a SliderView; each page view must match its parent. */
abstract class SliderViewAdapter : RecyclerView.Adapter<SliderViewAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
