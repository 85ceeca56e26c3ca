package com.normevik.sphygmometer

import com.normevik.modulebase.BaseLanguageActivity

/** Base of the module's screens: the app's language. */
open class SphyBaseActivity : BaseLanguageActivity()
