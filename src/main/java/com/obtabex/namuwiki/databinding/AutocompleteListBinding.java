/*
 * Gives typed access to the twelve child views of the autocomplete_list layout, under a
 * LinearLayout root: a RecyclerView list, an EditText, search and send image buttons, several text
 * views, a hint image, a button row, a progress bar and a recents header. inflate builds the tree
 * and delegates to bind. bind resolves every child and either returns a complete binding or
 * throws, so no field is ever left unset. Callers then reach each view through the public final
 * fields, or reach the whole tree through getRoot.
 */
package com.obtabex.namuwiki.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtabex.namuwiki.R;

public final class AutocompleteListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView autocompleteList;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final ImageButton buttonSend;

  @NonNull
  public final TextView changes;

  @NonNull
  public final EditText editAutocomplete;

  @NonNull
  public final ImageView fillHint;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final TextView nothing;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView ranking;

  @NonNull
  public final ConstraintLayout recentsTitle;

  @NonNull
  public final TextView searchHistory;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which
   * guarantees each argument is a view actually found in the layout.
   */
  private AutocompleteListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView autocompleteList, @NonNull ImageButton buttonSearch,
      @NonNull ImageButton buttonSend, @NonNull TextView changes,
      @NonNull EditText editAutocomplete, @NonNull ImageView fillHint,
      @NonNull LinearLayout layoutButtons, @NonNull TextView nothing,
      @NonNull ProgressBar progressLoading, @NonNull TextView ranking,
      @NonNull ConstraintLayout recentsTitle, @NonNull TextView searchHistory) {
    this.rootView = rootView;
    this.autocompleteList = autocompleteList;
    this.buttonSearch = buttonSearch;
    this.buttonSend = buttonSend;
    this.changes = changes;
    this.editAutocomplete = editAutocomplete;
    this.fillHint = fillHint;
    this.layoutButtons = layoutButtons;
    this.nothing = nothing;
    this.progressLoading = progressLoading;
    this.ranking = ranking;
    this.recentsTitle = recentsTitle;
    this.searchHistory = searchHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutocompleteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the root is created but not added, which suits callers such as list
   * adapters that attach it themselves. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static AutocompleteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.autocomplete_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order, from autocomplete_list through search_history. The
   * first child not found ends the search, so a layout missing both changes and ranking reports
   * only changes, because changes comes earlier.
   */
  @NonNull
  public static AutocompleteListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.autocomplete_list;
      RecyclerView autocompleteList = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteList == null) {
        break missingId;
      }

      id = R.id.button_search;
      ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.button_send;
      ImageButton buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.changes;
      TextView changes = ViewBindings.findChildViewById(rootView, id);
      if (changes == null) {
        break missingId;
      }

      id = R.id.edit_autocomplete;
      EditText editAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (editAutocomplete == null) {
        break missingId;
      }

      id = R.id.fill_hint;
      ImageView fillHint = ViewBindings.findChildViewById(rootView, id);
      if (fillHint == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.nothing;
      TextView nothing = ViewBindings.findChildViewById(rootView, id);
      if (nothing == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.ranking;
      TextView ranking = ViewBindings.findChildViewById(rootView, id);
      if (ranking == null) {
        break missingId;
      }

      id = R.id.recents_title;
      ConstraintLayout recentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (recentsTitle == null) {
        break missingId;
      }

      id = R.id.search_history;
      TextView searchHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchHistory == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Any other root type
      // throws ClassCastException here, and only after all twelve lookups have succeeded.
      return new AutocompleteListBinding((LinearLayout) rootView, autocompleteList, buttonSearch,
          buttonSend, changes, editAutocomplete, fillHint, layoutButtons, nothing, progressLoading,
          ranking, recentsTitle, searchHistory);
    }
    // getResourceName turns the int id into its readable package:type/entry name, so a missing
    // search_history produces a message that ends in id/search_history.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
