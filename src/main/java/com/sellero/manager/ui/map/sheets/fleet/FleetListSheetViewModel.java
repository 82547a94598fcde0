/*
 * Builds the item lists for a fleet sheet from the vehicle, landmark and driver repositories. The
 * constructor reads the "listType" argument first, then creates one shared flow per item type,
 * each combined with the search query. baseItems merges these flows into one list. With an active
 * search it holds sectioned results, and otherwise the landmark/driver list. items exposes one of
 * these flows, chosen by listType. filterCount is derived from the filters held by
 * DataStoreManager. The nested ListItem subclasses each pass their own view type number, 0 to 4,
 * to the ListItem constructor.
 */
package com.sellero.manager.ui.map.sheets.fleet;

import a1.g_2;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import b2.d0_2;

import bc.q_2;

import c0.l0_2;

import com.sellero.manager.R;

import datastore.DataStoreManager;

import driver.Driver;

import gg.a0_2;
import gg.e0_2;

import java.util.ArrayList;
import java.util.List;

import jg.a1_2;
import jg.b1_2;
import jg.f0_2;
import jg.p0_2;
import jg.w0_2;

import kf.l_2;
import kf.s_2;

import landmark.Landmark;

import list.ListItem;

import navigation.FleetListSheetArgs;

import of.d_2;

import qf.e;
import qf.i;

import repository.DriverRepository;
import repository.LandmarkRepository;
import repository.VehicleRepository;

import vehicle.Vehicle;

import wf.a_2;
import wf.t_2;

import xf.k_2;

public final class FleetListSheetViewModel extends ViewModel {

    public final Application application;

    public final VehicleRepository vehicleRepository;

    public final LandmarkRepository landmarkRepository;

    public final DriverRepository driverRepository;

    /**
     * The vehicle, landmark and driver item flows and baseItems all read this query. baseItems
     * only groups results into sections when the query is non-null and passes the text check
     * there.
     */
    public final b1_2 searchQuery;

    public final b1_2 vehicleFilter;

    public final b1_2 landmarkFilter;

    public final b1_2 driverFilter;

    public final b1_2 sortOrder;

    public final b1_2 sortKey;

    public final b1_2 selectedItem;

    /**
     * Set once from the navigation argument. It decides which flow items exposes and the value of
     * filterActive.
     */
    public final ListType listType;

    /**
     * getValue() on this holder yields the flow built by LandmarkDriverFlow.invoke. baseItems uses
     * that list whenever no search is active.
     */
    public final l_2 landmarkDriverItems;

    public final l_2 vehicleItems;

    public final l_2 landmarkItems;

    public final l_2 driverItems;

    /**
     * This is the sectioned search list, or the landmark/driver list when no search is active. It
     * is built in every case, even when listType is not BASE.
     */
    public final p0_2 baseItems;

    /**
     * This is the same flow object as baseItems or one of the per-type flows, depending on
     * listType.
     */
    public final a1_2<List<ListItem>> items;

    /**
     * false only for BASE, and true for VEHICLE, LANDMARK and DRIVER.
     */
    public final boolean filterActive;

    /**
     * Emits the total filter count as text, or null when no filter entries are set.
     * FilterCountComputation computes it from three DataStoreManager flows.
     */
    public final p0_2 filterCount;

    /**
     * A header row placed before each non-empty group of search results, with view type 1.
     * Equality and hashCode depend only on the label.
     */
    public static final class SectionListItem extends ListItem {

        public final String label;

        public SectionListItem(String label) {
            super(1);
            this.label = label;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof SectionListItem)) return false;
            SectionListItem sectionListItem = (SectionListItem) other;
            if (!e0_2.k(label, sectionListItem.label)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return label.hashCode();
        }

