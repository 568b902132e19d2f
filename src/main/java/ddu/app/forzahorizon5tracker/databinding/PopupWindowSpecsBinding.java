/*
 * Holds direct references to every view the popup_window_specs layout needs, so callers reach them
 * as fields instead of searching the view tree each time. Both inflate overloads create the layout
 * and then hand its root to bind. bind looks up each required child by id, stops at the first one
 * absent and throws with that id's resource name. When all are found, it builds the binding from
 * the root cast to CardView and the found children. Instances are only made through bind, since
 * the constructor is private, and every field is final once set.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ddu.app.forzahorizon5tracker.R;
import ddu.app.forzahorizon5tracker.common.external_libs.imageslider.SliderView;
import ddu.app.forzahorizon5tracker.common.external_libs.progressbar.RoundedHorizontalProgressBar;

/**
 * Implements ViewBinding so generic code can get the root through getRoot without knowing the
 * concrete layout.
 */
public final class PopupWindowSpecsBinding implements ViewBinding {
  /**
   * The CardView at the top of the inflated layout; kept private and exposed only through getRoot,
   * whose return type is narrowed from View to CardView.
   */
  private final CardView rootView;

  /**
   * Each public field refers to one view found under the root by the matching R.id in bind; none
   * is ever null, because bind throws before construction if any lookup fails.
   */
  public final Button btnClose;

  public final SliderView carSlider;

  public final ImageView cardImg;

  public final TextView cardText1;

  public final TextView cardText2;

  public final RelativeLayout classTypeLayoutSpecs;

  /**
   * Field names follow the layout ids, except that innerLayout comes from R.id.inner_layout; every
   * other field matches its id exactly.
   */
  public final ConstraintLayout innerLayout;

  public final ConstraintLayout layout;

  /**
   * Six suffixes recur: Acceleration, Braking, Handling, Launch, Offroad and Speed each have a
   * LinearLayout here, a RoundedHorizontalProgressBar, a specs TextView and a text TextView, so
   * adding another such group needs four fields, four constructor parameters and four lookups in
   * bind.
   */
  public final LinearLayout layoutAcceleration;

  public final LinearLayout layoutBraking;

  public final LinearLayout layoutHandling;

  public final LinearLayout layoutLaunch;

  public final LinearLayout layoutOffroad;

  public final LinearLayout layoutSpeed;

  public final RoundedHorizontalProgressBar progressBarAcceleration;

  public final RoundedHorizontalProgressBar progressBarBraking;

  public final RoundedHorizontalProgressBar progressBarHandling;

  public final RoundedHorizontalProgressBar progressBarLaunch;

  public final RoundedHorizontalProgressBar progressBarOffroad;

  public final RoundedHorizontalProgressBar progressBarSpeed;

  public final TextView specsAcceleration;

  public final TextView specsBraking;

  public final TextView specsHandling;

  public final TextView specsLaunch;

  public final TextView specsOffroad;

  public final TextView specsSpeed;

  public final TextView textAcceleration;

  public final TextView textBraking;

  public final TextView textHandling;

  public final TextView textLaunch;

  public final TextView textOffroad;

  /**
   * textPrice and textRaritySpecs have no matching layout, progress bar or specs field, unlike the
   * six text labels around them.
   */
  public final TextView textPrice;

  public final TextView textRaritySpecs;

  public final TextView textSpeed;

