/*
 * Binds the views of the layout_visited layout, rooted at a ConstraintLayout, to fields: one card
 * view, two text views and two image views. inflate builds the tree and passes it to bind. bind
 * checks the five children in order and throws, naming the first one that is absent.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutVisitedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field LayoutRev is bound to the id _layout_rev, and TextRev to _text_rev.
   */
  @NonNull
  public final CardView LayoutRev;

  @NonNull
  public final TextView TextRev;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final TextView text;

  private LayoutVisitedBinding(@NonNull ConstraintLayout rootView, @NonNull CardView LayoutRev,
      @NonNull TextView TextRev, @NonNull ImageView btnDelete, @NonNull ImageView btnFavorite,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.LayoutRev = LayoutRev;
    this.TextRev = TextRev;
    this.btnDelete = btnDelete;
    this.btnFavorite = btnFavorite;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVisitedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVisitedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; an attachToParent of true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_visited, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVisitedBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // If _layout_rev is found but _text_rev is not, the break leaves id as R.id._text_rev, and
      // the exception names that id, not the first one.
      id = R.id._layout_rev;
      CardView LayoutRev = ViewBindings.findChildViewById(rootView, id);
      if (LayoutRev == null) {
        break missingId;
      }

      id = R.id._text_rev;
      TextView TextRev = ViewBindings.findChildViewById(rootView, id);
      if (TextRev == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout throws ClassCastException when bind gets a root
      // of another type, even if all five children exist.
      return new LayoutVisitedBinding((ConstraintLayout) rootView, LayoutRev, TextRev, btnDelete,
          btnFavorite, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
