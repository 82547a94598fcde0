/*
 * Tags an integer amount with one of seven time units, so a when expression can cover them all
 * without an else branch.
 */
package com.sellero.manager.data.models

sealed class TimeUnit (val amount: Int) {
    class Year(amount: Int) : TimeUnit(amount)
    class Month(amount: Int) : TimeUnit(amount)
    class Week(amount: Int) : TimeUnit(amount)
    class Day(amount: Int) : TimeUnit(amount)
    class Hour(amount: Int) : TimeUnit(amount)
    class Minute(amount: Int) : TimeUnit(amount)
    class Second(amount: Int) : TimeUnit(amount)
}
