/*
 * Hands out the RxBus that AppModule creates, calling the module on every get() and rejecting a
 * null result. This class stores no bus, so any sharing of one bus across callers must come from
 * the module or from whoever wraps this factory.
 */
package com.sellero.manager.injection.modules;

import com.sellero.manager.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRxBus$manager_prodReleaseFactory implements Factory<RxBus> {
  private final AppModule module;

  public AppModule_ProvideRxBus$manager_prodReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RxBus get() {
    return provideRxBus$manager_prodRelease(module);
  }

  public static AppModule_ProvideRxBus$manager_prodReleaseFactory create(AppModule module) {
    return new AppModule_ProvideRxBus$manager_prodReleaseFactory(module);
  }

  public static RxBus provideRxBus$manager_prodRelease(AppModule instance) {
    // Throws a NullPointerException with the given message when the module returns null.
    return Preconditions.checkNotNull(instance.provideRxBus$manager_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
