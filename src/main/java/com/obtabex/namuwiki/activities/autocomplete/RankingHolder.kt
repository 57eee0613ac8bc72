/*
 * Row holder for Ranking entries, using only WikiHolder's text view.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.view.View

class RankingHolder(itemView: View) : WikiHolder(itemView)
