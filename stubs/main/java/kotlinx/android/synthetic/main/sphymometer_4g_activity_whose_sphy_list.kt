/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * sphymometer_4g_activity_whose_sphy_list that the module's files import, each found by its id. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.sphymometer_4g_activity_whose_sphy_list

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.normevik.module4GSphygmometer.R
import com.normevik.modulebase.widget.DeleteRecyclerView

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.recycler_view: DeleteRecyclerView get() = findViewById(R.id.recycler_view)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
