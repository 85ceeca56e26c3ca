/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * fragment_ane_history_data that the module's files import, each found by its id in the fragment's view. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_ane_history_data

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.view.AneSyncScrollView
import cn.net.zalvotia.moudleAnemometer.R

val Fragment.rv_left: RecyclerView get() = requireView().findViewById(R.id.rv_left)
val Fragment.rv_center: RecyclerView get() = requireView().findViewById(R.id.rv_center)
val Fragment.scroll_top: AneSyncScrollView get() = requireView().findViewById(R.id.scroll_top)
val Fragment.scroll_center: AneSyncScrollView get() = requireView().findViewById(R.id.scroll_center)
