/*
 * Top-level helpers that convert dp and sp sizes to whole pixels and describe the span between two
 * Joda-Time instants as short text such as "1 M 3 D". The JvmName annotation fixes the Java class
 * name for these functions.
 */
@file:JvmName("UtilsKt")

package com.sellero.manager

import android.content.res.Resources
import android.util.TypedValue

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Seconds
import org.joda.time.Years

fun convertDpToPixel(dp: Float, resources: Resources): Int {
    // This rounds up, so 10dp at density 2.625 gives 26.25 and then 27 pixels.
    return Math.ceil(dp.toDouble() * resources.displayMetrics.density).toInt()
}

fun convertSpToPixels(spValue: Float, resources: Resources): Int {
    // applyDimension uses the display's scaled density, which includes the user's font scale.
    // toInt truncates here, unlike the ceil used above.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, resources.displayMetrics).toInt()
}

/**
 * Each unit is counted from the point where the previous unit stopped, so every count is a
 * remainder. For example, 1 year 2 months from start gives years1 = 1 and months1 = 2.
 */
fun getFormattedTimeBetween(start: DateTime, end: DateTime, includeSeconds: Boolean = false): String {
    val years: Years = Years.yearsBetween(start, end)
    val years1 = years.years
    val yearsDT = start.plusYears(years1)
    val months: Months = Months.monthsBetween(yearsDT, end)
    val months1 = months.months
    val monthsDT = yearsDT.plusMonths(months1)
    val days: Days = Days.daysBetween(monthsDT, end)
    val days1 = days.days
    val daysDT = monthsDT.plusDays(days1)
    val hours: Hours = Hours.hoursBetween(daysDT, end)
    val hours1 = hours.hours
    val hoursDT = daysDT.plusHours(hours1)
    val minutes: Minutes = Minutes.minutesBetween(hoursDT, end)
    val minutes1 = minutes.minutes
    val minutesDT: DateTime = hoursDT.plusMinutes(minutes1)
    val seconds: Seconds = Seconds.secondsBetween(minutesDT, end)
    val seconds1 = seconds.seconds

    var strDuration = ""
    if (years1 > 0) { strDuration += "$years1 Y" }
    if (months1 > 0) {
        if (strDuration.isNotEmpty()) strDuration += " "
        strDuration += "$months1 M"
    }
    if (days1 > 0) {
        if (strDuration.isNotEmpty()) strDuration += " "
        strDuration += "$days1 D"
    }
    // Hours and minutes appear only when the span is under one month, and minutes are also dropped
    // once a full day is present. So 2 days 3 hours 15 minutes gives "2 D 3 h".
    if (months1 < 1) {
        if (hours1 > 0) {
            if (strDuration.isNotEmpty()) strDuration += " "
            strDuration += "$hours1 h"
        }
        if (minutes1 > 0 && days1 < 1) {
            if (strDuration.isNotEmpty()) strDuration += " "
            strDuration += "$minutes1 min"
        }
    }
    // Seconds are shown only when no larger unit is present
    return if (includeSeconds && strDuration.isEmpty()) "$strDuration$seconds1 sec" else strDuration
}
