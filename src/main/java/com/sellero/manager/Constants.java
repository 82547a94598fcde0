package com.sellero.manager;

public final class Constants {

    /**
     * Single shared instance; the private constructor means callers reach these values only
     * through INSTANCE's getters.
     */
    public static final Constants INSTANCE = new Constants();

    private Constants() {}

    private static String CHANNEL = "gpsi_android_app";
    private static String IGNITION_ON = "ignition-on";
    public static String IGNITION_OFF = "ignition-off";
    private static String VEHICLE_ID_EXTRA = "vehicle_id";

    /*
    NPS_WIDTH_RATIO and NPS_HEIGHT_RATIO are fractions of the screen width and height.
    */
    private static double NPS_WIDTH_RATIO = 0.95;
    private static double NPS_HEIGHT_RATIO = 0.95;

    private static final String MINT_API_KEY = "YOUR_MINT_API_KEY";
    private static final String ODOMETER_LABEL = "Odometer";
    private static final String RUNTIME_LABEL = "Runtime";
    public static String STREET_VIEW_URI_KEY = "YOUR_STREET_VIEW_API_KEY";

    /**
     * Getter names keep the fields' upper-case spelling.
     */
    public final String getCHANNEL() {
        return CHANNEL;
    }

    public final String getIGNITION_ON() {
        return IGNITION_ON;
    }

    public final String getIGNITION_OFF() {
        return IGNITION_OFF;
    }

    public final String getVEHICLE_ID_EXTRA() {
        return VEHICLE_ID_EXTRA;
    }

    /**
     * Fraction of the screen width, e.g. 0.95 of a 1080-pixel-wide screen gives 1026 pixels.
     */
    public final double getNPS_WIDTH_RATIO() {
        return NPS_WIDTH_RATIO;
    }

    public final double getNPS_HEIGHT_RATIO() {
        return NPS_HEIGHT_RATIO;
    }

    public final String getSTREET_VIEW_URI_KEY() {
        return STREET_VIEW_URI_KEY;
    }
}
