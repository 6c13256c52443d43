/*
 * Turns an Android layout resource id and its inflated root view into the matching ViewDataBinding
 * object. A static SparseIntArray gives each known R.layout id a dense index from 1 to 112.
 * getDataBinder looks that index up, rejects an untagged root, and uses (index - 1) / 50 to hand
 * off to one of three private factory methods. Each factory switches on the index, checks the
 * root's tag against one literal, and either constructs one binding class or throws. Ids outside
 * the table give null, and the table is written only in the static initializer, so its indexes and
 * the case labels must stay paired.
 */
package com.telteren.bookingnormal;

import android.databinding.DataBindingComponent;
import android.databinding.DataBinderMapper;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no instance fields, so every instance reads the same static table and all instances answer
 * identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are 1-based indexes used as case labels below.
   * SparseIntArray.get returns 0 for a missing key, so index 0 means "not in the table", and both
   * getDataBinder overloads test for a value above 0. The initial capacity 112 equals the number
   * of put calls in the initializer, so the backing arrays are sized once for the whole table.
   */
  private static final SparseIntArray layoutIdToIndex = new SparseIntArray(112);

  static {
    // Indexes 1 to 50 land in createActivityBinding because (index - 1) / 50 is 0 for them. Adding
    // a layout needs a new put here plus a case with the same number in the helper that this
    // quotient selects. A put without a case makes getDataBinder return null for that layout, and
    // getDataBinder never reaches a case that has no put.
    layoutIdToIndex.put(R.layout.activity_add_card, 1);
    layoutIdToIndex.put(R.layout.activity_add_money, 2);
    layoutIdToIndex.put(R.layout.activity_broadcast_trip, 3);
    layoutIdToIndex.put(R.layout.activity_change_language, 4);
    layoutIdToIndex.put(R.layout.activity_change_password, 5);
    layoutIdToIndex.put(R.layout.activity_chat, 6);
    layoutIdToIndex.put(R.layout.activity_dispatcher_payment_info, 7);
    layoutIdToIndex.put(R.layout.activity_drop_off, 8);
    layoutIdToIndex.put(R.layout.activity_earning_detail, 9);
    layoutIdToIndex.put(R.layout.activity_earnings, 10);
    layoutIdToIndex.put(R.layout.activity_edit_bank_details, 11);
    layoutIdToIndex.put(R.layout.activity_edit_profile, 12);
    layoutIdToIndex.put(R.layout.activity_emergency_contact, 13);
    // The entries run in alphabetical order of layout name, but the numbers are only labels.
    // Renumbering entries after an insertion therefore means renumbering every matching case label
    // as well.
    layoutIdToIndex.put(R.layout.activity_future_ride_new_request, 14);
    layoutIdToIndex.put(R.layout.activity_future_ride_new_request_new, 15);
    layoutIdToIndex.put(R.layout.activity_help, 16);
    layoutIdToIndex.put(R.layout.activity_incentives, 17);
    layoutIdToIndex.put(R.layout.activity_main, 18);
    layoutIdToIndex.put(R.layout.activity_my_profile, 19);
    layoutIdToIndex.put(R.layout.activity_my_subscription, 20);
    layoutIdToIndex.put(R.layout.activity_new_request, 21);
    layoutIdToIndex.put(R.layout.activity_notifications, 22);
    layoutIdToIndex.put(R.layout.activity_online_identity, 23);
    layoutIdToIndex.put(R.layout.activity_otp_verification_kiosk, 24);
    layoutIdToIndex.put(R.layout.activity_outstation_trip_history_detail, 25);
    layoutIdToIndex.put(R.layout.activity_payment_info, 26);
    layoutIdToIndex.put(R.layout.activity_pick_up, 27);
    layoutIdToIndex.put(R.layout.activity_queue_ride_assigned, 28);
    layoutIdToIndex.put(R.layout.activity_ratings, 29);
    layoutIdToIndex.put(R.layout.activity_refer_a_friend, 30);
    layoutIdToIndex.put(R.layout.activity_refer_history, 31);
    layoutIdToIndex.put(R.layout.activity_renew_subscription, 32);
    layoutIdToIndex.put(R.layout.activity_rental_drop_off, 33);
    layoutIdToIndex.put(R.layout.activity_rental_payment_info, 34);
    layoutIdToIndex.put(R.layout.activity_rental_trip_history_detail, 35);
    layoutIdToIndex.put(R.layout.activity_reward_points, 36);
    layoutIdToIndex.put(R.layout.activity_rewards, 37);
    layoutIdToIndex.put(R.layout.activity_ride_assigned, 38);
    layoutIdToIndex.put(R.layout.activity_select_service_type, 39);
    layoutIdToIndex.put(R.layout.activity_settings, 40);
    layoutIdToIndex.put(R.layout.activity_subscription_detail, 41);
    layoutIdToIndex.put(R.layout.activity_summary, 42);
    layoutIdToIndex.put(R.layout.activity_transfer_money, 43);
    layoutIdToIndex.put(R.layout.activity_trip_history_detail, 44);
    layoutIdToIndex.put(R.layout.activity_trip_issue_list, 45);
    layoutIdToIndex.put(R.layout.activity_trips_list_day_wise, 46);
    layoutIdToIndex.put(R.layout.activity_trips_list_week_wise, 47);
    layoutIdToIndex.put(R.layout.activity_upcoming_trip, 48);
    layoutIdToIndex.put(R.layout.activity_upload_docs, 49);
    layoutIdToIndex.put(R.layout.activity_wallet, 50);
    // activity_withdraw_money is the 51st entry, so (51 - 1) / 50 = 1 sends it to
    // createDialogAndFragmentBinding, while the other activity_ layouts are handled in
    // createActivityBinding. Its case must stay in that second helper.
    layoutIdToIndex.put(R.layout.activity_withdraw_money, 51);
    // Dialog layouts take indexes 52 to 65, all inside the second block of 51 to 100.
    layoutIdToIndex.put(R.layout.dialog_add_review, 52);
    layoutIdToIndex.put(R.layout.dialog_add_toll, 53);
    layoutIdToIndex.put(R.layout.dialog_booking_cancel, 54);
    layoutIdToIndex.put(R.layout.dialog_confirm_taxi_fare, 55);
    layoutIdToIndex.put(R.layout.dialog_for_cancel_reasons, 56);
    layoutIdToIndex.put(R.layout.dialog_otp, 57);
    layoutIdToIndex.put(R.layout.dialog_outstation_receipt, 58);
    layoutIdToIndex.put(R.layout.dialog_receipt, 59);
    layoutIdToIndex.put(R.layout.dialog_receipt_chart_price, 60);
    layoutIdToIndex.put(R.layout.dialog_redeem_points, 61);
    layoutIdToIndex.put(R.layout.dialog_rental_receipt, 62);
    layoutIdToIndex.put(R.layout.dialog_success_add_money, 63);
    layoutIdToIndex.put(R.layout.dialog_taxi_fare, 64);
    layoutIdToIndex.put(R.layout.dialog_update_app, 65);
    // Fragment layouts take 66 to 75 and, like the dialogs, are built by
    // createDialogAndFragmentBinding.
    layoutIdToIndex.put(R.layout.fragment_broadcast_trip, 66);
    layoutIdToIndex.put(R.layout.fragment_earnings_today, 67);
    layoutIdToIndex.put(R.layout.fragment_earnings_weekly, 68);
    layoutIdToIndex.put(R.layout.fragment_home_new, 69);
    layoutIdToIndex.put(R.layout.fragment_incentives_ended, 70);
    layoutIdToIndex.put(R.layout.fragment_incentives_on_going, 71);
    layoutIdToIndex.put(R.layout.fragment_ratings_tab_ratings, 72);
    layoutIdToIndex.put(R.layout.fragment_ratings_tab_reviews, 73);
    layoutIdToIndex.put(R.layout.fragment_summary_today, 74);
    layoutIdToIndex.put(R.layout.fragment_summary_weekly, 75);
    // The layout_ entries take 76 to 86, and map_layout follows at 87, still below the 100
    // boundary of the second block.
    layoutIdToIndex.put(R.layout.layout_app_floating_button, 76);
    layoutIdToIndex.put(R.layout.layout_app_floating_close, 77);
    layoutIdToIndex.put(R.layout.layout_bottom_sheet_navigate, 78);
    layoutIdToIndex.put(R.layout.layout_earnings_bottom, 79);
    layoutIdToIndex.put(R.layout.layout_earnings_received_payment, 80);
    layoutIdToIndex.put(R.layout.layout_incentives, 81);
    layoutIdToIndex.put(R.layout.layout_incentives_ended, 82);
    layoutIdToIndex.put(R.layout.layout_slide_menu, 83);
    layoutIdToIndex.put(R.layout.layout_toolbar, 84);
    layoutIdToIndex.put(R.layout.layout_toolbar_with_elevation, 85);
    layoutIdToIndex.put(R.layout.layout_transparent_toolbar, 86);
    layoutIdToIndex.put(R.layout.map_layout, 87);
    // raw_ item layouts take 88 to 96, also routed through quotient 1.
    layoutIdToIndex.put(R.layout.raw_item_broadcast_rides, 88);
    layoutIdToIndex.put(R.layout.raw_item_content_progress, 89);
    layoutIdToIndex.put(R.layout.raw_item_incentives_ended, 90);
    layoutIdToIndex.put(R.layout.raw_item_incentives_on_going, 91);
    layoutIdToIndex.put(R.layout.raw_item_refer_history, 92);
    layoutIdToIndex.put(R.layout.raw_item_reward, 93);
    layoutIdToIndex.put(R.layout.raw_item_service_type, 94);
    layoutIdToIndex.put(R.layout.raw_item_upcoming_rides, 95);
    layoutIdToIndex.put(R.layout.raw_ratings_tabs, 96);
    // row_cards starts the row_ group at 97. Indexes 97 to 100 still give (index - 1) / 50 = 1, so
    // the first four row_ layouts are built by createDialogAndFragmentBinding and only the rest by
    // createRowBinding.
    layoutIdToIndex.put(R.layout.row_cards, 97);
    layoutIdToIndex.put(R.layout.row_chat_receiver_list, 98);
    layoutIdToIndex.put(R.layout.row_chat_sender_list, 99);
    layoutIdToIndex.put(R.layout.row_emergency_contacts, 100);
    // row_issues is index 101, the first value for which (101 - 1) / 50 = 2, so it is the first
    // case of createRowBinding.
    layoutIdToIndex.put(R.layout.row_issues, 101);
    layoutIdToIndex.put(R.layout.row_item_cancel_reasons, 102);
    layoutIdToIndex.put(R.layout.row_item_change_language, 103);
    layoutIdToIndex.put(R.layout.row_item_document_upload, 104);
    layoutIdToIndex.put(R.layout.row_item_earning_today, 105);
    layoutIdToIndex.put(R.layout.row_item_earning_weekly, 106);
    layoutIdToIndex.put(R.layout.row_item_notifications, 107);
    layoutIdToIndex.put(R.layout.row_item_payment_methods, 108);
    layoutIdToIndex.put(R.layout.row_item_subscription, 109);
    layoutIdToIndex.put(R.layout.row_item_wallet_activities, 110);
    layoutIdToIndex.put(R.layout.row_ratings, 111);
    // Index 112 is the highest. The next layout would take 113, which (113 - 1) / 50 = 2 also
    // routes to createRowBinding. That leaves room up to 150 before a fourth block and switch case
    // would be needed.
    layoutIdToIndex.put(R.layout.transparnt_toolbar_for_back, 112);
  }

  /**
   * Builds bindings for table indexes 1 to 50. Each case accepts exactly one tag: the literal
   * "layout/" prefix, the layout name, then "_0". Any other tag, even one naming a different known
   * layout, raises IllegalArgumentException quoting the received tag. equals is called on the
   * literal, so a tag of another type fails the comparison instead of causing a
   * ClassCastException.
   */
  private final android.databinding.ViewDataBinding createActivityBinding(DataBindingComponent component, View view, int layoutId, Object tag) {
    // The switch is on the table index handed over by getDataBinder, not on the R.layout id, which
    // is why the labels are small consecutive numbers.
    switch(layoutId) {
      // Example: activity_add_card is stored as 1, and (1 - 1) / 50 = 0 routes it here.
      case 1: {
        if ("layout/activity_add_card_0".equals(tag)) {
          // The class built for a layout is fixed only by this case line, and its name need not
          // echo the layout name. Trace pairings through the case number rather than by name.
          return new com.telteren.bookingnormal.databinding.CardPaymentBinding(component, view);
        }
        // Concatenation renders the tag with String.valueOf, so whatever object sits in the tag
        // shows up in the message through its toString.
        throw new IllegalArgumentException("The tag for activity_add_card is invalid. Received: " + tag);
      }
      // Case 2 is reached only because the table maps activity_add_money to 2. Changing only the
      // table number would send the layout to a case that expects a different literal, and that
      // case would throw.
      case 2: {
        if ("layout/activity_add_money_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.WithdrawMoneyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_money is invalid. Received: " + tag);
      }
      // Every case either returns or throws, so no case falls through into the next one even
      // though there are no break statements.
      case 3: {
        if ("layout/activity_broadcast_trip_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ListScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_broadcast_trip is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/activity_change_language_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.LanguageActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_language is invalid. Received: " + tag);
      }
      // The check is exact string equality. A tag whose suffix differs from "_0", or whose name
      // differs by one character, does not match and throws.
      case 5: {
        if ("layout/activity_change_password_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ChangePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/activity_chat_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/activity_dispatcher_payment_info_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DispatcherPaymentInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dispatcher_payment_info is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/activity_drop_off_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DropOffBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_drop_off is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/activity_earning_detail_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RecyclerToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_earning_detail is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/activity_earnings_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TabPagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_earnings is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/activity_edit_bank_details_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.AccountFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_bank_details is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/activity_edit_profile_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ProfileFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_profile is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/activity_emergency_contact_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ContactsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_emergency_contact is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/activity_future_ride_new_request_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RideRequestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_future_ride_new_request is invalid. Received: " + tag);
      }
      // The literals for cases 14 and 15 share the prefix
      // "layout/activity_future_ride_new_request". Because equals compares whole strings, a tag
      // meant for one never matches the other.
      case 15: {
        if ("layout/activity_future_ride_new_request_new_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RideDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_future_ride_new_request_new is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/activity_help_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ContactFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/activity_incentives_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IncentivesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_incentives is invalid. Received: " + tag);
      }
      // A mismatching tag throws here even though the layout id was found in the table. A wrongly
      // tagged root therefore fails with an exception instead of quietly receiving a null binding.
      case 18: {
        if ("layout/activity_main_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DrawerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/activity_my_profile_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DriverDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_profile is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/activity_my_subscription_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SubscriptionDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_subscription is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/activity_new_request_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.NewRequestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_request is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/activity_notifications_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.NotificationsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notifications is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/activity_online_identity_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.OnlineIdentityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_online_identity is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/activity_otp_verification_kiosk_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.OtpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_otp_verification_kiosk is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/activity_outstation_trip_history_detail_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_outstation_trip_history_detail is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/activity_payment_info_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FareSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_payment_info is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/activity_pick_up_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pick_up is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/activity_queue_ride_assigned_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ReceiptBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_queue_ride_assigned is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/activity_ratings_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RatingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ratings is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/activity_refer_a_friend_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ReferBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_refer_a_friend is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/activity_refer_history_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ReferHistoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_refer_history is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/activity_renew_subscription_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RegisterContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_renew_subscription is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/activity_rental_drop_off_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RentalDropOffBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rental_drop_off is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/activity_rental_payment_info_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.PaymentDoneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rental_payment_info is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/activity_rental_trip_history_detail_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripReceiptBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rental_trip_history_detail is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/activity_reward_points_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.PointsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_reward_points is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/activity_rewards_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RewardsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rewards is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/activity_ride_assigned_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ride_assigned is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/activity_select_service_type_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ToolbarRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_service_type is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/activity_subscription_detail_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SubmitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription_detail is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/activity_summary_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TabsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_summary is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/activity_transfer_money_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.PhoneAmountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_transfer_money is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/activity_trip_history_detail_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripHistoryDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_trip_history_detail is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/activity_trip_issue_list_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IssueBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_trip_issue_list is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/activity_trips_list_day_wise_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RecyclerErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_trips_list_day_wise is invalid. Received: " + tag);
      }
      // Cases 46 and 47 build different classes for activity_trips_list_day_wise and
      // activity_trips_list_week_wise; the choice rests on the index alone.
      case 47: {
        if ("layout/activity_trips_list_week_wise_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RecyclerErrorAltBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_trips_list_week_wise is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/activity_upcoming_trip_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ToolbarRecyclerErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_upcoming_trip is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/activity_upload_docs_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ButtonRecyclerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_upload_docs is invalid. Received: " + tag);
      }
      // Case 50 is the last one here: (50 - 1) / 50 = 0 in integer division, whereas index 51
      // already yields 1 and goes to the next helper.
      case 50: {
        if ("layout/activity_wallet_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.WalletBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_wallet is invalid. Received: " + tag);
      }
    }
    // Null comes back only for an index this switch lacks. getDataBinder passes only 1 to 50 here,
    // and each of those has a case, so calls from that method return a binding or throw.
    return null;
  }

  /**
   * Builds bindings for indexes 51 to 100, the block that (index - 1) / 50 = 1 selects. It covers
   * activity_withdraw_money, the dialogs, fragments, layout_ entries, map_layout, the raw_ items
   * and the first four row_ layouts. The tag rule and the exception are the same as in
   * createActivityBinding.
   */
  private final android.databinding.ViewDataBinding createDialogAndFragmentBinding(DataBindingComponent component, View view, int layoutId, Object tag) {
    switch(layoutId) {
      // Index 51 is the first in this block: (51 - 1) / 50 = 1. Index 50 gives 49 / 50 = 0 and
      // stays in createActivityBinding.
      case 51: {
        if ("layout/activity_withdraw_money_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.AmountSubmitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_withdraw_money is invalid. Received: " + tag);
      }
      // Layout names in the messages are plain text and are not looked up. Renaming a layout means
      // editing both the tag literal and the message string of its case.
      case 52: {
        if ("layout/dialog_add_review_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RatingReviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_add_review is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/dialog_add_toll_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FareInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_add_toll is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/dialog_booking_cancel_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.OkButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_booking_cancel is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/dialog_confirm_taxi_fare_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.MessageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirm_taxi_fare is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/dialog_for_cancel_reasons_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ProgressListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_for_cancel_reasons is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/dialog_otp_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.OtpDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_otp is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/dialog_outstation_receipt_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FareDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_outstation_receipt is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/dialog_receipt_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FullFareDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_receipt is invalid. Received: " + tag);
      }
      // Index 60 sits in the middle of the dialog run 52 to 65; (60 - 1) / 50 = 1 brings it here.
      case 60: {
        if ("layout/dialog_receipt_chart_price_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DialogReceiptChartPriceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_receipt_chart_price is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/dialog_redeem_points_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.PointsDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_redeem_points is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/dialog_rental_receipt_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripFareDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_rental_receipt is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/dialog_success_add_money_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.PaymentSuccessBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_success_add_money is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/dialog_taxi_fare_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TaxiFareInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_taxi_fare is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/dialog_update_app_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.UpdateDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_update_app is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/fragment_broadcast_trip_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SwipeErrorRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_broadcast_trip is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/fragment_earnings_today_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.EarningsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_earnings_today is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/fragment_earnings_weekly_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.WeeklyEarningsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_earnings_weekly is invalid. Received: " + tag);
      }
      // getDataBinder has already rejected a null tag before calling this helper, so only the
      // tag's value is checked for fragment_home_new at index 69.
      case 69: {
        if ("layout/fragment_home_new_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.HomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_new is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/fragment_incentives_ended_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ErrorRecyclerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_incentives_ended is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/fragment_incentives_on_going_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ErrorRecyclerAltBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_incentives_on_going is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/fragment_ratings_tab_ratings_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SeekBarsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ratings_tab_ratings is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/fragment_ratings_tab_reviews_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ReviewsTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ratings_tab_reviews is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/fragment_summary_today_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ReportSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_summary_today is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/fragment_summary_weekly_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.WeekSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_summary_weekly is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/layout_app_floating_button_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_floating_button is invalid. Received: " + tag);
      }
      case 77: {
        if ("layout/layout_app_floating_close_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FabActionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_app_floating_close is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/layout_bottom_sheet_navigate_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.MapButtonsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_bottom_sheet_navigate is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/layout_earnings_bottom_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.FareBreakdownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_earnings_bottom is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/layout_earnings_received_payment_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.CashCreditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_earnings_received_payment is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/layout_incentives_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IncentiveSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_incentives is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/layout_incentives_ended_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IncentiveDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_incentives_ended is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/layout_slide_menu_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.NavigationDrawerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_slide_menu is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/layout_toolbar_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ToolbarTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/layout_toolbar_with_elevation_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.CardToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_toolbar_with_elevation is invalid. Received: " + tag);
      }
      case 86: {
        if ("layout/layout_transparent_toolbar_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.CardToolbarOnlyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_transparent_toolbar is invalid. Received: " + tag);
      }
      // map_layout at 87: (87 - 1) / 50 = 1, so it is built in this helper rather than with the
      // layout_ or row_ groups by name.
      case 87: {
        if ("layout/map_layout_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.MapBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for map_layout is invalid. Received: " + tag);
      }
      case 88: {
        if ("layout/raw_item_broadcast_rides_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.BookingRequestBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_broadcast_rides is invalid. Received: " + tag);
      }
      case 89: {
        if ("layout/raw_item_content_progress_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ProgressBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_content_progress is invalid. Received: " + tag);
      }
      case 90: {
        if ("layout/raw_item_incentives_ended_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.EndedIncentiveItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_incentives_ended is invalid. Received: " + tag);
      }
      case 91: {
        if ("layout/raw_item_incentives_on_going_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IncentiveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_incentives_on_going is invalid. Received: " + tag);
      }
      case 92: {
        if ("layout/raw_item_refer_history_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.UserRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_refer_history is invalid. Received: " + tag);
      }
      case 93: {
        if ("layout/raw_item_reward_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RewardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_reward is invalid. Received: " + tag);
      }
      case 94: {
        if ("layout/raw_item_service_type_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ServiceTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_service_type is invalid. Received: " + tag);
      }
      case 95: {
        if ("layout/raw_item_upcoming_rides_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_item_upcoming_rides is invalid. Received: " + tag);
      }
      case 96: {
        if ("layout/raw_ratings_tabs_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RatingCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for raw_ratings_tabs is invalid. Received: " + tag);
      }
      case 97: {
        if ("layout/row_cards_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SwipeCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_cards is invalid. Received: " + tag);
      }
      case 98: {
        if ("layout/row_chat_receiver_list_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ChatMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_chat_receiver_list is invalid. Received: " + tag);
      }
      case 99: {
        if ("layout/row_chat_sender_list_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ChatDateMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_chat_sender_list is invalid. Received: " + tag);
      }
      // Case 100 closes this block: (100 - 1) / 50 = 1. row_issues at 101 gives 2 and is handled
      // in createRowBinding.
      case 100: {
        if ("layout/row_emergency_contacts_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.SwipeContactItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_emergency_contacts is invalid. Received: " + tag);
      }
    }
    // As in createActivityBinding, getDataBinder sends only 51 to 100 here and each has a case.
    // Null would be returned only if this helper were called with another index.
    return null;
  }

  /**
   * Builds bindings for indexes 101 to 112, the later row_ layouts plus
   * transparnt_toolbar_for_back. The block selected by quotient 2 spans 101 to 150. Indexes 113 to
   * 150, if added to the table, would come here and get null until matching cases exist.
   */
  private final android.databinding.ViewDataBinding createRowBinding(DataBindingComponent component, View view, int layoutId, Object tag) {
    switch(layoutId) {
      // (101 - 1) / 50 = 2 makes this the first case reached through the third branch of
      // getDataBinder.
      case 101: {
        if ("layout/row_issues_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IssueItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_issues is invalid. Received: " + tag);
      }
      case 102: {
        if ("layout/row_item_cancel_reasons_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.CheckboxItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_cancel_reasons is invalid. Received: " + tag);
      }
      case 103: {
        if ("layout/row_item_change_language_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TitleTickItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_change_language is invalid. Received: " + tag);
      }
      case 104: {
        if ("layout/row_item_document_upload_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DocumentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_document_upload is invalid. Received: " + tag);
      }
      case 105: {
        if ("layout/row_item_earning_today_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.PaymentDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_earning_today is invalid. Received: " + tag);
      }
      case 106: {
        if ("layout/row_item_earning_weekly_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_earning_weekly is invalid. Received: " + tag);
      }
      case 107: {
        if ("layout/row_item_notifications_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.DescriptionDateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_notifications is invalid. Received: " + tag);
      }
      case 108: {
        if ("layout/row_item_payment_methods_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.IconTitleTickBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_payment_methods is invalid. Received: " + tag);
      }
      case 109: {
        if ("layout/row_item_subscription_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RowProgramItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_subscription is invalid. Received: " + tag);
      }
      case 110: {
        if ("layout/row_item_wallet_activities_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.TripItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_item_wallet_activities is invalid. Received: " + tag);
      }
      case 111: {
        if ("layout/row_ratings_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.RatingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_ratings is invalid. Received: " + tag);
      }
      // The literal must spell the layout name exactly as it appears in the table entry, since
      // equals compares character for character.
      case 112: {
        if ("layout/transparnt_toolbar_for_back_0".equals(tag)) {
          return new com.telteren.bookingnormal.databinding.ToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for transparnt_toolbar_for_back is invalid. Received: " + tag);
      }
    }
    // Null here would cover table indexes 113 to 150 if they were added without cases; today the
    // table stops at 112.
    return null;
  }

  /**
   * Looks up a single root view. A layout id not in the table reads as 0 and gets null without the
   * view being touched. A known id needs a non-null tag, and then (index - 1) / 50 picks the
   * helper. Example: map_layout is 87, and (87 - 1) / 50 = 1, so createDialogAndFragmentBinding
   * builds it. transparnt_toolbar_for_back is 112, and 111 / 50 = 2, so createRowBinding does. A
   * tag matching no literal throws IllegalArgumentException from the helper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Despite its name this holds the table index, not a layout id. A value of 0 means the id is
    // absent, and no stored value is negative.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once, and the same object is passed to the helper for comparison.
      final Object tag = view.getTag();
      // An untagged root of a known layout cannot be matched to a binding, so this throws
      // RuntimeException instead of returning null. An untagged root of an unknown layout never
      // gets here, because the lookup check comes first.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each helper covers a block of 50 layout indexes.
      switch((localizedLayoutId - 1) / 50) {
        // Quotient 0 covers indexes 1 to 50; integer division truncates, so 49 / 50 is 0.
        case 0: {
          return createActivityBinding(component, view, localizedLayoutId, tag);
        }
        // Quotient 1 covers indexes 51 to 100.
        case 1: {
          return createDialogAndFragmentBinding(component, view, localizedLayoutId, tag);
        }
        // Quotient 2 covers indexes 101 to 150, of which the table uses 101 to 112.
        case 2: {
          return createRowBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the id is absent from the table. A quotient without a case would need an index
    // above 150, which the table does not contain.
    return null;
  }

  /**
   * Variant for a layout whose roots arrive as an array, keyed by startResId. No path here builds
   * a binding. It returns null for a null or empty array, for an id not in the table, or when
   * view[0] has a tag. It throws RuntimeException when the id is known and view[0] is untagged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int startResId) {
    // Testing for null before reading length avoids a NullPointerException, and the empty check
    // keeps view[0] below in range.
    if(view == null || view.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; 0 means startResId is not in the table.
    int previousLayoutIndex = layoutIdToIndex.get(startResId);
    // The || short-circuits, so getTag is called only for a known id. Only view[0] is inspected;
    // later elements are not.
    if(previousLayoutIndex <= 0 || view[0].getTag() != null) {
      return null;
    }
    // A known id whose first root lacks a tag raises the same failure as the single-view overload.
    throw new RuntimeException("view must have a tag");
  }

  /**
   * Builds a fresh list with capacity 2 on each call, so each call also creates new mapper
   * instances. The order is fixed: the base adapters mapper from the data binding library first,
   * then the com.telteren.core mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    // This class shares the simple name DataBinderMapperImpl with the enclosing class, so it is
    // written fully qualified to tell the two apart.
    result.add(new com.telteren.core.DataBinderMapperImpl());
    return result;
  }
}
