package com.sellero.manager.data.network.responses

/**
 * The created landmark sits under data. Errors may be null, so check before iterating.
 */
data class CreateLandmarkResponse(
    val data: CreateLandmarkObject,
    val errors: List<CreateLandmarkError>?
) {
    inner class CreateLandmarkObject(
        val id: Int,
        val result: String
    )

    inner class CreateLandmarkError(
        /**
         * @property code - Error code.
         */
        val code: Int,
        /**
         * @property error - Error message, field-specific in most cases.
         */
        val error: String
    )
}
