/*
 * Chooses between the combined base list and one single-type list.
 */
package com.sellero.manager.ui.map.sheets.fleet;

public enum ListType {
    BASE,
    VEHICLE,
    LANDMARK,
    DRIVER
}
