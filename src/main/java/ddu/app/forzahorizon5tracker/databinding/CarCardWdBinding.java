package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ddu.app.forzahorizon5tracker.R;

/**
 * Binds the car_card_wd layout, whose root must be a CardView, to the wheel-drive icon and text of
 * a car card. It is included in card_view_item_new as wd_include.
 */
public final class CarCardWdBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgWheel;

  @NonNull
  public final TextView textWheel;

  /**
   * Private: instances come only from bind.
   */
  private CarCardWdBinding(@NonNull CardView rootView, @NonNull ImageView imgWheel,
      @NonNull TextView textWheel) {
    this.rootView = rootView;
    this.imgWheel = imgWheel;
    this.textWheel = textWheel;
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
  public static CarCardWdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static CarCardWdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root its layout params. Attaching happens below, only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.car_card_wd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Both views are required: the first id not found under rootView aborts the bind with a
   * NullPointerException naming that id's resource name.
   */
  @NonNull
  public static CarCardWdBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Every lookup stores its id before searching, so breaking out leaves id pointing at the
    // missing view.
    missingId: {
      // The XML id is ImgWheel, with a capital first letter; the field is the camel-case form,
      // imgWheel.
      id = R.id.ImgWheel;
      ImageView imgWheel = ViewBindings.findChildViewById(rootView, id);
      if (imgWheel == null) {
        break missingId;
      }

      id = R.id.textWheel;
      TextView textWheel = ViewBindings.findChildViewById(rootView, id);
      if (textWheel == null) {
        break missingId;
      }

      // When bound through card_view_item_new, rootView is the included view, whose id is
      // wd_include; the cast throws ClassCastException if it is not a CardView.
      return new CarCardWdBinding((CardView) rootView, imgWheel, textWheel);
    }
    // The message carries the full "package:type/entry" resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