  /**
   * Private so that bind is the only caller; it stores each argument unchanged, and the argument
   * order in bind must match this list exactly, since many parameters share a type and a swapped
   * pair would still compile.
   */
  private PopupWindowSpecsBinding(CardView rootView, Button btnClose, SliderView carSlider,
      ImageView cardImg, TextView cardText1, TextView cardText2,
      RelativeLayout classTypeLayoutSpecs, ConstraintLayout innerLayout, ConstraintLayout layout,
      LinearLayout layoutAcceleration, LinearLayout layoutBraking, LinearLayout layoutHandling,
      LinearLayout layoutLaunch, LinearLayout layoutOffroad, LinearLayout layoutSpeed,
      RoundedHorizontalProgressBar progressBarAcceleration,
      RoundedHorizontalProgressBar progressBarBraking,
      RoundedHorizontalProgressBar progressBarHandling,
      RoundedHorizontalProgressBar progressBarLaunch,
      RoundedHorizontalProgressBar progressBarOffroad,
      RoundedHorizontalProgressBar progressBarSpeed, TextView specsAcceleration,
      TextView specsBraking, TextView specsHandling, TextView specsLaunch, TextView specsOffroad,
      TextView specsSpeed, TextView textAcceleration, TextView textBraking, TextView textHandling,
      TextView textLaunch, TextView textOffroad, TextView textPrice, TextView textRaritySpecs,
      TextView textSpeed) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.carSlider = carSlider;
    this.cardImg = cardImg;
    this.cardText1 = cardText1;
    this.cardText2 = cardText2;
    this.classTypeLayoutSpecs = classTypeLayoutSpecs;
    this.innerLayout = innerLayout;
    this.layout = layout;
    this.layoutAcceleration = layoutAcceleration;
    this.layoutBraking = layoutBraking;
    this.layoutHandling = layoutHandling;
    this.layoutLaunch = layoutLaunch;
    this.layoutOffroad = layoutOffroad;
    this.layoutSpeed = layoutSpeed;
    this.progressBarAcceleration = progressBarAcceleration;
    this.progressBarBraking = progressBarBraking;
    this.progressBarHandling = progressBarHandling;
    this.progressBarLaunch = progressBarLaunch;
    this.progressBarOffroad = progressBarOffroad;
    this.progressBarSpeed = progressBarSpeed;
    this.specsAcceleration = specsAcceleration;
    this.specsBraking = specsBraking;
    this.specsHandling = specsHandling;
    this.specsLaunch = specsLaunch;
    this.specsOffroad = specsOffroad;
    this.specsSpeed = specsSpeed;
    this.textAcceleration = textAcceleration;
    this.textBraking = textBraking;
    this.textHandling = textHandling;
    this.textLaunch = textLaunch;
    this.textOffroad = textOffroad;
    this.textPrice = textPrice;
    this.textRaritySpecs = textRaritySpecs;
    this.textSpeed = textSpeed;
  }

  /**
   * Returns the same CardView passed to bind, which is the object inflate created and possibly
   * added to a parent.
   */
  @Override
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root gets no layout parameters from a container and is never
   * attached; the caller must add getRoot to a view tree itself.
   */
  public static PopupWindowSpecsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, because parent.addView is then called
   * on it; parent may be null otherwise.
   */
  public static PopupWindowSpecsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for it, but attaching is
    // always false here and done by hand below, which makes the inflater return the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.popup_window_specs, parent, false);
    // Attaching happens before bind, so if a required child is missing the root has already been
    // added to parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and the first missing view wins: if both btnClose and textSpeed
   * were absent, id would still hold R.id.btnClose when the block is left, and only that name
   * appears in the message.
   */
  public static PopupWindowSpecsBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is left by break on any null result, skipping the return and falling
    // through to the error path below; the block has no other way out except that return.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.carSlider;
      SliderView carSlider = ViewBindings.findChildViewById(rootView, id);
      if (carSlider == null) {
        break missingId;
      }

      id = R.id.cardImg;
      ImageView cardImg = ViewBindings.findChildViewById(rootView, id);
      if (cardImg == null) {
        break missingId;
      }

      id = R.id.cardText1;
      TextView cardText1 = ViewBindings.findChildViewById(rootView, id);
      if (cardText1 == null) {
        break missingId;
      }

      id = R.id.cardText2;
      TextView cardText2 = ViewBindings.findChildViewById(rootView, id);
      if (cardText2 == null) {
        break missingId;
      }

      id = R.id.classTypeLayoutSpecs;
      RelativeLayout classTypeLayoutSpecs = ViewBindings.findChildViewById(rootView, id);
      if (classTypeLayoutSpecs == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layoutAcceleration;
      LinearLayout layoutAcceleration = ViewBindings.findChildViewById(rootView, id);
      if (layoutAcceleration == null) {
        break missingId;
      }

      id = R.id.layoutBraking;
      LinearLayout layoutBraking = ViewBindings.findChildViewById(rootView, id);
      if (layoutBraking == null) {
        break missingId;
      }

      id = R.id.layoutHandling;
      LinearLayout layoutHandling = ViewBindings.findChildViewById(rootView, id);
      if (layoutHandling == null) {
        break missingId;
      }

      id = R.id.layoutLaunch;
      LinearLayout layoutLaunch = ViewBindings.findChildViewById(rootView, id);
      if (layoutLaunch == null) {
        break missingId;
      }

      id = R.id.layoutOffroad;
      LinearLayout layoutOffroad = ViewBindings.findChildViewById(rootView, id);
      if (layoutOffroad == null) {
        break missingId;
      }

      id = R.id.layoutSpeed;
      LinearLayout layoutSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeed == null) {
        break missingId;
      }

      id = R.id.progressBarAcceleration;
      RoundedHorizontalProgressBar progressBarAcceleration = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAcceleration == null) {
        break missingId;
      }

      id = R.id.progressBarBraking;
      RoundedHorizontalProgressBar progressBarBraking = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBraking == null) {
        break missingId;
      }

      id = R.id.progressBarHandling;
      RoundedHorizontalProgressBar progressBarHandling = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHandling == null) {
        break missingId;
      }

      id = R.id.progressBarLaunch;
      RoundedHorizontalProgressBar progressBarLaunch = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLaunch == null) {
        break missingId;
      }

      id = R.id.progressBarOffroad;
      RoundedHorizontalProgressBar progressBarOffroad = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOffroad == null) {
        break missingId;
      }

      id = R.id.progressBarSpeed;
      RoundedHorizontalProgressBar progressBarSpeed = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSpeed == null) {
        break missingId;
      }

      id = R.id.specsAcceleration;
      TextView specsAcceleration = ViewBindings.findChildViewById(rootView, id);
      if (specsAcceleration == null) {
        break missingId;
      }

      id = R.id.specsBraking;
      TextView specsBraking = ViewBindings.findChildViewById(rootView, id);
      if (specsBraking == null) {
        break missingId;
      }

      id = R.id.specsHandling;
      TextView specsHandling = ViewBindings.findChildViewById(rootView, id);
      if (specsHandling == null) {
        break missingId;
      }

      id = R.id.specsLaunch;
      TextView specsLaunch = ViewBindings.findChildViewById(rootView, id);
      if (specsLaunch == null) {
        break missingId;
      }

      id = R.id.specsOffroad;
      TextView specsOffroad = ViewBindings.findChildViewById(rootView, id);
      if (specsOffroad == null) {
        break missingId;
      }

      id = R.id.specsSpeed;
      TextView specsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (specsSpeed == null) {
        break missingId;
      }

      id = R.id.textAcceleration;
      TextView textAcceleration = ViewBindings.findChildViewById(rootView, id);
      if (textAcceleration == null) {
        break missingId;
      }

      id = R.id.textBraking;
      TextView textBraking = ViewBindings.findChildViewById(rootView, id);
      if (textBraking == null) {
        break missingId;
      }

      id = R.id.textHandling;
      TextView textHandling = ViewBindings.findChildViewById(rootView, id);
      if (textHandling == null) {
        break missingId;
      }

      id = R.id.textLaunch;
      TextView textLaunch = ViewBindings.findChildViewById(rootView, id);
      if (textLaunch == null) {
        break missingId;
      }

      id = R.id.textOffroad;
      TextView textOffroad = ViewBindings.findChildViewById(rootView, id);
      if (textOffroad == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textRaritySpecs;
      TextView textRaritySpecs = ViewBindings.findChildViewById(rootView, id);
      if (textRaritySpecs == null) {
        break missingId;
      }

      id = R.id.textSpeed;
      TextView textSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textSpeed == null) {
        break missingId;
      }

      // Every lookup has succeeded here; the root itself is cast rather than searched, so a layout
      // whose top element is not a CardView fails with ClassCastException instead of the missing
      // view message.
      return new PopupWindowSpecsBinding((CardView) rootView, btnClose, carSlider, cardImg,
          cardText1, cardText2, classTypeLayoutSpecs, innerLayout, layout, layoutAcceleration,
          layoutBraking, layoutHandling, layoutLaunch, layoutOffroad, layoutSpeed,
          progressBarAcceleration, progressBarBraking, progressBarHandling, progressBarLaunch,
          progressBarOffroad, progressBarSpeed, specsAcceleration, specsBraking, specsHandling,
          specsLaunch, specsOffroad, specsSpeed, textAcceleration, textBraking, textHandling,
          textLaunch, textOffroad, textPrice, textRaritySpecs, textSpeed);
    }
    // Only reached through a break, so id is the id whose lookup returned null; getResourceName
    // turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
