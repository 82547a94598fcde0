/*
 * Gson adapter that turns JSON strings into Dates by trying a fixed sequence of formats until one
 * parses, returning null for a JSON null or when none match. One shared INSTANCE comes from the
 * private constructor, so every caller uses the same formatter objects.
 */
package com.sellero.manager.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateTypeAdapter private constructor() : TypeAdapter<Date>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Date) {
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Date? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val date = reader.nextString()
            parseDate(date)
        }
    }

    private val samsungIso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.getDefault())
    private val twelveHour = SimpleDateFormat("MM/d/yy h:mm:ss aa", Locale.US)
    private val twelveHour2 = SimpleDateFormat("M/d/yy h:mm:ss aa", Locale.US)
    private val twentyFourHour = SimpleDateFormat("M/d/yy HH:mm:ss", Locale.getDefault())

    // The default locale, as Migration stores trip times in this pattern and reads them back here.
    private val layman = SimpleDateFormat("MMM dd yyyy HH:mm:ss", Locale.getDefault())
    private val laymanWithLeadingDaySpace = SimpleDateFormat("MMM  d yyyy HH:mm:ss", Locale.US)

    private val random = SimpleDateFormat("MMM dd yyyy h:mmaa", Locale.US)

    /**
     * Synchronized because the SimpleDateFormat fields keep mutable state and are shared by every
     * caller of INSTANCE.
     */
    @Synchronized
    fun parseDate(s: String): Date? {
        return try {
            samsungIso.parse(s)
        } catch (e: ParseException) {
            try {
                // A new formatter is built on each call, and unlike the other steps this one
                // catches any Exception before falling through.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault())
                        .parse(s)
            } catch (e1: Exception) {
                try {
                    twelveHour.parse(s)
                } catch (e2: ParseException) {
                    try {
                        twelveHour2.parse(s)
                    } catch (e3: ParseException) {
                        try {
                            layman.parse(s)
                        } catch (e4: ParseException) {
                            try {
                                laymanWithLeadingDaySpace.parse(s)
                            } catch (e5: ParseException) {
                                try {
                                    // A digit string such as 1609459200000 matches none of the
                                    // patterns above and is read as milliseconds since the epoch.
                                    Date(s.toLong())
                                } catch (e6: NumberFormatException) {
                                    try {
                                        // Reached only when the string is not a whole number.
                                        twentyFourHour.parse(s)
                                    } catch (e7: ParseException) {
                                        try {
                                            // Handles minutes followed directly by AM or PM with
                                            // no seconds, such as Mar 05 2021 4:07PM.
                                            random.parse(s)
                                        } catch (e8: ParseException) {
                                            // Every pattern failed, so Gson receives null for this
                                            // field.
                                            null
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        val INSTANCE = DateTypeAdapter()
    }
}
