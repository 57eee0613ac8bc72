/*
 * Binds the banner_list_short_item layout: a ConstraintLayout root holding a Google Mobile Ads
 * AdView, AdBanner, and the AdPlaceholder TextView. inflate builds the tree and passes it to bind.
 * bind returns a binding only when both children are found, so callers can use both fields without
 * null checks.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.obtabex.namuwiki.R;

public final class BannerListShortItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView AdBanner;

  @NonNull
  public final TextView AdPlaceholder;

  private BannerListShortItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdView AdBanner, @NonNull TextView AdPlaceholder) {
    this.rootView = rootView;
    this.AdBanner = AdBanner;
    this.AdPlaceholder = AdPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerListShortItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView is called only when attachToParent is true, and then parent must not be null.
   * Otherwise parent only shapes the root's layout params.
   */
  @NonNull
  public static BannerListShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_list_short_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * _ad_banner is checked first, then _ad_placeholder. The placeholder id is the same one the
   * longer banner item uses, but it is resolved here within this layout's own tree.
   */
  @NonNull
  public static BannerListShortItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id._ad_banner;
      AdView AdBanner = ViewBindings.findChildViewById(rootView, id);
      if (AdBanner == null) {
        break missingId;
      }

      id = R.id._ad_placeholder;
      TextView AdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (AdPlaceholder == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BannerListShortItemBinding((ConstraintLayout) rootView, AdBanner, AdPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
