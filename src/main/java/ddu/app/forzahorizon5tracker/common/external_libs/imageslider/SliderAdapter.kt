package ddu.app.forzahorizon5tracker.common.external_libs.imageslider

import android.view.ViewGroup
import android.widget.ImageView
import ddu.app.forzahorizon5tracker.R

/** Image pages looked up by drawable name; a name with no drawable shows R.drawable.hd_car_null. */
class SliderAdapter : SliderViewAdapter() {
    private val items = ArrayList<SliderItem>()

    fun addItem(item: SliderItem) {
        val at = item.position.coerceIn(0, items.size)
        items.add(at, item)
        notifyItemInserted(at)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val context = holder.itemView.context
        val id = context.resources.getIdentifier(items[position].imageName, "drawable", context.packageName)
        (holder.itemView as ImageView).setImageResource(if (id != 0) id else R.drawable.hd_car_null)
    }
}
