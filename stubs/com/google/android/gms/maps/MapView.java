// Stand-in for Google Maps SDK's MapView (stubs/, see README "Stand-ins"): a plain FrameLayout whose
// GoogleMap stand-in is handed out by getMapAsync on the main looper. With no renderer behind it, the
// lifecycle calls the host forwards have nothing to start or stop.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) map = new GoogleMap(this);
            // The real view lays out its map's surface when it hands the map out; layout listeners see it.
            requestLayout();
            callback.onMapReady(map);
        });
    }

    /**
     * Ignores the bundle, whereas the real MapView restores its saved map state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
