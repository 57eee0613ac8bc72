/*
 * Row holder for recent changes, adding a date view beside the inherited text view.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.view.View
import android.widget.TextView

import com.obtabex.namuwiki.R

class RecentChangeHolder(itemView: View) : WikiHolder(itemView) {
    var date: TextView = itemView.findViewById(R.id.date)
}
