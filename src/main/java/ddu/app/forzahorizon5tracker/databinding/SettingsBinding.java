/*
 * Binds the settings layout, whose root is a DrawerLayout, and exposes that root both through
 * getRoot and as mainLayout; bind does no child lookups, only a null check and a cast.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import ddu.app.forzahorizon5tracker.R;

public final class SettingsBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout mainLayout;

  private SettingsBinding(DrawerLayout rootView, DrawerLayout mainLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
  }

  @Override
  public DrawerLayout getRoot() {
    return rootView;
  }

  public static SettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mainLayout is the root itself, not a child, so both fields hold the same object; a root of
    // any other type throws ClassCastException here.
    DrawerLayout mainLayout = (DrawerLayout) rootView;

    return new SettingsBinding((DrawerLayout) rootView, mainLayout);
  }
}
