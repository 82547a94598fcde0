/*
 * Assembles a TripRepository from five inputs: vehicle and trip network services, the DaoProvider,
 * a reverse geocoder and the preferences wrapper. Each one comes from its own provider, and
 * DataModule does the construction. Every get() resolves all five providers and then builds a new
 * repository. Nothing is cached, so sharing depends entirely on the providers passed to create.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.TripRepository;
import com.sellero.manager.data.models.PreferencesWrapper;
import com.sellero.manager.data.network.ReverseGeocoder;
import com.sellero.manager.data.network.services.TripsService;
import com.sellero.manager.data.network.services.VehicleService;
import com.sellero.manager.injection.DaoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTripRepositoryFactory implements Factory<TripRepository> {
  private final DataModule module;

  /**
   * Both this and tripsServiceProvider are network services. They have distinct generic types, so
   * swapping them in create fails to compile rather than at runtime.
   */
  private final Provider<VehicleService> serviceProvider;

  private final Provider<TripsService> tripsServiceProvider;

  /**
   * This is the same DaoProvider binding that DataModule_DaoProviderFactory supplies, so the
   * repository indirectly depends on the preferences wrapper twice.
   */
  private final Provider<DaoProvider> daoProvider;

  private final Provider<ReverseGeocoder> geocoderProvider;

  private final Provider<PreferencesWrapper> preferencesProvider;

  public DataModule_ProvideTripRepositoryFactory(DataModule module,
      Provider<VehicleService> serviceProvider, Provider<TripsService> tripsServiceProvider,
      Provider<DaoProvider> daoProvider, Provider<ReverseGeocoder> geocoderProvider,
      Provider<PreferencesWrapper> preferencesProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.tripsServiceProvider = tripsServiceProvider;
    this.daoProvider = daoProvider;
    this.geocoderProvider = geocoderProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TripRepository get() {
    // Java evaluates arguments left to right. The vehicle service is therefore resolved first and
    // the preferences last. If one provider throws, the ones after it are never called and the
    // module method is not reached.
    return provideTripRepository(module, serviceProvider.get(), tripsServiceProvider.get(), daoProvider.get(), geocoderProvider.get(), preferencesProvider.get());
  }

  public static DataModule_ProvideTripRepositoryFactory create(DataModule module,
      Provider<VehicleService> serviceProvider, Provider<TripsService> tripsServiceProvider,
      Provider<DaoProvider> daoProvider, Provider<ReverseGeocoder> geocoderProvider,
      Provider<PreferencesWrapper> preferencesProvider) {
    return new DataModule_ProvideTripRepositoryFactory(module, serviceProvider, tripsServiceProvider, daoProvider, geocoderProvider, preferencesProvider);
  }

  /**
   * This lets code that already holds the five dependencies build the repository without creating
   * any providers.
   */
  public static TripRepository provideTripRepository(DataModule instance,
      VehicleService vehicleService, TripsService tripsService, DaoProvider daoProvider,
      ReverseGeocoder geocoder, PreferencesWrapper preferencesWrapper) {
    // A null repository from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTripRepository(vehicleService, tripsService, daoProvider, geocoder, preferencesWrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
