/*
 * Binds the views of the layout_header layout to typed public fields so callers can reach them
 * without doing their own lookups. Callers use one of the two inflate methods, which build the
 * view tree and hand its root to bind, or call bind directly on a tree built elsewhere. bind looks
 * up every required child in a fixed order. It either returns a filled instance or throws an
 * exception naming the first id it could not find, so no instance ever exists with a missing
 * field.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView LayoutRev;

  @NonNull
  public final TextView TextRev;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final View dummyButton;

  /**
   * Set from the root view itself rather than found by id, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ProgressBar loadingProgressbar;

  @NonNull
  public final HorizontalScrollView scroll;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView title;

  private LayoutHeaderBinding(@NonNull RelativeLayout rootView, @NonNull CardView LayoutRev,
      @NonNull TextView TextRev, @NonNull Toolbar actionBar, @NonNull View dummyButton,
      @NonNull RelativeLayout header, @NonNull LinearLayout layoutTitle,
      @NonNull ProgressBar loadingProgressbar, @NonNull HorizontalScrollView scroll,
      @NonNull View shadow, @NonNull TextView title) {
    this.rootView = rootView;
    this.LayoutRev = LayoutRev;
    this.TextRev = TextRev;
    this.actionBar = actionBar;
    this.dummyButton = dummyButton;
    this.header = header;
    this.layoutTitle = layoutTitle;
    this.loadingProgressbar = loadingProgressbar;
    this.scroll = scroll;
    this.shadow = shadow;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and is never
   * attached; the caller adds it somewhere itself.
   */
  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is always inflated unattached and added afterwards only when attachToParent is true.
   * parent is still passed so the inflater can build layout params for it. A true flag with a null
   * parent fails at addView.
   */
  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the id it is about to look up into id before searching, so a break out of
    // this block leaves id naming the view that came back null. For example, if _layout_rev is
    // found but _text_rev is not, id holds _text_rev, the exception below names it, and later ids
    // are never checked.
    missingId: {
      id = R.id._layout_rev;
      CardView LayoutRev = ViewBindings.findChildViewById(rootView, R.id._layout_rev);
      if (LayoutRev == null) {
        break missingId;
      }

      id = R.id._text_rev;
      TextView TextRev = ViewBindings.findChildViewById(rootView, R.id._text_rev);
      if (TextRev == null) {
        break missingId;
      }

      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, R.id.action_bar);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.dummy_button;
      View dummyButton = ViewBindings.findChildViewById(rootView, R.id.dummy_button);
      if (dummyButton == null) {
        break missingId;
      }

      // The root doubles as the header field. This cast throws ClassCastException if the root is
      // not a RelativeLayout, and that happens after the first four lookups have already
      // succeeded.
      RelativeLayout header = (RelativeLayout) rootView;

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, R.id.layout_title);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.loading_progressbar;
      ProgressBar loadingProgressbar = ViewBindings.findChildViewById(rootView, R.id.loading_progressbar);
      if (loadingProgressbar == null) {
        break missingId;
      }

      id = R.id.scroll;
      HorizontalScrollView scroll = ViewBindings.findChildViewById(rootView, R.id.scroll);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, R.id.shadow);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      return new LayoutHeaderBinding((RelativeLayout) rootView, LayoutRev, TextRev, actionBar,
          dummyButton, header, layoutTitle, loadingProgressbar, scroll, shadow, title);
    }
    // Reached only through a break; turns the recorded int id into its package:type/entry resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
