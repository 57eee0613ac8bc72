/*
 * Binds one row of the autocomplete_list_item layout: a LinearLayout root holding an
 * AppCompatImageView, ToEdit, and a TextView, text. inflate creates the row and passes it to bind.
 * bind finds both children or throws a NullPointerException that names the first one missing, so a
 * returned binding always has both fields set.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class AutocompleteListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ToEdit;

  @NonNull
  public final TextView text;

  private AutocompleteListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ToEdit, @NonNull TextView text) {
    this.rootView = rootView;
    this.ToEdit = ToEdit;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutocompleteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching gives the row layout params that match that parent.
   * addView runs only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static AutocompleteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.autocomplete_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ToEdit is checked first, under the id _to_edit. If it is missing, text is never looked up and
   * the exception names _to_edit alone.
   */
  @NonNull
  public static AutocompleteListItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id._to_edit;
      AppCompatImageView ToEdit = ViewBindings.findChildViewById(rootView, id);
      if (ToEdit == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though both
      // children were found.
      return new AutocompleteListItemBinding((LinearLayout) rootView, ToEdit, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
