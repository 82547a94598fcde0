/*
 * Holds a reverse-geocoding response read by Gson, with snake_case JSON keys mapped to private
 * fields, and builds display lines from its parts.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

class ReverseGeocodeData(
        @SerializedName(value = "street_number")
        private val streetNumber: String? = null,
        private val city: String? = null,
        private val street: String? = null,

        @SerializedName(value = "us_state")
        private val state: String? = null,

        @SerializedName(value = "zip_code")
        private val zipCode: String? = null,

        private val meta: ReverseGeocodeMeta? = null
) {

    /**
     * For example, number "12" and street "Main" give "12 Main"; with no number it is just the
     * street.
     */
    val addressLine1: String?
        get() = streetNumber?.let { it + " " + street } ?: street

    val addressLine2: String
        get() {
            val line2 = listOfNotNull(state, zipCode).joinToString(" ")
            // Example: city "C", state "S", zip "Z" give "C, S Z"; a missing part is left out.
            return listOfNotNull(city, line2.takeIf { it.isNotEmpty() }).joinToString(", ")
        }

    /**
     * Null when the response has no meta.
     */
    val address: String?
        get() = meta?.address

    inner class ReverseGeocodeMeta {

        @SerializedName("formatted")
        internal var address: String? = null
            private set

        override fun toString() = address.toString()
    }

    /**
     * String concatenation prints a null address or first line as the text "null".
     */
    override fun toString() = address + "\n" + addressLine1 + " " + addressLine2
}
