package com.sellero.manager.driverassignment;

import dagger.MembersInjector;

public final class DriverActivity_MembersInjector {

  /**
   * Assigns the field directly, so presenter must stay non-private and is set only when injection
   * runs.
   */
  public static void injectPresenter(DriverActivity instance, DriverPresenter presenter) {
    instance.presenter = presenter;
  }

}
