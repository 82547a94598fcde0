/*
 * Dagger members injector for MapController that fills two fields, presenter and preferences, from
 * separate providers. injectMembers sets both before returning, and the static setters let either
 * field be assigned on its own.
 */
package com.sellero.manager.main.home.map;

import com.sellero.manager.data.models.PreferencesWrapper;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapController_MembersInjector implements MembersInjector<MapController> {
  private final Provider<MapPresenter> presenterProvider;
  private final Provider<PreferencesWrapper> preferencesProvider;

  public MapController_MembersInjector(Provider<MapPresenter> presenterProvider,
      Provider<PreferencesWrapper> preferencesProvider) {
    this.presenterProvider = presenterProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(MapController instance) {
    // Presenter is assigned before preferences; each provider's get() runs once per injected
    // instance.
    injectPresenter(instance, presenterProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPresenter(MapController instance, MapPresenter presenter) {
    instance.presenter = presenter;
  }

  // Writes the field directly, so it must be visible from this package.
  public static void injectPreferences(MapController instance, PreferencesWrapper preferences) {
    instance.preferences = preferences;
  }
}
