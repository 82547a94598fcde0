/*
 * Wraps a landmark as a bus event exposing only its id.
 */
package com.sellero.manager.rxbus

import com.sellero.manager.data.models.Landmark

data class LandmarkEvent (private val landmark: Landmark): Event {
    val id: Int
        get() = landmark.id
}
