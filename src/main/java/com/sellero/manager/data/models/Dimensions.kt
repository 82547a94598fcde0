/*
 * Pairs a width with a height; isValid needs both to differ from -1.
 */
package com.sellero.manager.data.models

/**
 * A size in pixels; -1 in either field means none has been saved.
 */
data class Dimensions(val width: Int, val height: Int) {
    fun isValid(): Boolean = width != -1 && height != -1
}
