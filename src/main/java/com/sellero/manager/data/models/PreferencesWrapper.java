package com.sellero.manager.data.models;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Flowable;

/**
 * Persistence contract for user settings, per-screen search queries and scroll positions,
 * permission flags and update timestamps.
 */
public interface PreferencesWrapper {

    void clear();

    boolean isFirstRun();

    void onFirstRun();

    boolean isTrailing();

    void saveTrailing(boolean trailing);

    String getUsername();

    /**
     * Returns the wrapper so further calls can chain; the other savers return void.
     */
    PreferencesWrapper saveUsername(String username);


    String getPassword();

    void savePassword(String password);


    //All Vehicles
    int getAllVehiclesScrollPosition();

    void saveAllVehiclesScrollPosition(int position);

    String getAllVehiclesQuery();

    void saveAllVehiclesQuery(String query);


    //Starred vehicles
    String getStarredVehiclesQuery();

    void saveStarredVehiclesQuery(String query);

    int getStarredVehiclesScrollPosition();

    void saveStarredVehiclesScrollPosition(int position);

    boolean isStarredFilterEnabled();

    void saveFilterStarred(boolean filter);


    //Vehicle Groups
    CharSequence getVehicleGroupsQuery();

    void saveVehicleGroupsQuery(String query);

    int getVehicleGroupsScrollPosition();

    void saveVehicleGroupsScrollPosition(int position);


    //Hierarchies
    CharSequence getHierarchyQuery();

    void saveHierarchyQuery(String query);

    int getHierarchyScrollPosition();

    void saveHierarchyScrollPosition(int position);


    //Landmarks
    CharSequence getLandmarksQuery();

    void saveLandmarksQuery(String query);

    int getLandmarksScrollPosition();

    void saveLandmarksScrollPosition(int position);


    //Messaging
    void saveMessagingScrollPosition(int position);

    int getMessagingScrollPosition();


    //Vehicle info
    String getVehicleId();

    /**
     * Two overloads: one takes the vehicle id string, the other a RealmVehicle.
     */
    void saveVehicle(String vehicleId);

    void saveVehicle(RealmVehicle vehicle);


    //Exec time
    String getLastVehicleExecTime();

    void saveVehicleExecTime(String execTime);


    //Map preferences:

    boolean isTrafficEnabled();

    void saveShowTraffic(boolean isChecked);


    int getNavItem();

    void saveNavItem(int navItem);


    //Label type
    int getLabelType();

    boolean isLabelTypeDriver();

    void saveLabelType(int labelType);


    int getMapType();

    void saveMapType(int androidId);


    int getFollowType();

    void saveFollowType(int followType);

    void saveCameraPosition(CameraPosition cameraPosition);

    int getLastSelectedLandmarkId();

    void setLastSelectedLandmarkId(int lastSelectedLandmarkId);


    //Last selected/dropped pin coordinates
    LatLng getDroppedPin();

    void setDroppedPin(LatLng cameraPosition);

    void unsetLastLandmark();

    LatLng getLatLng();

    float getZoom();

    //Permissions
    boolean getHasDriverAssignPermission();


    boolean getHasHierarchies();

    void setHasHierarchies(boolean hasHierarchies);

    boolean getHasDriverAdminPermission();

    void setHasDriverAdminPermission(boolean share);

    boolean getHasVehicleAdminPermission();

    void setHasVehicleAdminPermission(boolean share);

    void setHasDriverPermission(boolean b);

    void setHasDriverAssignPermission(boolean b);

    /**
     * Alert permission is exposed as a Flowable rather than a boolean getter, so callers subscribe
     * to it.
     */
    Flowable<Boolean> getAlertPermissionObservable();

    void setHasAlertPermission(boolean hasAlertPermission);

    //Last page of view pager dots.
    int getPagerDotViewPage();

    void savePagerDotViewPage(int viewPagerDotViewPage);


    //Update requests
    void saveLastCompleteUpdate(long time);

    /**
     * Returns the time in milliseconds that the last complete vehicle update was made.
     */
    long getLastCompleteUpdate();

    /**
     * Time in milliseconds, read back by getLastForcedVehicleUpdate.
     */
    void saveLastForcedVehicleUpdate(long time);

    /**
     * Returns the time in milliseconds that the last forced vehicle update was made
     */
    long getLastForcedVehicleUpdate();

    void saveLastMessageUpdate(long time);

    /**
     * Returns the last time a message update was explicitly forced for the given vehicle
     */
    long getLastMessageUpdate(long vehicleId);

    //Firebase

    void setFirebaseIdStale(boolean stale);

    boolean isFirebaseIdStale();

    /**
     * Timestamp in milliseconds, read back by getLastVehicleUpdate.
     */
    void saveLastVehicleUpdate(long lastVehicleUpdate);

    //Returns the timestamp in millis that the last check for updates on a vehicle was made
    long getLastVehicleUpdate();

    //Vehicles tab
    int getVehiclesTab();

    void saveVehiclesTab(int tab);
}