        @Override
        public String toString() {
            return a0_2.a("SectionListItem(label=", label, ")");
        }
    }

    /**
     * This is an inner class, not a static one, because its constructor reads the view model's
     * application and vehicleRepository. That makes the label and icon resolvable when the item is
     * built. View type 3.
     */
    public final class VehicleListItem extends ListItem {

        public final Vehicle vehicle;

        public final String vehicleLabel;

        public final Drawable icon;

        public VehicleListItem(Vehicle vehicle) {
            super(3);
            e0_2.p(vehicle, "vehicle");
            this.vehicle = vehicle;
            // The label and icon are resolved once here, in the constructor, not at bind time.
            this.vehicleLabel = vehicleRepository.getVehicleLabel(application, vehicle.getLabelSource());
            this.icon = g.a_2.a(application, vehicle.iconRes);
        }

        @Override
        public boolean equals(Object other) {
            // Only vehicle ids are compared, so two items for the same id are equal even if other
            // vehicle fields differ.
            return other instanceof VehicleListItem && e0_2.k(((VehicleListItem) other).vehicle.id, vehicle.id);
        }

        @Override
        public int hashCode() {
            return vehicle.hashCode();
        }
    }

    /**
     * A driver row with view type 2. vehicleLabel may be null, and equals and hashCode both handle
     * that case.
     */
    public static final class DriverListItem extends ListItem {

        public final Driver driver;

        public final String vehicleLabel;

        public DriverListItem(Driver driver, String vehicleLabel) {
            super(2);
            e0_2.p(driver, "driver");
            this.driver = driver;
            this.vehicleLabel = vehicleLabel;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof DriverListItem)) return false;
            DriverListItem driverListItem = (DriverListItem) other;
            if (!e0_2.k(driver, driverListItem.driver)) return false;
            if (!e0_2.k(vehicleLabel, driverListItem.vehicleLabel)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = driver.hashCode() * 31;
            String vehicleLabel = this.vehicleLabel;
            // A null label adds 0, so a driver with no vehicle label still gets a stable hash.
            result += vehicleLabel == null ? 0 : vehicleLabel.hashCode();
            return result;
        }

        @Override
        public String toString() {
            Driver driver = this.driver;
            String vehicleLabel = this.vehicleLabel;
            return "DriverListItem(driver=" + driver + ", vehicleLabel=" + vehicleLabel + ")";
        }
    }

    /**
     * A landmark row with view type 4. Equality and hash come from the landmark object itself.
     */
    public static final class LandmarkListItem extends ListItem {

        public final Landmark landmark;

        public LandmarkListItem(Landmark landmark) {
            super(4);
            e0_2.p(landmark, "landmark");
            this.landmark = landmark;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof LandmarkListItem)) return false;
            LandmarkListItem landmarkListItem = (LandmarkListItem) other;
            if (!e0_2.k(landmark, landmarkListItem.landmark)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return landmark.hashCode();
        }

        @Override
        public String toString() {
            return "LandmarkListItem(landmark=" + landmark + ")";
        }
    }

    /**
     * A type row with view type 0. enabled is a flow object, so equals compares that object and
     * not the Boolean it currently holds.
     */
    public static final class TypeListItem extends ListItem {

        public final String name;

        public final int icon;

        public final a1_2<Boolean> enabled;

        public final ListType listType;

        public TypeListItem(String name, int icon, a1_2<Boolean> enabled, ListType listType) {
            super(0);
            e0_2.p(enabled, "enabled");
            e0_2.p(listType, "listType");
            this.name = name;
            this.icon = icon;
            this.enabled = enabled;
            this.listType = listType;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof TypeListItem)) return false;
            TypeListItem typeListItem = (TypeListItem) other;
            if (!e0_2.k(name, typeListItem.name)) return false;
            if (icon != typeListItem.icon) return false;
            if (!e0_2.k(enabled, typeListItem.enabled)) return false;
            if (listType != typeListItem.listType) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = name.hashCode() * 31;
            result = l0_2.b(icon, result, 31);
            result = (result + enabled.hashCode()) * 31;
            result += listType.hashCode();
            return result;
        }

        @Override
        public String toString() {
            String name = this.name;
            int icon = this.icon;
            a1_2 enabled = this.enabled;
            ListType listType = this.listType;
            return "TypeListItem(name=" + name + ", icon=" + icon + ", enabled=" + enabled + ", listType=" + listType + ")";
        }
    }

    public FleetListSheetViewModel(
            Application application,
            VehicleRepository vehicleRepository,
            LandmarkRepository landmarkRepository,
            DriverRepository driverRepository,
            DataStoreManager dataStoreManager,
            SavedStateHandle state) {
        e0_2.p(vehicleRepository, "vehicleRepository");
        e0_2.p(landmarkRepository, "landmarkRepository");
        e0_2.p(driverRepository, "driverRepository");
        e0_2.p(dataStoreManager, "dataStoreManager");
        e0_2.p(state, "state");
        this.application = application;
        this.vehicleRepository = vehicleRepository;
        this.landmarkRepository = landmarkRepository;
        this.driverRepository = driverRepository;
        // Each state holder below is created by the same d0_2.f call with a null argument.
        jg.n0_2 searchQuery = d0_2.f(null);
        this.searchQuery = (b1_2) searchQuery;
        this.vehicleFilter = (b1_2) d0_2.f(null);
        this.landmarkFilter = (b1_2) d0_2.f(null);
        this.driverFilter = (b1_2) d0_2.f(null);
        this.sortOrder = (b1_2) d0_2.f(null);
        this.sortKey = (b1_2) d0_2.f(null);
        this.selectedItem = (b1_2) d0_2.f(null);
        // Read the navigation argument, falling back to the base list when absent.
        FleetListSheetArgs args = new FleetListSheetArgs();
        if (state.a.containsKey("listType")) {
            ListType type = (ListType) state.a.get("listType");
            // A key that is present but holds null is rejected with an exception instead of
            // falling back to BASE.
            if (type == null) {
                throw new IllegalArgumentException("Argument \"listType\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("listType", type);
        } else {
            args.arguments.put("listType", ListType.BASE);
        }
        ListType listType = args.getListType();
        e0_2.o(listType, "args.listType");
        this.listType = listType;
        // Builds the combined landmark/driver list from landmarkState and driverState through
        // LandmarkDriverCombiner. The result is shared with b1.c_2.E1 in the scope returned by
        // g_2.x for this view model.
        class LandmarkDriverFlow extends k_2 implements a_2 {

            public LandmarkDriverFlow() {
                super(0);
            }

            @Override
            public final Object invoke() {
                final FleetListSheetViewModel model = FleetListSheetViewModel.this;
                p0_2 landmarkFlow = model.landmarkRepository.landmarkState;
                p0_2 driverFlow = model.driverRepository.driverState;
                LandmarkDriverCombiner combiner = new LandmarkDriverCombiner(model, null);
                // This flow is started with w0_2.a_2.b, while the vehicle, landmark and driver
                // flows use w0_2.a_2.c.
                return b1.c_2.E1(new jg.h0(landmarkFlow, driverFlow, combiner), g_2.x(FleetListSheetViewModel.this), w0_2.a_2.b, lf.t_2.v);
            }
        }
        this.landmarkDriverItems = (l_2) d0_2.t(new LandmarkDriverFlow());
        // Pairs the repository's vehicles with the search query. The mapper receives the view
        // model so it can build the inner VehicleListItem, which needs application and
        // vehicleRepository.
        class VehicleFlow extends k_2 implements a_2 {

            public VehicleFlow() {
                super(0);
            }

            @Override
            public final Object invoke() {
                final FleetListSheetViewModel model = FleetListSheetViewModel.this;
                f0_2 vehicleFlow = model.vehicleRepository.vehicles;
                b1_2 searchQuery = model.searchQuery;
                VehicleItemsMapper mapper = new VehicleItemsMapper(model, null);
                return b1.c_2.E1(new jg.h0(vehicleFlow, searchQuery, mapper), g_2.x(FleetListSheetViewModel.this), w0_2.a_2.c, lf.t_2.v);
            }
        }
        this.vehicleItems = (l_2) d0_2.t(new VehicleFlow());
        // Pairs the repository's landmarks with the search query. Unlike the vehicle mapper, this
        // mapper gets no reference to the view model.
        class LandmarkFlow extends k_2 implements a_2 {

            public LandmarkFlow() {
                super(0);
            }

            @Override
            public final Object invoke() {
                final FleetListSheetViewModel model = FleetListSheetViewModel.this;
                jg.e0_2 landmarkFlow = model.landmarkRepository.landmarks;
                b1_2 searchQuery = model.searchQuery;
                LandmarkItemsMapper mapper = new LandmarkItemsMapper(null);
                return b1.c_2.E1(new jg.h0(landmarkFlow, searchQuery, mapper), g_2.x(FleetListSheetViewModel.this), w0_2.a_2.c, lf.t_2.v);
            }
        }
        this.landmarkItems = (l_2) d0_2.t(new LandmarkFlow());
        // Drivers are combined with three inputs, not two: the driver list, the vehicle store's
        // vehicles and the search query all go to DriverItemsMapper.
        class DriverFlow extends k_2 implements a_2 {

            public DriverFlow() {
                super(0);
            }

            @Override
            public final Object invoke() {
                final FleetListSheetViewModel model = FleetListSheetViewModel.this;
                return b1.c_2.E1(b1.c_2.Q(
                        model.driverRepository.drivers,
                        model.vehicleRepository.vehicleStore.vehicles,
                        model.searchQuery,
                        new DriverItemsMapper(null)
                ), g_2.x(FleetListSheetViewModel.this), w0_2.a_2.c, lf.t_2.v);
            }
        }
        this.driverItems = (l_2) d0_2.t(new DriverFlow());
        // While a search query is entered the results are grouped into sections; otherwise the type list is shown.
        @e(c = "com.sellero.manager.ui.map.sheets.fleet.FleetListSheetViewModel$baseListItems$1", f = "FleetListSheetViewModel.kt", l = {}, m = "invokeSuspend")
        class BaseItemsCombiner extends i implements t_2 {

            public String searchQuery;

            public List result;

            public List vehicleItems;

            public List landmarkItems;

            public List driverItems;

            public BaseItemsCombiner(d_2<? super BaseItemsCombiner> dVar) {
                super(6, (d_2) dVar);
            }

            @Override
            public final Object T(Object p0, Object p1, Object p2, Object p3, Object p4, Object continuation) {
                // A new instance is built for each emission. Its fields are only set here, just
                // before invokeSuspend runs.
                BaseItemsCombiner baseItemsCombiner = new BaseItemsCombiner((d_2) continuation);
                baseItemsCombiner.searchQuery = (String) p0;
                baseItemsCombiner.result = (List) p1;
                baseItemsCombiner.vehicleItems = (List) p2;
                baseItemsCombiner.landmarkItems = (List) p3;
                baseItemsCombiner.driverItems = (List) p4;
                return baseItemsCombiner.invokeSuspend(s_2.a);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                a5.a_2.d0(obj);
                String searchQuery = this.searchQuery;
                List result = this.result;
                List vehicleItems = this.vehicleItems;
                List landmarkItems = this.landmarkItems;
                List driverItems = this.driverItems;
                if (searchQuery != null && !fg.k_2.d0(searchQuery)) {
                    // Example: query with 2 matching vehicles, no landmarks and 1 driver gives
                    // [Vehicles header, v1, v2, Drivers header, d1]. Empty groups get no header.
                    // If all three are empty, the result is an empty list, not the landmark/driver
                    // list.
                    result = new ArrayList();
                    if (!vehicleItems.isEmpty()) {
                        String string = application.getString(R.string.type_vehicles);
                        e0_2.o(string, "application.getString(R.string.type_vehicles)");
                        result.add(new SectionListItem(string));
                        result.addAll(vehicleItems);
                    }
                    if (!landmarkItems.isEmpty()) {
                        String string = application.getString(R.string.type_landmarks);
                        e0_2.o(string, "application.getString(R.string.type_landmarks)");
                        result.add(new SectionListItem(string));
                        result.addAll(landmarkItems);
                    }
                    if (!driverItems.isEmpty()) {
                        String string = application.getString(R.string.type_drivers);
                        e0_2.o(string, "application.getString(R.string.type_drivers)");
                        result.add(new SectionListItem(string));
                        result.addAll(driverItems);
                    }
                }
                // Without an active query this is the landmark/driver list, passed through
                // unchanged.
                return result;
            }
        }
        // Calling getValue on all four holders here creates every per-type flow during
        // construction, whatever listType is.
        a1_2 baseItems = b1.c_2.E1(
                b1.c_2.O(
                        searchQuery,
                        (a1_2) this.landmarkDriverItems.getValue(),
                        (a1_2) this.vehicleItems.getValue(),
                        (a1_2) this.landmarkItems.getValue(),
                        (a1_2) this.driverItems.getValue(),
                        new BaseItemsCombiner(null)),
                g_2.x(this),
                w0_2.a_2.c,
                lf.t_2.v);
        this.baseItems = (p0_2) baseItems;
        a1_2 items;
        // Each list type maps to its own flow. The default branch throws q_2 and cannot be reached
        // with the four current constants.
        switch (this.listType) {
            case BASE:
                items = baseItems;
                break;
            case VEHICLE:
                items = (a1_2) this.vehicleItems.getValue();
                break;
            case LANDMARK:
                items = (a1_2) this.landmarkItems.getValue();
                break;
            case DRIVER:
                items = (a1_2) this.driverItems.getValue();
                break;
            default:
                throw new q_2();
        }
        this.items = items;
        boolean filterActive;
        switch (this.listType) {
            case BASE:
                filterActive = false;
                break;
            case VEHICLE:
            case LANDMARK:
            case DRIVER:
            default:
                filterActive = true;
                break;
        }
        this.filterActive = filterActive;
        // Unlike the item flows, the last argument here is null instead of lf.t_2.v.
        this.filterCount = (p0_2) b1.c_2.E1(
                b1.c_2.Q(
                        dataStoreManager.vehicleFilter,
                        dataStoreManager.landmarkDriverFilter,
                        dataStoreManager.sectionFilter,
                        new FilterCountComputation((d_2) null)),
                g_2.x(this),
                w0_2.a_2.c,
                null);
    }
}
