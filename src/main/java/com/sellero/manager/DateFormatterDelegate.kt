/*
 * Property delegate that builds a new SimpleDateFormat for the pattern and default locale on every
 * read, so no formatter instance is shared.
 */
package com.sellero.manager

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DateFormatterDelegate(private val pattern: String) : ReadOnlyProperty<Any, SimpleDateFormat> {
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        SimpleDateFormat(pattern, Locale.getDefault())
}
