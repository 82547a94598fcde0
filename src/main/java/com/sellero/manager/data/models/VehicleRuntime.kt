/*
 * Gson fills the lifetime runtime from "runtime_lifetime", and getRuntime renders it with the
 * device locale's default number format.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName
import java.text.NumberFormat
import java.util.Locale

class VehicleRuntime {
    @SerializedName("runtime_lifetime")
    private var runtime: Float = 0f

    fun getRuntime(): String
    {
        return NumberFormat.getInstance(Locale.getDefault()).format(runtime.toDouble())
    }
}
