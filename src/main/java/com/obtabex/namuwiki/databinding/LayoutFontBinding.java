/*
 * Binds the layout_font layout: a ScrollView root holding a SeekBar, two TextView titles and an
 * EditText. inflate builds the tree and hands it to bind. bind resolves all four children, in
 * order, or throws a NullPointerException naming the first one it could not find. Callers then
 * read and set the views through the public final fields.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutFontBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SeekBar seekLineHeight;

  @NonNull
  public final TextView titleLingHeight;

  @NonNull
  public final TextView titleWebfont;

  @NonNull
  public final EditText urlWebfont;

  private LayoutFontBinding(@NonNull ScrollView rootView, @NonNull SeekBar seekLineHeight,
      @NonNull TextView titleLingHeight, @NonNull TextView titleWebfont,
      @NonNull EditText urlWebfont) {
    this.rootView = rootView;
    this.seekLineHeight = seekLineHeight;
    this.titleLingHeight = titleLingHeight;
    this.titleWebfont = titleWebfont;
    this.urlWebfont = urlWebfont;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only when attachToParent is true. Otherwise parent, which may be
   * null, just informs the root's layout params.
   */
  @NonNull
  public static LayoutFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run seek_line_height, title_ling_height, title_webfont, url_webfont. A layout lacking
   * only url_webfont fails after the other three succeed, and the message names url_webfont.
   */
  @NonNull
  public static LayoutFontBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.seek_line_height;
      SeekBar seekLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (seekLineHeight == null) {
        break missingId;
      }

      id = R.id.title_ling_height;
      TextView titleLingHeight = ViewBindings.findChildViewById(rootView, id);
      if (titleLingHeight == null) {
        break missingId;
      }

      id = R.id.title_webfont;
      TextView titleWebfont = ViewBindings.findChildViewById(rootView, id);
      if (titleWebfont == null) {
        break missingId;
      }

      id = R.id.url_webfont;
      EditText urlWebfont = ViewBindings.findChildViewById(rootView, id);
      if (urlWebfont == null) {
        break missingId;
      }

      // The top element must be a ScrollView, or this cast throws ClassCastException. A ScrollView
      // holds a single direct child, so the four views live inside that child.
      return new LayoutFontBinding((ScrollView) rootView, seekLineHeight, titleLingHeight,
          titleWebfont, urlWebfont);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
