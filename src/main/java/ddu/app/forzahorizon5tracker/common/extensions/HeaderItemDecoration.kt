package ddu.app.forzahorizon5tracker.common.extensions

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header of the section at the list top over the list (a sticky header), pushed up by
 * the next header as it arrives. isHeader tells the header rows; isPopularHeader the second kind
 * (model headers), which is drawn sticky only when secondHeader is set but always ends a section.
 * The header is a view holder of the adapter's own, bound to the header's position.
 */
class HeaderItemDecoration(
    parent: RecyclerView,
    private val secondHeader: Boolean,
    private val isHeader: (Int) -> Boolean,
    private val isPopularHeader: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val holders = HashMap<Int, RecyclerView.ViewHolder>()
    private var current: Pair<Int, View>? = null
    private var headerBottom = 0
    private val bounds = Rect()

    init {
        // Any change may move a header or change its text: bind again on the next draw.
        parent.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { current = null }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { current = null }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { current = null }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { current = null }
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { current = null }
        })
        // A new width (rotation, resize) needs a new measure.
        parent.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) current = null
        }
        // A touch on the drawn header must not reach the card beneath it.
        parent.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
                e.actionMasked == MotionEvent.ACTION_DOWN && e.y >= rv.paddingTop && e.y < headerBottom
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        headerBottom = 0
        val top = parent.paddingTop
        val topChild = parent.findChildViewUnder(parent.paddingLeft + 1f, top + 1f) ?: parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return
        val (position, header) = headerFor(topPosition, parent) ?: return
        // The header row itself in full view needs no copy over it.
        parent.findViewHolderForAdapterPosition(position)?.itemView?.let {
            parent.getDecoratedBoundsWithMargins(it, bounds)
            if (bounds.top >= top) return
        }
        val lp = header.layoutParams as? ViewGroup.MarginLayoutParams
        val height = (lp?.topMargin ?: 0) + header.height + (lp?.bottomMargin ?: 0)
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition == RecyclerView.NO_POSITION || childPosition <= position || !isHeader(childPosition)) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (bounds.top in (top + 1) until top + height) {
                offset = bounds.top - top - height
                break
            }
        }
        c.save()
        c.translate((parent.paddingLeft + (lp?.leftMargin ?: 0)).toFloat(), (top + offset + (lp?.topMargin ?: 0)).toFloat())
        header.draw(c)
        c.restore()
        headerBottom = top + offset + height
    }

    /**
     * The header at or above the position, bound and laid out; null when there is none to draw.
     */
    private fun headerFor(itemPosition: Int, parent: RecyclerView): Pair<Int, View>? {
        var position = itemPosition
        while (position >= 0 && !isHeader(position)) position--
        if (position < 0 || (!secondHeader && isPopularHeader(position))) return null
        current?.let { if (it.first == position) return it }
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (position >= adapter.itemCount) return null
        val type = adapter.getItemViewType(position)
        val holder = holders.getOrPut(type) { adapter.createViewHolder(parent, type) }
        adapter.onBindViewHolder(holder, position)
        val view = holder.itemView
        val lp = view.layoutParams
        val margins = (lp as? ViewGroup.MarginLayoutParams)?.let { it.leftMargin + it.rightMargin } ?: 0
        view.measure(
            ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                parent.paddingLeft + parent.paddingRight + margins, lp?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
            ),
            ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED),
                parent.paddingTop + parent.paddingBottom, lp?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return (position to view).also { current = it }
    }
}
