/*
 * Parsed body whose should_prompt JSON boolean is exposed as shouldPrompt.
 */
package com.sellero.manager.data.network.responses

import com.google.gson.annotations.SerializedName

data class NPSTriggerResponse(
    @SerializedName(value = "should_prompt")
    val shouldPrompt: Boolean
)
