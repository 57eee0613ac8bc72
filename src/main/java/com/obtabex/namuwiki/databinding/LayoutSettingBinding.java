/*
 * Holds direct references to the views of the layout_setting layout, whose root is a ScrollView
 * holding check boxes, spinners, guidelines, linear layouts and text views. Callers get an
 * instance in one of two ways: inflate builds the view tree from the layout and hands it to bind,
 * or they call bind on a tree they already have. bind looks up every required child by id in a
 * fixed order and builds the object only when all of them are present; otherwise it throws, naming
 * the first missing id. All fields are final, so each one points at the same view for the life of
 * the object.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutSettingBinding implements ViewBinding {
  /**
   * The root of the bound tree, exposed through getRoot; it is the same View object that was
   * passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox adOff;

  @NonNull
  public final CheckBox bottomToolbar;

  @NonNull
  public final CheckBox darkAsBlack;

  @NonNull
  public final CheckBox darkTableAssist;

  @NonNull
  public final CheckBox fixHeader;

  @NonNull
  public final CheckBox fullscreen;

  /**
   * The Guideline objects are ConstraintLayout helper views, and they must exist in the layout
   * just like the visible controls, or bind fails.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final CheckBox hideLivecard;

  @NonNull
  public final CheckBox history;

  @NonNull
  public final Guideline homeAdGuide;

  @NonNull
  public final CheckBox homeAdOff;

  @NonNull
  public final LinearLayout layoutDarkAsBlack;

  @NonNull
  public final LinearLayout layoutDarkTableAssist;

  @NonNull
  public final Spinner spinnerDark;

  @NonNull
  public final Spinner spinnerImageHide;

  @NonNull
  public final Spinner spinnerOrientation;

  @NonNull
  public final Spinner spinnerStrike;

  @NonNull
  public final TextView titleAdOff;

  @NonNull
  public final TextView titleHomeAdOff;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor itself only stores the references and checks nothing.
   */
  private LayoutSettingBinding(@NonNull ScrollView rootView, @NonNull CheckBox adOff,
      @NonNull CheckBox bottomToolbar, @NonNull CheckBox darkAsBlack,
      @NonNull CheckBox darkTableAssist, @NonNull CheckBox fixHeader, @NonNull CheckBox fullscreen,
      @NonNull Guideline guide, @NonNull CheckBox hideLivecard, @NonNull CheckBox history,
      @NonNull Guideline homeAdGuide, @NonNull CheckBox homeAdOff,
      @NonNull LinearLayout layoutDarkAsBlack, @NonNull LinearLayout layoutDarkTableAssist,
      @NonNull Spinner spinnerDark, @NonNull Spinner spinnerImageHide,
      @NonNull Spinner spinnerOrientation, @NonNull Spinner spinnerStrike,
      @NonNull TextView titleAdOff, @NonNull TextView titleHomeAdOff) {
    this.rootView = rootView;
    this.adOff = adOff;
    this.bottomToolbar = bottomToolbar;
    this.darkAsBlack = darkAsBlack;
    this.darkTableAssist = darkTableAssist;
    this.fixHeader = fixHeader;
    this.fullscreen = fullscreen;
    this.guide = guide;
    this.hideLivecard = hideLivecard;
    this.history = history;
    this.homeAdGuide = homeAdGuide;
    this.homeAdOff = homeAdOff;
    this.layoutDarkAsBlack = layoutDarkAsBlack;
    this.layoutDarkTableAssist = layoutDarkTableAssist;
    this.spinnerDark = spinnerDark;
    this.spinnerImageHide = spinnerImageHide;
    this.spinnerOrientation = spinnerOrientation;
    this.spinnerStrike = spinnerStrike;
    this.titleAdOff = titleAdOff;
    this.titleHomeAdOff = titleHomeAdOff;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent to size against, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent, and parent only supplies layout parameters; attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_setting, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view is reported only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutSettingBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the failing
    // resource, which skips the return and falls through to the throw below. Lookups stop at the
    // first missing view, so later ones are never tried.
    missingId: {
      // id is set before each lookup, so that a break leaves it naming exactly the missing view;
      // for example, if ad_off and bottom_toolbar are found but dark_as_black is not, id ends as
      // R.id.dark_as_black.
      id = R.id.ad_off;
      // The generic result is cast to the local variable's type, so a view with this id but of
      // another class fails with ClassCastException rather than giving null.
      CheckBox adOff = ViewBindings.findChildViewById(rootView, id);
      if (adOff == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      CheckBox bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.dark_as_black;
      CheckBox darkAsBlack = ViewBindings.findChildViewById(rootView, id);
      if (darkAsBlack == null) {
        break missingId;
      }

      id = R.id.dark_table_assist;
      CheckBox darkTableAssist = ViewBindings.findChildViewById(rootView, id);
      if (darkTableAssist == null) {
        break missingId;
      }

      id = R.id.fix_header;
      CheckBox fixHeader = ViewBindings.findChildViewById(rootView, id);
      if (fixHeader == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      CheckBox fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.hide_livecard;
      CheckBox hideLivecard = ViewBindings.findChildViewById(rootView, id);
      if (hideLivecard == null) {
        break missingId;
      }

      id = R.id.history;
      CheckBox history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.home_ad_guide;
      Guideline homeAdGuide = ViewBindings.findChildViewById(rootView, id);
      if (homeAdGuide == null) {
        break missingId;
      }

      id = R.id.home_ad_off;
      CheckBox homeAdOff = ViewBindings.findChildViewById(rootView, id);
      if (homeAdOff == null) {
        break missingId;
      }

      id = R.id.layout_dark_as_black;
      LinearLayout layoutDarkAsBlack = ViewBindings.findChildViewById(rootView, id);
      if (layoutDarkAsBlack == null) {
        break missingId;
      }

      id = R.id.layout_dark_table_assist;
      LinearLayout layoutDarkTableAssist = ViewBindings.findChildViewById(rootView, id);
      if (layoutDarkTableAssist == null) {
        break missingId;
      }

      id = R.id.spinner_dark;
      Spinner spinnerDark = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDark == null) {
        break missingId;
      }

      id = R.id.spinner_image_hide;
      Spinner spinnerImageHide = ViewBindings.findChildViewById(rootView, id);
      if (spinnerImageHide == null) {
        break missingId;
      }

      id = R.id.spinner_orientation;
      Spinner spinnerOrientation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOrientation == null) {
        break missingId;
      }

      id = R.id.spinner_strike;
      Spinner spinnerStrike = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStrike == null) {
        break missingId;
      }

      id = R.id.title_ad_off;
      TextView titleAdOff = ViewBindings.findChildViewById(rootView, id);
      if (titleAdOff == null) {
        break missingId;
      }

      id = R.id.title_home_ad_off;
      TextView titleHomeAdOff = ViewBindings.findChildViewById(rootView, id);
      if (titleHomeAdOff == null) {
        break missingId;
      }

      // Reached only when all nineteen children were found; the cast of rootView to ScrollView
      // throws ClassCastException if bind was given a root of another type.
      return new LayoutSettingBinding((ScrollView) rootView, adOff, bottomToolbar, darkAsBlack,
          darkTableAssist, fixHeader, fullscreen, guide, hideLivecard, history, homeAdGuide,
          homeAdOff, layoutDarkAsBlack, layoutDarkTableAssist, spinnerDark, spinnerImageHide,
          spinnerOrientation, spinnerStrike, titleAdOff, titleHomeAdOff);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the example above
    // gives a message ending in id/dark_as_black.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
