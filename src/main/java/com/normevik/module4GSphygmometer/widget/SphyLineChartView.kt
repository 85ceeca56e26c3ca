/*
 * The setter sorts the records by time and redraws. onDraw writes the unit label, then plots
 * systolic in red and diastolic in blue as point-and-line series. Each record is converted from
 * its own unit into the shown one before it is scaled to a fixed axis ceiling.
 */
package com.normevik.module4GSphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.normevik.greendaolib.bean.SphyRecord

/**
 * A member's trend: systolic and diastolic pressure of the records, oldest on the left, in the
 * device's unit.
 */
class SphyLineChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f; textSize = 28f }
    private var showIsKpa = false
    private var unitString = ""

    var values: List<SphyRecord> = emptyList()
        /**
         * The JvmName keeps this generated setter apart from the explicit setValues below, whose
         * JVM signature would otherwise clash.
         */
        @JvmName("assignValues") set(value) {
            // sortedBy returns a new list, so the caller's list keeps its order.
            field = value.sortedBy { it.createTime }
            invalidate()
        }

    /**
     * This goes through the property so the sorting and redraw still happen.
     */
    fun setValues(values: List<SphyRecord>) {
        this.values = values
    }

    fun setShowIsKpa(showIsKpa: Boolean) {
        this.showIsKpa = showIsKpa
        invalidate()
    }

    fun setUnitString(unitString: String) {
        this.unitString = unitString
        invalidate()
    }

    /** a stored value in the shown unit */
    private fun shown(value: String, unit: Int): Float {
        // An empty or non-numeric value counts as 0, which plots at the bottom.
        val v = value.toFloatOrNull() ?: 0f
        return when {
            // For example, 120 mmHg shown in kPa gives 120 / 7.50062 ≈ 16.0.
            showIsKpa && unit != 1 -> v / 7.50062f
            // 16 kPa shown in mmHg gives about 120.0.
            !showIsKpa && unit == 1 -> v * 7.50062f
            else -> v
        }
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.GRAY
        canvas.drawText(unitString, 4f, 28f, paint)
        // With no records, only the unit label is drawn.
        if (values.isEmpty()) return
        // Higher values are clamped to this ceiling and plotted on the top edge.
        val max = (if (showIsKpa) 30f else 220f)
        // n records divide the width into n+1 gaps; at width 600 with 2 records, the step is 200
        // and the points are at 200 and 400.
        val step = width.toFloat() / (values.size + 1)
        val top = 40f
        // The top 40px is left for the unit label.
        val h = height - top
        for ((line, color) in listOf(0 to Color.rgb(240, 68, 58), 1 to Color.rgb(61, 123, 255))) {
            paint.color = color
            var lastX = 0f
            var lastY = 0f
            values.forEachIndexed { i, r ->
                val x = step * (i + 1)
                // With a height of 440 (h = 400), 110 mmHg maps to 40 + 400 − 200 = 240.
                val y = top + h - h * minOf(shown(if (line == 0) r.sys else r.dia, r.unit), max) / max
                canvas.drawCircle(x, y, 5f, paint)
                // The first point starts the line without a segment.
                if (i > 0) canvas.drawLine(lastX, lastY, x, y, paint)
                lastX = x
                lastY = y
            }
        }
    }
}
