/*
 * Row holder for search-history entries, using only WikiHolder's text view.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.view.View

class SearchHistoryHolder(itemView: View) : WikiHolder(itemView)
