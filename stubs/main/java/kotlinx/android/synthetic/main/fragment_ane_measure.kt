/* Stands in for the kotlin-android-extensions plugin (gone from current Kotlin): the synthetic views of layout
 * fragment_ane_measure that the module's files import, each found by its id in the fragment's view. */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_ane_measure

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import cn.net.zalvotia.moudleAnemometer.view.AneDialView
import cn.net.zalvotia.moudleAnemometer.R

/**
 * Each access searches the view anew and throws IllegalStateException from requireView once the
 * fragment has no view; the plugin cached found views per fragment and gave null there.
 */
val Fragment.cons_top: ConstraintLayout get() = requireView().findViewById(R.id.cons_top)
val Fragment.view_background: View get() = requireView().findViewById(R.id.view_background)
val Fragment.cons_btn: View get() = requireView().findViewById(R.id.cons_btn)
val Fragment.cons_no_data: ConstraintLayout get() = requireView().findViewById(R.id.cons_no_data)
val Fragment.cons_has_data: ConstraintLayout get() = requireView().findViewById(R.id.cons_has_data)
val Fragment.iv_back: ImageView get() = requireView().findViewById(R.id.iv_back)
val Fragment.iv_left_top: TextView get() = requireView().findViewById(R.id.iv_left_top)
val Fragment.iv_right_top: TextView get() = requireView().findViewById(R.id.iv_right_top)
val Fragment.iv_left_bottom: TextView get() = requireView().findViewById(R.id.iv_left_bottom)
val Fragment.iv_right_bottom: TextView get() = requireView().findViewById(R.id.iv_right_bottom)
val Fragment.view_t: View get() = requireView().findViewById(R.id.view_t)
val Fragment.view_rh: View get() = requireView().findViewById(R.id.view_rh)
val Fragment.tv_start: TextView get() = requireView().findViewById(R.id.tv_start)
val Fragment.tv_reset: TextView get() = requireView().findViewById(R.id.tv_reset)
val Fragment.tv_connect_state: TextView get() = requireView().findViewById(R.id.tv_connect_state)
val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)
val Fragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)
val Fragment.ane_dial_view: AneDialView get() = requireView().findViewById(R.id.ane_dial_view)
