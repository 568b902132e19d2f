/*
 * Holds direct references to the views of the card_view_item_new layout, so callers can read and
 * update one car card without repeated lookups. Either inflate overload creates the layout and
 * hands its root to bind, or bind is called on a root that was already inflated. bind finds each
 * required child by id, wraps the two included sub-layouts in their own binding objects, and
 * passes everything to the private constructor. The object only keeps references set once in the
 * constructor. A missing child makes bind throw instead of returning a partial binding.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ddu.app.forzahorizon5tracker.R;

public final class CardViewItemNewBinding implements ViewBinding {
  /**
   * The layout root, cast to CardView in bind; getRoot returns it so the caller can attach or show
   * the whole card.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView carLogo;

  @NonNull
  public final CardView cardFavorite;

  @NonNull
  public final CardView cardFavoriteClickable;

  @NonNull
  public final RelativeLayout cardMain;

  @NonNull
  public final CardView cardPicText;

  @NonNull
  public final CardView cardQuantity;

  @NonNull
  public final CardView cardQuantityClickable;

  @NonNull
  public final CardView cardRarity;

  /**
   * Holds a binding object rather than a raw view, so the children of the class_include sub-layout
   * are reached through that object's fields.
   */
  @NonNull
  public final CarCardClassBinding classInclude;

  @NonNull
  public final RelativeLayout classTypeLayout;

  @NonNull
  public final LinearLayout downLayout;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final TextView textManufacture;

  @NonNull
  public final TextView textQuantityCar;

  @NonNull
  public final TextView textRarity;

  @NonNull
  public final TextView textUnlock;

  /**
   * Same arrangement as classInclude, for the wd_include sub-layout, bound through
   * CarCardWdBinding.
   */
  @NonNull
  public final CarCardWdBinding wdInclude;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null;
   * each parameter is stored unchanged in the field of the same name.
   */
  private CardViewItemNewBinding(@NonNull CardView rootView, @NonNull ImageView carLogo,
      @NonNull CardView cardFavorite, @NonNull CardView cardFavoriteClickable,
      @NonNull RelativeLayout cardMain, @NonNull CardView cardPicText,
      @NonNull CardView cardQuantity, @NonNull CardView cardQuantityClickable,
      @NonNull CardView cardRarity, @NonNull CarCardClassBinding classInclude,
      @NonNull RelativeLayout classTypeLayout, @NonNull LinearLayout downLayout,
      @NonNull ImageView iconFavorite, @NonNull TextView textManufacture,
      @NonNull TextView textQuantityCar, @NonNull TextView textRarity, @NonNull TextView textUnlock,
      @NonNull CarCardWdBinding wdInclude) {
    this.rootView = rootView;
    this.carLogo = carLogo;
    this.cardFavorite = cardFavorite;
    this.cardFavoriteClickable = cardFavoriteClickable;
    this.cardMain = cardMain;
    this.cardPicText = cardPicText;
    this.cardQuantity = cardQuantity;
    this.cardQuantityClickable = cardQuantityClickable;
    this.cardRarity = cardRarity;
    this.classInclude = classInclude;
    this.classTypeLayout = classTypeLayout;
    this.downLayout = downLayout;
    this.iconFavorite = iconFavorite;
    this.textManufacture = textManufacture;
    this.textQuantityCar = textQuantityCar;
    this.textRarity = textRarity;
    this.textUnlock = textUnlock;
    this.wdInclude = wdInclude;
  }

  /**
   * Returns the same CardView on every call, the one bind received.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no layout params from a container, and the
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static CardViewItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since it is then used
   * directly to add the view.
   */
  @NonNull
  public static CardViewItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching
    // stays false here: with true, inflate would return the parent instead of the card root, and
    // bind would then search the wrong view.
    View root = inflater.inflate(R.layout.card_view_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a CardView root of this layout, or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static CardViewItemNewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Each lookup searches below rootView in a fixed order, and the first null ends the block; if
    // both cardFavorite and textRarity were absent, only cardFavorite would be named.
    missingId: {
      id = R.id.carLogo;
      ImageView carLogo = ViewBindings.findChildViewById(rootView, id);
      if (carLogo == null) {
        break missingId;
      }

      id = R.id.cardFavorite;
      CardView cardFavorite = ViewBindings.findChildViewById(rootView, id);
      if (cardFavorite == null) {
        break missingId;
      }

      id = R.id.cardFavoriteClickable;
      CardView cardFavoriteClickable = ViewBindings.findChildViewById(rootView, id);
      if (cardFavoriteClickable == null) {
        break missingId;
      }

      id = R.id.card_main;
      RelativeLayout cardMain = ViewBindings.findChildViewById(rootView, id);
      if (cardMain == null) {
        break missingId;
      }

      id = R.id.cardPicText;
      CardView cardPicText = ViewBindings.findChildViewById(rootView, id);
      if (cardPicText == null) {
        break missingId;
      }

      id = R.id.cardQuantity;
      CardView cardQuantity = ViewBindings.findChildViewById(rootView, id);
      if (cardQuantity == null) {
        break missingId;
      }

      id = R.id.cardQuantityClickable;
      CardView cardQuantityClickable = ViewBindings.findChildViewById(rootView, id);
      if (cardQuantityClickable == null) {
        break missingId;
      }

      id = R.id.cardRarity;
      CardView cardRarity = ViewBindings.findChildViewById(rootView, id);
      if (cardRarity == null) {
        break missingId;
      }

      id = R.id.class_include;
      // Looked up as a plain View because it is the root of an included layout; it goes to
      // CarCardClassBinding.bind at once, before classTypeLayout is searched.
      View classInclude = ViewBindings.findChildViewById(rootView, id);
      if (classInclude == null) {
        break missingId;
      }
      CarCardClassBinding binding_classInclude = CarCardClassBinding.bind(classInclude);

      id = R.id.classTypeLayout;
      RelativeLayout classTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (classTypeLayout == null) {
        break missingId;
      }

      id = R.id.downLayout;
      LinearLayout downLayout = ViewBindings.findChildViewById(rootView, id);
      if (downLayout == null) {
        break missingId;
      }

      id = R.id.iconFavorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.textManufacture;
      TextView textManufacture = ViewBindings.findChildViewById(rootView, id);
      if (textManufacture == null) {
        break missingId;
      }

      id = R.id.textQuantityCar;
      TextView textQuantityCar = ViewBindings.findChildViewById(rootView, id);
      if (textQuantityCar == null) {
        break missingId;
      }

      id = R.id.textRarity;
      TextView textRarity = ViewBindings.findChildViewById(rootView, id);
      if (textRarity == null) {
        break missingId;
      }

      id = R.id.textUnlock;
      TextView textUnlock = ViewBindings.findChildViewById(rootView, id);
      if (textUnlock == null) {
        break missingId;
      }

      id = R.id.wd_include;
      // Last lookup; the constructor is reached only when this one and all earlier ones found a
      // view.
      View wdInclude = ViewBindings.findChildViewById(rootView, id);
      if (wdInclude == null) {
        break missingId;
      }
      CarCardWdBinding binding_wdInclude = CarCardWdBinding.bind(wdInclude);

      return new CardViewItemNewBinding((CardView) rootView, carLogo, cardFavorite,
          cardFavoriteClickable, cardMain, cardPicText, cardQuantity, cardQuantityClickable,
          cardRarity, binding_classInclude, classTypeLayout, downLayout, iconFavorite,
          textManufacture, textQuantityCar, textRarity, textUnlock, binding_wdInclude);
    }
    // Reached only through a break, with id holding the failed lookup; getResourceName turns the
    // integer into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means every field of a returned binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
