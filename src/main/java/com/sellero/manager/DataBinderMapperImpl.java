/*
 * Maps Android layout resource ids to the generated ViewDataBinding classes for this module. The
 * static block gives each layout a small index in layoutCodes. getDataBinder looks up that index,
 * reads the root view's tag, and builds the binding whose expected tag string matches; it throws
 * when the tag is null or differs. An id not in the table returns null without reading the tag.
 * a() returns one extra mapper from the data binding library's baseAdapters package. The View[]
 * overload checks the first view's tag but constructs no binding.
 */
package com.sellero.manager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.f_2;

import java.util.ArrayList;
import java.util.List;

import bindings.ActivityMainBinding;
import bindings.ActivityMainSw600dpBinding;
import bindings.FragmentAlertCreateBinding;
import bindings.FragmentAlertsBinding;
import bindings.FragmentDriverAssignBinding;
import bindings.FragmentDriverDetailsBinding;
import bindings.FragmentEmptyBinding;
import bindings.FragmentFeedbackBinding2;
import bindings.FragmentGroupsBinding;
import bindings.FragmentHierarchiesBinding;
import bindings.FragmentLandmarkAssetsBinding;
import bindings.FragmentLandmarkDetailsBinding;
import bindings.FragmentLoginBinding;
import bindings.FragmentMapBinding;
import bindings.FragmentMapFilterBinding;
import bindings.FragmentMapOptionsBinding;
import bindings.FragmentMessageBinding;
import bindings.FragmentMessagesBinding;
import bindings.FragmentNearbyBinding;
import bindings.FragmentPinBinding;
import bindings.FragmentProfileBinding2;
import bindings.FragmentSheetFleetListBinding;
import bindings.FragmentSheetMasterBinding;
import bindings.FragmentTripDetailsBinding;
import bindings.FragmentTripsBinding;
import bindings.FragmentVehicleAssignBinding;
import bindings.FragmentVehicleDetailsBinding;
import bindings.IncludeDetailsErrorBinding;
import bindings.IncludeDetailsNearbyBinding;
import bindings.IncludeDetailsStreetViewBinding;
import bindings.ItemAlertConfigurationBinding;
import bindings.ItemAssignVehicleBinding;
import bindings.ItemCalendarDayBinding;
import bindings.ItemCalendarWeekBinding;
import bindings.ItemChoiceLandmarkBinding;
import bindings.ItemChoiceTextBinding;
import bindings.ItemChoiceVehicleBinding;
import bindings.ItemDriverBinding;
import bindings.ItemEntityHeaderBinding;
import bindings.ItemFleetListDriverBinding;
import bindings.ItemGroupBinding;
import bindings.ItemHierarchyBinding;
import bindings.ItemLandmarkBinding;
import bindings.ItemLandmarkDetailsAssetInsideBinding;
import bindings.ItemListTypeBinding;
import bindings.ItemMapOptionBinding;
import bindings.ItemMessageBinding;
import bindings.ItemMessageConversationBinding;
import bindings.ItemTripDayTransistionSegmentBinding;
import bindings.ItemTripEmptyBinding;
import bindings.ItemTripSegmentBinding;
import bindings.ItemVehicleBinding;
import bindings.ItemVehicleDetailsAssetNearbyBinding;
import bindings.ItemVehicleDetailsTableRowBinding;
import bindings.ItemVehicleTripBinding;
import bindings.ItemVehicleTripSummaryBinding;
import bindings.ViewBottomSheetActionButtonBarBinding;
import bindings.ViewBottomSheetActionButtonBinding;
import bindings.ViewCapsuleBinding;
import bindings.ViewGlobalLoadingBarBinding;
import bindings.ViewMapFilterStatusCheckboxBinding;

