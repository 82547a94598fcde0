/*
 * Turns the current vehicle, landmark/driver and section filters into the text of a filter count.
 * invoke copies the three filter values into a new instance and then runs invokeSuspend on it.
 * invokeSuspend adds the vehicle filter's count to the number of selected landmarks, drivers and
 * sections.
 */
package com.sellero.manager.ui.map.sheets.fleet;

import filter.LandmarkDriverFilter;
import filter.SectionFilter;
import filter.VehicleFilter;

import kf.s_2;

import of.d_2;

import qf.e;
import qf.i;

import wf.r_2;

@e(c = "com.sellero.manager.ui.map.sheets.fleet.FleetListSheetViewModel$filterCount$1", f = "FleetListSheetViewModel.kt", l = {}, m = "invokeSuspend")
public final class FilterCountComputation extends i implements r_2 {

    public VehicleFilter vehicleCount;

    public LandmarkDriverFilter landmarkDriverCount;

    public SectionFilter sectionCount;

    public FilterCountComputation(d_2<? super FilterCountComputation> dVar) {
        super(4, (d_2) dVar);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        // A fresh instance is built for each call, so the fields set for one set of filters never
        // mix with another call; the fourth argument goes to the constructor.
        FilterCountComputation filterCountComputation = new FilterCountComputation((d_2) p3);
        filterCountComputation.vehicleCount = (VehicleFilter) p0;
        filterCountComputation.landmarkDriverCount = (LandmarkDriverFilter) p1;
        filterCountComputation.sectionCount = (SectionFilter) p2;
        return filterCountComputation.invokeSuspend(s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a5.a_2.d0(obj);
        VehicleFilter vehicleCount = this.vehicleCount;
        LandmarkDriverFilter landmarkDriverCount = this.landmarkDriverCount;
        SectionFilter sectionCount = this.sectionCount;
        int vCount = vehicleCount.count();
        int lCount = landmarkDriverCount.landmarks.size();
        int dCount = landmarkDriverCount.drivers.size();
        int sCount = sectionCount.sections.size();
        // For example, 2 + 0 + 1 + 0 gives "3". A total of zero returns null rather than "0".
        int count = vCount + lCount + dCount + sCount;
        return count == 0 ? null : String.valueOf(count);
    }
}
