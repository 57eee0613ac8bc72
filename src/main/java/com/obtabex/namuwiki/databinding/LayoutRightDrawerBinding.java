/*
 * Collects the controls of the layout_right_drawer layout, a RelativeLayout tree with buttons, two
 * list views and several containers, into public final fields set once in the private constructor.
 * Callers get an instance only from inflate or bind. bind resolves twenty-three children one by
 * one. For the empty_visited_wrap child it delegates to LayoutVisitedEmptyBinding, so that
 * included layout arrives as its own binding object. If any lookup returns null, nothing is
 * constructed and a NullPointerException names the first missing id in lookup order.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class LayoutRightDrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView about;

  @NonNull
  public final TextView buttonDiscuss;

  @NonNull
  public final TextView buttonEdit;

  @NonNull
  public final ImageButton buttonFont;

  @NonNull
  public final ImageButton buttonFontdown;

  @NonNull
  public final ImageButton buttonFontup;

  @NonNull
  public final TextView buttonHistory;

  @NonNull
  public final ImageView buttonSearch;

  @NonNull
  public final TextView buttonXref;

  @NonNull
  public final LinearLayout controll;

  /**
   * Unlike the other fields, this holds a binding rather than a view. The included layout's own
   * children are reached through it, and its root view through its getRoot.
   */
  @NonNull
  public final LayoutVisitedEmptyBinding emptyVisitedWrap;

  @NonNull
  public final TextView goBottom;

  @NonNull
  public final TextView goTop;

  @NonNull
  public final TextView indexTitle;

  @NonNull
  public final LinearLayout layoutVisited;

  @NonNull
  public final LinearLayout newDocument;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final ImageView share;

  @NonNull
  public final LinearLayout toc;

  @NonNull
  public final ListView tocList;

  @NonNull
  public final ListView visited;

  @NonNull
  public final RelativeLayout visitedLayout;

  @NonNull
  public final TextView visitedTitle;

  /**
   * Private so that instances come only from bind, which checks every argument first; the fields
   * are final and never change afterwards.
   */
  private LayoutRightDrawerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView about,
      @NonNull TextView buttonDiscuss, @NonNull TextView buttonEdit,
      @NonNull ImageButton buttonFont, @NonNull ImageButton buttonFontdown,
      @NonNull ImageButton buttonFontup, @NonNull TextView buttonHistory,
      @NonNull ImageView buttonSearch, @NonNull TextView buttonXref, @NonNull LinearLayout controll,
      @NonNull LayoutVisitedEmptyBinding emptyVisitedWrap, @NonNull TextView goBottom,
      @NonNull TextView goTop, @NonNull TextView indexTitle, @NonNull LinearLayout layoutVisited,
      @NonNull LinearLayout newDocument, @NonNull ImageView settings, @NonNull ImageView share,
      @NonNull LinearLayout toc, @NonNull ListView tocList, @NonNull ListView visited,
      @NonNull RelativeLayout visitedLayout, @NonNull TextView visitedTitle) {
    this.rootView = rootView;
    this.about = about;
    this.buttonDiscuss = buttonDiscuss;
    this.buttonEdit = buttonEdit;
    this.buttonFont = buttonFont;
    this.buttonFontdown = buttonFontdown;
    this.buttonFontup = buttonFontup;
    this.buttonHistory = buttonHistory;
    this.buttonSearch = buttonSearch;
    this.buttonXref = buttonXref;
    this.controll = controll;
    this.emptyVisitedWrap = emptyVisitedWrap;
    this.goBottom = goBottom;
    this.goTop = goTop;
    this.indexTitle = indexTitle;
    this.layoutVisited = layoutVisited;
    this.newDocument = newDocument;
    this.settings = settings;
    this.share = share;
    this.toc = toc;
    this.tocList = tocList;
    this.visited = visited;
    this.visitedLayout = visitedLayout;
    this.visitedTitle = visitedTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent; the result is detached and carries no container layout
   * params until the caller adds it somewhere.
   */
  @NonNull
  public static LayoutRightDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly. The tree is added with addView only when attachToParent is
   * true, so a true flag with a null parent throws at that call. bind then runs on the new root in
   * either case.
   */
  @NonNull
  public static LayoutRightDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_right_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRightDrawerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure path. Every lookup first stores its id, and any null
    // result breaks out with that id still set. Lookups run in the constructor's parameter order,
    // so if both button_edit and toc are missing, only button_edit is reported.
    missingId: {
      id = R.id.about;
      // findChildViewById searches below rootView, not rootView itself, so the root can never
      // satisfy one of these ids.
      ImageView about = ViewBindings.findChildViewById(rootView, R.id.about);
      if (about == null) {
        break missingId;
      }

      id = R.id.button_discuss;
      TextView buttonDiscuss = ViewBindings.findChildViewById(rootView, R.id.button_discuss);
      if (buttonDiscuss == null) {
        break missingId;
      }

      id = R.id.button_edit;
      TextView buttonEdit = ViewBindings.findChildViewById(rootView, R.id.button_edit);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.button_font;
      ImageButton buttonFont = ViewBindings.findChildViewById(rootView, R.id.button_font);
      if (buttonFont == null) {
        break missingId;
      }

      id = R.id.button_fontdown;
      ImageButton buttonFontdown = ViewBindings.findChildViewById(rootView, R.id.button_fontdown);
      if (buttonFontdown == null) {
        break missingId;
      }

      id = R.id.button_fontup;
      ImageButton buttonFontup = ViewBindings.findChildViewById(rootView, R.id.button_fontup);
      if (buttonFontup == null) {
        break missingId;
      }

      id = R.id.button_history;
      TextView buttonHistory = ViewBindings.findChildViewById(rootView, R.id.button_history);
      if (buttonHistory == null) {
        break missingId;
      }

      id = R.id.button_search;
      ImageView buttonSearch = ViewBindings.findChildViewById(rootView, R.id.button_search);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.button_xref;
      TextView buttonXref = ViewBindings.findChildViewById(rootView, R.id.button_xref);
      if (buttonXref == null) {
        break missingId;
      }

      id = R.id.controll;
      LinearLayout controll = ViewBindings.findChildViewById(rootView, R.id.controll);
      if (controll == null) {
        break missingId;
      }

      // Found as a plain View and then wrapped by LayoutVisitedEmptyBinding.bind; only the wrapper
      // is kept and passed to the constructor.
      id = R.id.empty_visited_wrap;
      View emptyVisitedWrap = ViewBindings.findChildViewById(rootView, R.id.empty_visited_wrap);
      if (emptyVisitedWrap == null) {
        break missingId;
      }
      // Any exception thrown from this call leaves the method directly, because only a break
      // reaches the handler below.
      LayoutVisitedEmptyBinding binding_emptyVisitedWrap = LayoutVisitedEmptyBinding.bind(emptyVisitedWrap);

      id = R.id.go_bottom;
      TextView goBottom = ViewBindings.findChildViewById(rootView, R.id.go_bottom);
      if (goBottom == null) {
        break missingId;
      }

      id = R.id.go_top;
      TextView goTop = ViewBindings.findChildViewById(rootView, R.id.go_top);
      if (goTop == null) {
        break missingId;
      }

      id = R.id.index_title;
      TextView indexTitle = ViewBindings.findChildViewById(rootView, R.id.index_title);
      if (indexTitle == null) {
        break missingId;
      }

      id = R.id.layout_visited;
      LinearLayout layoutVisited = ViewBindings.findChildViewById(rootView, R.id.layout_visited);
      if (layoutVisited == null) {
        break missingId;
      }

      id = R.id.new_document;
      LinearLayout newDocument = ViewBindings.findChildViewById(rootView, R.id.new_document);
      if (newDocument == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, R.id.settings);
      if (settings == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, R.id.share);
      if (share == null) {
        break missingId;
      }

      id = R.id.toc;
      LinearLayout toc = ViewBindings.findChildViewById(rootView, R.id.toc);
      if (toc == null) {
        break missingId;
      }

      id = R.id.toc_list;
      ListView tocList = ViewBindings.findChildViewById(rootView, R.id.toc_list);
      if (tocList == null) {
        break missingId;
      }

      id = R.id.visited;
      ListView visited = ViewBindings.findChildViewById(rootView, R.id.visited);
      if (visited == null) {
        break missingId;
      }

      id = R.id.visited_layout;
      RelativeLayout visitedLayout = ViewBindings.findChildViewById(rootView, R.id.visited_layout);
      if (visitedLayout == null) {
        break missingId;
      }

      id = R.id.visited_title;
      TextView visitedTitle = ViewBindings.findChildViewById(rootView, R.id.visited_title);
      if (visitedTitle == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after all twenty-three lookups. A root of
      // another type therefore fails with ClassCastException rather than the missing-view error.
      return new LayoutRightDrawerBinding((RelativeLayout) rootView, about, buttonDiscuss,
          buttonEdit, buttonFont, buttonFontdown, buttonFontup, buttonHistory, buttonSearch,
          buttonXref, controll, binding_emptyVisitedWrap, goBottom, goTop, indexTitle, layoutVisited,
          newDocument, settings, share, toc, tocList, visited, visitedLayout, visitedTitle);
    }
    // Converts the int id left by the failed step into its package:type/entry name. The message
    // then reads "Missing required view with ID:" followed by that name, for example ending in
    // id/share when share was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
