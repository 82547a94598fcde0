/*
 * Fills the four injected fields of a FirebaseService through Dagger's MembersInjector contract.
 * The constructor keeps one Provider per field. injectMembers asks each Provider for a value and
 * hands it to the matching static setter, which writes the field directly.
 */
package com.sellero.manager.notifications;

import com.sellero.manager.SchedulerProvider;
import com.sellero.manager.data.models.PreferencesWrapper;
import com.sellero.manager.data.network.services.AlertService;
import com.sellero.manager.rxbus.RxBus;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FirebaseService_MembersInjector implements MembersInjector<FirebaseService> {
  // Providers are kept rather than values, so every injectMembers call fetches again; whether it
  // gets a shared instance depends on how the type is bound.
  private final Provider<SchedulerProvider> schedulerProviderProvider;
  private final Provider<RxBus> rxbusProvider;
  private final Provider<AlertService> alertServiceProvider;
  private final Provider<PreferencesWrapper> preferencesProvider;

  public FirebaseService_MembersInjector(Provider<SchedulerProvider> schedulerProviderProvider,
      Provider<RxBus> rxbusProvider, Provider<AlertService> alertServiceProvider,
      Provider<PreferencesWrapper> preferencesProvider) {
    this.schedulerProviderProvider = schedulerProviderProvider;
    this.rxbusProvider = rxbusProvider;
    this.alertServiceProvider = alertServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(FirebaseService instance) {
    // The fields are set in this fixed order, so a Provider that throws leaves the later fields
    // unset.
    injectSchedulerProvider(instance, schedulerProviderProvider.get());
    injectRxbus(instance, rxbusProvider.get());
    injectAlertService(instance, alertServiceProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  // The static setters also let a caller inject a single field without a whole injector; each
  // field must be visible from this package.
  public static void injectSchedulerProvider(FirebaseService instance,
      SchedulerProvider schedulerProvider) {
    instance.schedulerProvider = schedulerProvider;
  }

  public static void injectRxbus(FirebaseService instance, RxBus rxbus) {
    instance.rxbus = rxbus;
  }

  public static void injectAlertService(FirebaseService instance, AlertService alertService) {
    instance.alertService = alertService;
  }

  public static void injectPreferences(FirebaseService instance, PreferencesWrapper preferences) {
    instance.preferences = preferences;
  }
}
