/*
 * Holds the title text and two image views of the layout_pending_item layout, whose root is a
 * LinearLayout. Both inflate methods funnel into bind. bind finds the three children in order
 * (btn_delete, open_in_new, title) and builds the instance only when all of them are present.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutPendingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView openInNew;

  @NonNull
  public final TextView title;

  private LayoutPendingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView openInNew, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.openInNew = openInNew;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPendingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPendingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pending_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPendingItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup under way, so breaking out on a null result lets the
    // code after the block report exactly that view. For example, with btn_delete present but
    // open_in_new absent, the message names open_in_new and title is never searched.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, R.id.btn_delete);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.open_in_new;
      ImageView openInNew = ViewBindings.findChildViewById(rootView, R.id.open_in_new);
      if (openInNew == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Any other root type raises ClassCastException here,
      // after all three lookups have passed.
      return new LayoutPendingItemBinding((LinearLayout) rootView, btnDelete, openInNew, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
