/*
 * log_i hands its tag and message on to L.i unchanged.
 */
package com.normevik.sphygmometer

import com.normevik.modulebase.utils.L

fun log_i(tag: String, msg: String) {
    L.i(tag, msg)
}
