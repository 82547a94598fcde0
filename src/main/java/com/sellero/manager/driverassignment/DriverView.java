/*
 * Receives AssignState updates through its single setState callback.
 */
package com.sellero.manager.driverassignment;

public interface DriverView {

    void setState(AssignState state);
}
