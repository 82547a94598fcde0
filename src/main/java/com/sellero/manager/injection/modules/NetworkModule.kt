/*
 * Builds the networking stack: one Gson with custom adapters, two OkHttp clients (one adds
 * AuthenticationInterceptor), five Retrofit builders that differ by base URL and call adapters,
 * and service proxies made from whichever Retrofit the caller passes. Data flows from a client and
 * the Gson into a Retrofit, then into retrofit.create for each service interface. Every base URL
 * passes through serverUrl, so one system property redirects all of them at once.
 */
package com.sellero.manager.injection.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sellero.manager.data.models.Attribute
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.network.AuthenticationInterceptor
import com.sellero.manager.data.network.DateTypeAdapter
import com.sellero.manager.data.network.LandmarkListTypeAdapter
import com.sellero.manager.data.network.ReverseGeocoder
import com.sellero.manager.data.network.VehicleAttributesTypeAdapter
import com.sellero.manager.data.network.VehicleListTypeAdapter
import com.sellero.manager.data.network.services.AccountService
import com.sellero.manager.data.network.services.AlertService
import com.sellero.manager.data.network.services.DriverService
import com.sellero.manager.data.network.services.FeedbackService
import com.sellero.manager.data.network.services.GeocodeService
import com.sellero.manager.data.network.services.GoogleMapService
import com.sellero.manager.data.network.services.LandmarkService
import com.sellero.manager.data.network.services.LoginService
import com.sellero.manager.data.network.services.MessagingService
import com.sellero.manager.data.network.services.NPSService
import com.sellero.manager.data.network.services.ResetPasswordService
import com.sellero.manager.data.network.services.TripsService
import com.sellero.manager.data.network.services.VehicleService
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.splunk.mint.hook.OkHttpInterceptor
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

class NetworkModule {

    companion object {}

    /**
     * The "fleet.server" system property (a server such as http://127.0.0.1:8080, the stand-in in
     * stubs/fleetserver) takes the place of every base URL's scheme, host and port; the path stays.
     * Unset, the URL stays as written.
     */
    private fun serverUrl(url: String): String {
        // toHttpUrl throws IllegalArgumentException if the property is set but is not a valid HTTP
        // or HTTPS URL, so a bad value fails the calling provide method instead of falling back.
        val server = System.getProperty("fleet.server")?.toHttpUrl() ?: return url
        // Only the scheme, host and port are copied, and the property's own path and query are
        // ignored. For example, a property with scheme http, host h and port 8080 moves the maps
        // base to http on host h, port 8080, still with path /maps/api/.
        return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }

    internal fun provideGson(): Gson {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(Date::class.java, DateTypeAdapter.INSTANCE)

        // TypeToken captures the full generic type, and Gson matches registered types exactly, so
        // this adapter applies only to values declared as RealmList<Landmark>, not List<Landmark>.
        val landmarksType = object : TypeToken<RealmList<Landmark>>() {}.type
        builder.registerTypeAdapter(landmarksType, LandmarkListTypeAdapter.INSTANCE)

        val vehiclesType = object : TypeToken<RealmList<RealmVehicle>>() {}.type
        builder.registerTypeAdapter(vehiclesType, VehicleListTypeAdapter.INSTANCE)

        // Registered for List<Attribute> exactly, so a field declared as ArrayList<Attribute>
        // would not use VehicleAttributesTypeAdapter.
        val attributesType = object : TypeToken<List<Attribute>>() {}.type
        builder.registerTypeAdapter(attributesType, VehicleAttributesTypeAdapter.INSTANCE)

        return builder.create()
    }

    internal fun provideHttpClient(): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        // Plain client: it adds only the imported OkHttpInterceptor and no authentication
        // handling.
        clientBuilder.addInterceptor(OkHttpInterceptor())

