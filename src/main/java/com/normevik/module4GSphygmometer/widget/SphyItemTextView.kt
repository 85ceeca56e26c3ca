/*
 * Keeps the label the layout gave it and rebuilds the whole text whenever the number or unit
 * changes. The grade colour is set separately and does not touch the text.
 */
package com.normevik.module4GSphygmometer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.normevik.sphygmometer.CalcSphy

/** A value tile: its label (the layout's text), the number and unit, coloured by the grade. */
class SphyItemTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * This is captured once at construction, so show always starts from the layout's label.
     */
    private val label: CharSequence = text
    /**
     * Until a setter runs, the text is only the label.
     */
    private var number = "--"
    private var unit = ""

    fun setNumber(number: String) {
        this.number = number
        show()
    }

    fun setUnitString(unit: String) {
        this.unit = unit
        show()
    }

    fun setStatus(status: Int) {
        setTextColor(ContextCompat.getColor(context, CalcSphy.statusColorRes(status)))
    }

    private fun show() {
        // trim drops the trailing space when the unit is empty, so "SYS", "120" and "" give "SYS
        // 120".
        text = "$label  $number $unit".trim()
    }
}
