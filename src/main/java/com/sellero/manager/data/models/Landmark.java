package com.sellero.manager.data.models;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.annotations.SerializedName;

import io.realm.LandmarkRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.model.Child;

/**
 * Received from the landmarks network request, and displayed on the landmarks page
 * Landmarks contain all the information about it,
 * as well as The helpful methods for converting to options objects to be placed on google maps
 */
public class Landmark implements RealmModel, Child, LandmarkRealmProxyInterface {

    /**
     * Fields are read and written through realmGet$ and realmSet$, so a Realm proxy subclass can
     * override them to reach managed storage.
     */
    @PrimaryKey
    private int id;
    @SerializedName("color")
    private String hexColor;
    private int parsedColor;
    private String label;
    private double latitude, longitude;
    @SerializedName("min_lat")
    private double minLat;
    @SerializedName("min_lng")
    private double minLng;
    @SerializedName("max_lat")
    private double maxLat;
    @SerializedName("max_lng")
    private double maxLng;
    private long radius;
    private boolean starred;
    @SerializedName("polygon")
    private String points;

    /**
     * @return visibility of landmark
     */
    public boolean isStarred() {
        return realmGet$starred();
    }

    public Landmark() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Landmark(int id) {
        // The context is injected first so that realmSet$id runs on an initialized proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
    }

    public int getId() {
        return realmGet$id();
    }

    public String getLabel() {
        return realmGet$label();
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    /**
     * The stored radius is in feet, so we convert it to meters.
     *
     * @return radius of landmark in meters
     */

    public double getRadius() {
        // Divides by 3.28 feet per meter, e.g. a stored 328 becomes 100.0. Whole feet give a
        // fractional meter result.
        return realmGet$radius()/3.28;
    }

    /**
     * @return the string that defines the polygon, before being parsed
     */
    private String getPoints() {
        // Null, a single space and "0" all mean no polygon and become the empty string. That makes
        // isPolygon false and isCircle true.
        return (!" ".equals(realmGet$points()) && !"0".equals(realmGet$points()))
                && realmGet$points() != null
                ? realmGet$points() : "";
    }

    /**
     * Returns whether or not the landmark is a polygon.
     */
    public boolean isPolygon() {
        return !getPoints().isEmpty();
    }

    /**
     * Returns the landmark as a polygon object, which will get placed onto the map.
     * Will throw an exception if the landmark is not a polygon.
     */
    public PolygonOptions getPolygon() {
        if (!isPolygon()) throw new IllegalStateException("This landmark is not a polygon");

        final int color = getColor();

        // The stroke keeps only the RGB bits, so its alpha byte is zero, while the fill keeps the
        // parsed alpha.
        PolygonOptions polygon = new PolygonOptions()
                .strokeWidth(5)
                .fillColor(color)
                .strokeColor(color & 0xFFFFFF)
                .clickable(true);

        // Points are space-separated and each reads "longitude,latitude,third value", so index 1
        // is latitude and index 0 is longitude. Entries without exactly three parts are skipped. A
        // non-numeric part throws NumberFormatException.
        for (String point : getPoints().split(" ")) {
            String[] components = point.split(",");
            if (components.length == 3) {
                polygon.add(new LatLng(Double.parseDouble(components[1]),
                        Double.parseDouble(components[0])));
            }
        }

        return polygon;
    }

    public boolean isCircle() {
        // Exact complement of isPolygon, so every landmark is one shape or the other.
        return getPoints().isEmpty();
    }

    /**
     * Returns the landmark as a CircleOptions object, which will be placed on
     * the map if the landmark is a circle.
     */
    public CircleOptions getCircle() {
        if (!isCircle()) throw new IllegalStateException("This landmark is not a circle");

        final int color = getColor();

        return new CircleOptions()
                .center(getPosition())
                .radius(getRadius())
                .strokeWidth(5)
                .fillColor(color)
                .strokeColor(color & 0xFFFFFF);
    }

    /**
     * Parse the hex color string into the correct int that represents the same color
     */
    public int getColor() {
        // Returned when the color is null, is not 6 or 8 hex digits long, or does not parse.
        int defaultColor = 0x440000FF;
        if (realmGet$hexColor() == null) return defaultColor;

        //Convert the hex string to an int of the corresponding length
        //Allow usage of #-free hex strings
        String hexColorString = "#" + realmGet$hexColor();
        int color;
        try {
            // Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE. The cast
            // keeps the low 32 bits, e.g. "80FF0000" becomes 0x80FF0000.
            color = (int) Long.parseLong(hexColorString.substring(1), 16);
            // Six digits get full opacity, e.g. "FF0000" becomes 0xFFFF0000.
            if (hexColorString.length() == 7) color |= 0xff << 24;
            else if (hexColorString.length() != 9) throw new IllegalArgumentException("Unknown color");
        } catch (IllegalArgumentException exp) {
            color = defaultColor;
        }

        return color;
    }

    public LatLng getPosition() {
        return new LatLng(realmGet$latitude(), realmGet$longitude());
    }

    /**
     * Get the LatLngBounds object corresponding to the bounds of the landmark.
     */
    public LatLngBounds getLatLngBounds() {
        // The builder takes the extremes of the two corners, so the min and max latitudes need not
        // be in order.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        bounds.include(new LatLng(realmGet$minLat(), realmGet$minLng()));
        bounds.include(new LatLng(realmGet$maxLat(), realmGet$maxLng()));
        return bounds.build();
    }

    public void setStarred(boolean starred) {
        realmSet$starred(starred);
    }

    @Override
    public String realmGet$hexColor() {
        return hexColor;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public double realmGet$maxLat() {
        return maxLat;
    }

    @Override
    public double realmGet$maxLng() {
        return maxLng;
    }

    @Override
    public double realmGet$minLat() {
        return minLat;
    }

    @Override
    public double realmGet$minLng() {
        return minLng;
    }

    @Override
    public int realmGet$parsedColor() {
        return parsedColor;
    }

    @Override
    public String realmGet$points() {
        return points;
    }

    @Override
    public long realmGet$radius() {
        return radius;
    }

    @Override
    public boolean realmGet$starred() {
        return starred;
    }

    @Override
    public void realmSet$hexColor(String hexColor) {
        this.hexColor = hexColor;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$maxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    @Override
    public void realmSet$maxLng(double maxLng) {
        this.maxLng = maxLng;
    }

    @Override
    public void realmSet$minLat(double minLat) {
        this.minLat = minLat;
    }

    @Override
    public void realmSet$minLng(double minLng) {
        this.minLng = minLng;
    }

    @Override
    public void realmSet$parsedColor(int parsedColor) {
        this.parsedColor = parsedColor;
    }

    @Override
    public void realmSet$points(String points) {
        this.points = points;
    }

    @Override
    public void realmSet$radius(long radius) {
        this.radius = radius;
    }

    @Override
    public void realmSet$starred(boolean starred) {
        this.starred = starred;
    }
}
