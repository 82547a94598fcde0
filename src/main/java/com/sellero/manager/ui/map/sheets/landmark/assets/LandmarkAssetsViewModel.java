/*
 * Holds the asset list for one landmark, whose id is read from the navigation arguments in the
 * saved state. The base class's assets flow is combined with a search query, filtered by name and
 * wrapped as clickable list items. The result is kept as a state flow in the view model scope. A
 * click on an item writes that asset's id into clickEvents, which the fragment observes.
 */
package com.sellero.manager.ui.map.sheets.landmark.assets;

import androidx.lifecycle.SavedStateHandle;

import adapters.ListItem;

import assetsheet.LandmarkAssetsBaseViewModel;

import callbacks.Func1;
import callbacks.Func3;

import collections.CollectionHelpers;
import collections.EmptyItems;

import continuations.Resumable;

import coroutines.SuspendBlock;
import coroutines.SuspendMetadata;

import events.Result;

import flowops.FlowOperators;

import flows.CombinedFlow;
import flows.MutableValueFlow;
import flows.SubscriptionPolicy;
import flows.ValueFlow;

import helpers.Factories;

import java.util.ArrayList;
import java.util.List;

import landmarkassets.LandmarkAssetsArgs;

import lang.UnitValue;

import models.AssetItem;

import repositories.LandmarkRepository;
import repositories.VehicleRepository;

import runtime.Checks;

import scopes.Scopes;

import stdlib.StdlibHelpers;

import text.StringChecks;

public final class LandmarkAssetsViewModel extends LandmarkAssetsBaseViewModel {

    public final MutableValueFlow searchQuery;
    public final MutableValueFlow clickEvents;
    public final ValueFlow items;

    public LandmarkAssetsViewModel(LandmarkRepository landmarkRepository, VehicleRepository vehicleRepository, SavedStateHandle savedStateHandle) {
        super(landmarkRepository, vehicleRepository, LandmarkAssetsArgs.fromSavedStateHandle(savedStateHandle).getLandmarkId());
        // Both flows start at null: a null query shows every asset, and a null click value means
        // no click has been posted yet.
        this.searchQuery = (MutableValueFlow) Factories.mutableStateFlow(null);
        this.clickEvents = (MutableValueFlow) Factories.mutableStateFlow(null);

        ValueFlow sourceFlow = this.assets;
        MutableValueFlow queryFlow = this.searchQuery;

        @SuspendMetadata(c = "com.sellero.manager.ui.map.sheets.landmark.assets.LandmarkAssetsViewModel$listItems$1", f = "LandmarkAssetsViewModel.kt", l = {}, m = "invokeSuspend")
        final class ItemFilterFunction extends SuspendBlock implements Func3 {
            List items;
            String query;

            public ItemFilterFunction(Resumable<? super ItemFilterFunction> continuation) {
                super(3, (Resumable) continuation);
            }

            @Override
            public final Object invoke(Object p1, Object p2, Object p3) {
                List items = (List) p1;
                String query = (String) p2;
                Resumable continuation = (Resumable) p3;
                // A fresh instance per call keeps each emission's list and query separate from
                // other runs.
                ItemFilterFunction filter = new ItemFilterFunction(continuation);
                filter.items = items;
                filter.query = query;
                return filter.invokeSuspend(UnitValue.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                StdlibHelpers.throwOnFailure(obj);
                Iterable items = this.items;
                String query = this.query;
                ArrayList matches = new ArrayList<>();
                for (Object item : items) {
                    AssetItem asset = (AssetItem) item;
                    // A null or blank query matches every asset; otherwise the asset name must
                    // contain the query, so with query "Van" an asset named "Van 12" is kept and
                    // "Truck 3" is dropped.
                    boolean matched = (query == null || StringChecks.isBlank(query)) || StdlibHelpers.contains(asset.name, query);
                    if (matched) {
                        matches.add(item);
                    }
                }

                LandmarkAssetsViewModel model = LandmarkAssetsViewModel.this;
                ArrayList assetItems = new ArrayList<>(CollectionHelpers.sizeOrDefault(matches, 10));
                for (AssetItem asset : (ArrayList<AssetItem>) matches) {
                    // Each callback captures its own asset and posts that asset's id to
                    // clickEvents, wrapped in a new Result.
                    assetItems.add(new AssetListItem(asset, unused -> {
                        model.clickEvents.setValue(new Result<>(asset.id));
                        return UnitValue.INSTANCE;
                    }));
                }
                return assetItems;
            }
        }

        // This instance only serves as the function handed to the combined flow; its null
        // continuation is never used for filtering, because invoke builds a new instance each
        // time.
        ItemFilterFunction listItemsFunction = new ItemFilterFunction(null);
        // Until the combined flow first emits, items holds EmptyItems.
        this.items = (ValueFlow) FlowOperators.stateIn(new CombinedFlow(sourceFlow, queryFlow, listItemsFunction), Scopes.viewModelScope(this), new SubscriptionPolicy(0L, Long.MAX_VALUE), EmptyItems.INSTANCE);
    }

    /**
     * List row for one asset, tagged with view type 16 so that the fragment's adapter routes it to
     * the asset delegate.
     */
    public static final class AssetListItem extends ListItem {
        public final AssetItem item;
        public final Func1<AssetListItem, UnitValue> assetItemClick;

        public AssetListItem(AssetItem item, Func1<? super AssetListItem, UnitValue> assetItemClick) {
            super(16);
            Checks.checkNotNullParameter(item, "item");
            this.item = item;
            this.assetItemClick = (Func1<AssetListItem, UnitValue>) assetItemClick;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof AssetListItem)) {
                return false;
            }
            AssetListItem otherItem = (AssetListItem) other;
            if (!Checks.areEqual(this.item, otherItem.item)) {
                return false;
            }
            if (!Checks.areEqual(this.assetItemClick, otherItem.assetItemClick)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Takes 31 times the item hash plus the callback hash, matching the two fields that
            // equals compares.
            int itemHash = this.item.hashCode();
            return this.assetItemClick.hashCode() + itemHash * 31;
        }

        @Override
        public final String toString() {
            AssetItem item = this.item;
            Func1 assetItemClick = this.assetItemClick;
            return "AssetListItem(item=" + item + ", assetItemClick=" + assetItemClick + ")";
        }
    }
}
