package com.obtabex.namuwiki.activities.autocomplete

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtabex.namuwiki.R

/**
 * Base holder for every row; it looks up the text view once per inflated row, and it may be null.
 */
open class WikiHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView: TextView? = itemView.findViewById(R.id.text)
}
