/*
 * Sets both the text and the background from one grade index.
 */
package com.normevik.module4GSphygmometer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.normevik.module4GSphygmometer.R
import com.normevik.sphygmometer.CalcSphy

/** The grade of a reading: its name on the grade's colour. */
class SphyStatusView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setStatus(status: Int) {
        // status indexes the sphy_status array directly, so a value outside it throws
        // ArrayIndexOutOfBoundsException.
        text = resources.getStringArray(R.array.sphy_status)[status]
        setBackgroundColor(ContextCompat.getColor(context, CalcSphy.statusColorRes(status)))
    }
}
