/*
 * Binds the settings_check_behaviour_popup layout: inflate builds it, and bind collects nine
 * required children under the LinearLayout root, namely three LinearLayouts, a ConstraintLayout,
 * two SwitcherC views and three TextViews. Lookups run in a fixed order; the first absent id ends
 * the search and is reported by resource name in a NullPointerException, and a binding is built
 * only when all are found.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ddu.app.forzahorizon5tracker.R;
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherC;

public final class SettingsCheckBehaviourPopupBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * lin1 is filled from R.id.lin_1 and mainView from R.id.main_view; every other field matches its
   * id exactly.
   */
  public final LinearLayout lin1;

  public final LinearLayout linGone;

  public final LinearLayout linStay;

  public final ConstraintLayout mainView;

  /**
   * switcherGone and switcherStay share their suffixes with textGone, textStay, linGone and
   * linStay; bind guarantees all six are non-null.
   */
  public final SwitcherC switcherGone;

  public final SwitcherC switcherStay;

  public final TextView textGone;

  public final TextView textStay;

  public final TextView textView;

  /**
   * Private, so bind is the only caller; several parameters share a type, so the argument order in
   * bind must match this list.
   */
  private SettingsCheckBehaviourPopupBinding(LinearLayout rootView, LinearLayout lin1,
      LinearLayout linGone, LinearLayout linStay, ConstraintLayout mainView,
      SwitcherC switcherGone, SwitcherC switcherStay, TextView textGone, TextView textStay,
      TextView textView) {
    this.rootView = rootView;
    this.lin1 = lin1;
    this.linGone = linGone;
    this.linStay = linStay;
    this.mainView = mainView;
    this.switcherGone = switcherGone;
    this.switcherStay = switcherStay;
    this.textGone = textGone;
    this.textStay = textStay;
    this.textView = textView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SettingsCheckBehaviourPopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsCheckBehaviourPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the parent only supplies layout parameters, and the manual
    // addView below keeps the returned view the LinearLayout root.
    View root = inflater.inflate(R.layout.settings_check_behaviour_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If lin_1 and textView were both absent, id would hold R.id.lin_1 when the block is left, so
   * only that name is reported.
   */
  public static SettingsCheckBehaviourPopupBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lin_1;
      LinearLayout lin_1 = ViewBindings.findChildViewById(rootView, id);
      if (lin_1 == null) {
        break missingId;
      }

      id = R.id.linGone;
      LinearLayout linGone = ViewBindings.findChildViewById(rootView, id);
      if (linGone == null) {
        break missingId;
      }

      id = R.id.linStay;
      LinearLayout linStay = ViewBindings.findChildViewById(rootView, id);
      if (linStay == null) {
        break missingId;
      }

      id = R.id.main_view;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.switcherGone;
      SwitcherC switcherGone = ViewBindings.findChildViewById(rootView, id);
      if (switcherGone == null) {
        break missingId;
      }

      id = R.id.switcherStay;
      SwitcherC switcherStay = ViewBindings.findChildViewById(rootView, id);
      if (switcherStay == null) {
        break missingId;
      }

      id = R.id.textGone;
      TextView textGone = ViewBindings.findChildViewById(rootView, id);
      if (textGone == null) {
        break missingId;
      }

      id = R.id.textStay;
      TextView textStay = ViewBindings.findChildViewById(rootView, id);
      if (textStay == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast, not searched; a layout whose top element is not a LinearLayout throws
      // ClassCastException here instead of the missing view message.
      return new SettingsCheckBehaviourPopupBinding((LinearLayout) rootView, lin_1, linGone,
          linStay, mainView, switcherGone, switcherStay, textGone, textStay, textView);
    }
    // Only reached through a break, so id names the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
