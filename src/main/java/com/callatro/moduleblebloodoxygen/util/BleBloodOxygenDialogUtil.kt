/*
 * Forwards this module's dialog calls to AneDialogUtil and gives callers a DialogListener type of
 * their own that is still an AneDialogUtil listener.
 */
package com.callatro.moduleblebloodoxygen.util

import android.app.Activity
import cn.net.zalvotia.moudleAnemometer.util.AneDialogUtil

/** The module's dialogs are the anemometer's (AneDialogUtil). */
object BleBloodOxygenDialogUtil {

    interface DialogListener : AneDialogUtil.DialogListener

    fun showRenameDialog(activity: Activity, hint: String, listener: DialogListener?) =
        AneDialogUtil.showRenameDialog(activity, hint, listener)

    fun dismissAllDialog(activity: Activity) = AneDialogUtil.dismissAllDialog(activity)
}
