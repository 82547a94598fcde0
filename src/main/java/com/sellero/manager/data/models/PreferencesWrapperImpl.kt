/*
 * Keeps the app's settings and session values in one SharedPreferences instance, each value under
 * its own string key. Getters read with a default that stands in when the key was never written,
 * and setters open an editor and finish with apply(), which updates the in-memory values at once
 * and writes to disk in the background. Camera, dropped-pin and map-preview values span two or
 * three keys, and each set is written in a single editor. The alert-permission flag is also pushed
 * to a BehaviorSubject, so observers hear of it.
 */
package com.sellero.manager.data.models

import android.content.SharedPreferences

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

/**
 * Wraps the injected SharedPreferences; several setters make two or more writes in one editor so a
 * reader never sees a half-written value.
 */
class PreferencesWrapperImpl(
        private val preferences: SharedPreferences
) : PreferencesWrapper {
    /**
     * Returns null until saveUsername has run, or after clear().
     */
    override fun getUsername(): String? = preferences.getString("USERNAME", null)
    /**
     * apply() returns Unit, so let drops it and returns this, which lets callers chain further
     * calls on the wrapper.
     */
    override fun saveUsername(username: String): PreferencesWrapper = preferences.edit().putString("USERNAME", username).apply().let { _ -> this }

    override fun getPassword(): String? = preferences.getString("PASSWORD", null)
    override fun savePassword(password: String) {
        preferences.edit().putString("PASSWORD", password).apply()
    }

    /**
     * Defaults to true, so a fresh install, or one after clear(), reports a first run until
     * onFirstRun stores false.
     */
    override fun isFirstRun(): Boolean = preferences.getBoolean("FIRST_RUN", true)
    override fun onFirstRun() {
        preferences.edit().putBoolean("FIRST_RUN", false).apply()
    }

    override fun getVehicleId(): String? = preferences.getString("VEHICLE_ID", null)
    override fun saveVehicle(vehicle: RealmVehicle?) {
        // A null vehicle removes the key rather than storing null, so getVehicleId then returns
        // its null default.
        if (vehicle == null) {
            preferences.edit().remove("VEHICLE_ID").apply()
        } else {
            preferences.edit().putString("VEHICLE_ID", vehicle.id).apply()
        }
    }

    override fun saveVehicle(vehicleId: String) {
        preferences.edit().putString("VEHICLE_ID", vehicleId).apply()
    }

    /**
     * -1 marks no selection; unsetLastLandmark writes -1 instead of removing the key, and both
     * paths read back as -1.
     */
    override fun getLastSelectedLandmarkId(): Int = preferences.getInt("LAST_LANDMARK_ID", -1)
    override fun setLastSelectedLandmarkId(landmarkId: Int) {
        preferences.edit().putInt("LAST_LANDMARK_ID", landmarkId).apply()
    }

    override fun unsetLastLandmark() {
        preferences.edit().putInt("LAST_LANDMARK_ID", -1).apply()
    }

    /**
     * Coordinates are stored as Float, so they lose precision on the way back to Double: near 122
     * degrees a float step is about 7.6e-6 degrees. With nothing saved this returns 0,0.
     */
    override fun getLatLng(): LatLng = LatLng(preferences.getFloat("LATITUDE", 0f).toDouble(), preferences.getFloat("LONGITUDE", 0f).toDouble())
    /**
     * Returns 0 when no camera position was ever saved.
     */
    override fun getZoom(): Float = preferences.getFloat("ZOOM", 0f)

    override fun saveCameraPosition(position: CameraPosition?) {
        // A null position writes nothing, so the last saved latitude, longitude and zoom stay in
        // place.
        position?.let {
            preferences.edit()
                    .putFloat("LATITUDE", it.target.latitude.toFloat())
                    .putFloat("LONGITUDE", it.target.longitude.toFloat())
                    .putFloat("ZOOM", it.zoom)
                    .apply()
        }
    }

    override fun isTrafficEnabled(): Boolean = preferences.getBoolean("SHOW_TRAFFIC", false)
    override fun saveShowTraffic(enabled: Boolean) {
        preferences.edit().putBoolean("SHOW_TRAFFIC", enabled).apply()
    }

    override fun isStarredFilterEnabled(): Boolean = preferences.getBoolean("FILTER_STARRED", false)
    override fun saveFilterStarred(enabled: Boolean) {
        preferences.edit().putBoolean("FILTER_STARRED", enabled).apply()
    }

    override fun getFollowType(): Int = preferences.getInt("FOLLOW_TYPE", 0)

    override fun saveFollowType(followType: Int) {
        preferences.edit().putInt("FOLLOW_TYPE", followType).apply()
    }

    /**
     * The default is a resource id, so the values saved and compared here are resource ids.
     */
    override fun getMapType(): Int = preferences.getInt("MAP_TYPE", R.id.menu_popup_normal)
    override fun saveMapType(mapType: Int) {
        preferences.edit().putInt("MAP_TYPE", mapType).apply()
    }

    override fun getLabelType(): Int = preferences.getInt("LABEL_TYPE", R.id.menu_popup_label_vehicle)
    /**
     * Compares with a different id from getLabelType's default, so with nothing saved this is true
     * only if the two ids are equal.
     */
    override fun isLabelTypeDriver(): Boolean = getLabelType() == R.id.label_type_option_driver

    override fun saveLabelType(labelType: Int) {
        preferences.edit().putInt("LABEL_TYPE", labelType).apply()
    }

    override fun isTrailing(): Boolean = preferences.getBoolean("TRAILING", false)
    override fun saveTrailing(trailing: Boolean) {
        preferences.edit().putBoolean("TRAILING", trailing).apply()
    }

    override fun getLastCompleteUpdate(): Long = preferences.getLong("LAST_COMPLETE_UPDATE", 0L)

    override fun saveLastCompleteUpdate(time: Long) {
        preferences.edit().putLong("LAST_COMPLETE_UPDATE", time).apply()
    }

    /**
     * The non-null default means getString returns "" when the key is absent.
     * saveVehicleExecTime(null) puts null, which SharedPreferences treats as removing the key, so
     * the next read gives "".
     */
    override fun getLastVehicleExecTime(): String = preferences.getString("LAST_VEHICLE_UPDATE", "")!!
    override fun saveVehicleExecTime(time: String?) {
        preferences.edit().putString("LAST_VEHICLE_UPDATE", time).apply()
    }

    /**
     * Forced and normal vehicle updates keep separate timestamps, each defaulting to 0 when never
     * saved.
     */
    override fun getLastForcedVehicleUpdate(): Long = preferences.getLong("LAST_FORCED_VEHICLE_UPDATE", 0L)
    override fun saveLastForcedVehicleUpdate(time: Long) {
        preferences.edit().putLong("LAST_FORCED_VEHICLE_UPDATE", time).apply()
    }

    override fun getLastVehicleUpdate(): Long {
        return preferences.getLong("LAST_NORMAL_VEHICLE_UPDATE", 0)
    }

    override fun saveLastVehicleUpdate(time: Long) {
        preferences.edit().putLong("LAST_NORMAL_VEHICLE_UPDATE", time).apply()
    }

    /**
     * The caller supplies the fallback, so a first read can start from any time it chooses.
     */
    override fun getLastMessageUpdate(defaultTime: Long): Long = preferences.getLong("LAST_MESSAGE_UPDATE", defaultTime)

    override fun saveLastMessageUpdate(time: Long) {
        preferences.edit().putLong("LAST_MESSAGE_UPDATE", time).apply()
    }

    /**
     * Removes every key, so isFirstRun turns true again and all getters fall back to their
     * defaults. The alert-permission subject keeps its last value.
     */
    override fun clear() = preferences.edit().clear().apply()

    override fun getNavItem(): Int = preferences.getInt("NAV_ITEM", R.id.fab)
    override fun saveNavItem(navItem: Int) {
        preferences.edit().putInt("NAV_ITEM", navItem).apply()
    }

    /**
     * Defaults to tab index 0.
     */
    override fun getVehiclesTab(): Int = preferences.getInt("VEHICLES_TAB", 0)
    override fun saveVehiclesTab(tab: Int) {
        preferences.edit().putInt("VEHICLES_TAB", tab).apply()
    }

    /**
     * Each list keeps its own scroll-position key; every getter defaults to 0, the top of the
     * list.
     */
    override fun saveMessagingScrollPosition(position: Int) {
        preferences.edit().putInt("MESSAGING_SCROLL_POSITION", position).apply()
    }

    override fun getMessagingScrollPosition() = preferences.getInt("MESSAGING_SCROLL_POSITION", 0)

    override fun saveAllVehiclesScrollPosition(position: Int) {
        preferences.edit().putInt("ALL_VEHICLES_SCROLL_POSITION", position).apply()
    }

    override fun getAllVehiclesScrollPosition() = preferences.getInt("ALL_VEHICLES_SCROLL_POSITION", 0)

    override fun saveVehicleGroupsScrollPosition(position: Int) {
        preferences.edit().putInt("VEHICLE_GROUPS_SCROLL_POSITION", position).apply()
    }

    override fun getVehicleGroupsScrollPosition() = preferences.getInt("VEHICLE_GROUPS_SCROLL_POSITION", 0)

    override fun saveStarredVehiclesScrollPosition(position: Int) {
        preferences.edit().putInt("STARRED_VEHICLES_SCROLL_POSITION", position).apply()
    }

    override fun getStarredVehiclesScrollPosition() = preferences.getInt("STARRED_VEHICLES_SCROLL_POSITION", 0)

    override fun saveHierarchyScrollPosition(position: Int) {
        preferences.edit().putInt("VEHICLE_HIERARCHY_SCROLL_POSITION", position).apply()
    }

    override fun getHierarchyScrollPosition() = preferences.getInt("VEHICLE_HIERARCHY_SCROLL_POSITION", 0)

    override fun saveLandmarksScrollPosition(position: Int) {
        preferences.edit().putInt("LANDMARKS_SCROLL_POSITION", position).apply()
    }

    override fun getLandmarksScrollPosition() = preferences.getInt("LANDMARKS_SCROLL_POSITION", 0)

    /**
     * Each search screen keeps its own query key; the getters return null when nothing was saved,
     * and some are typed as CharSequence?.
     */
    override fun saveAllVehiclesQuery(filter: String) {
        preferences.edit().putString("ALL_VEHICLES_QUERY", filter).apply()
    }

    override fun getAllVehiclesQuery(): String? = preferences.getString("ALL_VEHICLES_QUERY", null)

    override fun saveVehicleGroupsQuery(filter: String) {
        preferences.edit().putString("VEHICLE_GROUPS_QUERY", filter).apply()
    }

    override fun getVehicleGroupsQuery(): CharSequence? = preferences.getString("VEHICLE_GROUPS_QUERY", null)

    override fun saveHierarchyQuery(filter: String) {
        preferences.edit().putString("HIERARCHY_QUERY", filter).apply()
    }

    override fun getHierarchyQuery(): CharSequence? = preferences.getString("HIERARCHY_QUERY", null)

    override fun saveStarredVehiclesQuery(filter: String) {
        preferences.edit().putString("STARRED_VEHICLES_QUERY", filter).apply()
    }

    override fun getStarredVehiclesQuery(): String? = preferences.getString("STARRED_VEHICLES_QUERY", null)

    override fun saveLandmarksQuery(filter: String) {
        preferences.edit().putString("LANDMARKS_QUERY", filter).apply()
    }

    override fun getLandmarksQuery(): CharSequence? = preferences.getString("LANDMARKS_QUERY", null)

    /**
     * Created with no initial value, so a subscriber receives nothing until setHasAlertPermission
     * runs. After that, each new subscriber gets the latest value replayed.
     */
    private val _alertPermissionObservable: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override fun getAlertPermissionObservable(): Flowable<Boolean> {
        // With LATEST, a slow consumer skips stale values and receives only the most recent flag.
        return _alertPermissionObservable.toFlowable(BackpressureStrategy.LATEST)
    }

    override fun setHasAlertPermission(permitted: Boolean) {
        // Stores the flag first and then emits it, so observers are notified only after the
        // preference write is queued.
        preferences.edit().putBoolean("ALERT_PERMISSION", permitted).apply()
        _alertPermissionObservable.onNext(permitted)
    }

    override fun setHasDriverPermission(permitted: Boolean) {
        preferences.edit().putBoolean("DRIVER_PERMISSION", permitted).apply()
    }

    /**
     * The permission getters default to false, so a permission counts as absent until a setter
     * stores true.
     */
    override fun getHasDriverAdminPermission() = preferences.getBoolean("DRIVER_ADMIN_PERMISSION", false)

    override fun setHasDriverAdminPermission(permitted: Boolean) {
        preferences.edit().putBoolean("DRIVER_ADMIN_PERMISSION", permitted).apply()
    }

    override fun getHasDriverAssignPermission() = preferences.getBoolean("DRIVER_ASSIGN_PERMISSION", false)

    override fun setHasDriverAssignPermission(permitted: Boolean) {
        preferences.edit().putBoolean("DRIVER_ASSIGN_PERMISSION", permitted).apply()
    }

    override fun getHasVehicleAdminPermission() = preferences.getBoolean("VEHICLE_ADMIN_PERMISSION", false)

    override fun setHasVehicleAdminPermission(permitted: Boolean) {
        preferences.edit().putBoolean("VEHICLE_ADMIN_PERMISSION", permitted).apply()
    }

    override fun getHasHierarchies() = preferences.getBoolean("HAS_HIERARCHIES", false)
    override fun setHasHierarchies(has: Boolean) {
        preferences.edit().putBoolean("HAS_HIERARCHIES", has).apply()
    }

    /**
     * Defaults to false, so the id counts as current until setFirebaseIdStale(true) is called.
     */
    override fun isFirebaseIdStale() = preferences.getBoolean("FIREBASE_ID_STATUS", false)

    override fun setFirebaseIdStale(stale: Boolean) {
        preferences.edit().putBoolean("FIREBASE_ID_STATUS", stale).apply()
    }

    override fun getDroppedPin(): LatLng? {
        // 91 lies outside the valid latitude range of -90 to 90, so reading it back means no pin
        // is stored.
        val lat = preferences.getFloat("dropped_lat", 91f)
        return if (lat != 91f) {
            // The longitude key must match the one in setDroppedPin exactly; renaming one side
            // would make this read fall back to 0.
            LatLng(preferences.getFloat("dropped_lat", 0f).toDouble(), preferences.getFloat("droppe_long", 0f).toDouble())
        } else {
            null
        }
    }

    override fun setDroppedPin(pin: LatLng?) {
        if (pin == null) {
            // Removes both keys together, so the sentinel check in getDroppedPin then returns
            // null.
            preferences.edit().remove("dropped_lat").remove("droppe_long").apply()
        } else {
            preferences.edit()
                    .putFloat("dropped_lat", pin.latitude.toFloat())
                    .putFloat("droppe_long", pin.longitude.toFloat())
                    .apply()
        }
    }

    /**
     * Returns -1 for a width or height that was never saved.
     */
    var mapPreviewDimensions: Dimensions
        get() = Dimensions(
            preferences.getInt("map_prev_width", -1),
            preferences.getInt("map_prev_height", -1)
    )

        set(value) {
        // The first apply is Kotlin's scope function and returns the editor; the trailing apply()
        // commits both sizes together.
        preferences.edit().apply {
            putInt("map_prev_width", value.width)
            putInt("map_prev_height", value.height)
        }.apply()
    }

    /**
     * Defaults to page 0.
     */
    override fun getPagerDotViewPage(): Int = preferences.getInt("pager_dot_view_page", 0)

    override fun savePagerDotViewPage(page: Int) {
        preferences.edit().putInt("pager_dot_view_page", page).apply()
    }

    companion object
}
