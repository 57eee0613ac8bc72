/*
 * Plain RecyclerView holder that wraps one pending-list row view and keeps no other state.
 */
package com.obtabex.namuwiki.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PendingItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view)
