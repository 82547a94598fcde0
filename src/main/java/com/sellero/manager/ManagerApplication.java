/*
 * After the base class's onCreate, builds the binding component from the injected provider, starts
 * Intercom, and sets the Crashlytics custom key isLogged to false.
 */
package com.sellero.manager;

import androidx.databinding.e;

import app.BaseManagerApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import di.BindingComponentBuilder;
import di.BindingEntryPoint;

import io.intercom.android.sdk.Intercom;

import jf.a_2;

public class ManagerApplication extends BaseManagerApplication {

    /**
     * Must be assigned before onCreate runs, because onCreate calls get() on it with no null
     * check.
     */
    public a_2<BindingComponentBuilder> bindingComponentProvider;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Installs the binding entry point as the default data binding component.
        e.b = (BindingEntryPoint) a5.a_2.C(
                bindingComponentProvider.get().build(), BindingEntryPoint.class
        );
        Intercom.Companion.initialize(this,
                "android_sdk-INTERCOM_API_KEY_PLACEHOLDER",
                "INTERCOM_APP_ID_PLACEHOLDER");
        FirebaseCrashlytics.getInstance().setCustomKey("isLogged", false);
    }

}
