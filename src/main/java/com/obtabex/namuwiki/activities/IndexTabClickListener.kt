/*
 * Switches the right drawer to its table-of-contents tab by selecting the index title, deselecting
 * the visited title, showing the toc and hiding the visited list.
 */
package com.obtabex.namuwiki.activities

import android.view.View
import com.obtabex.namuwiki.databinding.LayoutRightDrawerBinding

class IndexTabClickListener(private val binding: LayoutRightDrawerBinding) :
    View.OnClickListener {
    override fun onClick(v: View) {
        binding.indexTitle.isSelected = true
        binding.visitedTitle.isSelected = false
        binding.toc.visibility = View.VISIBLE
        binding.visitedLayout.visibility = View.GONE
    }
}
