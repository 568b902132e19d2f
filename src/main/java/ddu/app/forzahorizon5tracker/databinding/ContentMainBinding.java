/*
 * Binds the content_main layout, a RelativeLayout holding a NavigationTabBar and a ViewPager2, to
 * typed fields. inflate creates the layout and forwards its root to bind, which finds both
 * children by id and passes them to the private constructor. If either child is absent, bind
 * throws and names the first id it could not find.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ddu.app.forzahorizon5tracker.R;
import ddu.app.forzahorizon5tracker.common.external_libs.navigationtabbar.ntb.NavigationTabBar;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavigationTabBar navViewBottom;

  @NonNull
  public final ViewPager2 viewpager;

  private ContentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull NavigationTabBar navViewBottom, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.navViewBottom = navViewBottom;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so that inflate returns the layout root instead of the parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // nav_view_bottom is checked before viewpager, so when both are missing the message names
    // nav_view_bottom.
    missingId: {
      id = R.id.nav_view_bottom;
      NavigationTabBar navViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (navViewBottom == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ContentMainBinding((RelativeLayout) rootView, navViewBottom, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
