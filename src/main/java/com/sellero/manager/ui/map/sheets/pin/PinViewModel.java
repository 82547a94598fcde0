/*
 * Backs the pin sheet for one map coordinate. The constructor first checks the required "latLng"
 * argument from the SavedStateHandle, then shares the repository's location flow for that point in
 * viewModelScope. The header text and the address text are both derived from that shared flow.
 * Each goes through a suspend collector that combines every emitted string with the coordinates
 * read back from args. The argument checks come first because both collectors read args while
 * running. A default list state is kept behind a lazy and is built only when first read.
 */
package com.sellero.manager.ui.map.sheets.pin;

import scope.ViewModelUtils;

import helpers.KotlinHelpers;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import flows.FlowHelper;

import state.StateHelper;

import com.google.android.gms.maps.model.LatLng;
import com.sellero.manager.R;

import repository.MapRepository;

import text.StringUtils;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

import kotlin.SynchronizedLazyImpl;
import kotlin.Unit;

import collections.ListFactory;
import collections.ListJoiner;

import navargs.PinSheetArgs;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import address.AddressResolver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PinViewModel extends ViewModel {

    public final Application application;
    public final PinSheetArgs args;
    /**
     * Location text for the pin's coordinates, shared with SharingStarted.Eagerly, so collection
     * begins during construction and continues until viewModelScope is cancelled.
     */
    public final StateFlow location;

    public final MutableStateFlow headerState;

    public final MutableStateFlow addressState;

    public final StateFlow headerLocationText;

    public final StateFlow addressText;

    /**
     * Filled on the first getValue by PinViewModel$DefaultStateFactory. SynchronizedLazyImpl runs
     * that factory once, even if several threads read it at the same time.
     */
    public final SynchronizedLazyImpl listState;

    public PinViewModel(Application application, MapRepository mapRepository, SavedStateHandle state) {
        super();
        this.application = application;
        PinSheetArgs sheetArgs = new PinSheetArgs();
        // A missing key and a null value are separate failures, and each throws
        // IllegalArgumentException during construction. Because of this, the view model is never
        // built without a coordinate.
        if (!state.contains("latLng")) {
            throw new IllegalArgumentException("Required argument \"latLng\" is missing and does not have an android:defaultValue");
        }
        LatLng latLng = (LatLng) state.get("latLng");
        if (latLng == null) {
            throw new IllegalArgumentException("Argument \"latLng\" is marked as non-null but was passed a null value.");
        }
        // Stored in the args map so that later getLatLng calls, including those inside both
        // collectors, return this same LatLng.
        sheetArgs.arguments.put("latLng", latLng);
        this.args = sheetArgs;

        LatLng latitude = args.getLatLng();
        Flow locationFlow = FlowHelper.stateIn(mapRepository.observeLocation(latitude), ViewModelUtils.viewModelScope(PinViewModel.this), SharingStarted.Companion.getEagerly(), "");
        this.location = (StateFlow) locationFlow;

        this.headerState = (MutableStateFlow) StateHelper.createState(null);

        MutableStateFlow addressUiState = (MutableStateFlow) StateHelper.createState(null);
        this.addressState = addressUiState;

        // Turns one location string into header text. create copies the emitted value into the
        // text field of a new instance, and invoke runs invokeSuspend on that instance, so each
        // emission is handled by its own collector object.
        @DebugMetadata(c = "com.sellero.manager.ui.map.sheets.pin.PinViewModel$headerLocationText$1", f = "PinViewModel.kt", l = {}, m = "invokeSuspend")
        final class HeaderTextCollector extends SuspendLambda implements Function2 {

            public Object text;

            public HeaderTextCollector(Continuation<? super HeaderTextCollector> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                HeaderTextCollector collector = new HeaderTextCollector((Continuation) completion);
                collector.text = value;
                return (Continuation<Unit>) (Continuation) collector;
            }

            @Override
            public final Object invoke(Object text, Object continuation) {
                return ((HeaderTextCollector) (Object) create((String) text, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows when the resume value carries a failure, before any text is built.
                KotlinHelpers.throwOnFailure(result);
                String text = (String) this.text;
                // Blank text is left out so that only the coordinates are shown
                String nonBlankText = text != null && !StringUtils.isBlank(text) ? text : null;
                String coordinates = application.getString(R.string.coordinates_format_2, args.getLatLng().latitude, args.getLatLng().longitude);
                // filterNotNull removes a blank location before the join. For example, text "  "
                // leaves only the coordinates string, while "Main St" keeps both entries with the
                // location first.
                return ListJoiner.join(ListFactory.filterNotNull(new String[] {nonBlankText, coordinates}));
            }
        }

        // WhileSubscribed(0, Long.MAX_VALUE) stops the upstream as soon as the last collector
        // leaves. It keeps the last header value cached for the next subscriber.
        StateFlow headerText = (StateFlow) FlowHelper.stateIn(FlowHelper.mapLatest(locationFlow, new HeaderTextCollector((Continuation) null)), ViewModelUtils.viewModelScope(this), SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE), "");
        this.headerLocationText = headerText;

        // Follows the same create/invoke pattern as the header collector. Each location string
        // goes to AddressResolver with the pin's latitude and longitude, and the resolver's result
        // becomes the address text.
        @DebugMetadata(c = "com.sellero.manager.ui.map.sheets.pin.PinViewModel$addressText$1", f = "PinViewModel.kt", l = {}, m = "invokeSuspend")
        final class AddressTextCollector extends SuspendLambda implements Function2 {

            public Object text;

            public AddressTextCollector(Continuation<? super AddressTextCollector> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                AddressTextCollector collector = new AddressTextCollector((Continuation) completion);
                collector.text = value;
                return (Continuation<Unit>) (Continuation) collector;
            }

            @Override
            public final Object invoke(Object text, Object continuation) {
                return ((AddressTextCollector) (Object) create((String) text, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                KotlinHelpers.throwOnFailure(result);
                return AddressResolver.resolve(application, (String) text, args.getLatLng().latitude, args.getLatLng().longitude);
            }
        }

        // Uses the same start policy as the header text, so address resolution runs only while
        // something collects addressText.
        StateFlow addressTextFlow = (StateFlow) FlowHelper.stateIn(FlowHelper.mapLatest(locationFlow, new AddressTextCollector((Continuation) null)), ViewModelUtils.viewModelScope(this), SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE), "");
        this.addressText = addressTextFlow;
        this.listState = (SynchronizedLazyImpl) StateHelper.lazy((Function0) PinViewModel$DefaultStateFactory.instance);
    }

}
