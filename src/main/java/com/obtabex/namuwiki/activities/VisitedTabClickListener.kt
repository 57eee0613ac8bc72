/*
 * Mirror of the index tab handler: it selects the visited title, shows the visited list and hides
 * the table of contents.
 */
package com.obtabex.namuwiki.activities

import android.view.View
import com.obtabex.namuwiki.databinding.LayoutRightDrawerBinding

class VisitedTabClickListener(private val binding: LayoutRightDrawerBinding) :
    View.OnClickListener {
    override fun onClick(v: View) {
        binding.indexTitle.isSelected = false
        binding.visitedTitle.isSelected = true
        binding.toc.visibility = View.GONE
        binding.visitedLayout.visibility = View.VISIBLE
    }
}
