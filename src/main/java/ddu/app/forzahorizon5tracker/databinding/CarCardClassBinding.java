package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ddu.app.forzahorizon5tracker.R;

/**
 * Binds the car_card_class layout, whose root must be a CardView, to the class letter and the PI
 * number of a car card. It is included in card_view_item_new as class_include.
 */
public final class CarCardClassBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView textClass;

  @NonNull
  public final TextView textClassNumber;

  /**
   * Private: instances come only from bind.
   */
  private CarCardClassBinding(@NonNull CardView rootView, @NonNull TextView textClass,
      @NonNull TextView textClassNumber) {
    this.rootView = rootView;
    this.textClass = textClass;
    this.textClassNumber = textClassNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static CarCardClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static CarCardClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root its layout params. It is attached separately below, and only
    // when asked.
    View root = inflater.inflate(R.layout.car_card_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Both texts are required: the first id not found under rootView aborts the bind with a
   * NullPointerException naming that id's resource name.
   */
  @NonNull
  public static CarCardClassBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Each lookup records its id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.textClass;
      TextView textClass = ViewBindings.findChildViewById(rootView, id);
      if (textClass == null) {
        break missingId;
      }

      id = R.id.textClassNumber;
      TextView textClassNumber = ViewBindings.findChildViewById(rootView, id);
      if (textClassNumber == null) {
        break missingId;
      }

      // When bound through card_view_item_new, rootView is the included view, whose id is
      // class_include; the cast throws ClassCastException if it is not a CardView.
      return new CarCardClassBinding((CardView) rootView, textClass, textClassNumber);
    }
    // getResourceName gives the full "package:type/entry" name, which the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
