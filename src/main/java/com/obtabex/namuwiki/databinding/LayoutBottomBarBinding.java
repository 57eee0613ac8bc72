/*
 * Binds the layout_bottom_bar layout: a ConstraintLayout root holding six ImageViews for the down,
 * forward, random, search and up actions and for an expanded menu. inflate builds the tree and
 * delegates to bind. bind finds the six image views by id and exposes the root a second time as
 * header. A returned binding always has all seven public fields non-null, and two of them, header
 * and the root, are the same view.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomActionDown;

  @NonNull
  public final ImageView bottomActionForward;

  @NonNull
  public final ImageView bottomActionRandom;

  @NonNull
  public final ImageView bottomActionSearch;

  @NonNull
  public final ImageView bottomActionUp;

  @NonNull
  public final ImageView bottomExpandedMenu;

  /**
   * This field refers to the same view that getRoot() returns, not to a separate child. Setting
   * its visibility or listeners affects the whole bar.
   */
  @NonNull
  public final ConstraintLayout header;

  private LayoutBottomBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomActionDown, @NonNull ImageView bottomActionForward,
      @NonNull ImageView bottomActionRandom, @NonNull ImageView bottomActionSearch,
      @NonNull ImageView bottomActionUp, @NonNull ImageView bottomExpandedMenu,
      @NonNull ConstraintLayout header) {
    this.rootView = rootView;
    this.bottomActionDown = bottomActionDown;
    this.bottomActionForward = bottomActionForward;
    this.bottomActionRandom = bottomActionRandom;
    this.bottomActionSearch = bottomActionSearch;
    this.bottomActionUp = bottomActionUp;
    this.bottomExpandedMenu = bottomExpandedMenu;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Here parent only supplies layout params, unless attachToParent is true. In that case the root
   * is added to parent, and a null parent throws.
   */
  @NonNull
  public static LayoutBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run bottom_action_down, forward, random, search, up, then bottom_expanded_menu.
   * If, say, both the random and up views are missing, only bottom_action_random is reported,
   * because the search stops at the first gap.
   */
  @NonNull
  public static LayoutBottomBarBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_action_down;
      ImageView bottomActionDown = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionDown == null) {
        break missingId;
      }

      id = R.id.bottom_action_forward;
      ImageView bottomActionForward = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionForward == null) {
        break missingId;
      }

      id = R.id.bottom_action_random;
      ImageView bottomActionRandom = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionRandom == null) {
        break missingId;
      }

      id = R.id.bottom_action_search;
      ImageView bottomActionSearch = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionSearch == null) {
        break missingId;
      }

      id = R.id.bottom_action_up;
      ImageView bottomActionUp = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionUp == null) {
        break missingId;
      }

      id = R.id.bottom_expanded_menu;
      ImageView bottomExpandedMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomExpandedMenu == null) {
        break missingId;
      }

      // The header is the root view itself.
      ConstraintLayout header = (ConstraintLayout) rootView;

      // The root is cast to ConstraintLayout both for header and here. A layout with a different
      // top element fails with ClassCastException at the header assignment.
      return new LayoutBottomBarBinding((ConstraintLayout) rootView, bottomActionDown,
          bottomActionForward, bottomActionRandom, bottomActionSearch, bottomActionUp,
          bottomExpandedMenu, header);
    }
    // Only a child id can reach this point, because header is taken from the root and never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
