/*
 * Holds the state of the create-alert screen. Its constructor copies the required vehicleLabel and
 * vehicleId entries from the SavedStateHandle into a CreateAlertFragmentArgs and sets starting
 * values for the screen's state holders. The fragment binds this view model into its layout, reads
 * $arg for the toolbar subtitle and watches selectedDate. The repository and messages manager are
 * only stored here.
 */
package com.sellero.manager.ui.map.sheets.vehicle.alerts.create;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import b2.d0_2;

import com.sellero.manager.R;

import createalert.CreateAlertFragmentArgs;

import gg.e0_2;

import jg.b1_2;

import messages.MessagesManager;

import repository.AlertRepository;

public final class CreateAlertViewModel extends ViewModel {
    public final Application application;
    public final AlertRepository alertRepository;
    public final MessagesManager messagesManager;
    /**
     * Built only from the two checked entries, so vehicleLabel and vehicleId are always present in
     * it.
     */
    public final CreateAlertFragmentArgs $arg;
    public final b1_2 selectedDate;
    public final b1_2 searchQuery;
    public final b1_2 selectedAlertId;
    public final b1_2 isSaving;
    public final b1_2 isValid;

    public CreateAlertViewModel(Application application, AlertRepository alertRepository,
            MessagesManager messagesManager, SavedStateHandle state) {
        e0_2.p(alertRepository, "alertRepository");
        e0_2.p(messagesManager, "messagesManager");
        e0_2.p(state, "state");
        this.application = application;
        this.alertRepository = alertRepository;
        this.messagesManager = messagesManager;
        CreateAlertFragmentArgs args = new CreateAlertFragmentArgs();
        // Each argument is checked first for presence and then for null, with the label checked
        // before the id. A handle missing both keys therefore fails with the vehicleLabel message,
        // and an IllegalArgumentException here stops the view model from being built.
        if (!state.a.containsKey("vehicleLabel")) {
            throw new IllegalArgumentException("Required argument \"vehicleLabel\" is missing and does not have an android:defaultValue");
        }
        String vehicleLabel = (String) state.a.get("vehicleLabel");
        if (vehicleLabel == null) {
            throw new IllegalArgumentException("Argument \"vehicleLabel\" is marked as non-null but was passed a null value.");
        }
        args.arguments.put("vehicleLabel", vehicleLabel);
        if (!state.a.containsKey("vehicleId")) {
            throw new IllegalArgumentException("Required argument \"vehicleId\" is missing and does not have an android:defaultValue");
        }
        String vehicleId = (String) state.a.get("vehicleId");
        if (vehicleId == null) {
            throw new IllegalArgumentException("Argument \"vehicleId\" is marked as non-null but was passed a null value.");
        }
        args.arguments.put("vehicleId", vehicleId);
        this.$arg = args;
        // Starting values are: selectedDate null, searchQuery empty, selectedAlertId the
        // alertIgnitionOn view id, and isSaving and isValid both false.
        this.selectedDate = (b1_2) d0_2.f(null);
        this.searchQuery = (b1_2) d0_2.f("");
        this.selectedAlertId = (b1_2) d0_2.f(R.id.alertIgnitionOn);
        Boolean falseValue = Boolean.FALSE;
        this.isSaving = (b1_2) d0_2.f(falseValue);
        this.isValid = (b1_2) d0_2.f(falseValue);
    }
}
