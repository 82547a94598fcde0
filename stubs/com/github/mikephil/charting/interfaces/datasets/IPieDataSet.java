// Stand-in for MPAndroidChart's IPieDataSet (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
