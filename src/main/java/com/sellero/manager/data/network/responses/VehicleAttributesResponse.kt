/*
 * Flattens the attribute map in the first data entry into a list of key and value Attribute pairs.
 */
package com.sellero.manager.data.network.responses

import com.google.gson.annotations.SerializedName
import com.sellero.manager.data.models.Attribute

class VehicleAttributesResponse {
    private val data: List<AttributeWrapper> = emptyList()

    /**
     * Entries after the first are ignored, and an empty data list yields an empty list.
     */
    val attributes: List<Attribute>
        get() = if (data.isNotEmpty()) data[0].attributeList else emptyList()

    private class AttributeWrapper {
        @SerializedName("attribute")
        val attributes = HashMap<String, String>()

        val attributeList: List<Attribute>
            get() {
                // Rebuilt on every read, in HashMap iteration order, which is not fixed.
                val list = ArrayList<Attribute>(attributes.entries.size)

                for (entry in attributes.entries) {
                    list.add(Attribute(entry.key, entry.value))
                }

                return list
            }
    }
}
