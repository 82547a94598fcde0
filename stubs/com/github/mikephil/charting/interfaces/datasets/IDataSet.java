// Stand-in for MPAndroidChart's IDataSet (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    List<Integer> getColors();

    void setDrawValues(boolean enabled);

    void setDrawIcons(boolean enabled);
}
