// Stand-in for MPAndroidChart's MPPointF (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
