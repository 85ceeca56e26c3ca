/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * sphymometer_4g_fragment_sphy_record that the module's files import, each found by its id. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.sphymometer_4g_fragment_sphy_record.view

import android.view.View
import android.widget.TextView
import com.normevik.module4GSphygmometer.R

val View.tv_claim: TextView get() = findViewById(R.id.tv_claim)
