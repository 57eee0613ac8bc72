/*
 * Binds the layout_visited_empty layout: a RelativeLayout root that holds one required text view.
 * bind needs only that one child, and the same root object fills both rootView and emptyVisited.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutVisitedEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emptyVisited;

  @NonNull
  public final TextView text;

  private LayoutVisitedEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emptyVisited, @NonNull TextView text) {
    this.rootView = rootView;
    this.emptyVisited = emptyVisited;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVisitedEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVisitedEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_visited_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before any lookup, so a root that is not a RelativeLayout fails with
   * ClassCastException even when the text child is present.
   */
  @NonNull
  public static LayoutVisitedEmptyBinding bind(@NonNull View rootView) {
    // The root view itself is the emptyVisited layout.
    RelativeLayout emptyVisited = (RelativeLayout) rootView;

    // Holds the id being looked up, so that a failed lookup can be turned into a named error
    // below.
    int id;
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView and emptyVisited are the same object here, so getRoot() and the emptyVisited
      // field return one view.
      return new LayoutVisitedEmptyBinding((RelativeLayout) rootView, emptyVisited, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
