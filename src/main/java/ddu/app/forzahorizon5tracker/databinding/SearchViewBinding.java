/*
 * Wraps a layout whose root is itself a SearchView and exposes it only through getRoot; inflate
 * creates search_view, and bind checks the root for null and casts it, with no child lookups.
 */
package ddu.app.forzahorizon5tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.viewbinding.ViewBinding;

import ddu.app.forzahorizon5tracker.R;

public final class SearchViewBinding implements ViewBinding {
  private final SearchView rootView;

  private SearchViewBinding(SearchView rootView) {
    this.rootView = rootView;
  }

  @Override
  public SearchView getRoot() {
    return rootView;
  }

  public static SearchViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and done by hand, so the inflater returns the SearchView rather
    // than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SearchViewBinding((SearchView) rootView);
  }
}
