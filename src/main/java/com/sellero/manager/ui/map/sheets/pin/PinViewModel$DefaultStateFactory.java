/*
 * Supplies the default list state for PinViewModel through one shared instance. Its invoke wraps
 * the list that createEmptyList returns for a null argument in a ListUiState with the flag set to
 * false.
 */
package com.sellero.manager.ui.map.sheets.pin;

import scope.ViewModelUtils;

import java.util.List;

import uistate.ListUiState;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PinViewModel$DefaultStateFactory extends Lambda implements Function0 {

    public static final PinViewModel$DefaultStateFactory instance = new PinViewModel$DefaultStateFactory();

    public PinViewModel$DefaultStateFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        List list = ViewModelUtils.createEmptyList((List) null);
        return new ListUiState(list, false);
    }
}
