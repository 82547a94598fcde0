/*
 * Gson adapter that reads a JSON array of vehicles into a RealmList of RealmVehicle. Each element
 * may be a bare id string or an object holding the id, and null elements are skipped. Writing
 * emits nothing. INSTANCE is wrapped with nullSafe, so a JSON null in place of the whole array
 * reads as null instead of failing at beginArray.
 */
package com.sellero.manager.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.sellero.manager.data.models.RealmVehicle
import io.realm.RealmList

class VehicleListTypeAdapter private constructor() : TypeAdapter<RealmList<RealmVehicle>>() {

    override fun write(out: JsonWriter, value: RealmList<RealmVehicle>) {
        // no-op
    }

    override fun read(reader: JsonReader): RealmList<RealmVehicle> {
        val vehicleList = RealmList<RealmVehicle>()
        reader.beginArray()

        while (reader.hasNext()) {
            when (reader.peek()) {
                // Example: ["a", {"id":"b"}, null] gives two vehicles, with ids a and b.
                JsonToken.BEGIN_OBJECT -> vehicleList += readRealmString(reader)
                JsonToken.NULL -> reader.nextNull()
                else -> vehicleList += RealmVehicle(reader.nextString())
            }
        }
        reader.endArray()

        return vehicleList
    }

    private fun readRealmString(reader: JsonReader): RealmVehicle {
        var id: String = ""
        reader.beginObject()
        // Names are skipped; the last string value in the object becomes the id
        while (reader.hasNext()) {
            when (reader.peek()) {
                JsonToken.NAME -> reader.nextName()
                JsonToken.NULL -> reader.nextNull()
                else -> id = reader.nextString()
            }
        }
        reader.endObject()

        return RealmVehicle(id)
    }

    companion object {
        val INSTANCE: TypeAdapter<RealmList<RealmVehicle>> = VehicleListTypeAdapter().nullSafe()
    }
}
