/*
 * Holds the VehicleTrail list parsed from the response body.
 */
package com.sellero.manager.data.network.responses;

import com.google.gson.annotations.SerializedName;
import com.sellero.manager.data.models.VehicleTrail;

import java.util.List;

public final class VehicleTrailsResponse {
    /**
     * Gson maps the JSON key data onto trails; if that key is missing, getTrails returns null.
     */
    @SerializedName("data")
    private List<VehicleTrail> trails;

    public final List<VehicleTrail> getTrails() {
        return trails;
    }
}
