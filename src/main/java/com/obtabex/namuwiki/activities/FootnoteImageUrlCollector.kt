/*
 * An image getter that only records each image source in parse order and returns null, so nothing
 * is drawn.
 */
package com.obtabex.namuwiki.activities

import android.graphics.drawable.Drawable
import android.text.Html

class FootnoteImageUrlCollector(private val imageUrls: MutableList<String>) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable? {
        imageUrls.add(source)
        return null
    }
}
