// Stand-in for MPAndroidChart's Chart (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
// A chart keeps its data, components, marker and highlight; selecting a value (by code, or by a tap
// when touch and highlight-per-tap are on) highlights the nearest entry and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T data;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private IMarker marker;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener listener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** Highlights without telling the listener; null clears. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** Highlights the entry of the data set nearest to x and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry entry = entryNear(x, dataSetIndex);
        if (entry == null) {
            highlighted = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            float[] px = pixelOf(entry);
            Highlight h = new Highlight(entry.getX(), entry.getY(), px[0], px[1], dataSetIndex);
            highlighted = new Highlight[] {h};
            if (listener != null) listener.onValueSelected(entry, h);
        }
        invalidate();
    }

    private Entry entryNear(float x, int dataSetIndex) {
        IDataSet<? extends Entry> set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        Entry nearest = null;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        // Here any finger lift highlights, even one ending a drag, and the entry is chosen by x
        // pixel alone across all data sets. In MPAndroidChart, a highlight per tap comes only from
        // a tap gesture handled by its chart touch listener.
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap && data != null) {
            Entry tapped = null;
            int tappedSet = -1;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (tapped == null || Math.abs(pixelOf(e)[0] - event.getX()) < Math.abs(pixelOf(tapped)[0] - event.getX())) {
                        tapped = e;
                        tappedSet = s;
                    }
                }
            }
            highlightValue(tapped == null ? Float.NaN : tapped.getX(), tappedSet);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        // Legend and description are never drawn here either.
        if (data == null) return;
        drawData(canvas);
        if (marker == null || highlighted == null) return;
        for (Highlight h : highlighted) {
            Entry entry = entryNear(h.getX(), h.getDataSetIndex());
            if (entry == null) continue;
            marker.refreshContent(entry, h);
            marker.draw(canvas, h.getXPx(), h.getYPx());
        }
    }

    /** Where an entry is drawn, in pixels of this view. */
    protected abstract float[] pixelOf(Entry entry);

    protected abstract void drawData(Canvas canvas);
}
