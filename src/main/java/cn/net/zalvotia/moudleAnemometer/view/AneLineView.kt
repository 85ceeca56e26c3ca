/*
 * Plots the records as a polyline. Each record's endTime minus mStartStamp is mapped linearly
 * across the padded width. Its wind value is converted by AneDataUtil.getWind to the last record's
 * unit and mapped down the height below a text band. Both setters call invalidate, so the view
 * redraws after either one changes.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import com.normevik.greendaolib.bean.AnemometerRecord

/**
 * The wind speed of a session over time: seconds from the start stamp across, speed (in the last
 * reading's unit) up, with the highest speed written at the top.
 */
class AneLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var mStartStamp = 0L
    private var mDataList: List<AnemometerRecord> = emptyList()
    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorMain)
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorGrayFont)
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setStartStamp(stamp: Long) {
        mStartStamp = stamp
        invalidate()
    }

    fun setDataList(list: MutableList<AnemometerRecord>) {
        // The list is copied, so later changes the caller makes to its list do not alter what
        // onDraw reads.
        mDataList = ArrayList(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mDataList.isEmpty()) {
            return
        }
        // When the last record has no unit, every value is converted to AneConfig.UNIT_KMH.
        val unit = mDataList.last().unitWind ?: AneConfig.UNIT_KMH
        val values = mDataList.map { AneDataUtil.getWind(it, unit) }
        // The !! cannot fail because the list is non-empty. The floor of 1 prevents division by
        // zero when all values are 0; a session whose peak is 0.4 is still scaled against 1.
        val max = values.maxOrNull()!!.coerceAtLeast(1f)
        // The floor of 1 keeps x finite when the last record's endTime equals the start stamp.
        val span = (mDataList.last().endTime - mStartStamp).coerceAtLeast(1L)
        // The band is 1.5 text heights tall, which leaves room for the MAX label whose baseline
        // sits at one textSize.
        val top = mTextPaint.textSize * 1.5f
        val h = height - top - paddingBottom
        val path = Path()
        mDataList.forEachIndexed { i, r ->
            val x = paddingLeft + (width - paddingLeft - paddingRight) * (r.endTime - mStartStamp).toFloat() / span
            // A value equal to max lands at y = top, and a value of 0 lands at the bottom edge,
            // top + h.
            val y = top + h * (1 - values[i] / max)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, mLinePaint)
        // The label shows the unclamped maximum, so an all-zero session reads "MAX 0.0" even
        // though the scale uses 1.
        canvas.drawText("MAX " + values.maxOrNull(), paddingLeft.toFloat(), mTextPaint.textSize, mTextPaint)
    }
}
