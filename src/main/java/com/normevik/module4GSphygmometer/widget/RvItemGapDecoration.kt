/*
 * Adds the gap by setting only the top offset, leaving other sides zero.
 */
package com.normevik.module4GSphygmometer.widget

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A 10dp gap above every row but the first. */
class RvItemGapDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first row (position 0) and a view no longer in the adapter (NO_POSITION, -1) get no
        // gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            // 10dp becomes pixels by screen density and is truncated, so it is 30px at density 3.
            outRect.top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, view.resources.displayMetrics).toInt()
        }
    }
}
