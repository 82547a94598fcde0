/*
 * Wires the data layer: a DaoProvider that opens a new Realm-backed DAO per request, a vehicle
 * DAO, and the vehicle and trip repositories built from network services, preferences, the
 * geocoder and these DAOs.
 */
package com.sellero.manager.injection.modules

import com.sellero.manager.data.TripRepository
import com.sellero.manager.data.TripRepositoryImpl
import com.sellero.manager.data.VehicleRepository
import com.sellero.manager.data.VehicleRepositoryImpl
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.RealmDAO
import com.sellero.manager.data.models.RealmVehicleDao
import com.sellero.manager.data.models.VehicleDao
import com.sellero.manager.data.network.ReverseGeocoder
import com.sellero.manager.data.network.services.TripsService
import com.sellero.manager.data.network.services.VehicleService
import com.sellero.manager.injection.DaoProvider

class DataModule {

    fun daoProvider(preferences: PreferencesWrapper): DaoProvider {
        return object : DaoProvider {
            /**
             * Each call builds a new RealmDAO with the captured preferences, so every dao access,
             * use or invoke on the provider gets its own instance to close.
             */
            override fun provideDao(): RealmDAO {
                return RealmDAO(preferences)
            }
        }
    }

    fun vehicleDaoProvider(): VehicleDao {
        return RealmVehicleDao()
    }

    fun provideVehicleRepository(vehicleService: VehicleService,
                                 preferences: PreferencesWrapper,
                                 daoProvider: DaoProvider,
                                 geocoder: ReverseGeocoder,
                                 vehicleDao: VehicleDao): VehicleRepository {
        return VehicleRepositoryImpl(vehicleService, preferences, daoProvider,
            geocoder, vehicleDao)
    }

    fun provideTripRepository(vehicleService: VehicleService,
                              tripsService: TripsService,
                              daoProvider: DaoProvider,
                              geocoder: ReverseGeocoder,
                              preferences: PreferencesWrapper): TripRepository {
        // TripRepositoryImpl takes preferences before daoProvider, unlike this method's parameter
        // order and unlike VehicleRepositoryImpl, so keep the constructor order when editing.
        return TripRepositoryImpl(vehicleService, tripsService, preferences, daoProvider, geocoder)
    }
}
