/*
 * Reads the runtime string from the first VehicleRuntime in the response's data list.
 */
package com.sellero.manager.data.network.responses;

import com.sellero.manager.data.models.VehicleRuntime;

import java.util.List;

public final class VehicleRuntimeResponse {
    private List<VehicleRuntime> data;

    public final String getRuntime() {
        // A null or empty list gives null, a null first element also gives null, and for [a, b]
        // only a is read.
        if (data == null || data.isEmpty()) {
            return null;
        }
        VehicleRuntime runtime = data.get(0);
        return runtime == null ? null : runtime.getRuntime();
    }
}
