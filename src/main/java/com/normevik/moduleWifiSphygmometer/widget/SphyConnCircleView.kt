/*
 * Draws a filled circle whose colour and label follow the connection flag, plus a fading halo
 * driven by an endlessly repeating 0-to-1 animator that startAnim and cancelAnim run and stop.
 */
package com.normevik.moduleWifiSphygmometer.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.normevik.moduleWifiSphygmometer.R

/**
 * The measuring page's circle: grey with a ring spreading out while the monitor is looked for, blue with
 * "Start" once it is connected (a tap then starts a measurement).
 */
class SphyConnCircleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var isConned = false
    private var ring = 0f
    /**
     * Each 1.5 s cycle moves ring from 0 to 1 and redraws; startAnim ignores a second start while
     * one is running.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            ring = it.animatedValue as Float
            invalidate()
        }
    }

    fun startAnim() {
        if (!animator.isStarted) animator.start()
    }

    fun cancelAnim() {
        animator.cancel()
        // Resetting ring to 0 hides the halo, since onDraw draws it only while ring > 0.
        ring = 0f
        invalidate()
    }

    fun setIsConned(conned: Boolean) {
        isConned = conned
        invalidate()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The halo grows from 70% to 100% of the smaller half-side. Example: a 200×300 view gives
        // max 100 and inner 70, and at ring 0.5 a halo of radius 85 at alpha 60.
        val max = minOf(cx, cy)
        val inner = max * 0.7f
        val color = if (isConned) Color.parseColor("#FF1B9BF0") else Color.parseColor("#FF9E9E9E")
        if (ring > 0f) {
            paint.color = color
            paint.alpha = ((1 - ring) * 120).toInt()
            canvas.drawCircle(cx, cy, inner + (max - inner) * ring, paint)
        }
        paint.color = color
        canvas.drawCircle(cx, cy, inner, paint)
        if (isConned) {
            paint.color = Color.WHITE
            paint.textSize = inner / 3
            paint.textAlign = Paint.Align.CENTER
            // Subtracting half of descent plus ascent centres the text vertically on cy.
            canvas.drawText(context.getString(R.string.sphy_start_measuring), cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }
}
