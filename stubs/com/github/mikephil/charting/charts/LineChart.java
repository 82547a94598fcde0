// Stand-in for MPAndroidChart's LineChart (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
// Draws each data set as a plain line across the view (less its padding), over the x range (the x
// axis's when set, else the data's) and the y range (the left axis's when set, else the data's).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean scaleEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    protected float[] pixelOf(Entry entry) {
        float[] x = range(getXAxis(), getData().getXMin(), getData().getXMax());
        // All sets are placed against the left axis, with no extra y space. MPAndroidChart maps
        // each set through its own axis dependency and by default pads the y range by 10% at each
        // end.
        float[] y = range(axisLeft, getData().getYMin(), getData().getYMax());
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        return new float[] {
                left + (entry.getX() - x[0]) / x[1] * (getWidth() - getPaddingRight() - left),
                bottom - (entry.getY() - y[0]) / y[1] * (bottom - getPaddingTop())};
    }

    /** The minimum and span (never 0) shown on an axis. */
    private static float[] range(AxisBase axis, float dataMin, float dataMax) {
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax;
        return new float[] {min, max > min ? max - min : 1};
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // Each set is drawn as one plain polyline, so mode, circles, fill and values are ignored;
        // MPAndroidChart draws these according to each set's settings.
        for (ILineDataSet set : getData().getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = pixelOf(set.getEntryForIndex(i));
                if (i == 0) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, paint);
        }
    }
}
