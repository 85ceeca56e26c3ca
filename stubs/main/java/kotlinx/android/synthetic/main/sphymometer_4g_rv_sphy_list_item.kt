/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * sphymometer_4g_rv_sphy_list_item that the module's files import, each found by its id. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.sphymometer_4g_rv_sphy_list_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normevik.module4GSphygmometer.R

val View.tv_date: TextView get() = findViewById(R.id.tv_date)
val View.tv_pressure: TextView get() = findViewById(R.id.tv_pressure)
val View.tv_pressure_unit: TextView get() = findViewById(R.id.tv_pressure_unit)
val View.tv_bpm: TextView get() = findViewById(R.id.tv_bpm)
val View.tv_bpm_unit: TextView get() = findViewById(R.id.tv_bpm_unit)
val View.view_start: View get() = findViewById(R.id.view_start)
val View.iv_delete: ImageView get() = findViewById(R.id.iv_delete)
