/*
 * Builds app-wide objects from the Application: a private preferences store, a wrapper over it
 * that fills in map-preview dimensions when the stored ones are invalid, an event bus and a
 * scheduler provider. Each method builds a new object per call, so any sharing depends on how
 * callers keep the results.
 */
package com.sellero.manager.injection.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.sellero.manager.AppSchedulerProvider
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.convertDpToPixels
import com.sellero.manager.data.models.Dimensions
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.models.PreferencesWrapperImpl
import com.sellero.manager.metrics
import com.sellero.manager.windowManager
import com.sellero.manager.rxbus.RxBus

class AppModule(private val application: Application) {

    internal fun providePreferences(): SharedPreferences {
        return application.getSharedPreferences("gpsi_manager", Context.MODE_PRIVATE)
    }

    internal fun providePreferencesWrapper(preferences: SharedPreferences): PreferencesWrapper {
        val wrapper = PreferencesWrapperImpl(preferences)
        // Default the map preview to the screen width minus 32dp and a height of 200dp
        if (!wrapper.mapPreviewDimensions.isValid()) {
            val widthPixels = application.baseContext
                .windowManager
                .defaultDisplay
                .metrics
                .widthPixels

            val width = widthPixels - application.baseContext.convertDpToPixels(32f)
            val height = application.baseContext.convertDpToPixels(200f)
            wrapper.mapPreviewDimensions = Dimensions(width, height)
        }
        return wrapper
    }

    internal fun provideRxBus(): RxBus {
        return RxBus()
    }


    internal fun provideSchedulerProvider(): SchedulerProvider {
        return AppSchedulerProvider()
    }

}
