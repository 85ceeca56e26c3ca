/*
 * Draws an anemometer dial as a custom Android view: a 252° white outer arc, a thick blue band
 * with 71 dots, grade labels 0 to 12, a filled center board with a large reading, unit and
 * MAX/MIN/AVG labels, and a faded bottom strip with a caption. onSizeChanged builds every
 * rectangle and shader from the view's width and height, and onDraw reads them, so drawing depends
 * on a size change having happened first. Callers set the public flags, level and text fields,
 * then call refresh() or one of the bulk setters to redraw. Every drawing step shares one Paint,
 * so each section sets the properties it needs before it draws.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.zalvotia.moudleAnemometer.R

class AneDialView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attrs, defStyleAttr) {

    private val mPaint = Paint()
    /**
     * With 252° the start angle works out to 144°, so the arc runs clockwise from lower left over
     * the top to 36° (396°) at lower right and leaves a 108° gap centered on the bottom (90°).
     */
    private var mSweepAngle = 252f

    private var mCircleRadius = 0.0f
    private var mCircleX = 0.0f
    private var mCircleY = 0.0f
    /**
     * The dot radii are chosen in the dashed-line loop of onDraw; the large size is used on odd
     * multiples of 5, which are the dots that sit under the grade labels.
     */
    private var mCircleRadiusSmall = dp2px(1.5f)
    private var mCircleRadiusMiddle = dp2px(3.0f)
    private var mCircleRadiusLarge = dp2px(4.0f)

    private val mColorWhite: Int
    private val mColorGray: Int
    private val mColorGraduation: Int
    private val mColorGraduationStart: Int
    private val mColorGraduationMiddle: Int
    private val mColorGraduationEnd: Int
    private val mColorBottomMaskStart: Int
    private val mColorBottomMaskEnd: Int

    private val mTypefaceNum: Typeface

    /**
     * Assigned only in onSizeChanged; onDraw reads all of these and fails if it runs before them.
     */
    private lateinit var mRectCircle: RectF
    private lateinit var mRectGraduation: RectF
    private lateinit var mRectText: RectF
    private lateinit var mRectBoard: RectF
    private lateinit var mRectBottomMask: RectF
    private lateinit var mBottomMask: Shader
    private lateinit var mGraduationShader: Shader

    /**
     * Each flag that onDraw reads switches its label between white and gray. A change shows only
     * on the next draw, so callers follow it with refresh().
     */
    var mIsShowNum = false
    var mIsShowM = false
    var mIsShowFT = false
    var mIsShowINHG = false
    var mIsShowHPA = false
    var mIsShowMBAR = false
    var mIsShowMS = false
    var mIsShowKMH = false
    var mIsShowFTMIN = false
    var mIsShowKNOTS = false
    var mIsShowMPH = false

    /**
     * MMA
     */
    var mIsShowMAX = false
    var mIsShowMIN = false
    var mIsShowAVG = false
    var mIsShowALT = false
    var mIsShowRH = false
    var mIsShowDP = false
    var mIsShowWCL = false
    /**
     * Unlike the per-label flags, this one decides whether MAX/MIN/AVG are drawn at all; the
     * MAX/MIN/AVG flags only pick their color.
     */
    var mIsShowMMA = true


    /**
     * Any negative value means no level, and then every dot is drawn white. Fractional levels are
     * allowed and place the colored boundary between dots.
     */
    var mCurLv = -1f
    var mCurNum = "000.0"
    var mBottomText = "--"

    /**
     * mIsShowMMA is set to true, so MAX/MIN/AVG stay visible but turn gray, not hidden.
     */
    fun setAllIconClose() {
        mIsShowNum = false
        mIsShowM = false
        mIsShowFT = false
        mIsShowINHG = false
        mIsShowHPA = false
        mIsShowMBAR = false
        mIsShowMS = false
        mIsShowKMH = false
        mIsShowFTMIN = false
        mIsShowKNOTS = false
        mIsShowMPH = false
        mIsShowMAX = false
        mIsShowMIN = false
        mIsShowAVG = false
        mIsShowALT = false
        mIsShowRH = false
        mIsShowDP = false
        mIsShowWCL = false
        mIsShowMMA = true
        invalidate()
    }

    /**
     * mIsShowMMA is not touched, so if it was false the MAX/MIN/AVG labels stay hidden even though
     * their flags become true.
     */
    fun setAllIconOpen() {
        mIsShowNum = true
        mIsShowM = true
        mIsShowFT = true
        mIsShowINHG = true
        mIsShowHPA = true
        mIsShowMBAR = true
        mIsShowMS = true
        mIsShowKMH = true
        mIsShowFTMIN = true
        mIsShowKNOTS = true
        mIsShowMPH = true
        mIsShowMAX = true
        mIsShowMIN = true
        mIsShowAVG = true
        mIsShowALT = true
        mIsShowRH = true
        mIsShowDP = true
        mIsShowWCL = true
        invalidate()
    }

    init {
        mColorWhite = ContextCompat.getColor(mContext, R.color.colorWhite)
        mColorGray = ContextCompat.getColor(mContext, R.color.colorGrayFont)
        mColorGraduation = ContextCompat.getColor(mContext, R.color.colorBlue)
        mColorGraduationStart = ContextCompat.getColor(mContext, R.color.colorGreen)
        mColorGraduationMiddle = ContextCompat.getColor(mContext, R.color.colorOrange)
        mColorGraduationEnd = ContextCompat.getColor(mContext, R.color.colorRed)
        mColorBottomMaskStart = ContextCompat.getColor(mContext, R.color.colorBottomMaskStart)
        mColorBottomMaskEnd = ContextCompat.getColor(mContext, R.color.colorBottomMaskEnd)
        mTypefaceNum = Typeface.createFromAsset(context.assets, "Oswald-Regular.ttf")
        mPaint.isAntiAlias = true
    }

    /**
     * With wrap_content (AT_MOST) each side falls back to 50dp. With EXACTLY or UNSPECIFIED the
     * spec size is used as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultWidth = dp2px(50f).toInt()
        val defaultHeight = dp2px(50f).toInt()
        val mWidthMeasureMode = MeasureSpec.getMode(widthMeasureSpec)
        val mHeightMeasureMode = MeasureSpec.getMode(heightMeasureSpec)
        val mProgressWidth = if (mWidthMeasureMode == MeasureSpec.AT_MOST) defaultWidth else MeasureSpec.getSize(widthMeasureSpec)
        val mProgressHeight = if (mHeightMeasureMode == MeasureSpec.AT_MOST) defaultHeight else MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(mProgressWidth, mProgressHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        //calculate rect
        mCircleRadius = (w / 2.0f) - dp2px(1.0f)
        mCircleX = w / 2.0f
        mCircleY = w / 2.0f
        mRectCircle = RectF(
                mCircleX - mCircleRadius,
                mCircleY - mCircleRadius,
                mCircleX + mCircleRadius,
                mCircleY + mCircleRadius)
        // The 16dp band stroke is centered on this rect's edge, so it covers 8dp to 24dp in from
        // the outer circle. The dots sit on its centerline.
        mRectGraduation = RectF(
                mCircleX - mCircleRadius + dp2px(16f),
                mCircleY - mCircleRadius + dp2px(16f),
                mCircleX + mCircleRadius - dp2px(16f),
                mCircleY + mCircleRadius - dp2px(16f))
        mRectText = RectF(
                mCircleX - mCircleRadius + dp2px(32f),
                mCircleY - mCircleRadius + dp2px(32f),
                mCircleX + mCircleRadius - dp2px(32f),
                mCircleY + mCircleRadius - dp2px(32f))
        mRectBoard = RectF(
                mCircleX - mCircleRadius + dp2px(40f),
                mCircleY - mCircleRadius + dp2px(40f),
                mCircleX + mCircleRadius - dp2px(40f),
                mCircleY + mCircleRadius - dp2px(40f))
        // Covers the full width of the bottom 50dp. The vertical gradient fades from the start
        // color to the end color across that strip.
        mRectBottomMask = RectF(
                0f,
                h - dp2px(50f),
                w * 1.0f,
                h * 1.0f)

        //calculate shader
        mBottomMask = LinearGradient(0f, mRectBottomMask.top, 0f, mRectBottomMask.bottom,
                mColorBottomMaskStart,
                mColorBottomMaskEnd,
                Shader.TileMode.CLAMP)
        // SweepGradient measures angles clockwise from 3 o'clock, so the stops fall at 0°, 90°,
        // 162°, 270° and 360°. The arc starts at 144° in the green span, passes orange at the top
        // (270°) and reaches red at 360°.
        val mGraduationColors = intArrayOf(
                mColorGraduationEnd,
                mColorGraduationStart,
                mColorGraduationStart,
                mColorGraduationMiddle,
                mColorGraduationEnd)
        val mGraduationPositions = floatArrayOf(
                0f, 0.25f, 0.45f, 0.75f, 1f)
        mGraduationShader = SweepGradient(mCircleX,
                mCircleY, mGraduationColors, mGraduationPositions)
    }

    override fun onDraw(canvas: Canvas) {


        /*****************Draw white circle*****************/
        val mStartAngle = 180 - (mSweepAngle - 180) / 2
        mPaint.color = mColorWhite
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = dp2px(2f)
        canvas.drawArc(mRectCircle, mStartAngle, mSweepAngle, false, mPaint)

        /*****************Draw graduation*****************/
        mPaint.color = mColorGraduation
        // The paint is still STROKE with ROUND cap from the outer arc, so the band also gets
        // rounded ends.
        mPaint.strokeWidth = dp2px(16f)
        canvas.drawArc(mRectGraduation, mStartAngle, mSweepAngle, false, mPaint)

        /*****************Draw graduation gradient color*****************/
        mPaint.shader = mGraduationShader
        // Level n sits at the same angle as its grade label: (n + 1) steps of 18 degrees
        val currentProgressPoint: Float = if (mCurLv < 0) {
            -1f
        } else (mCurLv + 1) / 12 * 216 + mStartAngle
        /*****************Draw dashed line*****************/
        mPaint.color = mColorWhite
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 1f
        // The radius and the dot coordinates are truncated to Int, so dot positions snap to whole
        // pixels.
        val mRadius = (mRectGraduation.width() / 2).toInt()
        // 71 dots from i = 0 to 70, spaced 252 / 70 = 3.6° apart, so the first and last dots land
        // exactly on the arc ends.
        for (i in 0..70) {
            val mAngle = mStartAngle + i * (mSweepAngle / 70)
            val mX = getXByDegrees(mCircleX.toInt(), mRadius, mAngle)
            val mY = getYByDegrees(mCircleY.toInt(), mRadius, mAngle)

            val mCircleRadius: Float =
                    when {
                        // The order matters: multiples of 10 must be tested first, otherwise they
                        // would match the %5 branch. Grade label n sits at dot (n + 1) × 5, so
                        // labeled dots get the large size.
                        i % 10 == 0 -> mCircleRadiusMiddle
                        i % 5 == 0 -> mCircleRadiusLarge
                        else -> mCircleRadiusSmall
                    }

            // Angles only increase, so once the shader is cleared every later dot is plain white.
            // Example: mCurLv = 4 gives 5 × 18 + 144 = 234°. Dot 25 (234°) keeps the gradient and
            // dot 26 (237.6°) is the first white one.
            if (mAngle > currentProgressPoint) {
                mPaint.shader = null
            }

            canvas.drawCircle(mX.toFloat(), mY.toFloat(), mCircleRadius, mPaint)
        }
        // Clears the shader even when every dot was colored, so it does not tint the board.
        mPaint.shader = null

        /*****************Draw center board*****************/
        mPaint.color = mColorGraduation
        mPaint.style = Paint.Style.FILL
        // Its radius, R − 40dp, lies inside the band's inner edge at R − 24dp, so the board covers
        // none of the dots.
        canvas.drawCircle(mCircleX, mCircleY, mRectBoard.width() / 2, mPaint)

        /*****************Draw bottom mask*****************/
        mPaint.color = mColorWhite
        mPaint.strokeWidth = 1f
        mPaint.shader = mBottomMask
        // Drawn after the arcs, so it fades their lower ends. With the shader set, the white color
        // only supplies alpha.
        canvas.drawRect(mRectBottomMask, mPaint)
        mPaint.shader = null

        /*****************Draw grade text*****************/
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = dp2px(12f)
        val mRadiusText = (mRectText.width() / 2).toInt()
        var num = 0
        while (num <= 12) {
            // 252 / 14 = 18° per step, the same spacing the level boundary uses. Labels 0, 2, …,
            // 12 land at 162°, 198°, …, 378°.
            val degrees = mStartAngle + (num + 1) * (mSweepAngle / 14)
            val x = getXByDegrees(mCircleX.toInt(), mRadiusText, degrees)
            val y = getYByDegrees(mCircleY.toInt(), mRadiusText, degrees)
            canvas.drawText(num.toString(), x.toFloat(), getBaseline(y.toFloat()), mPaint)
            num += 2
        }

        /*****************Draw center text*****************/
        mPaint.typeface = Typeface.DEFAULT
        mPaint.color = mColorWhite
        mPaint.textSize = dp2px(14f)
        // getBaseline reads the current font metrics, so textSize and typeface must be set before
        // each call, as they are here.
        canvas.drawText("Wind Value", mCircleX, getBaseline(mRectBoard.top + dp2px(30f)), mPaint)

        mPaint.typeface = mTypefaceNum
        mPaint.color = if (mIsShowNum) mColorWhite else mColorGray
        mPaint.textSize = dp2px(52f)
        // mCurNum is drawn as given, with no formatting. Its vertical center is 20dp above the
        // dial center.
        canvas.drawText(mCurNum, mCircleX, getBaseline(mCircleY - dp2px(20f)), mPaint)

        mPaint.textAlign = Paint.Align.LEFT
        mPaint.typeface = Typeface.DEFAULT
        mPaint.textSize = dp2px(14f)
        if (mIsShowMMA) {
            mPaint.color = if (mIsShowMAX) mColorWhite else mColorGray
            // The MMA labels are left-aligned 10dp inside the board's left edge and spaced 20dp
            // apart vertically.
            canvas.drawText("MAX", mCircleX - mRectBoard.width() / 2 + dp2px(10f), getBaseline(mCircleY - dp2px(36f)), mPaint)
            mPaint.color = if (mIsShowMIN) mColorWhite else mColorGray
            canvas.drawText("MIN", mCircleX - mRectBoard.width() / 2 + dp2px(10f), getBaseline(mCircleY - dp2px(16f)), mPaint)
            mPaint.color = if (mIsShowAVG) mColorWhite else mColorGray
            canvas.drawText("AVG", mCircleX - mRectBoard.width() / 2 + dp2px(10f), getBaseline(mCircleY + dp2px(4f)), mPaint)
        }

        mPaint.color = if (mIsShowMS) mColorWhite else mColorGray
        // The unit labels are left-aligned 42dp inside the board's right edge, with 14dp spacing
        // to match the 14dp text size.
        canvas.drawText("m/s", mCircleX + mRectBoard.width() / 2 - dp2px(42f), getBaseline(mCircleY - dp2px(42f)), mPaint)
        mPaint.color = if (mIsShowKMH) mColorWhite else mColorGray
        canvas.drawText("km/h", mCircleX + mRectBoard.width() / 2 - dp2px(42f), getBaseline(mCircleY - dp2px(28f)), mPaint)
        mPaint.color = if (mIsShowFTMIN) mColorWhite else mColorGray
        canvas.drawText("ft/min", mCircleX + mRectBoard.width() / 2 - dp2px(42f), getBaseline(mCircleY - dp2px(14f)), mPaint)
        mPaint.color = if (mIsShowKNOTS) mColorWhite else mColorGray
        canvas.drawText("Knots", mCircleX + mRectBoard.width() / 2 - dp2px(42f), getBaseline(mCircleY), mPaint)
        mPaint.color = if (mIsShowMPH) mColorWhite else mColorGray
        canvas.drawText("mph", mCircleX + mRectBoard.width() / 2 - dp2px(42f), getBaseline(mCircleY + dp2px(14f)), mPaint)

        /*****************Draw bottom text*****************/
        mPaint.typeface = Typeface.DEFAULT
        mPaint.color = mColorWhite
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = dp2px(18f)
        // Centered horizontally and placed 10dp above the bottom of the view, inside the bottom
        // mask strip.
        canvas.drawText(mBottomText, mCircleX, getBaseline(height - dp2px(10f)), mPaint)

    }

    /**
     * The 0.5f offset rounds the result when callers truncate it with toInt(). Example: density 3
     * and 16dp give 48.5, which truncates to 48.
     */
    private fun dp2px(dpValue: Float): Float {
        val scale = resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Y correction
     *
     * @param y
     */
    private fun getBaseline(y: Float): Float {
        // Turns a desired vertical center into a baseline. Example: top = −40 and bottom = 10 give
        // y + 25 − 10 = y + 15, so the glyph box from y − 25 to y + 25 is centered on y.
        return y + (mPaint.fontMetrics.bottom - mPaint.fontMetrics.top) / 2 - mPaint.fontMetrics.bottom
    }

    /**
     * Calculate the X-coordinate of the point on the circle by the degree of the circle and the radius of the circle
     *
     * @param circleX Center of rotation X-coordinate
     * @param radius  radius
     * @param degrees Angle of circle
     */
    private fun getXByDegrees(circleX: Int, radius: Int, degrees: Float): Int {
        // Adding cos to X and sin to Y with the screen's Y axis pointing down matches Canvas arcs:
        // 0° is 3 o'clock and angles grow clockwise.
        val mR = Math.cos(degrees.toDouble() * Math.PI / 180)
        return (circleX + radius * mR).toInt()
    }


    /**
     * Calculate the Y-coordinate of a point on the circle by the degree of the circle and the radius of the circle
     *
     * @param circleY Center of rotation Y-coordinate
     * @param radius  radius
     * @param degrees Angle of circle
     */
    private fun getYByDegrees(circleY: Int, radius: Int, degrees: Float): Int {
        val mR = Math.sin(degrees.toDouble() * Math.PI / 180)
        return (circleY + radius * mR).toInt()
    }


    /**
     * Calculation of the angle of a circle
     *
     * @param originX starting point x-coordinate
     * @param originY Y coordinate of starting point
     * @param destX      destination x-coordinate
     * @param destY      destination y coordinate
     * @return Angle of pan
     */
    private fun getDegreesByXY(originX: Int, originY: Int, destX: Int, destY: Int): Float {
        // atan2 returns −180° to 180°, and negative results get 360° added, giving a result in [0,
        // 360). Example: a point directly below the origin gives 90°, matching getXByDegrees and
        // getYByDegrees.
        val mX = destX - originX
        val mY = destY - originY
        val mRadian = Math.atan2(mY.toDouble(), mX.toDouble())
        var degrees = Math.toDegrees(mRadian).toFloat()
        degrees = if (degrees >= 0) degrees else degrees + 360f
        return degrees
    }

    /**
     * Only schedules a redraw. invalidate() must be called on the UI thread.
     */
    fun refresh() {
        invalidate()
    }
}
