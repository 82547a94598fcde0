/*
 * Dagger members injector for HistoryController that sets its presenter and preferences fields
 * from two providers. injectMembers calls both static setters in turn, and each setter can also be
 * used alone to assign a single field.
 */
package com.sellero.manager.main.home.map.history;

import com.sellero.manager.data.models.PreferencesWrapper;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HistoryController_MembersInjector implements MembersInjector<HistoryController> {
  private final Provider<HistoryPresenter> presenterProvider;
  private final Provider<PreferencesWrapper> preferencesProvider;

  public HistoryController_MembersInjector(Provider<HistoryPresenter> presenterProvider,
      Provider<PreferencesWrapper> preferencesProvider) {
    this.presenterProvider = presenterProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(HistoryController instance) {
    // Both fields are set within this one call; nothing here checks for null values from the
    // providers.
    injectPresenter(instance, presenterProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPresenter(HistoryController instance, HistoryPresenter presenter) {
    instance.presenter = presenter;
  }

  // A plain field write with no copy, so the controller holds the same instance the provider
  // returned.
  public static void injectPreferences(HistoryController instance, PreferencesWrapper preferences) {
    instance.preferences = preferences;
  }
}
