/*
 * Lazy property delegate whose cached value can be cleared with reset(), making the next read run
 * the initializer again.
 */
package com.sellero.manager

import kotlin.reflect.KProperty

class LazyWithReset<out T : Any?>(private val initializer: () -> T) {

    /**
     * Sentinel separating "not computed" from a computed null, so a null result is cached too.
     */
    object UNINITIALIZED

    private var _value: Any? = UNINITIALIZED

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (_value === UNINITIALIZED) {
            _value = initializer()
        }
        @Suppress("UNCHECKED_CAST")
        return _value as T
    }

    fun reset() {
        _value = UNINITIALIZED
    }
    
}
