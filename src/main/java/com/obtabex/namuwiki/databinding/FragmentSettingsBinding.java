/*
 * Binds the fragment_settings layout: a LinearLayout root holding a Toolbar and a FrameLayout list
 * container. inflate creates the tree and passes it to bind. bind resolves both children or throws
 * a NullPointerException that names the missing id, so a returned instance always carries both
 * views.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final Toolbar settingsToolbar;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout listContainer, @NonNull Toolbar settingsToolbar) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent adds the root to parent after binding setup has begun, so
   * parent must be non-null in that case.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This id comes from the platform's android.R rather than the app's R, so the layout must
      // declare the container with the android namespace id. If it is missing, the message names
      // it by its framework resource name.
      id = android.R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      Toolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new FragmentSettingsBinding((LinearLayout) rootView, listContainer, settingsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
