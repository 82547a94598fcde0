/*
 * Gson adapter that reads a JSON array of integers into a RealmList of Landmarks, each built from
 * one integer.
 */
package com.sellero.manager.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.sellero.manager.data.models.Landmark
import io.realm.RealmList
import java.io.IOException

class LandmarkListTypeAdapter private constructor() : TypeAdapter<RealmList<Landmark>>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: RealmList<Landmark>) {
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): RealmList<Landmark> {
        val landmarks = RealmList<Landmark>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Null entries are consumed and skipped, so [4, null, 9] yields two landmarks.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
            } else {
                landmarks.add(Landmark(reader.nextInt()))
            }
        }
        reader.endArray()
        return landmarks
    }

    companion object {
        /**
         * nullSafe makes a JSON null for the whole list read as null instead of reaching
         * beginArray.
         */
        val INSTANCE: TypeAdapter<RealmList<Landmark>> = LandmarkListTypeAdapter().nullSafe()
    }
}