/**
 * Every lookup goes through the single static layoutCodes table and the class declares no instance
 * fields, so any instance answers every call the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps layout resource ids to the internal binding indexes used below.
  public static final SparseIntArray layoutCodes = new SparseIntArray(60);

  static {
    // Indexes run from 1 to 60 with no gaps and no zero, because SparseIntArray.get returns 0 for
    // a missing key and getDataBinder treats 0 as an unknown layout. A new layout needs a put here
    // with the next free index and a matching case in one of the two switches. The initial
    // capacity of 60 equals the current entry count, and the array grows if more entries are
    // added.
    layoutCodes.put(R.layout.activity_main, 1);
    layoutCodes.put(R.layout.fragment_alert_create, 2);
    layoutCodes.put(R.layout.fragment_alerts, 3);
    layoutCodes.put(R.layout.fragment_driver_assign, 4);
    layoutCodes.put(R.layout.fragment_driver_details, 5);
    layoutCodes.put(R.layout.fragment_empty, 6);
    layoutCodes.put(R.layout.fragment_feedback, 7);
    layoutCodes.put(R.layout.fragment_groups, 8);
    layoutCodes.put(R.layout.fragment_hierarchies, 9);
    layoutCodes.put(R.layout.fragment_landmark_assets, 10);
    layoutCodes.put(R.layout.fragment_landmark_details, 11);
    layoutCodes.put(R.layout.fragment_login, 12);
    layoutCodes.put(R.layout.fragment_map, 13);
    layoutCodes.put(R.layout.fragment_map_filter, 14);
    layoutCodes.put(R.layout.fragment_map_options, 15);
    layoutCodes.put(R.layout.fragment_message, 16);
    layoutCodes.put(R.layout.fragment_messages, 17);
    layoutCodes.put(R.layout.fragment_nearby, 18);
    layoutCodes.put(R.layout.fragment_pin, 19);
    layoutCodes.put(R.layout.fragment_profile, 20);
    layoutCodes.put(R.layout.fragment_sheet_fleet_list, 21);
    layoutCodes.put(R.layout.fragment_sheet_master, 22);
    layoutCodes.put(R.layout.fragment_trip_details, 23);
    layoutCodes.put(R.layout.fragment_trips, 24);
    layoutCodes.put(R.layout.fragment_vehicle_assign, 25);
    layoutCodes.put(R.layout.fragment_vehicle_details, 26);
    layoutCodes.put(R.layout.include_details_error, 27);
    layoutCodes.put(R.layout.include_details_nearby, 28);
    layoutCodes.put(R.layout.include_details_street_view, 29);
    layoutCodes.put(R.layout.item_alert_configuration, 30);
    layoutCodes.put(R.layout.item_assign_vehicle, 31);
    layoutCodes.put(R.layout.item_calendar_day, 32);
    layoutCodes.put(R.layout.item_calendar_week, 33);
    layoutCodes.put(R.layout.item_choice_landmark, 34);
    layoutCodes.put(R.layout.item_choice_text, 35);
    layoutCodes.put(R.layout.item_choice_vehicle, 36);
    layoutCodes.put(R.layout.item_driver, 37);
    layoutCodes.put(R.layout.item_entity_header, 38);
    layoutCodes.put(R.layout.item_fleet_list_driver, 39);
    layoutCodes.put(R.layout.item_group, 40);
    layoutCodes.put(R.layout.item_hierarchy, 41);
    layoutCodes.put(R.layout.item_landmark, 42);
    layoutCodes.put(R.layout.item_landmark_details_asset_inside, 43);
    layoutCodes.put(R.layout.item_list_type, 44);
    layoutCodes.put(R.layout.item_map_option, 45);
    layoutCodes.put(R.layout.item_message, 46);
    layoutCodes.put(R.layout.item_message_conversation, 47);
    layoutCodes.put(R.layout.item_trip_day_transistion_segment, 48);
    layoutCodes.put(R.layout.item_trip_empty, 49);
    layoutCodes.put(R.layout.item_trip_segment, 50);
    layoutCodes.put(R.layout.item_vehicle, 51);
    layoutCodes.put(R.layout.item_vehicle_details_asset_nearby, 52);
    layoutCodes.put(R.layout.item_vehicle_details_table_row, 53);
    layoutCodes.put(R.layout.item_vehicle_trip, 54);
    layoutCodes.put(R.layout.item_vehicle_trip_summary, 55);
    layoutCodes.put(R.layout.view_bottom_sheet_action_button, 56);
    layoutCodes.put(R.layout.view_bottom_sheet_action_button_bar, 57);
    layoutCodes.put(R.layout.view_capsule, 58);
    layoutCodes.put(R.layout.view_global_loading_bar, 59);
    // This is the last entry, and 60 is the highest index, so the second switch in getDataBinder
    // ends at case 60.
    layoutCodes.put(R.layout.view_map_filter_status_checkbox, 60);
  }

  /**
   * Each call allocates a new list and a new baseAdapters mapper instance, and nothing here caches
   * either one.
   */
  @Override
  public final List<DataBinderMapper> a() {
    // Capacity 1 matches the single mapper added on the next line.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single inflated root view in three steps: translate layoutId to an
   * index, reject a null tag, then compare the tag with the literal expected for that layout. For
   * R.layout.fragment_map the index is 13, so a tag of layout/fragment_map_0 yields a
   * FragmentMapBinding, and any other non-null tag throws IllegalArgumentException. An id missing
   * from layoutCodes skips all of this and returns null.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id that was never put, SparseIntArray.get returns 0, which fails the check below.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the index check, so views of unmapped layouts may carry no tag
      // without error. A mapped view without a tag fails with RuntimeException before it reaches
      // any case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Cases 1 to 50 are in this switch and cases 51 to 60 are in the next one. Every case here
      // either returns or throws, so an index of 51 or higher matches nothing here and control
      // falls through to the second switch.
      switch(localizedLayoutId) {
        // This is the only layout with two accepted tags. The tag's prefix names the resource
        // folder the layout was inflated from: layout gives ActivityMainBinding and layout-sw600dp
        // gives ActivityMainSw600dpBinding.
        case  1: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          if ("layout-sw600dp/activity_main_0".equals(tag)) {
            return new ActivityMainSw600dpBinding(component, view);
          }
          // Reached when the tag is non-null but matches neither string, for example a tag from a
          // different layout. String.equals returns false for any tag that is not a String, so
          // such tags also end here.
          throw new IllegalArgumentException(f_2.b("The tag for activity_main is invalid. Received: ", tag));
        }
        case  2: {
          if ("layout/fragment_alert_create_0".equals(tag)) {
            return new FragmentAlertCreateBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_alert_create is invalid. Received: ", tag));
        }
        // fragment_alerts (index 3) and fragment_alert_create (index 2) are separate entries. Each
        // tag must equal its own literal exactly, so a view from one layout passed with the other
        // layout's id throws.
        case  3: {
          if ("layout/fragment_alerts_0".equals(tag)) {
            return new FragmentAlertsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_alerts is invalid. Received: ", tag));
        }
        case  4: {
          if ("layout/fragment_driver_assign_0".equals(tag)) {
            return new FragmentDriverAssignBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_driver_assign is invalid. Received: ", tag));
        }
        case  5: {
          if ("layout/fragment_driver_details_0".equals(tag)) {
            return new FragmentDriverDetailsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_driver_details is invalid. Received: ", tag));
        }
        case  6: {
          if ("layout/fragment_empty_0".equals(tag)) {
            return new FragmentEmptyBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_empty is invalid. Received: ", tag));
        }
        // The class built here is FragmentFeedbackBinding2, and the profile layout in case 20
        // likewise builds FragmentProfileBinding2. These two are the only cases whose class name
        // has a suffix beyond the layout name.
        case  7: {
          if ("layout/fragment_feedback_0".equals(tag)) {
            return new FragmentFeedbackBinding2(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_feedback is invalid. Received: ", tag));
        }
        case  8: {
          if ("layout/fragment_groups_0".equals(tag)) {
            return new FragmentGroupsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_groups is invalid. Received: ", tag));
        }
        case  9: {
          if ("layout/fragment_hierarchies_0".equals(tag)) {
            return new FragmentHierarchiesBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_hierarchies is invalid. Received: ", tag));
        }
        case  10: {
          if ("layout/fragment_landmark_assets_0".equals(tag)) {
            return new FragmentLandmarkAssetsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_landmark_assets is invalid. Received: ", tag));
        }
        case  11: {
          if ("layout/fragment_landmark_details_0".equals(tag)) {
            return new FragmentLandmarkDetailsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_landmark_details is invalid. Received: ", tag));
        }
        case  12: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_login is invalid. Received: ", tag));
        }
        case  13: {
          if ("layout/fragment_map_0".equals(tag)) {
            return new FragmentMapBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_map is invalid. Received: ", tag));
        }
        case  14: {
          if ("layout/fragment_map_filter_0".equals(tag)) {
            return new FragmentMapFilterBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_map_filter is invalid. Received: ", tag));
        }
        case  15: {
          if ("layout/fragment_map_options_0".equals(tag)) {
            return new FragmentMapOptionsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_map_options is invalid. Received: ", tag));
        }
        // The singular fragment_message (16) and the plural fragment_messages (17) are distinct
        // layouts. Because the comparison is exact equality, layout/fragment_messages_0 never
        // satisfies this case even though it starts with the same text.
        case  16: {
          if ("layout/fragment_message_0".equals(tag)) {
            return new FragmentMessageBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_message is invalid. Received: ", tag));
        }
        case  17: {
          if ("layout/fragment_messages_0".equals(tag)) {
            return new FragmentMessagesBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_messages is invalid. Received: ", tag));
        }
        case  18: {
          if ("layout/fragment_nearby_0".equals(tag)) {
            return new FragmentNearbyBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_nearby is invalid. Received: ", tag));
        }
        case  19: {
          if ("layout/fragment_pin_0".equals(tag)) {
            return new FragmentPinBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_pin is invalid. Received: ", tag));
        }
        case  20: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBinding2(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_profile is invalid. Received: ", tag));
        }
        case  21: {
          if ("layout/fragment_sheet_fleet_list_0".equals(tag)) {
            return new FragmentSheetFleetListBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_sheet_fleet_list is invalid. Received: ", tag));
        }
        case  22: {
          if ("layout/fragment_sheet_master_0".equals(tag)) {
            return new FragmentSheetMasterBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_sheet_master is invalid. Received: ", tag));
        }
        case  23: {
          if ("layout/fragment_trip_details_0".equals(tag)) {
            return new FragmentTripDetailsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_trip_details is invalid. Received: ", tag));
        }
        case  24: {
          if ("layout/fragment_trips_0".equals(tag)) {
            return new FragmentTripsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_trips is invalid. Received: ", tag));
        }
        case  25: {
          if ("layout/fragment_vehicle_assign_0".equals(tag)) {
            return new FragmentVehicleAssignBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_vehicle_assign is invalid. Received: ", tag));
        }
        case  26: {
          if ("layout/fragment_vehicle_details_0".equals(tag)) {
            return new FragmentVehicleDetailsBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for fragment_vehicle_details is invalid. Received: ", tag));
        }
        // Cases 27 to 29 cover the include_ layouts. They follow the same rule as the fragment and
        // item layouts: the root must carry layout/<name>_0 or the call throws.
        case  27: {
          if ("layout/include_details_error_0".equals(tag)) {
            return new IncludeDetailsErrorBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for include_details_error is invalid. Received: ", tag));
        }
        case  28: {
          if ("layout/include_details_nearby_0".equals(tag)) {
            return new IncludeDetailsNearbyBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for include_details_nearby is invalid. Received: ", tag));
        }
        case  29: {
          if ("layout/include_details_street_view_0".equals(tag)) {
            return new IncludeDetailsStreetViewBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for include_details_street_view is invalid. Received: ", tag));
        }
        case  30: {
          if ("layout/item_alert_configuration_0".equals(tag)) {
            return new ItemAlertConfigurationBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_alert_configuration is invalid. Received: ", tag));
        }
        case  31: {
          if ("layout/item_assign_vehicle_0".equals(tag)) {
            return new ItemAssignVehicleBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_assign_vehicle is invalid. Received: ", tag));
        }
        case  32: {
          if ("layout/item_calendar_day_0".equals(tag)) {
            return new ItemCalendarDayBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_calendar_day is invalid. Received: ", tag));
        }
        case  33: {
          if ("layout/item_calendar_week_0".equals(tag)) {
            return new ItemCalendarWeekBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_calendar_week is invalid. Received: ", tag));
        }
        case  34: {
          if ("layout/item_choice_landmark_0".equals(tag)) {
            return new ItemChoiceLandmarkBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_choice_landmark is invalid. Received: ", tag));
        }
        case  35: {
          if ("layout/item_choice_text_0".equals(tag)) {
            return new ItemChoiceTextBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_choice_text is invalid. Received: ", tag));
        }
        case  36: {
          if ("layout/item_choice_vehicle_0".equals(tag)) {
            return new ItemChoiceVehicleBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_choice_vehicle is invalid. Received: ", tag));
        }
        case  37: {
          if ("layout/item_driver_0".equals(tag)) {
            return new ItemDriverBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_driver is invalid. Received: ", tag));
        }
        case  38: {
          if ("layout/item_entity_header_0".equals(tag)) {
            return new ItemEntityHeaderBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_entity_header is invalid. Received: ", tag));
        }
        case  39: {
          if ("layout/item_fleet_list_driver_0".equals(tag)) {
            return new ItemFleetListDriverBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_fleet_list_driver is invalid. Received: ", tag));
        }
        case  40: {
          if ("layout/item_group_0".equals(tag)) {
            return new ItemGroupBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_group is invalid. Received: ", tag));
        }
        case  41: {
          if ("layout/item_hierarchy_0".equals(tag)) {
            return new ItemHierarchyBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_hierarchy is invalid. Received: ", tag));
        }
        case  42: {
          if ("layout/item_landmark_0".equals(tag)) {
            return new ItemLandmarkBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_landmark is invalid. Received: ", tag));
        }
        case  43: {
          if ("layout/item_landmark_details_asset_inside_0".equals(tag)) {
            return new ItemLandmarkDetailsAssetInsideBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_landmark_details_asset_inside is invalid. Received: ", tag));
        }
        case  44: {
          if ("layout/item_list_type_0".equals(tag)) {
            return new ItemListTypeBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_list_type is invalid. Received: ", tag));
        }
        case  45: {
          if ("layout/item_map_option_0".equals(tag)) {
            return new ItemMapOptionBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_map_option is invalid. Received: ", tag));
        }
        // item_message (46) and item_message_conversation (47) share a prefix but have separate
        // indexes and separate literals, so neither tag is accepted for the other layout.
        case  46: {
          if ("layout/item_message_0".equals(tag)) {
            return new ItemMessageBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_message is invalid. Received: ", tag));
        }
        case  47: {
          if ("layout/item_message_conversation_0".equals(tag)) {
            return new ItemMessageConversationBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_message_conversation is invalid. Received: ", tag));
        }
        // The literal spells transistion, matching the layout resource name used in the put for
        // index 48. The tag must match the layout file name letter for letter, so renaming that
        // file means changing both the resource reference in the static block and this literal.
        case  48: {
          if ("layout/item_trip_day_transistion_segment_0".equals(tag)) {
            return new ItemTripDayTransistionSegmentBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_trip_day_transistion_segment is invalid. Received: ", tag));
        }
        case  49: {
          if ("layout/item_trip_empty_0".equals(tag)) {
            return new ItemTripEmptyBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_trip_empty is invalid. Received: ", tag));
        }
        case  50: {
          if ("layout/item_trip_segment_0".equals(tag)) {
            return new ItemTripSegmentBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_trip_segment is invalid. Received: ", tag));
        }
      }
      // This switch is reached only for indexes the first switch has no case for, which means 51
      // to 60. An index such as 12 has already returned or thrown above.
      switch(localizedLayoutId) {
        case  51: {
          if ("layout/item_vehicle_0".equals(tag)) {
            return new ItemVehicleBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_vehicle is invalid. Received: ", tag));
        }
        case  52: {
          if ("layout/item_vehicle_details_asset_nearby_0".equals(tag)) {
            return new ItemVehicleDetailsAssetNearbyBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_vehicle_details_asset_nearby is invalid. Received: ", tag));
        }
        case  53: {
          if ("layout/item_vehicle_details_table_row_0".equals(tag)) {
            return new ItemVehicleDetailsTableRowBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_vehicle_details_table_row is invalid. Received: ", tag));
        }
        case  54: {
          if ("layout/item_vehicle_trip_0".equals(tag)) {
            return new ItemVehicleTripBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_vehicle_trip is invalid. Received: ", tag));
        }
        case  55: {
          if ("layout/item_vehicle_trip_summary_0".equals(tag)) {
            return new ItemVehicleTripSummaryBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for item_vehicle_trip_summary is invalid. Received: ", tag));
        }
        // Cases 56 and 57 differ only by the _bar suffix. Exact equality means a view inflated
        // from the bar layout but passed with the plain button's layout id throws instead of
        // matching here.
        case  56: {
          if ("layout/view_bottom_sheet_action_button_0".equals(tag)) {
            return new ViewBottomSheetActionButtonBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for view_bottom_sheet_action_button is invalid. Received: ", tag));
        }
        case  57: {
          if ("layout/view_bottom_sheet_action_button_bar_0".equals(tag)) {
            return new ViewBottomSheetActionButtonBarBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for view_bottom_sheet_action_button_bar is invalid. Received: ", tag));
        }
        case  58: {
          if ("layout/view_capsule_0".equals(tag)) {
            return new ViewCapsuleBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for view_capsule is invalid. Received: ", tag));
        }
        case  59: {
          if ("layout/view_global_loading_bar_0".equals(tag)) {
            return new ViewGlobalLoadingBarBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for view_global_loading_bar is invalid. Received: ", tag));
        }
        // This is the highest index in the table, so a layout added after it needs its case in
        // this second switch.
        case  60: {
          if ("layout/view_map_filter_status_checkbox_0".equals(tag)) {
            return new ViewMapFilterStatusCheckboxBinding(component, view);
          }
          throw new IllegalArgumentException(f_2.b("The tag for view_map_filter_status_checkbox is invalid. Received: ", tag));
        }
      }
    }
    // Reached only when the index is 0 or less. With the entries put in the static block, that
    // means layoutId was not in layoutCodes, since every mapped index returns or throws inside one
    // of the switches.
    return null;
  }

  /**
   * Overload that takes several root views for one layout; it examines only the tag of views[0].
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before the lookup, so views[0] below is never read past the end.
    if(views.length == 0) {
      return null;
    }
    // This is the same lookup as in the single-view overload: 0 means the layout id is not mapped.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // A mapped layout still requires a non-null tag on the first view and otherwise throws
      // RuntimeException, as the single-view overload does.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw returns null, for mapped and unmapped ids alike, because no
    // binding is constructed in this overload.
    return null;
  }
}
