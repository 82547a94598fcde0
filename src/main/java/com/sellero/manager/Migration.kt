/*
 * Upgrades a stored Realm database schema one version at a time until it matches the version the
 * app expects. migrate keeps a local version counter and walks it through a chain of if-blocks.
 * Most blocks add, rename, re-type, index or change the nullability of fields, then bump the
 * counter, so a database several versions behind runs every later step in order within one call.
 * To change a field's type, a block adds a temporary field, copies converted values with
 * transform, removes the old field and renames the temporary one into place. A final check fails
 * unless the counter lands exactly on newVersion.
 */
package com.sellero.manager

import com.sellero.manager.data.network.DateTypeAdapter
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmFieldType
import io.realm.RealmMigration
import io.realm.RealmObjectSchema
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Realm calls migrate with the schema version found on disk and the version configured for the
 * app, inside a write transaction on a DynamicRealm.
 */
class Migration : RealmMigration {
    /**
     * Blocks are plain ifs, not else-ifs, so each version++ lets control fall into the next step
     * in the same call.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        // DynamicRealm exposes an editable schema
        var version = oldVersion

        if (version == 0L) {
            // The addField call binds only to the create branch of the elvis, so an existing
            // HistoryPoint is reused as it is and gets no time field here.
            val pointSchema = schema["HistoryPoint"] ?: schema.create("HistoryPoint")
                .addField("time", Date::class.java)

            // Trip is created only when absent, and its points list links to the HistoryPoint
            // schema resolved just above.
            if (schema["Trip"] == null) {
                schema.create("Trip")
                    .addField("id", Long::class.java)
                    .addField("vin", String::class.java)
                    .addField("tripType", String::class.java)
                    .addRealmListField("points", pointSchema)
                    .addField("startTime", String::class.java)
                    .addField("endTime", String::class.java)
                    .addField("distance", Float::class.java)
                    .addField("averageMph", Int::class.java)
                    .addField("endAddress", String::class.java)
                    .addField("startLatitude", Double::class.java)
                    .addField("startLongitude", Double::class.java)
                    .addField("endLatitude", Double::class.java)
                    .addField("endLongitude", Double::class.java)
            }
            // Moving from 0 to 1 sends control straight into the next block.
            version++
        }
        if (version == 1L) {
            // The odometer field changes from String to Float by way of odometer_temp, because a
            // field's type cannot be changed in place.
            schema["Vehicle"]?.apply {
                addField("odometer_temp", Float::class.java)
                // A null odometer becomes 0f and "12.5" becomes 12.5f. A string that is not a
                // number makes toFloat throw, which ends the migration.
                transform { it.setFloat("odometer_temp", it.getString("odometer")?.toFloat() ?: 0f) }
                removeField("odometer")
                // The rename runs only after the old field is removed, because the target name
                // must be free.
                renameField("odometer_temp", "odometer")
                addField("landmark", String::class.java)
                addField("address", String::class.java)
            }
            schema["HistoryPoint"]?.apply {
                addField("latitude", Double::class.java)
                addField("longitude", Double::class.java)
                addField("heading", Int::class.java)
                addField("currentSpeed", Int::class.java)
            }
            schema["Trip"]?.apply {

                // Renaming keeps the stored values, so each trip's old vin value now sits under
                // vehicleId.
                renameField("vin", "vehicleId")
                addField("minLatitude", Double::class.java)
                addField("minLongitude", Double::class.java)
                addField("maxLatitude", Double::class.java)
                addField("maxLongitude", Double::class.java)
                addField("polyline", String::class.java)
            }
            version++
        }
        if (version == 2L) {
            schema["Landmark"]?.apply {
                // hasField keeps this step from failing on a Landmark that already has starred.
                if (!hasField("starred")) addField("starred", Boolean::class.java)
            }
            version++
        }
        if (version == 3L) {
            schema["Vehicle"]?.apply {
                // Step 3 only adds search indexes and changes no data.
                addIndex("label")
                addIndex("firstName")
                addIndex("lastName")
                addIndex("speedIcon")
                addIndex("implicitlyStarred")
                addIndex("activeFilter")
                addIndex("activeFilterExcluded")
                addIndex("explicitlyStarred")
                addIndex("implicitlyTrailing")
                addIndex("explicitlyTrailing")
            }
            schema["VehicleGroup"]?.addIndex("starred")
            schema["Hierarchy"]?.apply {
                addIndex("label")
                addIndex("edgePath")
                addIndex("explicitlyStarred")
            }
            schema["Landmark"]?.addIndex("starred")
            schema["LandmarkGroup"]?.addIndex("visible")
            version++
        }
        if (version == 4L) {
            schema["ActiveFilter"]?.apply {
                // Boolean::class.java is Kotlin's primitive boolean, so enabled is a non-null
                // field and existing rows get its default value.
                addField("enabled", Boolean::class.java)
                addIndex("enabled")
            }
            version++
        }
        if (version == 5L) {
            schema["Vehicle"]?.apply {
                // The flag fields take an "is" prefix, keeping their values.
                renameField("activeFilter", "isActiveFilter")
                renameField("activeFilterExcluded", "isActiveFilterExcluded")
                renameField("implicitlyStarred", "isImplicitlyStarred")
                renameField("explicitlyStarred", "isExplicitlyStarred")
                renameField("implicitlyTrailing", "isImplicitlyTrailing")
                renameField("explicitlyTrailing", "isExplicitlyTrailing")
            }
            // startTime and endTime turn from String into Date here, each parsed through
            // DateTypeAdapter.
            schema["Trip"]?.apply {
                addField("new_startTime", Date::class.java)
                transform { it.setDate("new_startTime", DateTypeAdapter.INSTANCE.parseDate(it.getString("startTime"))) }
                removeField("startTime")
                renameField("new_startTime", "startTime")

                addField("new_endTime", Date::class.java)
                transform { it.setDate("new_endTime", DateTypeAdapter.INSTANCE.parseDate(it.getString("endTime"))) }
                removeField("endTime")
                renameField("new_endTime", "endTime")
            }
            version++
        }
        if (version == 6L) {
            schema["Vehicle"]?.apply {
                addField("polyline", String::class.java)
                addField("runtime", String::class.java)
            }
            version++
        }
        // Step 7 reverses step 5: both trip times go back from Date to String, using the pattern
        // "MMM dd yyyy HH:mm:ss" in the device's default locale.
        if (version == 7L) {
            val simpleDateFormat = SimpleDateFormat("MMM dd yyyy HH:mm:ss", Locale.getDefault())
            schema["Trip"]?.apply {
                addField("new_startTime", String::class.java)
                transform {
                    // A null date gives a null string. Otherwise the formatted text is stored.
                    it.getDate("startTime")?.let { date ->
                        val f = simpleDateFormat.format(date)
                        it.setString("new_startTime", f)
                    } ?: it.setString("new_startTime", null)
                }
                removeField("startTime")
                renameField("new_startTime", "startTime")
                addField("new_endTime", String::class.java)
                transform {
                    it.getDate("endTime")?.let { date ->
                        val f = simpleDateFormat.format(date)
                        it.setString("new_endTime", f)
                    } ?: it.setString("new_endTime", null)
                }
                removeField("endTime")
                renameField("new_endTime", "endTime")
            }
            schema["Vehicle"]?.apply {
                addField("fixTime", String::class.java)
            }
            version++
        }
        // Version 8 brings no schema change, so it only advances the counter.
        if (version == 8L) version++

        if (version == 9L) {
            // Each new class in this step is created only when it does not already exist.
            if (schema["FCMRegistrationState"] == null) {
                schema.create("FCMRegistrationState")?.apply {
                    addField("isRegistered", Boolean::class.java)
                }
            }
            //Add Alert
            if (schema["Alert"] == null) {
                schema.create("Alert")?.apply {
                    addField("id", String::class.java)
                    addField("vehicleId", String::class.java)
                    addField("once", Boolean::class.java)
                    addField("type", String::class.java)
                    // id becomes the primary key of Alert.
                    addPrimaryKey("id")
                }
            }
            version++
        }
        if (version == 10L) {
            //Add NPS
            if (schema["NetPromoterScore"] == null) {
                schema.create("NetPromoterScore")?.apply {
                    addField("score", Int::class.java)
                    addField("feedback", String::class.java)
                    addField("role", String::class.java)
                    addField("wasClosed", Boolean::class.java)
                }
            }
            version++
        }
        if (version == 11L) {
            // schema.get is the same lookup as schema["Vehicle"] used elsewhere.
            schema.get("Vehicle")?.addField("heading", Float::class.java)
            version++
        }
        if (version == 12L) {
            if (schema["HistoricalEntity"] == null) {
                schema.create("HistoricalEntity")?.apply {
                    // id and timestamp are created non-nullable through FieldAttribute.REQUIRED.
                    addField("id", String::class.java, FieldAttribute.REQUIRED)
                    addField("type", Int::class.java)
                    addField("timestamp", String::class.java, FieldAttribute.REQUIRED)
                }
            }
            version++
        }
        if (version == 13L) {
            // Unlike earlier steps, these three classes are created without first checking whether
            // they exist.
            schema.create("RealmScoreCard")?.apply {
                addField("id", String::class.java)
                addField("score", Int::class.java)
                addField("rating", String::class.java)
                addField("certified", Boolean::class.java)
                addField("milesDriven", Float::class.java)
                addField("runtimeInMinutes", Int::class.java)
                addField("type", Int::class.java)
            }
            schema.create("RealmDailyScore")?.apply {
                addField("id", String::class.java)
                addField("date", String::class.java)
                addField("score", Int::class.java)
                addField("rating", String::class.java)
            }
            schema.create("RealmScoreEventAggregate")?.apply {
                addField("id", String::class.java)
                addField("eventId", String::class.java, FieldAttribute.REQUIRED)
                addField("name", String::class.java)
                addField("count", Int::class.java)
                addField("rating", String::class.java)
                addField("type", Int::class.java)
            }
            version++
        }
        if (version == 14L) {
            schema["RealmScoreCard"]?.let {
                // milesDriven is swapped for a Float field only when it is still stored as an
                // integer. Otherwise the field is left alone.
                if (it.getFieldType("milesDriven") == RealmFieldType.INTEGER) {
                    it.addField("temp_miles", Float::class.java)
                    it.removeField("milesDriven")
                    it.renameField("temp_miles", "milesDriven")
                }
                // conditionalRequire makes id, score and certified non-nullable.
                conditionalRequire(it, "id", "score", "certified")
                // The primary key is read first and then removed. If either call throws, the
                // exception is swallowed and the step goes on.
                try {
                    it.primaryKey
                    it.removePrimaryKey()
                } catch (ex: Exception) {

                }
            }
            schema["RealmDailyScore"]?.apply {
                conditionalRequire(this, "id", "score")

                // The date is converted to a required Date only while it is still a String, so
                // running this on an already converted schema does nothing.
                getFieldType("date").let {
                    if (it == RealmFieldType.STRING) {
                        addField("temp_date", Date::class.java, FieldAttribute.REQUIRED)
                        transform { obj -> obj.setDate("temp_date", DateTypeAdapter.INSTANCE.parseDate(obj.getString("date"))) }
                        removeField("date")
                        renameField("temp_date", "date")
                    }
                }
            }
            schema["RealmScoreEventAggregate"]?.apply {
                conditionalRequire(this, "id", "name",
                    "rating",
                    "count", "type")
                // eventId is added as required only when the class lacks it.
                if (fieldNames.contains("eventId").not()) addField("eventId", String::class.java, FieldAttribute.REQUIRED)
            }

            // After the rename, every later step refers to the trip class only as RealmTrip.
            if (schema.contains("Trip")) schema.rename("Trip", "RealmTrip")
            schema["RealmTrip"]?.let {
                val converter = DateTypeAdapter.INSTANCE
                // The type checks make this conversion conditional. A database that passed step 7
                // holds String times, which are parsed back into Date here. A time that is already
                // a Date is skipped.
                if (it.getFieldType("startTime") == RealmFieldType.STRING) {
                    it.addField("temp_start", Date::class.java)
                    it.transform { obj -> obj.setDate("temp_start", converter.parseDate(obj.getString("startTime"))) }
                    it.removeField("startTime")
                    it.renameField("temp_start", "startTime")
                }
                if (it.getFieldType("endTime") == RealmFieldType.STRING) {
                    it.addField("temp_end", Date::class.java)
                    it.transform { obj -> obj.setDate("temp_end", converter.parseDate(obj.getString("endTime"))) }
                    it.removeField("endTime")
                    it.renameField("temp_end", "endTime")
                }
            }
            version++
        }
        if (version == 15L) {
            // The date field is created and then made non-nullable in the same chain.
            schema.create("RealmIncompleteDayRecord")?.apply {
                addField("date", Date::class.java)
                    .setNullable("date", false)
            }
            version++
        }

        if (version == 16L) {
            schema["Conversation"]?.apply {
                renameField("broadcast", "isBroadcast")
            }
            version++
        }

        if (version == 17L) {
            schema.create("SafetyExpiry")?.apply {
                addField("vehicleId", String::class.java, FieldAttribute.REQUIRED)
                addField("type", Int::class.java)
                addField("expiry", Date::class.java, FieldAttribute.REQUIRED)
            }
            version++
        }

        if (version == 18L) {
            // Vehicle becomes RealmVehicle, and the lookup below uses the new name.
            if (schema.contains("Vehicle")) schema.rename("Vehicle", "RealmVehicle")

            schema["RealmVehicle"]?.apply {
                // ignition, label and speedIcon become non-nullable where they are not already.
                conditionalRequire(this, "ignition", "label", "speedIcon")

                // Only when fixTimeGmt exists is its value copied into fixTime, after which
                // fixTimeGmt is dropped.
                this?.takeIf { it.fieldNames.contains("fixTimeGmt") }
                    ?.apply {
                        transform { obj -> obj.set("fixTime", obj["fixTimeGmt"]) }
                        removeField("fixTimeGmt")
                    }

            }
            schema["Hierarchy"]?.apply {
                // Each Hierarchy change is guarded by fieldNames, so a missing field is skipped
                // rather than making the rename or removal fail.
                if (fieldNames.contains("expanded")) renameField("expanded", "isExpanded")

                if (fieldNames.contains("vehicleCount")) removeField("vehicleCount")
            }

            version++
        }

        if (version == 19L) {
            schema["RealmScoreCard"]?.apply {
                // If milesDriven is an OBJECT field, the whole block is skipped through
                // return@apply.
                if (getFieldType("milesDriven") == RealmFieldType.OBJECT) return@apply

                // The boxed Float type creates a nullable field, which is then set non-nullable
                // before values are copied across.
                addField("tmpMD", Float::class.javaObjectType)
                setNullable("tmpMD", false)
                transform { obj -> obj.set("tmpMD", obj["milesDriven"]) }
                removeField("milesDriven")
                renameField("tmpMD", "milesDriven")
            }
            version++
        }

        if (version == 20L) {
            schema["RealmTrip"]?.apply {
                // isLastTrip is added only when RealmTrip does not already have it.
                if (hasField("isLastTrip").not()) addField("isLastTrip", Boolean::class.java)
            }
            version++
        }
        if (version == 21L) {
            // Step 21 tightens nullability across many classes, and each class is touched only
            // when present in the schema.
            schema["RealmTrip"]?.let { trip -> conditionalRequire(trip, "endTime", "vehicleId", "tripType", "startTime") }
            schema["ActiveFilter"]?.let { af -> conditionalRequire(af, "filter") }
            schema["Alert"]?.let { alert -> conditionalRequire(alert, "vehicleId", "type") }
            schema["AuthToken"]?.let { authToken -> conditionalRequire(authToken, "token") }
            schema["Conversation"]?.let { convo ->
                reestablishAndRequire(convo, "id")
                conditionalRequire(convo, "date", "broadcastDate", "message")
            }
            schema["Hierarchy"]?.let { hierarchy ->
                reestablishAndRequire(hierarchy, "id")
                conditionalRequire(hierarchy, "label")
            }
            schema["Message"]?.let { message ->
                conditionalRequire(message, "fromType", "toType", "username", "text")
                with(message) {
                    // Message gains a required date field, and insertedDatetime is removed without
                    // its values being copied into date.
                    addField("date", Date::class.java, FieldAttribute.REQUIRED)
                    removeField("insertedDatetime")
                }
            }
            schema["RealmVehicle"]?.let { vehicle ->
                reestablishAndRequire(vehicle, "id")
                conditionalRequire(vehicle, "execTime")
            }
            schema["Recipient"]?.let { recipient ->
                conditionalRequire(recipient, "lastName", "phoneNumber", "name", "firstName")
            }
            schema["VehicleGroup"]?.let { vg -> conditionalRequire(vg, "label") }
            version++
        }
        if(version == 22L){
            // The new classes are built first so that the rebuilt RealmTrip can link to them.
            // Their fields use boxed types, so they start out nullable.
            var tPvt: RealmObjectSchema? = schema.create("RealmPvt")?.apply {
                addField("timestamp", Long::class.javaObjectType)
                addField("latitude", Double::class.javaObjectType)
                addField("longitude", Double::class.javaObjectType)
                addField("speed", Double::class.javaObjectType)
            }
            var tBounds: RealmObjectSchema? = schema.create("RealmBounds")?.apply {
                addField("north", Double::class.javaObjectType)
                addField("south", Double::class.javaObjectType)
                addField("east", Double::class.javaObjectType)
                addField("west", Double::class.javaObjectType)
            }
            var tEntity: RealmObjectSchema? = schema.create("RealmTripEntity")?.apply{
                addField("entityType", String::class.java)
                addField("entityId", String::class.java)
                addField("start", Long::class.javaObjectType)
                addField("end", Long::class.javaObjectType)
            }
            var tState: RealmObjectSchema? = schema.create("RealmTripState")?.apply{
                addField("state", String::class.java)
                addField("start", Long::class.javaObjectType)
                addField("end", Long::class.javaObjectType)
            }
            var dState: RealmObjectSchema? = schema.create("RealmDeviceState")?.apply{
                addField("state", String::class.java)
                addField("start", Long::class.javaObjectType)
                addField("end", Long::class.javaObjectType)
            }
            // All trip objects are deleted before the class is removed and recreated, so trips
            // stored before this step do not carry over into the new layout.
            realm.delete("RealmTrip")
            schema.remove("RealmTrip")
            schema.create("RealmTrip")?.apply{
                addField("id", String::class.java)
                addPrimaryKey("id")
                // The !! assertions unwrap the nullable results of create?.apply. origin,
                // destination and the path list all link to the same RealmPvt schema.
                addRealmObjectField("origin", tPvt!!)
                addRealmObjectField("destination", tPvt)
                addRealmObjectField("bounds", tBounds!!)
                addRealmListField("entities", tEntity!!)
                addRealmListField("tripStates", tState!!)
                addRealmListField("deviceStates", dState!!)
                addRealmListField("path", tPvt)
                addField("startAddress", String::class.java)
                addField("endAddress", String::class.java)
                addField("distance", Float::class.javaObjectType)
            }
            version++
        }
        if(version == 23L){
            // broadcastDate and date are made nullable again, loosening the requirements set in
            // step 21.
            schema["Conversation"]?.setRequired("broadcastDate", false)
            schema["Message"]?.setRequired("date", false)
            version++
        }
        if(version == 24L){
            schema["RealmBounds"]?.apply{
                // The boxed fields created nullable in step 22 are now made required.
                setRequired("north", true)
                setRequired("south", true)
                setRequired("east", true)
                setRequired("west", true)
            }
            schema["RealmDeviceState"]?.apply{
                setRequired("start", true)
                setRequired("end", true)
            }
            schema["RealmPvt"]?.apply{
                setRequired("timestamp", true)
                setRequired("latitude", true)
                setRequired("longitude", true)
                setRequired("speed", true)
            }
            schema["RealmTrip"]?.apply{
                setRequired("id", true)
                setRequired("distance", true)
            }
            schema["RealmTripEntity"]?.apply{
                setRequired("start", true)
                setRequired("end", true)
            }
            schema["RealmTripState"]?.apply{
                setRequired("start", true)
                setRequired("end", true)
            }
            version++
        }

        // For example, with oldVersion 20 and newVersion 26, the counter stops at 25 and this
        // throws IllegalStateException with "Migration missing from v25 to v26".
        check(version == newVersion) { String.format(Locale.getDefault(), "Migration missing from v%d to v%d", version, newVersion) }
    }

    // Makes each given field non-nullable unless it is already required
    private fun conditionalRequire(objectSchema: RealmObjectSchema, vararg fields: String) = objectSchema.apply {
        for (field in fields) {
            // The isRequired check means fields that are already non-nullable are never passed to
            // setNullable.
            if (!objectSchema.isRequired(field)) {
                objectSchema.setNullable(field, false)
            }
        }
    }

    // A nullable primary key is made required by dropping and re-adding the key around the change
    private fun reestablishAndRequire(objectSchema: RealmObjectSchema, primaryKey: String) = objectSchema.apply {
        // Nothing happens unless the named field is currently the primary key.
        if (objectSchema.isPrimaryKey(primaryKey)) {
            // A key that is already required is left untouched, so running this again does
            // nothing.
            if (objectSchema.isRequired(primaryKey)) return@apply
            // The key is detached first, the field is made required, an index is added, and then
            // the same field is set as the primary key again.
            objectSchema.removePrimaryKey()
            objectSchema.setRequired(primaryKey, true)
            objectSchema.addIndex(primaryKey)
            objectSchema.addPrimaryKey(primaryKey)
        }
    }
}
