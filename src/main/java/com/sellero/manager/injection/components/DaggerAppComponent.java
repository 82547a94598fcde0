/*
 * Builds the app's object graph and fills the dependency fields of activities, fragments,
 * controllers and a Firebase service. A Builder collects the three modules. The constructor keeps
 * the network and data modules and runs initialize, which wires providers for the shared objects:
 * preferences, HTTP clients, Retrofit instances, RxBus and schedulers. Most of these are wrapped
 * in DoubleCheck, so each is created once per component, on first use. Each public inject overload
 * passes its target to a private inject method. That method builds a fresh presenter from uncached
 * service and repository lookups plus the cached shared objects, then sets it through that class's
 * members injector.
 */
package com.sellero.manager.injection.components;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sellero.manager.SchedulerProvider;
import com.sellero.manager.data.TripRepository;
import com.sellero.manager.data.VehicleRepository;
import com.sellero.manager.data.models.PreferencesWrapper;
import com.sellero.manager.data.network.AuthenticationInterceptor;
import com.sellero.manager.data.network.AuthenticationInterceptor_Factory;
import com.sellero.manager.data.network.ReverseGeocoder;
import com.sellero.manager.data.network.services.AccountService;
import com.sellero.manager.data.network.services.AlertService;
import com.sellero.manager.data.network.services.DriverService;
import com.sellero.manager.data.network.services.FeedbackService;
import com.sellero.manager.data.network.services.GoogleMapService;
import com.sellero.manager.data.network.services.LandmarkService;
import com.sellero.manager.data.network.services.LoginService;
import com.sellero.manager.data.network.services.MessagingService;
import com.sellero.manager.data.network.services.NPSService;
import com.sellero.manager.data.network.services.ResetPasswordService;
import com.sellero.manager.data.network.services.TripsService;
import com.sellero.manager.data.network.services.VehicleService;
import com.sellero.manager.driverassignment.DriverActivity;
import com.sellero.manager.driverassignment.DriverActivity_MembersInjector;
import com.sellero.manager.driverassignment.DriverPresenter;
import com.sellero.manager.feedback.FeedbackActivity;
import com.sellero.manager.feedback.FeedbackActivity_MembersInjector;
import com.sellero.manager.feedback.FeedbackPresenter;
import com.sellero.manager.injection.DaoProvider;
import com.sellero.manager.injection.modules.AppModule;
import com.sellero.manager.injection.modules.AppModule_ProvidePreferences$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.AppModule_ProvidePreferencesWrapper$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.AppModule_ProvideRxBus$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.AppModule_ProvideSchedulerProvider$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.DataModule;
import com.sellero.manager.injection.modules.DataModule_DaoProviderFactory;
import com.sellero.manager.injection.modules.DataModule_ProvideTripRepositoryFactory;
import com.sellero.manager.injection.modules.DataModule_ProvideVehicleRepositoryFactory;
import com.sellero.manager.injection.modules.DataModule_VehicleDaoProviderFactory;
import com.sellero.manager.injection.modules.NetworkModule;
import com.sellero.manager.injection.modules.NetworkModule_ProvideAccountService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideAlertService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideDriverService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideFeedbackService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideGeocoder$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideGoogleMapService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideGoogleServiceRetrofit$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideGson$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideHttpClient$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideLandmarkService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideLoginService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideMessagingService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideNPSService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideNewRetrofit$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideReauthHttpClient$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideReauthRetrofit$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideResetPasswordService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideRetrofit$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideServiceBusRetrofit$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideTripsService$manager_prodReleaseFactory;
import com.sellero.manager.injection.modules.NetworkModule_ProvideVehicleService$manager_prodReleaseFactory;
import com.sellero.manager.login.ForcedResetVerificationFragment;
import com.sellero.manager.login.ForcedResetVerificationFragment_MembersInjector;
import com.sellero.manager.login.ForcedResetVerificationPresenter;
import com.sellero.manager.login.LoginActivity;
import com.sellero.manager.login.LoginActivity_MembersInjector;
import com.sellero.manager.login.LoginPresenter;
import com.sellero.manager.login.NewPasswordFragment;
import com.sellero.manager.login.NewPasswordFragment_MembersInjector;
import com.sellero.manager.login.NewPasswordPresenter;
import com.sellero.manager.login.PromptUsernameFragment;
import com.sellero.manager.login.PromptUsernameFragment_MembersInjector;
import com.sellero.manager.login.PromptUsernamePresenter;
import com.sellero.manager.login.ResetPasswordActivity;
import com.sellero.manager.login.ResetPasswordActivity_MembersInjector;
import com.sellero.manager.login.ResetPasswordPresenter;
import com.sellero.manager.login.VerificationCodeFragment;
import com.sellero.manager.login.VerificationCodeFragment_MembersInjector;
import com.sellero.manager.login.VerificationCodePresenter;
import com.sellero.manager.main.home.HomeController;
import com.sellero.manager.main.home.HomeController_MembersInjector;
import com.sellero.manager.main.home.HomePresenter;
import com.sellero.manager.main.home.landmarks.LandmarksController;
import com.sellero.manager.main.home.landmarks.LandmarksController_MembersInjector;
import com.sellero.manager.main.home.landmarks.LandmarksPresenter;
import com.sellero.manager.main.home.map.MapController;
import com.sellero.manager.main.home.map.MapController_MembersInjector;
import com.sellero.manager.main.home.map.MapPresenter;
import com.sellero.manager.main.home.map.history.HistoryController;
import com.sellero.manager.main.home.map.history.HistoryController_MembersInjector;
import com.sellero.manager.main.home.map.history.HistoryPresenter;
import com.sellero.manager.main.home.map.history.trip.TripController;
import com.sellero.manager.main.home.map.history.trip.TripController_MembersInjector;
import com.sellero.manager.main.home.map.history.trip.TripPresenter;
import com.sellero.manager.main.home.messaging.MessagingController;
import com.sellero.manager.main.home.messaging.MessagingController_MembersInjector;
import com.sellero.manager.main.home.messaging.MessagingPresenter;
import com.sellero.manager.main.home.messaging.conversation.ConversationActivity;
import com.sellero.manager.main.home.messaging.conversation.ConversationActivity_MembersInjector;
import com.sellero.manager.main.home.messaging.conversation.ConversationPresenter;
import com.sellero.manager.main.home.vehicles.VehiclesController;
import com.sellero.manager.main.home.vehicles.VehiclesController_MembersInjector;
import com.sellero.manager.main.home.vehicles.VehiclesPresenter;
import com.sellero.manager.main.home.vehicles.all.AllVehiclesController;
import com.sellero.manager.main.home.vehicles.all.AllVehiclesController_MembersInjector;
import com.sellero.manager.main.home.vehicles.all.AllVehiclesPresenter;
import com.sellero.manager.main.home.vehicles.groups.VehicleGroupsController;
import com.sellero.manager.main.home.vehicles.groups.VehicleGroupsController_MembersInjector;
import com.sellero.manager.main.home.vehicles.groups.VehicleGroupsPresenter;
import com.sellero.manager.main.home.vehicles.hierarchy.HierarchiesController;
import com.sellero.manager.main.home.vehicles.hierarchy.HierarchiesController_MembersInjector;
import com.sellero.manager.main.home.vehicles.hierarchy.HierarchiesPresenter;
import com.sellero.manager.main.home.vehicles.hierarchy.detail.HierarchyDetailController;
import com.sellero.manager.main.home.vehicles.hierarchy.detail.HierarchyDetailController_MembersInjector;
import com.sellero.manager.main.home.vehicles.hierarchy.detail.HierarchyDetailPresenter;
import com.sellero.manager.main.home.vehicles.starred.StarredVehiclesController;
import com.sellero.manager.main.home.vehicles.starred.StarredVehiclesController_MembersInjector;
import com.sellero.manager.main.home.vehicles.starred.StarredVehiclesPresenter;
import com.sellero.manager.notifications.FirebaseService;
import com.sellero.manager.notifications.FirebaseService_MembersInjector;
import com.sellero.manager.nps.NPSFeedbackDialogActivity;
import com.sellero.manager.nps.NPSFeedbackDialogActivity_MembersInjector;
import com.sellero.manager.nps.NPSFeedbackPresenter;
import com.sellero.manager.nps.NPSScoreDialogActivity;
import com.sellero.manager.nps.NPSScoreDialogActivity_MembersInjector;
import com.sellero.manager.nps.NPSScorePresenter;
import com.sellero.manager.rxbus.RxBus;
import com.sellero.manager.scorecard.ScoreCardController;
import com.sellero.manager.scorecard.ScoreCardController_MembersInjector;
import com.sellero.manager.scorecard.ScoreCardPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Shared objects live in the Provider fields below, and everything else is rebuilt per injection
 * by the private get methods. Two screens therefore share one PreferencesWrapper, RxBus and
 * scheduler provider, but each injection gets its own presenter, and nothing here caches a service
 * or repository.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached by DoubleCheck. It is read only as the input to the PreferencesWrapper provider and is
   * never handed to a presenter directly.
   */
  private Provider<SharedPreferences> providePreferences$manager_prodReleaseProvider;

  /**
   * Cached PreferencesWrapper read by the DAO provider, the authentication interceptor, most
   * presenters and the controllers that take preferences themselves. Because it is cached,
   * MapController and its MapPresenter hold the same instance.
   */
  private Provider<PreferencesWrapper> providePreferencesWrapper$manager_prodReleaseProvider;

  /**
   * Cached scheduler provider passed to presenters that need one. ConversationPresenter and the
   * vehicle-list presenters do not receive it.
   */
  private Provider<SchedulerProvider> provideSchedulerProvider$manager_prodReleaseProvider;

  /**
   * HTTP client built without the interceptor provider. It backs the plain, new and Google-service
   * Retrofit instances.
   */
  private Provider<OkHttpClient> provideHttpClient$manager_prodReleaseProvider;

  /**
   * Not wrapped in DoubleCheck, so this provider does not cache. Each Retrofit factory that
   * receives it asks it for a Gson when that Retrofit is first built.
   */
  private Provider<Gson> provideGson$manager_prodReleaseProvider;

  /**
   * Retrofit over the plain client. Both LoginService lookups are built from it, so the login
   * calls do not go through the client that uses the interceptor.
   */
  private Provider<Retrofit> provideRetrofit$manager_prodReleaseProvider;

  /**
   * Uncached and read only by the AuthenticationInterceptor factory. LoginPresenter gets its
   * LoginService from getLoginService instead, which calls the same module method.
   */
  private Provider<LoginService> provideLoginService$manager_prodReleaseProvider;

  /**
   * Cached, so every presenter and the FirebaseService that takes a bus receives the same RxBus
   * object.
   */
  private Provider<RxBus> provideRxBus$manager_prodReleaseProvider;

  /**
   * Uncached and used only as the interceptor's DAO input. Presenters and repositories bypass this
   * field and call getDaoProvider, which runs the same module method directly with the current
   * PreferencesWrapper.
   */
  private Provider<DaoProvider> daoProvider;

  /**
   * Uncached. Its only consumer is the cached reauth HTTP client provider.
   */
  private Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  /**
   * Client built from the interceptor provider. It backs the service-bus and reauth Retrofit
   * instances, and because it is cached, both share one client object.
   */
  private Provider<OkHttpClient> provideReauthHttpClient$manager_prodReleaseProvider;

  /**
   * Retrofit over the reauth client. It serves AlertService and NPSService.
   */
  private Provider<Retrofit> provideServiceBusRetrofit$manager_prodReleaseProvider;

  /**
   * Retrofit over the reauth client. It serves the account, feedback, messaging, driver, vehicle,
   * reset-password, geocoder and landmark lookups.
   */
  private Provider<Retrofit> provideReauthRetrofit$manager_prodReleaseProvider;

  /**
   * Retrofit over the plain client. Only TripsService is built from it.
   */
  private Provider<Retrofit> provideNewRetrofit$manager_prodReleaseProvider;

  /**
   * Retrofit over the plain client. Only GoogleMapService is built from it.
   */
  private Provider<Retrofit> provideGoogleServiceRetrofit$manager_prodReleaseProvider;

  /**
   * Kept because the get methods call the module's static provide methods at injection time, long
   * after initialize has returned. AppModule is not kept, since only initialize reads it.
   */
  private final NetworkModule networkModule;

  /**
   * Serves the repository and DAO lookups at injection time, the same way networkModule serves the
   * services. It may be the default instance that Builder.build creates.
   */
  private final DataModule dataModule;

  /**
   * Private, so the only way in is Builder.build. That guarantees appModule was supplied and that
   * networkModule and dataModule are non-null before initialize reads them from the builder.
   */
  private DaggerAppComponent(Builder builder) {
    this.networkModule = builder.networkModule;
    this.dataModule = builder.dataModule;
    // Assigns every Provider field. No other method writes them, so they stay fixed for the life
    // of the component.
    initialize(builder);
  }

  /**
   * Callers must set appModule before calling build, or build throws IllegalStateException. The
   * other two modules are optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call receives whatever provider object a field holds at that
   * moment, so a provider must be assigned above every line that passes it on. For example, moving
   * the plain HTTP client assignment below the Retrofit one would hand the Retrofit factory a null
   * provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck makes the first get run the module method and makes later gets return that same
    // object. It locks, so two threads racing on the first call still produce one instance.
    this.providePreferences$manager_prodReleaseProvider =
        DoubleCheck.provider(
            AppModule_ProvidePreferences$manager_prodReleaseFactory.create(builder.appModule));

    // Depends on the preferences provider assigned just above, so these two lines cannot swap.
    this.providePreferencesWrapper$manager_prodReleaseProvider =
        DoubleCheck.provider(
            AppModule_ProvidePreferencesWrapper$manager_prodReleaseFactory.create(
                builder.appModule, providePreferences$manager_prodReleaseProvider));

    // The plain client is later shared by three Retrofit providers; wrapping it in DoubleCheck is
    // what makes them share one instance.
    this.provideHttpClient$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideHttpClient$manager_prodReleaseFactory.create(
                builder.networkModule));

    // Left uncached, unlike its neighbours. Caching still happens one level up, because every
    // Retrofit that consumes it is cached.
    this.provideGson$manager_prodReleaseProvider =
        NetworkModule_ProvideGson$manager_prodReleaseFactory.create(builder.networkModule);

    // Needs both the client and Gson providers, so it must follow them. This is the Retrofit
    // behind LoginService.
    this.provideRetrofit$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofit$manager_prodReleaseFactory.create(
                builder.networkModule,
                provideHttpClient$manager_prodReleaseProvider,
                provideGson$manager_prodReleaseProvider));

    // Uncached, so each get on it builds a LoginService from the one cached plain Retrofit.
    this.provideLoginService$manager_prodReleaseProvider =
        NetworkModule_ProvideLoginService$manager_prodReleaseFactory.create(
            builder.networkModule, provideRetrofit$manager_prodReleaseProvider);

    // RxBus has no inputs, so its position is free as long as it precedes the interceptor factory
    // below.
    this.provideRxBus$manager_prodReleaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideRxBus$manager_prodReleaseFactory.create(builder.appModule));

    // Needs the PreferencesWrapper provider. It must precede the interceptor, which takes it as
    // its fourth input.
    this.daoProvider =
        DataModule_DaoProviderFactory.create(
            builder.dataModule, providePreferencesWrapper$manager_prodReleaseProvider);

    // Of the four inputs, none depends on the reauth client that is built from this provider. The
    // graph therefore has no cycle: login runs on the plain Retrofit while the reauth client wraps
    // the interceptor.
    this.authenticationInterceptorProvider =
        AuthenticationInterceptor_Factory.create(
            provideLoginService$manager_prodReleaseProvider,
            provideRxBus$manager_prodReleaseProvider,
            providePreferencesWrapper$manager_prodReleaseProvider,
            daoProvider);

    // Cached, so the interceptor factory is consulted when this client is first built, not on
    // every request.
    this.provideReauthHttpClient$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideReauthHttpClient$manager_prodReleaseFactory.create(
                builder.networkModule, authenticationInterceptorProvider));

    // Uses the same cached reauth client and Gson provider as the reauth Retrofit below. The two
    // Retrofit objects differ only in what the module sets up.
    this.provideServiceBusRetrofit$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideServiceBusRetrofit$manager_prodReleaseFactory.create(
                builder.networkModule,
                provideReauthHttpClient$manager_prodReleaseProvider,
                provideGson$manager_prodReleaseProvider));

    // This Retrofit backs eight service lookups, the most of any Retrofit here.
    this.provideReauthRetrofit$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideReauthRetrofit$manager_prodReleaseFactory.create(
                builder.networkModule,
                provideReauthHttpClient$manager_prodReleaseProvider,
                provideGson$manager_prodReleaseProvider));

    // Placed late because no earlier provider takes it. It only has to be set before any inject
    // call, which the constructor ensures.
    this.provideSchedulerProvider$manager_prodReleaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideSchedulerProvider$manager_prodReleaseFactory.create(
                builder.appModule));

    // Shares the cached plain client with the other plain Retrofits. It is used only for
    // TripsService.
    this.provideNewRetrofit$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNewRetrofit$manager_prodReleaseFactory.create(
                builder.networkModule,
                provideHttpClient$manager_prodReleaseProvider,
                provideGson$manager_prodReleaseProvider));

    // Also built on the plain client, so GoogleMapService calls do not pass through the
    // interceptor.
    this.provideGoogleServiceRetrofit$manager_prodReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideGoogleServiceRetrofit$manager_prodReleaseFactory.create(
                builder.networkModule,
                provideHttpClient$manager_prodReleaseProvider,
                provideGson$manager_prodReleaseProvider));
  }

  /**
   * Each inject overload forwards to the private method of matching name and drops the returned
   * instance, which is the same object it was given. The argument's static type chooses the
   * overload.
   */
  @Override
  public void inject(LoginActivity target) {
    injectLoginActivity(target);
  }

  @Override
  public void inject(FeedbackActivity target) {
    injectFeedbackActivity(target);
  }

  @Override
  public void inject(ConversationActivity target) {
    injectConversationActivity(target);
  }

  @Override
  public void inject(NPSScoreDialogActivity target) {
    injectNPSScoreDialogActivity(target);
  }

  @Override
  public void inject(NPSFeedbackDialogActivity target) {
    injectNPSFeedbackDialogActivity(target);
  }

  @Override
  public void inject(DriverActivity target) {
    injectDriverActivity(target);
  }

  @Override
  public void inject(ResetPasswordActivity target) {
    injectResetPasswordActivity(target);
  }

  @Override
  public void inject(PromptUsernameFragment target) {
    injectPromptUsernameFragment(target);
  }

  @Override
  public void inject(VerificationCodeFragment target) {
    injectVerificationCodeFragment(target);
  }

  @Override
  public void inject(NewPasswordFragment target) {
    injectNewPasswordFragment(target);
  }

  @Override
  public void inject(ForcedResetVerificationFragment target) {
    injectForcedResetVerificationFragment(target);
  }

  /**
   * HomeController receives the presenter with the most inputs. See getHomePresenter for how many
   * objects one call builds.
   */
  @Override
  public void inject(HomeController target) {
    injectHomeController(target);
  }

  /**
   * MapController gets two fields, the presenter and the preferences.
   */
  @Override
  public void inject(MapController target) {
    injectMapController(target);
  }

  @Override
  public void inject(MessagingController target) {
    injectMessagingController(target);
  }

  @Override
  public void inject(LandmarksController target) {
    injectLandmarksController(target);
  }

  @Override
  public void inject(VehiclesController target) {
    injectVehiclesController(target);
  }

  @Override
  public void inject(AllVehiclesController target) {
    injectAllVehiclesController(target);
  }

  @Override
  public void inject(VehicleGroupsController target) {
    injectVehicleGroupsController(target);
  }

  @Override
  public void inject(HierarchiesController target) {
    injectHierarchiesController(target);
  }

  @Override
  public void inject(StarredVehiclesController target) {
    injectStarredVehiclesController(target);
  }

  @Override
  public void inject(HierarchyDetailController target) {
    injectHierarchyDetailController(target);
  }

  @Override
  public void inject(HistoryController target) {
    injectHistoryController(target);
  }

  @Override
  public void inject(TripController target) {
    injectTripController(target);
  }

  @Override
  public void inject(ScoreCardController target) {
    injectScoreCardController(target);
  }

  /**
   * FirebaseService gets four fields and no presenter. See injectFirebaseService.
   */
  @Override
  public void inject(FirebaseService target) {
    injectFirebaseService(target);
  }

  /**
   * Runs the login-service module method each time with the cached plain Retrofit. The result is
   * separate from whatever the provideLoginService provider hands the interceptor.
   */
  private LoginService getLoginService() {
    return NetworkModule_ProvideLoginService$manager_prodReleaseFactory
        .provideLoginService$manager_prodRelease(
            networkModule, provideRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Built from the service-bus Retrofit on each call. Both LoginPresenter and FirebaseService get
   * an AlertService this way.
   */
  private AlertService getAlertService() {
    return NetworkModule_ProvideAlertService$manager_prodReleaseFactory
        .provideAlertService$manager_prodRelease(
            networkModule, provideServiceBusRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Built from the reauth Retrofit on each call. Used by the login and home presenters.
   */
  private AccountService getAccountService() {
    return NetworkModule_ProvideAccountService$manager_prodReleaseFactory
        .provideAccountService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Calls the DAO module method anew with the cached PreferencesWrapper. Presenters that also take
   * a repository therefore end up with more than one DaoProvider object per injection.
   */
  private DaoProvider getDaoProvider() {
    return DataModule_DaoProviderFactory.daoProvider(
        dataModule, providePreferencesWrapper$manager_prodReleaseProvider.get());
  }

  /**
   * A new presenter per login screen. Its three services come from three different Retrofit
   * instances: login from the plain one, alerts from the service-bus one and the account from the
   * reauth one.
   */
  private LoginPresenter getLoginPresenter() {
    return new LoginPresenter(
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getLoginService(),
        getAlertService(),
        getAccountService(),
        getDaoProvider(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  /**
   * Writes the presenter into the activity through its members injector and hands the same
   * instance back.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectPresenter(instance, getLoginPresenter());
    return instance;
  }

  /**
   * Built from the reauth Retrofit on each call.
   */
  private FeedbackService getFeedbackService() {
    return NetworkModule_ProvideFeedbackService$manager_prodReleaseFactory
        .provideFeedbackService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Needs only a service and the cached scheduler provider.
   */
  private FeedbackPresenter getFeedbackPresenter() {
    return new FeedbackPresenter(
        getFeedbackService(), provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  /**
   * Each FeedbackActivity injection gets its own presenter and its own FeedbackService.
   */
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
    FeedbackActivity_MembersInjector.injectPresenter(instance, getFeedbackPresenter());
    return instance;
  }

  /**
   * Built from the reauth Retrofit. It is called separately for the conversation and home
   * presenters, so they do not share a MessagingService object.
   */
  private MessagingService getMessagingService() {
    return NetworkModule_ProvideMessagingService$manager_prodReleaseFactory
        .provideMessagingService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Takes no scheduler provider, unlike most presenters here.
   */
  private ConversationPresenter getConversationPresenter() {
    return new ConversationPresenter(getMessagingService(), getDaoProvider());
  }

  private ConversationActivity injectConversationActivity(ConversationActivity instance) {
    ConversationActivity_MembersInjector.injectPresenter(instance, getConversationPresenter());
    return instance;
  }

  /**
   * Built from the service-bus Retrofit, the same one that AlertService uses.
   */
  private NPSService getNPSService() {
    return NetworkModule_ProvideNPSService$manager_prodReleaseFactory
        .provideNPSService$manager_prodRelease(
            networkModule, provideServiceBusRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Score and feedback NPS presenters take the same three kinds of input, but each injection
   * builds its own DaoProvider and NPSService.
   */
  private NPSScorePresenter getNPSScorePresenter() {
    return new NPSScorePresenter(
        getDaoProvider(),
        getNPSService(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private NPSScoreDialogActivity injectNPSScoreDialogActivity(NPSScoreDialogActivity instance) {
    NPSScoreDialogActivity_MembersInjector.injectPresenter(instance, getNPSScorePresenter());
    return instance;
  }

  /**
   * Same inputs as NPSScorePresenter, rebuilt for this presenter rather than shared with it.
   */
  private NPSFeedbackPresenter getNPSFeedbackPresenter() {
    return new NPSFeedbackPresenter(
        getDaoProvider(),
        getNPSService(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private NPSFeedbackDialogActivity injectNPSFeedbackDialogActivity(
      NPSFeedbackDialogActivity instance) {
    NPSFeedbackDialogActivity_MembersInjector.injectPresenter(
        instance, getNPSFeedbackPresenter());
    return instance;
  }

  /**
   * Built from the reauth Retrofit on each call.
   */
  private DriverService getDriverService() {
    return NetworkModule_ProvideDriverService$manager_prodReleaseFactory
        .provideDriverService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Built from the reauth Retrofit. It is called directly by some presenters and again inside each
   * repository that needs it.
   */
  private VehicleService getVehicleService() {
    return NetworkModule_ProvideVehicleService$manager_prodReleaseFactory
        .provideVehicleService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * The driver screen talks to both the driver and vehicle services and also reads preferences.
   */
  private DriverPresenter getDriverPresenter() {
    return new DriverPresenter(
        getDriverService(),
        getVehicleService(),
        getDaoProvider(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private DriverActivity injectDriverActivity(DriverActivity instance) {
    DriverActivity_MembersInjector.injectPresenter(instance, getDriverPresenter());
    return instance;
  }

  /**
   * Each of the four reset-related presenters calls this on its own, so each fragment gets a
   * separate service object.
   */
  private ResetPasswordService getResetPasswordService() {
    return NetworkModule_ProvideResetPasswordService$manager_prodReleaseFactory
        .provideResetPasswordService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Takes no inputs. The activity still receives a new instance on every injection.
   */
  private ResetPasswordPresenter getResetPasswordPresenter() {
    return new ResetPasswordPresenter();
  }

  private ResetPasswordActivity injectResetPasswordActivity(ResetPasswordActivity instance) {
    ResetPasswordActivity_MembersInjector.injectPresenter(
        instance, getResetPasswordPresenter());
    return instance;
  }

  /**
   * The prompt, verification-code and new-password presenters share one constructor shape: a
   * reset-password service and the scheduler provider.
   */
  private PromptUsernamePresenter getPromptUsernamePresenter() {
    return new PromptUsernamePresenter(
        getResetPasswordService(), provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private PromptUsernameFragment injectPromptUsernameFragment(PromptUsernameFragment instance) {
    PromptUsernameFragment_MembersInjector.injectPresenter(instance, getPromptUsernamePresenter());
    return instance;
  }

  /**
   * Built exactly as the prompt presenter's inputs are, but as a separate set of objects.
   */
  private VerificationCodePresenter getVerificationCodePresenter() {
    return new VerificationCodePresenter(
        getResetPasswordService(), provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private VerificationCodeFragment injectVerificationCodeFragment(
      VerificationCodeFragment instance) {
    VerificationCodeFragment_MembersInjector.injectPresenter(
        instance, getVerificationCodePresenter());
    return instance;
  }

  /**
   * Same inputs as the two reset presenters above.
   */
  private NewPasswordPresenter getNewPasswordPresenter() {
    return new NewPasswordPresenter(
        getResetPasswordService(), provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private NewPasswordFragment injectNewPasswordFragment(NewPasswordFragment instance) {
    NewPasswordFragment_MembersInjector.injectPresenter(instance, getNewPasswordPresenter());
    return instance;
  }

  /**
   * The only reset presenter that also takes the cached PreferencesWrapper.
   */
  private ForcedResetVerificationPresenter getForcedResetVerificationPresenter() {
    return new ForcedResetVerificationPresenter(
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getResetPasswordService(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private ForcedResetVerificationFragment injectForcedResetVerificationFragment(
      ForcedResetVerificationFragment instance) {
    ForcedResetVerificationFragment_MembersInjector.injectPresenter(
        instance, getForcedResetVerificationPresenter());
    return instance;
  }

  /**
   * The geocoder is built from the reauth Retrofit, so its requests share the interceptor-backed
   * client.
   */
  private ReverseGeocoder getReverseGeocoder() {
    return NetworkModule_ProvideGeocoder$manager_prodReleaseFactory
        .provideGeocoder$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Each call rebuilds four of its inputs: the vehicle service, the DAO provider, the geocoder and
   * the vehicle DAO provider, which comes straight from DataModule with no Provider field. Only
   * the PreferencesWrapper is shared.
   */
  private VehicleRepository getVehicleRepository() {
    return DataModule_ProvideVehicleRepositoryFactory.provideVehicleRepository(dataModule,
        getVehicleService(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getDaoProvider(),
        getReverseGeocoder(),
        DataModule_VehicleDaoProviderFactory.vehicleDaoProvider(dataModule));
  }

  /**
   * Built from the reauth Retrofit on each call.
   */
  private LandmarkService getLandmarkService() {
    return NetworkModule_ProvideLandmarkService$manager_prodReleaseFactory
        .provideLandmarkService$manager_prodRelease(
            networkModule, provideReauthRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Nine inputs. getDaoProvider runs twice per call, once directly and once inside
   * getVehicleRepository, so one HomePresenter holds two DaoProvider objects built from the same
   * PreferencesWrapper.
   */
  private HomePresenter getHomePresenter() {
    return new HomePresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getDaoProvider(),
        getVehicleRepository(),
        getMessagingService(),
        getLandmarkService(),
        getAccountService(),
        getNPSService(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  /**
   * Sets only the presenter. Preferences reach this controller through HomePresenter, not by a
   * field of its own.
   */
  private HomeController injectHomeController(HomeController instance) {
    HomeController_MembersInjector.injectPresenter(instance, getHomePresenter());
    return instance;
  }

  /**
   * The only service built from the new Retrofit.
   */
  private TripsService getTripsService() {
    return NetworkModule_ProvideTripsService$manager_prodReleaseFactory
        .provideTripsService$manager_prodRelease(
            networkModule, provideNewRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * The only service built from the Google-service Retrofit.
   */
  private GoogleMapService getGoogleMapService() {
    return NetworkModule_ProvideGoogleMapService$manager_prodReleaseFactory
        .provideGoogleMapService$manager_prodRelease(
            networkModule, provideGoogleServiceRetrofit$manager_prodReleaseProvider.get());
  }

  /**
   * Eleven inputs, with overlaps. getVehicleService, getDaoProvider and getReverseGeocoder each
   * run once directly and once inside getVehicleRepository, so a single call builds two of each.
   */
  private MapPresenter getMapPresenter() {
    return new MapPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getVehicleService(),
        getTripsService(),
        getDaoProvider(),
        getAlertService(),
        getLandmarkService(),
        getReverseGeocoder(),
        provideSchedulerProvider$manager_prodReleaseProvider.get(),
        getGoogleMapService(),
        getVehicleRepository());
  }

  /**
   * The presenter is set before the preferences. Both injections use the same cached
   * PreferencesWrapper, so the controller and presenter see the same stored values.
   */
  private MapController injectMapController(MapController instance) {
    MapController_MembersInjector.injectPresenter(instance, getMapPresenter());
    MapController_MembersInjector.injectPreferences(
        instance, providePreferencesWrapper$manager_prodReleaseProvider.get());
    return instance;
  }

  /**
   * No network service is passed in. The presenter works from the bus, preferences, DAO and
   * schedulers only.
   */
  private MessagingPresenter getMessagingPresenter() {
    return new MessagingPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getDaoProvider(),
        provideSchedulerProvider$manager_prodReleaseProvider.get());
  }

  private MessagingController injectMessagingController(MessagingController instance) {
    MessagingController_MembersInjector.injectPresenter(instance, getMessagingPresenter());
    return instance;
  }

  /**
   * Takes no LandmarkService, even though HomePresenter and MapPresenter do.
   */
  private LandmarksPresenter getLandmarksPresenter() {
    return new LandmarksPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getDaoProvider());
  }

  private LandmarksController injectLandmarksController(LandmarksController instance) {
    LandmarksController_MembersInjector.injectPresenter(instance, getLandmarksPresenter());
    return instance;
  }

  /**
   * The only vehicle presenter with no repository or DAO input.
   */
  private VehiclesPresenter getVehiclesPresenter() {
    return new VehiclesPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get());
  }

  private VehiclesController injectVehiclesController(VehiclesController instance) {
    VehiclesController_MembersInjector.injectPresenter(instance, getVehiclesPresenter());
    return instance;
  }

  /**
   * The all-vehicles, groups, hierarchies and hierarchy-detail presenters share one constructor
   * shape. Each builds its own VehicleRepository, so tabs do not share a repository object.
   */
  private AllVehiclesPresenter getAllVehiclesPresenter() {
    return new AllVehiclesPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getVehicleRepository());
  }

  private AllVehiclesController injectAllVehiclesController(AllVehiclesController instance) {
    AllVehiclesController_MembersInjector.injectPresenter(instance, getAllVehiclesPresenter());
    return instance;
  }

  /**
   * Same inputs as AllVehiclesPresenter, built separately.
   */
  private VehicleGroupsPresenter getVehicleGroupsPresenter() {
    return new VehicleGroupsPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getVehicleRepository());
  }

  /**
   * Like the other vehicle tabs, it receives a presenter and nothing else.
   */
  private VehicleGroupsController injectVehicleGroupsController(
      VehicleGroupsController instance) {
    VehicleGroupsController_MembersInjector.injectPresenter(
        instance, getVehicleGroupsPresenter());
    return instance;
  }

  /**
   * Same inputs as the group presenter, built separately.
   */
  private HierarchiesPresenter getHierarchiesPresenter() {
    return new HierarchiesPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getVehicleRepository());
  }

  private HierarchiesController injectHierarchiesController(HierarchiesController instance) {
    HierarchiesController_MembersInjector.injectPresenter(instance, getHierarchiesPresenter());
    return instance;
  }

  /**
   * Uses a DaoProvider instead of the VehicleRepository that its sibling tabs take.
   */
  private StarredVehiclesPresenter getStarredVehiclesPresenter() {
    return new StarredVehiclesPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getDaoProvider());
  }

  private StarredVehiclesController injectStarredVehiclesController(
      StarredVehiclesController instance) {
    StarredVehiclesController_MembersInjector.injectPresenter(
        instance, getStarredVehiclesPresenter());
    return instance;
  }

  /**
   * Same shape as the hierarchies presenter, with a repository of its own.
   */
  private HierarchyDetailPresenter getHierarchyDetailPresenter() {
    return new HierarchyDetailPresenter(
        provideRxBus$manager_prodReleaseProvider.get(),
        providePreferencesWrapper$manager_prodReleaseProvider.get(),
        getVehicleRepository());
  }

  private HierarchyDetailController injectHierarchyDetailController(
      HierarchyDetailController instance) {
    HierarchyDetailController_MembersInjector.injectPresenter(
        instance, getHierarchyDetailPresenter());
    return instance;
  }

  /**
   * The vehicle service, trips service, DAO provider and geocoder are all rebuilt per call. The
   * trips service comes from the new Retrofit, unlike the vehicle service.
   */
  private TripRepository getTripRepository() {
    return DataModule_ProvideTripRepositoryFactory.provideTripRepository(dataModule,
        getVehicleService(),
        getTripsService(),
        getDaoProvider(),
        getReverseGeocoder(),
        providePreferencesWrapper$manager_prodReleaseProvider.get());
  }

  /**
   * Both repositories rebuild the vehicle service, DAO provider and geocoder, so one
   * HistoryPresenter pulls in two of each.
   */
  private HistoryPresenter getHistoryPresenter() {
    return new HistoryPresenter(
        getVehicleRepository(),
        getTripRepository(),
        providePreferencesWrapper$manager_prodReleaseProvider.get());
  }

  /**
   * Like MapController, it gets the presenter and then the same cached PreferencesWrapper
   * directly.
   */
  private HistoryController injectHistoryController(HistoryController instance) {
    HistoryController_MembersInjector.injectPresenter(instance, getHistoryPresenter());
    HistoryController_MembersInjector.injectPreferences(
        instance, providePreferencesWrapper$manager_prodReleaseProvider.get());
    return instance;
  }

  /**
   * Also takes both repositories, so it duplicates the same inner lookups as HistoryPresenter,
   * without preferences.
   */
  private TripPresenter getTripPresenter() {
    return new TripPresenter(getVehicleRepository(), getTripRepository());
  }

  private TripController injectTripController(TripController instance) {
    TripController_MembersInjector.injectPresenter(instance, getTripPresenter());
    return instance;
  }

  /**
   * The score card needs only a VehicleRepository.
   */
  private ScoreCardPresenter getScoreCardPresenter() {
    return new ScoreCardPresenter(getVehicleRepository());
  }

  private ScoreCardController injectScoreCardController(ScoreCardController instance) {
    ScoreCardController_MembersInjector.injectPresenter(instance, getScoreCardPresenter());
    return instance;
  }

  /**
   * Four fields set in order: bus, preferences, alert service, schedulers. Three of them are the
   * cached shared objects, while the AlertService is built anew from the service-bus Retrofit on
   * each injection.
   */
  private FirebaseService injectFirebaseService(FirebaseService instance) {
    FirebaseService_MembersInjector.injectRxbus(
        instance, provideRxBus$manager_prodReleaseProvider.get());
    FirebaseService_MembersInjector.injectPreferences(
        instance, providePreferencesWrapper$manager_prodReleaseProvider.get());
    FirebaseService_MembersInjector.injectAlertService(
        instance, getAlertService());
    FirebaseService_MembersInjector.injectSchedulerProvider(
        instance, provideSchedulerProvider$manager_prodReleaseProvider.get());
    return instance;
  }

  /**
   * Collects the modules before the component exists. Each setter may be called more than once,
   * and the last value wins.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private DataModule dataModule;

    private Builder() {}

    /**
     * appModule has no default because nothing here can construct one. The other two modules fall
     * back to no-argument instances.
     */
    public AppComponent build() {
      // Fails at build time rather than on first injection, since initialize passes
      // builder.appModule to four factories.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // A default is created only when no module was set. A null can never reach this point,
      // because the setter rejects it.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null appModule fails
     * here rather than later in build.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Passing null throws instead of silently falling back to the default NetworkModule that build
     * would create.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Same rule as networkModule: null is rejected, while leaving it unset yields a default
     * DataModule.
     */
    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
