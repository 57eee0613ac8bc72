/*
 * Binds the banner_list_item layout: a RelativeLayout root holding the AdPlaceholder TextView and
 * a FrameLayout, bannerAdFrame, that serves as a container. inflate builds the tree and delegates
 * to bind. bind either returns a binding whose two public fields are non-null or throws, naming
 * the first id it could not resolve.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class BannerListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView AdPlaceholder;

  @NonNull
  public final FrameLayout bannerAdFrame;

  private BannerListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView AdPlaceholder, @NonNull FrameLayout bannerAdFrame) {
    this.rootView = rootView;
    this.AdPlaceholder = AdPlaceholder;
    this.bannerAdFrame = bannerAdFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to work out layout params. The new root is added to parent only when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static BannerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * AdPlaceholder is checked before bannerAdFrame, so when both are missing the message names
   * _ad_placeholder.
   */
  @NonNull
  public static BannerListItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id._ad_placeholder;
      TextView AdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (AdPlaceholder == null) {
        break missingId;
      }

      id = R.id.banner_ad_frame;
      FrameLayout bannerAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFrame == null) {
        break missingId;
      }

      // This cast requires a RelativeLayout root. A layout whose top element is another ViewGroup
      // type throws ClassCastException here.
      return new BannerListItemBinding((RelativeLayout) rootView, AdPlaceholder, bannerAdFrame);
    }
    // The name is resolved from whichever id was being looked up when the search stopped, which is
    // always a child id and never the root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
