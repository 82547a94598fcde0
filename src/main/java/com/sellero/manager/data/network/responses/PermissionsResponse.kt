package com.sellero.manager.data.network.responses

/**
 * Permission managed resource query response.
 *
 */
class PermissionsResponse {

    /**
     * Starts with an empty permission list when no data is supplied.
     */
    val data: PermissionData = PermissionData()

    class PermissionData(val permissions: List<String> = emptyList())
}
