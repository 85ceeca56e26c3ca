package com.normevik.module4GSphygmometer.record.view

import android.content.Intent
import android.os.Bundle
import com.normevik.sphygmometer.SphyBaseActivity

/** A member's records ("more"): the member's record list, with the same extras. */
class WhoseSphyRecordActivity : SphyBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(intent).setClass(this, WhoseSphyListActivity::class.java))
        finish()
    }
}
