/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * sphymometer_4g_rv_sphy_record_item that the module's files import, each found by its id. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.sphymometer_4g_rv_sphy_record_item.view

import android.view.View
import android.widget.TextView
import com.normevik.module4GSphygmometer.R
import com.normevik.module4GSphygmometer.widget.SphyLineChartView
import com.normevik.modulebase.widget.RoundBgTextView

val View.sphyLineChartView: SphyLineChartView get() = findViewById(R.id.sphyLineChartView)
val View.whose: TextView get() = findViewById(R.id.whose)
val View.avatar: RoundBgTextView get() = findViewById(R.id.avatar)
val View.view_more: TextView get() = findViewById(R.id.view_more)
