/*
 * Binds the views of the main layout, rooted at a FrameLayout, including a drawer, a web view, a
 * refresh layout, fragment containers, a recycler, media viewers and the home ad views. Three
 * entries are included layouts: for each, bind finds the container view by id, passes it to the
 * bind method of LayoutBottomBarBinding, LayoutHeaderBinding or LayoutRightDrawerBinding, and
 * stores that binding instead of the view. inflate builds the tree and calls bind. bind checks all
 * twenty-two entries in a fixed order and throws, naming the first missing one.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;
import com.obtabex.namuwiki.ui.MutedVideoView;
import com.obtabex.namuwiki.ui.ObservableWebView;

public final class MainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding built from the view found under bottom_toolbar, not the view itself, so
   * its inner views are reached through this object.
   */
  @NonNull
  public final LayoutBottomBarBinding bottomToolbar;

  @NonNull
  public final ImageView download;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ConstraintLayout homeAdConfirm;

  @NonNull
  public final FrameLayout homeAdFrame;

  @NonNull
  public final ConstraintLayout homeAdLayout;

  @NonNull
  public final Button homeAdTurnoff;

  @NonNull
  public final TextView imageName;

  @NonNull
  public final FrameLayout layerFullvideo;

  @NonNull
  public final RelativeLayout layoutDownload;

  /**
   * Also a nested binding, built from the view under layout_header_wrap.
   */
  @NonNull
  public final LayoutHeaderBinding layoutHeaderWrap;

  @NonNull
  public final LinearLayout layoutImage;

  @NonNull
  public final SwipeRefreshLayout layoutPull;

  /**
   * Only the container view is referenced; no fragment hosted in it is bound here.
   */
  @NonNull
  public final FragmentContainerView layoutSearch;

  @NonNull
  public final FragmentContainerView layoutSetting;

  @NonNull
  public final RecyclerView pendingRecycler;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout rightDrawer;

  /**
   * Nested binding built from the view under right_drawer_wrap, separate from the rightDrawer
   * FrameLayout above.
   */
  @NonNull
  public final LayoutRightDrawerBinding rightDrawerWrap;

  @NonNull
  public final ImageView viewerImage;

  @NonNull
  public final MutedVideoView viewerVideo;

  @NonNull
  public final ObservableWebView webview;

  /**
   * Private; only bind calls it, after every lookup and nested bind has succeeded.
   */
  private MainBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutBottomBarBinding bottomToolbar, @NonNull ImageView download,
      @NonNull DrawerLayout drawer, @NonNull ConstraintLayout homeAdConfirm,
      @NonNull FrameLayout homeAdFrame, @NonNull ConstraintLayout homeAdLayout,
      @NonNull Button homeAdTurnoff, @NonNull TextView imageName,
      @NonNull FrameLayout layerFullvideo, @NonNull RelativeLayout layoutDownload,
      @NonNull LayoutHeaderBinding layoutHeaderWrap, @NonNull LinearLayout layoutImage,
      @NonNull SwipeRefreshLayout layoutPull, @NonNull FragmentContainerView layoutSearch,
      @NonNull FragmentContainerView layoutSetting, @NonNull RecyclerView pendingRecycler,
      @NonNull ProgressBar progress, @NonNull FrameLayout rightDrawer,
      @NonNull LayoutRightDrawerBinding rightDrawerWrap, @NonNull ImageView viewerImage,
      @NonNull MutedVideoView viewerVideo, @NonNull ObservableWebView webview) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.download = download;
    this.drawer = drawer;
    this.homeAdConfirm = homeAdConfirm;
    this.homeAdFrame = homeAdFrame;
    this.homeAdLayout = homeAdLayout;
    this.homeAdTurnoff = homeAdTurnoff;
    this.imageName = imageName;
    this.layerFullvideo = layerFullvideo;
    this.layoutDownload = layoutDownload;
    this.layoutHeaderWrap = layoutHeaderWrap;
    this.layoutImage = layoutImage;
    this.layoutPull = layoutPull;
    this.layoutSearch = layoutSearch;
    this.layoutSetting = layoutSetting;
    this.pendingRecycler = pendingRecycler;
    this.progress = progress;
    this.rightDrawer = rightDrawer;
    this.rightDrawerWrap = rightDrawerWrap;
    this.viewerImage = viewerImage;
    this.viewerVideo = viewerVideo;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; an attachToParent of true needs a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // For an included layout the lookup is typed as plain View, because only the nested bind
      // call below deals with its contents.
      id = R.id.bottom_toolbar;
      View bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }
      // The nested bind runs at once, before the next lookup, and nothing here catches what it
      // throws, so a view missing inside the include is reported before any later main-layout view
      // is checked.
      LayoutBottomBarBinding binding_bottomToolbar = LayoutBottomBarBinding.bind(bottomToolbar);

      // From here on each step repeats the pattern: set id, look up, break out when the result is
      // null.
      id = R.id.download;
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.drawer;
      DrawerLayout drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.home_ad_confirm;
      ConstraintLayout homeAdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (homeAdConfirm == null) {
        break missingId;
      }

      id = R.id.home_ad_frame;
      FrameLayout homeAdFrame = ViewBindings.findChildViewById(rootView, id);
      if (homeAdFrame == null) {
        break missingId;
      }

      id = R.id.home_ad_layout;
      ConstraintLayout homeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeAdLayout == null) {
        break missingId;
      }

      id = R.id.home_ad_turnoff;
      Button homeAdTurnoff = ViewBindings.findChildViewById(rootView, id);
      if (homeAdTurnoff == null) {
        break missingId;
      }

      id = R.id.image_name;
      TextView imageName = ViewBindings.findChildViewById(rootView, id);
      if (imageName == null) {
        break missingId;
      }

      id = R.id.layer_fullvideo;
      FrameLayout layerFullvideo = ViewBindings.findChildViewById(rootView, id);
      if (layerFullvideo == null) {
        break missingId;
      }

      id = R.id.layout_download;
      RelativeLayout layoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownload == null) {
        break missingId;
      }

      id = R.id.layout_header_wrap;
      View layoutHeaderWrap = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderWrap == null) {
        break missingId;
      }
      // The header include is handled the same way, and its inner views are checked before
      // layout_image is looked up.
      LayoutHeaderBinding binding_layoutHeaderWrap = LayoutHeaderBinding.bind(layoutHeaderWrap);

      id = R.id.layout_image;
      LinearLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layout_pull;
      SwipeRefreshLayout layoutPull = ViewBindings.findChildViewById(rootView, id);
      if (layoutPull == null) {
        break missingId;
      }

      id = R.id.layout_search;
      FragmentContainerView layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layout_setting;
      FragmentContainerView layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.pending_recycler;
      RecyclerView pendingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pendingRecycler == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.right_drawer;
      FrameLayout rightDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rightDrawer == null) {
        break missingId;
      }

      id = R.id.right_drawer_wrap;
      View rightDrawerWrap = ViewBindings.findChildViewById(rootView, id);
      if (rightDrawerWrap == null) {
        break missingId;
      }
      // For the third include, a failure is raised before viewer_image, viewer_video and webview
      // are looked up.
      LayoutRightDrawerBinding binding_rightDrawerWrap = LayoutRightDrawerBinding.bind(rightDrawerWrap);

      id = R.id.viewer_image;
      ImageView viewerImage = ViewBindings.findChildViewById(rootView, id);
      if (viewerImage == null) {
        break missingId;
      }

      id = R.id.viewer_video;
      // The lookup is typed as MutedVideoView, so a view with this id but of another class fails
      // with ClassCastException instead of null.
      MutedVideoView viewerVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewerVideo == null) {
        break missingId;
      }

      id = R.id.webview;
      // The same typed lookup applies for ObservableWebView.
      ObservableWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The nested bindings, not the include views, go into the constructor; the cast to
      // FrameLayout throws ClassCastException for any other root type.
      return new MainBinding((FrameLayout) rootView, binding_bottomToolbar, download, drawer,
          homeAdConfirm, homeAdFrame, homeAdLayout, homeAdTurnoff, imageName, layerFullvideo,
          layoutDownload, binding_layoutHeaderWrap, layoutImage, layoutPull, layoutSearch,
          layoutSetting, pendingRecycler, progress, rightDrawer, binding_rightDrawerWrap,
          viewerImage, viewerVideo, webview);
    }
    // For example, if download and drawer exist but home_ad_confirm does not, id is
    // R.id.home_ad_confirm here, and the message ends in id/home_ad_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
