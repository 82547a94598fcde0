package com.sellero.manager.data.network.responses

import com.google.gson.annotations.SerializedName

data class PasswordRulesResponse(
    val data: RulesObject
) {
    /**
     * rulesRegex is a raw pattern string; building a Regex from it throws if the pattern is
     * invalid.
     */
    inner class RulesObject(
        /**
         * Human-readable description of rules.
         */
        @SerializedName(value = "rules_text")
        val rulesText: String,
        /**
         * Regex pattern for password to match when setting the password.
         */
        @SerializedName(value = "rules_regex")
        val rulesRegex: String
    )
}
