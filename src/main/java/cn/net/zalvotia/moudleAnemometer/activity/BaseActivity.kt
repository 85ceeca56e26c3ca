/*
 * Base activity for the module's screens. It keeps itself as mContext from onCreate on, and offers
 * helpers that lay the window out under the status bar and read that bar's height.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** Base of the module's screens: drawn under a light status bar with dark icons. */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
    }

    protected fun setBlackStateBar() {
        // The assignment replaces every other system UI flag on the decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    // 状态栏高度
    protected fun getStatusHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform defines no status_bar_height dimen.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
