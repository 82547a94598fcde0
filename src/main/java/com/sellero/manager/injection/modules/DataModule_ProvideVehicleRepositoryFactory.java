/*
 * Assembles a VehicleRepository from a vehicle network service, the preferences wrapper, the
 * DaoProvider, a reverse geocoder and a VehicleDao. Each dependency has its own provider, and
 * DataModule performs the construction. Each get() resolves all five and returns whatever new
 * repository the module builds, after a null check. No state survives between calls beyond the
 * stored module and providers.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.VehicleRepository;
import com.sellero.manager.data.models.PreferencesWrapper;
import com.sellero.manager.data.models.VehicleDao;
import com.sellero.manager.data.network.ReverseGeocoder;
import com.sellero.manager.data.network.services.VehicleService;
import com.sellero.manager.injection.DaoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVehicleRepositoryFactory implements Factory<VehicleRepository> {
  private final DataModule module;

  private final Provider<VehicleService> serviceProvider;

  private final Provider<PreferencesWrapper> preferencesProvider;

  private final Provider<DaoProvider> daoProvider;

  private final Provider<ReverseGeocoder> geocoderProvider;

  /**
   * This DAO comes from its own binding (DataModule_VehicleDaoProviderFactory), separate from
   * daoProvider. The repository therefore receives two data-access inputs that are wired
   * independently.
   */
  private final Provider<VehicleDao> vehicleDaoProvider;

  /**
   * The parameter order differs from the TripRepository factory. Because each Provider has a
   * distinct type argument, a mismatched order is caught at compile time.
   */
  public DataModule_ProvideVehicleRepositoryFactory(DataModule module,
      Provider<VehicleService> serviceProvider, Provider<PreferencesWrapper> preferencesProvider,
      Provider<DaoProvider> daoProvider, Provider<ReverseGeocoder> geocoderProvider,
      Provider<VehicleDao> vehicleDaoProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.preferencesProvider = preferencesProvider;
    this.daoProvider = daoProvider;
    this.geocoderProvider = geocoderProvider;
    this.vehicleDaoProvider = vehicleDaoProvider;
  }

  @Override
  public VehicleRepository get() {
    // Arguments are resolved left to right: service, preferences, DaoProvider, geocoder, then DAO.
    // An exception in an earlier provider skips the later ones.
    return provideVehicleRepository(module, serviceProvider.get(), preferencesProvider.get(), daoProvider.get(), geocoderProvider.get(), vehicleDaoProvider.get());
  }

  public static DataModule_ProvideVehicleRepositoryFactory create(DataModule module,
      Provider<VehicleService> serviceProvider, Provider<PreferencesWrapper> preferencesProvider,
      Provider<DaoProvider> daoProvider, Provider<ReverseGeocoder> geocoderProvider,
      Provider<VehicleDao> vehicleDaoProvider) {
    return new DataModule_ProvideVehicleRepositoryFactory(module, serviceProvider, preferencesProvider, daoProvider, geocoderProvider, vehicleDaoProvider);
  }

  public static VehicleRepository provideVehicleRepository(DataModule instance,
      VehicleService vehicleService, PreferencesWrapper preferences, DaoProvider daoProvider,
      ReverseGeocoder reverseGeocoder, VehicleDao vehicleDao) {
    // Throws a NullPointerException with this message if the module yields null.
    return Preconditions.checkNotNull(instance.provideVehicleRepository(vehicleService, preferences, daoProvider, reverseGeocoder, vehicleDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
