/*
 * Supplies drawables for images in footnote HTML from a map keyed by image source. Each entry
 * pairs a bitmap with a small flag. A missing or recycled bitmap yields null. Small images keep
 * their pixel size. Others are converted with Util.dp2px and scaled down so their longer side fits
 * a 260 dp limit.
 */
package com.obtabex.namuwiki.activities

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import com.obtabex.namuwiki.Util

class FootnoteImageGetter(
    private val imageMap: Map<String, Pair<Bitmap?, Boolean?>>?,
    private val activity: NamuWikiViewerActivity
) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable? {
        val imageData = imageMap!![source]!!
        val bitmap = imageData.first
        val small = imageData.second

        if (bitmap == null || bitmap.isRecycled) {
            return null
        }

        val resizedDrawable = BitmapDrawable(activity.resources, bitmap)

        var width = bitmap.width
        var height = bitmap.height

        // Only an explicit false triggers scaling, so true or null keeps the raw bitmap size.
        // Example: if dp2px gives 800 by 400 and the limit is 520, scale is 520/800 = 0.65 and the
        // bounds become 520 by 260.
        if (small == false) {
            // 지정크기 이상 이미지는 알아서 축소
            val widthPx = Util.dp2px(activity, width.toFloat())
            val heightPx = Util.dp2px(activity, height.toFloat())

            var scale = 1.0f
            val maxPx = Util.dp2px(activity, 260f).toFloat()
            // When both sides are equal, the height branch decides the scale.
            if (widthPx > heightPx) {
                if (widthPx > maxPx) {
                    scale = maxPx / widthPx
                }
            } else {
                if (heightPx > maxPx) {
                    scale = maxPx / heightPx
                }
            }

            height = (heightPx * scale).toInt()
            width = (widthPx * scale).toInt()
        }

        resizedDrawable.setBounds(0, 0, width, height)
        return resizedDrawable
    }
}
