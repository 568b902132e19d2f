/*
 * Exposes the views of the content_settings layout, a ScrollView of cards with SwitcherX toggles
 * and images, as typed fields, so callers can wire listeners and state without lookups. Callers
 * either inflate the layout, which then calls bind on its root, or call bind on a root they
 * already have. bind resolves all eighteen children by id in a fixed order and passes them to the
 * private constructor. The object keeps only those final references. A missing child stops binding
 * with an exception that names its id.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ddu.app.forzahorizon5tracker.R;
import ddu.app.forzahorizon5tracker.common.external_libs.switcher.SwitcherX;

public final class ContentSettingsBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to ScrollView, so it must be the root of
   * content_settings.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView cardBackup;

  @NonNull
  public final SwitcherX cardBehaviourSwitcher;

  @NonNull
  public final CardView cardCheckBehaviour;

  @NonNull
  public final CardView cardDim;

  @NonNull
  public final CardView cardDynamic;

  @NonNull
  public final CardView cardItemsPerPage;

  @NonNull
  public final CardView cardPerRow;

  @NonNull
  public final CardView cardSearch;

  @NonNull
  public final CardView cardSwipe;

  @NonNull
  public final CardView cardThemes;

  @NonNull
  public final SwitcherX dimSwitcher;

  @NonNull
  public final SwitcherX dynamicSwitcher;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img4;

  @NonNull
  public final ImageView img5;

  @NonNull
  public final ImageView img6;

  @NonNull
  public final ImageView img7;

  @NonNull
  public final SwitcherX swipeSwitch;

  /**
   * Private, so only bind constructs instances, after every lookup has succeeded; each argument is
   * stored in the field of the same name.
   */
  private ContentSettingsBinding(@NonNull ScrollView rootView, @NonNull CardView cardBackup,
      @NonNull SwitcherX cardBehaviourSwitcher, @NonNull CardView cardCheckBehaviour,
      @NonNull CardView cardDim, @NonNull CardView cardDynamic, @NonNull CardView cardItemsPerPage,
      @NonNull CardView cardPerRow, @NonNull CardView cardSearch, @NonNull CardView cardSwipe,
      @NonNull CardView cardThemes, @NonNull SwitcherX dimSwitcher,
      @NonNull SwitcherX dynamicSwitcher, @NonNull ImageView img1, @NonNull ImageView img4,
      @NonNull ImageView img5, @NonNull ImageView img6, @NonNull ImageView img7,
      @NonNull SwitcherX swipeSwitch) {
    this.rootView = rootView;
    this.cardBackup = cardBackup;
    this.cardBehaviourSwitcher = cardBehaviourSwitcher;
    this.cardCheckBehaviour = cardCheckBehaviour;
    this.cardDim = cardDim;
    this.cardDynamic = cardDynamic;
    this.cardItemsPerPage = cardItemsPerPage;
    this.cardPerRow = cardPerRow;
    this.cardSearch = cardSearch;
    this.cardSwipe = cardSwipe;
    this.cardThemes = cardThemes;
    this.dimSwitcher = dimSwitcher;
    this.dynamicSwitcher = dynamicSwitcher;
    this.img1 = img1;
    this.img4 = img4;
    this.img5 = img5;
    this.img6 = img6;
    this.img7 = img7;
    this.swipeSwitch = swipeSwitch;
  }

  /**
   * Returns the ScrollView that bind received, the same instance on every call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes get no params from a container, and the
   * caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching false, so the returned view is the ScrollView root that bind needs;
    // when attachToParent is true, parent must be non-null because it is then used directly to add
    // the view.
    View root = inflater.inflate(R.layout.content_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, provided it is a content_settings root of type
   * ScrollView.
   */
  @NonNull
  public static ContentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookups follow field order: the cards first, then dimSwitcher, dynamicSwitcher, the images
    // and swipeSwitch. If cardDim and img5 were both missing, the block would stop at cardDim, and
    // only that id would be reported.
    missingId: {
      id = R.id.cardBackup;
      CardView cardBackup = ViewBindings.findChildViewById(rootView, id);
      if (cardBackup == null) {
        break missingId;
      }

      id = R.id.cardBehaviourSwitcher;
      // The generic lookup returns whatever view carries this id. If that view is not a SwitcherX,
      // the assignment throws ClassCastException before the null check is reached.
      SwitcherX cardBehaviourSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (cardBehaviourSwitcher == null) {
        break missingId;
      }

      id = R.id.cardCheckBehaviour;
      CardView cardCheckBehaviour = ViewBindings.findChildViewById(rootView, id);
      if (cardCheckBehaviour == null) {
        break missingId;
      }

      id = R.id.cardDim;
      CardView cardDim = ViewBindings.findChildViewById(rootView, id);
      if (cardDim == null) {
        break missingId;
      }

      id = R.id.cardDynamic;
      CardView cardDynamic = ViewBindings.findChildViewById(rootView, id);
      if (cardDynamic == null) {
        break missingId;
      }

      id = R.id.cardItemsPerPage;
      CardView cardItemsPerPage = ViewBindings.findChildViewById(rootView, id);
      if (cardItemsPerPage == null) {
        break missingId;
      }

      id = R.id.cardPerRow;
      CardView cardPerRow = ViewBindings.findChildViewById(rootView, id);
      if (cardPerRow == null) {
        break missingId;
      }

      id = R.id.cardSearch;
      CardView cardSearch = ViewBindings.findChildViewById(rootView, id);
      if (cardSearch == null) {
        break missingId;
      }

      id = R.id.cardSwipe;
      CardView cardSwipe = ViewBindings.findChildViewById(rootView, id);
      if (cardSwipe == null) {
        break missingId;
      }

      id = R.id.cardThemes;
      CardView cardThemes = ViewBindings.findChildViewById(rootView, id);
      if (cardThemes == null) {
        break missingId;
      }

      id = R.id.dimSwitcher;
      SwitcherX dimSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (dimSwitcher == null) {
        break missingId;
      }

      id = R.id.dynamicSwitcher;
      SwitcherX dynamicSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (dynamicSwitcher == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img4;
      ImageView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.img5;
      ImageView img5 = ViewBindings.findChildViewById(rootView, id);
      if (img5 == null) {
        break missingId;
      }

      id = R.id.img6;
      ImageView img6 = ViewBindings.findChildViewById(rootView, id);
      if (img6 == null) {
        break missingId;
      }

      id = R.id.img7;
      ImageView img7 = ViewBindings.findChildViewById(rootView, id);
      if (img7 == null) {
        break missingId;
      }

      id = R.id.swipeSwitch;
      SwitcherX swipeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (swipeSwitch == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null; the ScrollView cast throws
      // ClassCastException for any other root type.
      return new ContentSettingsBinding((ScrollView) rootView, cardBackup, cardBehaviourSwitcher,
          cardCheckBehaviour, cardDim, cardDynamic, cardItemsPerPage, cardPerRow, cardSearch,
          cardSwipe, cardThemes, dimSwitcher, dynamicSwitcher, img1, img4, img5, img6, img7,
          swipeSwitch);
    }
    // id still holds the value of the failed lookup; getResourceName gives the package:type/name
    // form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null lets callers use every field without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
