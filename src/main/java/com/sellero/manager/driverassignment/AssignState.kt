/*
 * Sealed set of states for a driver assignment screen, where only Init and Error carry data
 * through their constructors.
 */
package com.sellero.manager.driverassignment

import com.sellero.manager.data.models.Driver

sealed class AssignState {
    class Verify : AssignState() {
        lateinit var driver: Driver
            private set
    }

    class SuccessfulAssignment : AssignState()

    class Loading : AssignState()

    class Error(val message: String) : AssignState()

    class Init(val drivers: List<Driver>): AssignState()

    class Default : AssignState()
}
