/*
 * Base ViewModel with empty overridable hooks for activity-based view setup and teardown, plus a
 * nullable string map for subclasses.
 */
package com.fennovel.smartframe.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

import java.util.HashMap

/**
 * ViewModel 基类
 */

open class JMViewModel : ViewModel() {
    /**
     * 需要恢复数据的存储
     */
    protected var rebootMap: HashMap<String?, String?>? = null

    open fun initView(context: FragmentActivity) {

    }

    open fun onDestroy() {

    }
}
