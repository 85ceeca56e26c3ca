/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * fragment_ane_history that the module's files import, each found by its id in the fragment's view. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_ane_history

import androidx.fragment.app.Fragment
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R

val Fragment.cons_top: ConstraintLayout get() = requireView().findViewById(R.id.cons_top)
val Fragment.iv_back: ImageView get() = requireView().findViewById(R.id.iv_back)
val Fragment.rv_data: RecyclerView get() = requireView().findViewById(R.id.rv_data)
