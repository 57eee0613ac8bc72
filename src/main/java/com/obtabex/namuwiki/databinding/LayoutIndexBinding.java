/*
 * Gives typed access to the two required children of the layout_index layout, a LinearLayout and a
 * TextView, whose root is itself a LinearLayout. inflate builds the tree and passes it to bind,
 * which either returns the filled instance or throws on the first missing view.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPop;

  @NonNull
  public final TextView text1;

  private LayoutIndexBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutPop,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.layoutPop = layoutPop;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to parent only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndexBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_pop;
      LinearLayout layoutPop = ViewBindings.findChildViewById(rootView, R.id.layout_pop);
      if (layoutPop == null) {
        break missingId;
      }

      // This view uses the platform id android.R.id.text1 rather than an app id. A missing one is
      // therefore reported as android:id/text1, giving the message "Missing required view with ID:
      // android:id/text1".
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
      if (text1 == null) {
        break missingId;
      }

      return new LayoutIndexBinding((LinearLayout) rootView, layoutPop, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
