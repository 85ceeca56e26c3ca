package com.normevik.sphygmometer

/**
 * Blood pressure grades from systolic and diastolic pressure in mmHg: 0 low, 1 normal, 2 high
 * normal, 3 grade 1, 4 grade 2, 5 grade 3 hypertension, 6 isolated systolic hypertension. The higher
 * grade of the two pressures counts.
 */
object CalcSphy {

    fun status(sys: Int, dia: Int): Int {
        if (sys >= 140 && dia < 90) return 6
        val bySys = when {
            sys < 90 -> 0
            sys < 120 -> 1
            sys < 140 -> 2
            sys < 160 -> 3
            sys < 180 -> 4
            else -> 5
        }
        val byDia = when {
            dia < 60 -> 0
            dia < 80 -> 1
            dia < 90 -> 2
            dia < 100 -> 3
            dia < 110 -> 4
            else -> 5
        }
        return if (bySys == 0 || byDia == 0) { if (maxOf(bySys, byDia) <= 1) 0 else maxOf(bySys, byDia) } else maxOf(bySys, byDia)
    }

    fun statusColorRes(status: Int): Int = when (status) {
        0 -> R.color.sphy_status_low
        1 -> R.color.sphy_status_normal
        2 -> R.color.sphy_status_high_normal
        3 -> R.color.sphy_status_grade1
        4 -> R.color.sphy_status_grade2
        else -> R.color.sphy_status_grade3
    }
}
