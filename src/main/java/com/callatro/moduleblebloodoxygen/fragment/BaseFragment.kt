package com.callatro.moduleblebloodoxygen.fragment

/** The module's fragment base is the anemometer's: it inflates getLayoutId() and keeps mContext and mActivity. */
typealias BaseFragment = cn.net.zalvotia.moudleAnemometer.fragment.BaseFragment
