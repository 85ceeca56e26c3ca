/*
 * Draws separator lines between the cells of a RecyclerView grid. getItemOffsets reserves mSize
 * pixels to the right of and below each cell, except that cells in the last column get no right
 * gap. onDraw then paints those strips in colorGrayFont.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R

/** Thin lines between the cells of a grid of spanCount columns. */
class AneGridItemDecoration(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val mPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorGrayFont) }
    /**
     * The display density is truncated to a whole number of pixels. For example, 2.75 gives 2, and
     * 0.75 gives 0, which is then raised to 1.
     */
    private val mSize = context.resources.displayMetrics.density.toInt().coerceAtLeast(1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        // With spanCount 3, position 5 gives 5 % 3 == 2 == spanCount - 1, so that cell is in the
        // last column and gets no right offset.
        outRect.set(0, 0, if (pos % spanCount == spanCount - 1) 0 else mSize, mSize)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // This strip runs mSize past the child's bottom to fill the corner where it meets the
            // bottom strip.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + mSize).toFloat(), (child.bottom + mSize).toFloat(), mPaint)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + mSize).toFloat(), mPaint)
        }
    }
}