        return clientBuilder.build()
    }

    internal fun provideReauthHttpClient(interceptor: AuthenticationInterceptor): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()

        // Application interceptors run in the order they are added, so AuthenticationInterceptor
        // sees each request before OkHttpInterceptor does and sees its response last.
        clientBuilder.addInterceptor(interceptor)
        clientBuilder.addInterceptor(OkHttpInterceptor())

        return clientBuilder.build()
    }

    internal fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder()

        // A host-only base parses with path "/", so it still meets Retrofit's rule that a base URL
        // end in "/". Bases with a path need the trailing slash, as the other bases have.
        builder.baseUrl(serverUrl("https://api.fleet.example"))
        builder.callFactory(okHttpClient)
        // Rx return types are subscribed on the io scheduler by default. Factories are consulted
        // in the order added, Rx first and then the coroutine Deferred adapter, with plain Call
        // handled by Retrofit's built-in adapter.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.invoke())
        builder.addConverterFactory(GsonConverterFactory.create(gson))

        return builder.build()
    }

    /**
     * The setup is identical to provideRetrofit, so any difference comes only from the client the
     * caller passes in.
     */
    internal fun provideReauthRetrofit(client: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder()

        builder.baseUrl(serverUrl("https://api.fleet.example"))
        builder.callFactory(client)
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.invoke())
        builder.addConverterFactory(GsonConverterFactory.create(gson))

        return builder.build()
    }

    internal fun provideNewRetrofit(client: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(serverUrl("https://next.fleet.example/"))
        builder.callFactory(client)
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.invoke())
        builder.addConverterFactory(GsonConverterFactory.create(gson))

        return builder.build()
    }

    internal fun provideServiceBusRetrofit(client: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder()
        // The path ends in "/", so relative service paths are appended after alertservicebus; a
        // service path starting with "/" would instead resolve from the host root.
        builder.baseUrl(serverUrl("https://portal.fleet.example/appservices/alt/alertservicebus/"))
        builder.callFactory(client)
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.invoke())
        builder.addConverterFactory(GsonConverterFactory.create(gson))

        return builder.build()
    }

    internal fun provideGoogleServiceRetrofit(client: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder()

        builder.baseUrl(serverUrl("https://maps.googleapis.com/maps/api/"))
        builder.callFactory(client)
        // There is no Rx adapter here, so services built from this Retrofit can return coroutine
        // Deferred or plain Call, but an Rx return type fails when that method is first called.
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.invoke())
        builder.addConverterFactory(GsonConverterFactory.create(gson))

        return builder.build()
    }

    /**
     * Services are proxies over whatever Retrofit is passed, so the base URL and call adapters
     * they use come from that instance, not from this method.
     */
    internal fun provideLoginService(retrofit: Retrofit): LoginService {
        return retrofit.create(LoginService::class.java)
    }

    internal fun provideMessagingService(retrofit: Retrofit): MessagingService {
        return retrofit.create(MessagingService::class.java)
    }

    internal fun provideLandmarkService(retrofit: Retrofit): LandmarkService {
        return retrofit.create(LandmarkService::class.java)
    }

    internal fun provideVehicleService(retrofit: Retrofit): VehicleService {
        return retrofit.create(VehicleService::class.java)
    }

    internal fun provideFeedbackService(retrofit: Retrofit): FeedbackService {
        return retrofit.create(FeedbackService::class.java)
    }

    internal fun provideAlertService(retrofit: Retrofit): AlertService {
        return retrofit.create(AlertService::class.java)
    }

    internal fun provideNPSService(retrofit: Retrofit): NPSService {
        return retrofit.create(NPSService::class.java)
    }

    internal fun provideGeocoder(retrofit: Retrofit): ReverseGeocoder {
        // The raw geocode interface is wrapped in ReverseGeocoder, which is what callers receive.
        val service = retrofit.create(GeocodeService::class.java)
        return ReverseGeocoder(service)
    }

    internal fun provideAccountService(retrofit: Retrofit): AccountService {
        return retrofit.create(AccountService::class.java)
    }

    internal fun provideDriverService(retrofit: Retrofit): DriverService {
        return retrofit.create(DriverService::class.java)
    }

    internal fun provideResetPasswordService(retrofit: Retrofit): ResetPasswordService {
        return retrofit.create(ResetPasswordService::class.java)
    }

    internal fun provideGoogleMapService(retrofit: Retrofit): GoogleMapService {
        return retrofit.create(GoogleMapService::class.java)
    }

    internal fun provideTripsService(retrofit: Retrofit): TripsService {
        return retrofit.create(TripsService::class.java)
    }
}
