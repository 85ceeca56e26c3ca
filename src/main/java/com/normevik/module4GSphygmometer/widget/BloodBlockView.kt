package com.normevik.module4GSphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.normevik.sphygmometer.CalcSphy

/**
 * The grade blocks of diastolic (x) against systolic (y) pressure in mmHg, each block in its grade's
 * colour, with the reading as a dot.
 */
class BloodBlockView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sysLimits = intArrayOf(90, 120, 140, 160, 180, 200)
    private val diaLimits = intArrayOf(60, 80, 90, 100, 110, 120)
    private var xTitle = ""
    private var yTitle = ""
    private var sys = 0f
    private var dia = 0f

    fun setXYTtitle(xTitle: String, yTitle: String) {
        this.xTitle = xTitle
        this.yTitle = yTitle
        invalidate()
    }

    /** the reading in its unit (1: kPa) */
    fun refresh(sys: Int, dia: Int, unit: Int) {
        val toMmhg = if (unit == 1) 7.50062f else 1f
        this.sys = sys * toMmhg
        this.dia = dia * toMmhg
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat() - 40
        // from the largest block to the smallest, so that each grade shows where it begins
        for (i in sysLimits.indices.reversed()) {
            val right = w * diaLimits[i] / diaLimits.last()
            val top = h - h * sysLimits[i] / sysLimits.last()
            paint.color = ContextCompat.getColor(context, CalcSphy.statusColorRes(i))
            canvas.drawRect(0f, top, right, h, paint)
        }
        paint.color = Color.BLACK
        canvas.drawCircle(w * minOf(dia, 120f) / 120f, h - h * minOf(sys, 200f) / 200f, 8f, paint)
        paint.color = Color.DKGRAY
        paint.textSize = 28f
        canvas.drawText(xTitle, w - paint.measureText(xTitle), h + 32, paint)
        canvas.drawText(yTitle, 4f, 28f, paint)
    }
}
