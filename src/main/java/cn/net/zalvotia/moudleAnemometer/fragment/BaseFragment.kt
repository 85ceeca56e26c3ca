/*
 * Gives fragments a common base: each subclass names its layout, and this class inflates it, keeps
 * the host context and activity, and passes local broadcasts to an overridable hook. onCreateView
 * must run before mContext or mActivity is used, and onDestroyView depends on it to unregister
 * mAneBroadcastReceiver. The other helpers convert dp to pixels, read screen and status bar sizes,
 * and round floats half-up.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.math.BigDecimal

abstract class BaseFragment : Fragment() {

    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity

    /**
     * Built together with the fragment. As an inner class it holds the fragment and hands each
     * broadcast to aneBroadcastReceiver.
     */
    protected val mAneBroadcastReceiver = AneBroadcastReceiver()

    inner class AneBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            aneBroadcastReceiver(context, intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws when the fragment is not attached, so this must run while a host exists.
        mContext = context!!
        mActivity = activity!!
        return inflater.inflate(getLayoutId(), container, false)
    }

    protected abstract fun getLayoutId(): Int

    /**
     * Empty by default, so a receiver that a subclass has not overridden ignores every intent.
     */
    open fun aneBroadcastReceiver(context: Context, intent: Intent?)
    {}

    override fun onDestroyView() {
        // Uses mContext, which only onCreateView sets.
        LocalBroadcastManager.getInstance(mContext)
            .unregisterReceiver(mAneBroadcastReceiver)
        super.onDestroyView()
    }

    protected fun dp2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    // 状态栏高度
    protected fun getStatusHeight(context: Context): Int {
        var statusHeight = 0
        // getIdentifier returns 0 when no such dimen exists, and the height then stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height","dimen","android")

        if (resourceId > 0) {
            statusHeight = context.resources.getDimensionPixelSize(resourceId)
        }

        return statusHeight
    }

    // 获取屏幕的宽度
    protected fun getScreenWidth(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    // 获取屏幕的高度
    protected fun getScreenHeight(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    // 保留1位小数
    protected fun getPreFloat(f: Float): Float {
        val bd = BigDecimal(f.toDouble())
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    // 保留n位小数
    protected fun getPreFloatStr(f: Float, bit: Int): String {
        val bd = BigDecimal(f.toDouble())
        // BigDecimal.toString keeps trailing zeros at the set scale, so 3f with bit 2 gives
        // "3.00".
        return bd.setScale(bit, BigDecimal.ROUND_HALF_UP).toString()
    }

}
