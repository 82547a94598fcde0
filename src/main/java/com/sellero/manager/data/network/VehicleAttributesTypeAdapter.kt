/*
 * Gson adapter that reads a flat JSON object into a list of Attribute, one per property, keeping
 * its name and value. Writing emits nothing.
 */
package com.sellero.manager.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.sellero.manager.data.models.Attribute

class VehicleAttributesTypeAdapter private constructor() : TypeAdapter<List<Attribute>>() {

    override fun write(out: JsonWriter, value: List<Attribute>) {
        // no-op
    }

    override fun read(reader: JsonReader): List<Attribute> {
        val attributes = arrayListOf<Attribute>()
        reader.beginObject()

        while (reader.hasNext()) {
            // nextString also accepts numbers, but a boolean, null, array or nested object value
            // throws.
            attributes += Attribute(reader.nextName(), reader.nextString())
        }

        reader.endObject()
        return attributes
    }

    companion object {
        /**
         * The constructor is private, so this shared instance is the only one.
         */
        val INSTANCE: TypeAdapter<List<Attribute>> = VehicleAttributesTypeAdapter()
    }
}
