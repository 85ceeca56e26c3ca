/*
 * Shows one styled dialog at a time from a singleton that keeps it in mDialog. Each public show
 * method calls build, which dismisses any tracked dialog and then creates and styles the new one.
 * It then finds that layout's views, wires the buttons, attaches the keyboard hook through
 * openKeyboard and finally calls show, which displays the dialog and widens it. The steps must run
 * in that order because each later one reads the mDialog that build sets.
 */
package cn.net.zalvotia.moudleAnemometer.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.net.zalvotia.moudleAnemometer.R

/**
 * {@link Dialog} 工具类
 *
 */
object AneDialogUtil {

    /**
     * The only tracked dialog. build replaces it, and the dismiss listener set in build clears it;
     * dismissAllDialog never clears it directly.
     */
    private var mDialog: Dialog? = null

    private fun build(activity: Activity, contentViewRes: Int) {
        if (activity.isFinishing || activity.isDestroyed)
            return
        // Closing the previous dialog keeps at most one on screen. The identity check below stops
        // that old dialog's dismiss listener from clearing the new reference.
        dismissAllDialog(activity)

        val dialog = Dialog(activity)
        mDialog = dialog
        // The reference is dropped once this dialog is dismissed, so its activity is not retained.
        dialog.setOnDismissListener { if (mDialog === dialog) mDialog = null }
        mDialog!!.setContentView(contentViewRes)

        val diver = activity.resources.getIdentifier("android:id/titleDivider", null, null)
        val divider = mDialog!!.findViewById<View>(diver)
        // The safe call skips painting when the lookup finds no divider view, for example when
        // getIdentifier returned 0.
        divider?.setBackgroundColor(Color.TRANSPARENT)

        if (mDialog!!.window != null) {
            mDialog!!.window!!.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.colorTrans))
            mDialog!!.window!!.setWindowAnimations(R.style.DialogSlideAnimation)
        }
    }

    private fun show(activity: Activity) {
        if (null == mDialog || activity.isFinishing || activity.isDestroyed)
            return

        mDialog!!.show()
        // A touch outside cancels the dialog, and that also clears mDialog through the dismiss
        // listener.
        mDialog!!.setCanceledOnTouchOutside(true)
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        if (mDialog!!.window != null) {
            val p = mDialog!!.window!!.attributes
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // 85% of the screen width: a 1080 px wide display gives 918 px.
            p.width = (displayMetrics.widthPixels * 0.85).toInt()
            mDialog!!.window!!.attributes = p
        }
    }

    // 弹窗显示时自动弹出软键盘
    private fun openKeyboard(activity: Activity, editText: EditText) {
        // Runs only once the dialog is shown, so the focus request and soft keyboard go to an
        // EditText in a visible window. The listener must be set before show is called.
        mDialog?.setOnShowListener {
            editText.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun dismissAllDialog(activity: Activity) {
        if (null != mDialog
            && !activity.isFinishing && !activity.isDestroyed) {
            mDialog!!.dismiss()
        }
    }

    /**
     * 不能用Int里面包含String支持int和string 两种
     */
    interface DialogListener {
        /**
         * Every callback has an empty body, so a caller overrides only the one its dialog uses:
         * the rename dialog calls onString and the auto shutdown dialog calls onInt.
         */
        fun onCancel() {}

        fun onConfirm() {}

        fun onString(str: String) {}

        fun onInt(value: Int) {}
    }

    fun showRenameDialog(
        activity: Activity,
        hint: String,
        listener: DialogListener?) {

        if (activity.isFinishing || activity.isDestroyed) return
        build(activity, R.layout.dialog_ane_rename)

        // These casts throw if the layout lacks et_text, tv_confirm or tv_cancel.
        val etText = mDialog!!.findViewById<View>(R.id.et_text) as EditText
        val tvConfirm = mDialog!!.findViewById<View>(R.id.tv_confirm) as TextView
        val tvCancel = mDialog!!.findViewById<View>(R.id.tv_cancel) as TextView

        // Confirm passes the text, which may be empty, to the listener and leaves the dialog open.
        tvConfirm.setOnClickListener { listener?.onString(etText.text.toString()) }
        tvCancel.setOnClickListener { dismissAllDialog(activity) }
        etText.hint = hint

        openKeyboard(activity, etText)
        show(activity)
    }

    fun showAutoShutdownDialog(activity: Activity,
                               time: Int,
                               listener: DialogListener?) {

        if (activity.isFinishing || activity.isDestroyed) return
        build(activity, R.layout.dialog_ane_shutdown)

        val etText = mDialog!!.findViewById<View>(R.id.et_text) as EditText
        val tvConfirm = mDialog!!.findViewById<View>(R.id.tv_confirm) as TextView
        val tvCancel = mDialog!!.findViewById<View>(R.id.tv_cancel) as TextView

        tvConfirm.setOnClickListener {
            // Only text that parses as an Int reaches onInt: "30" gives onInt(30), while empty or
            // non-numeric text does nothing. The hint showing time is never used as a value.
            etText.text.toString().toIntOrNull()?.let { listener?.onInt(it) }
        }
        tvCancel.setOnClickListener { dismissAllDialog(activity) }
        etText.hint = time.toString()

        openKeyboard(activity, etText)
        show(activity)
    }
}
