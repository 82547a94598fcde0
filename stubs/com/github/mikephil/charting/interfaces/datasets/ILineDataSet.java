// Stand-in for MPAndroidChart's ILineDataSet (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();
}
