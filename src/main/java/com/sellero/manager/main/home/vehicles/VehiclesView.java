/*
 * A vehicles screen implements initialization and navigation to an integer position.
 */
package com.sellero.manager.main.home.vehicles;

public interface VehiclesView {

  void initialize();

  void navigate(int position);
}
