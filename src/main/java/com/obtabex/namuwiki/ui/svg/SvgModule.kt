/*
 * Sets up the app-wide Glide instance. The disk cache lives in the app's internal cache, under the
 * directory name and size that ImageViewerController defines. SVG loading is added as a decoder
 * from InputStream to SVG, followed by a transcoder from SVG to PictureDrawable.
 */
package com.obtabex.namuwiki.ui.svg

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import com.obtabex.namuwiki.ui.ImageViewerController
import java.io.InputStream

/**
 * Glide's annotation processor generates GlideApp in this package from this module.
 */
@GlideModule
class SvgModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context, ImageViewerController.CACHE_DIR_NAME, ImageViewerController.CACHE_DIR_SIZE.toLong()
            )
        )
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append adds SvgDecoder at the end of the stream decoders. Since it yields SVG, it serves
        // loads that ask for SVG or, through the transcoder, for PictureDrawable.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}
