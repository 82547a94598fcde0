/*
 * Driver record filled by Gson from JSON keys such as "lastname" and "ref_id". It offers a display
 * name and value equality. Equality and the hash both use id, first name, last name and reference
 * id.
 */
package com.sellero.manager.data.models

import com.google.gson.annotations.SerializedName

class Driver {
    @SerializedName("lastname")
    private var lastName: String? = null
    @SerializedName("firstname")
    private var firstName: String? = null
    @SerializedName("ref_id")
    private var refId: String? = null
    var id: Int = 0
        private set

    /**
     * Gets full name as [Driver.firstName] [Driver.lastName].
     *
     * Only include whitespace between first and last name if first name is not empty
     *
     * @return full name
     */
    val name: String
        get() = "${if (firstName.isNullOrEmpty()) "" else "$firstName "}$lastName"

    /**
     * Two drivers are equal only when all four fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Driver) return false

        if (id != other.id) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (refId != other.refId) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash combines the same four fields as equals, with null counting as 0. For example,
        // id 5 with all strings null gives 148955.
        var result = id
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (refId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Driver(id=$id, firstName=$firstName, lastName=$lastName, refId=$refId)"
    }
}
