/*
 * Binds the find layout, which is a bar with a text field, a match count, and previous, next and
 * end buttons, all under a RelativeLayout root. inflate builds the tree and hands it to bind. bind
 * resolves five children by id and reuses the root itself as innerLayout. An instance therefore
 * holds six public view fields, one of which is the root.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class FindBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countTextview;

  @NonNull
  public final Button endButton;

  @NonNull
  public final EditText findEdittext;

  /**
   * This field is the same object as rootView, so getRoot() and innerLayout return the one
   * RelativeLayout, and any change made through either shows through both.
   */
  @NonNull
  public final RelativeLayout innerLayout;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button prevButton;

  private FindBinding(@NonNull RelativeLayout rootView, @NonNull TextView countTextview,
      @NonNull Button endButton, @NonNull EditText findEdittext,
      @NonNull RelativeLayout innerLayout, @NonNull Button nextButton,
      @NonNull Button prevButton) {
    this.rootView = rootView;
    this.countTextview = countTextview;
    this.endButton = endButton;
    this.findEdittext = findEdittext;
    this.innerLayout = innerLayout;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching gives the root matching layout params. Attaching
   * afterwards is optional and needs a non-null parent.
   */
  @NonNull
  public static FindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.find, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Five lookups run in this order: count_textview, end_button, find_edittext, next_button,
   * prev_button. innerLayout sits between them but is never looked up, so it cannot be the id
   * reported as missing.
   */
  @NonNull
  public static FindBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.count_textview;
      TextView countTextview = ViewBindings.findChildViewById(rootView, id);
      if (countTextview == null) {
        break missingId;
      }

      id = R.id.end_button;
      Button endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.find_edittext;
      EditText findEdittext = ViewBindings.findChildViewById(rootView, id);
      if (findEdittext == null) {
        break missingId;
      }

      // The inner layout is the root view itself.
      RelativeLayout innerLayout = (RelativeLayout) rootView;

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prev_button;
      Button prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout twice, once for innerLayout and once here. A root of
      // any other type throws ClassCastException at the earlier cast.
      return new FindBinding((RelativeLayout) rootView, countTextview, endButton, findEdittext,
          innerLayout, nextButton, prevButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
