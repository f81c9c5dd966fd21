/*
 * Connects a NotificationsFragment to the views under a root view. The constructor finds each
 * required view by id, casts it and stores it in the fragment's fields. It also attaches debounced
 * click listeners that call the fragment's handlers. The time, distance and pace buttons are bound
 * twice: once as separate fields and once together in the buttons list, and all three call the
 * same onNotificationButton handler. unbind undoes this. It nulls the fragment's fields, removes
 * every listener and drops the stored views. It works only once per binding.
 */
package com.telvilio.loyalty.companion.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private NotificationsFragment target;

  /**
   * These six views are kept only so unbind can remove their listeners. The heart rate zone and
   * marker help views get no field in the fragment, so this binding is the only thing that holds
   * them.
   */
  private View timeClickView;
  private View distanceClickView;
  private View paceClickView;
  private View focusMetricHelpClickView;
  private View heartRateZoneHelpClickView;
  private View mikmMarkerHelpClickView;

  @UiThread
  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if source has no view with this id. The description string names the
    // field and the method that need the view, so the error message says what is missing.
    view = Utils.findRequiredView(source, R.id.button_time, "field 'time' and method 'onNotificationButton'");
    // castView fails with the field description if the view found is not a NotificationButton.
    target.time = Utils.castView(view, R.id.button_time, "field 'time'", NotificationButton.class);
    timeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View back into a NotificationButton. This lets the one
        // shared handler tell time, distance and pace apart by its argument.
        target.onNotificationButton(Utils.castParam(p0, "doClick", 0, "onNotificationButton", 0, NotificationButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_distance, "field 'distance' and method 'onNotificationButton'");
    target.distance = Utils.castView(view, R.id.button_distance, "field 'distance'", NotificationButton.class);
    distanceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationButton(Utils.castParam(p0, "doClick", 0, "onNotificationButton", 0, NotificationButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_pace, "field 'pace' and method 'onNotificationButton'");
    target.pace = Utils.castView(view, R.id.button_pace, "field 'pace'", NotificationButton.class);
    paceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationButton(Utils.castParam(p0, "doClick", 0, "onNotificationButton", 0, NotificationButton.class));
      }
    });
    // The two switches and the checkbox are bound as fields only. No listener is attached to them
    // here.
    target.hrZones = Utils.findRequiredViewAsType(source, R.id.hrZones, "field 'hrZones'", Switch.class);
    target.distanceMarkers = Utils.findRequiredViewAsType(source, R.id.distanceMarkers, "field 'distanceMarkers'", Switch.class);
    target.audio = Utils.findRequiredViewAsType(source, R.id.audio, "field 'audio'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.focus_metric_help, "field 'focusMetricHelp' and method 'onFocusMetricHelpClick'");
    // The help view is stored as a plain View and also gets a click listener, so it needs both a
    // field and a click-view reference.
    target.focusMetricHelp = view;
    focusMetricHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFocusMetricHelpClick();
      }
    });
    // The description names only a method because this view has no field in the fragment.
    view = Utils.findRequiredView(source, R.id.heartrate_zone_help, "method 'onHeartRateZoneClick'");
    heartRateZoneHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeartRateZoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mikm_marker_help, "method 'onFocusMarkerClick'");
    mikmMarkerHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFocusMarkerClick();
      }
    });
    // The same three ids are looked up again, so the list holds the same instances as time,
    // distance and pace, in that order.
    target.buttons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.button_time, "field 'buttons'", NotificationButton.class),
        Utils.findRequiredViewAsType(source, R.id.button_distance, "field 'buttons'", NotificationButton.class),
        Utils.findRequiredViewAsType(source, R.id.button_pace, "field 'buttons'", NotificationButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsFragment target = this.target;
    // A second unbind reaches this line with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.distance = null;
    target.pace = null;
    target.hrZones = null;
    target.distanceMarkers = null;
    target.audio = null;
    target.focusMetricHelp = null;
    target.buttons = null;

    // Each anonymous listener holds the fragment captured from the constructor. Removing the
    // listeners stops the views from keeping the fragment reachable.
    timeClickView.setOnClickListener(null);
    timeClickView = null;
    distanceClickView.setOnClickListener(null);
    distanceClickView = null;
    paceClickView.setOnClickListener(null);
    paceClickView = null;
    focusMetricHelpClickView.setOnClickListener(null);
    focusMetricHelpClickView = null;
    heartRateZoneHelpClickView.setOnClickListener(null);
    heartRateZoneHelpClickView = null;
    mikmMarkerHelpClickView.setOnClickListener(null);
    mikmMarkerHelpClickView = null;
  }
}
