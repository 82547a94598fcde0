/*
 * Supplies a VehicleDao by calling DataModule with no other inputs, on every get(). A null result
 * is turned into a NullPointerException with a fixed message. Since nothing is cached, whether
 * callers share one DAO is up to the module.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.data.models.VehicleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_VehicleDaoProviderFactory implements Factory<VehicleDao> {
  private final DataModule module;

  public DataModule_VehicleDaoProviderFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public VehicleDao get() {
    return vehicleDaoProvider(module);
  }

  public static DataModule_VehicleDaoProviderFactory create(DataModule module) {
    return new DataModule_VehicleDaoProviderFactory(module);
  }

  public static VehicleDao vehicleDaoProvider(DataModule instance) {
    return Preconditions.checkNotNull(instance.vehicleDaoProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
