/*
 * Drives a full-screen viewer overlay for a single image or looping video. show() either starts a
 * video or sends a HEAD request on an IO coroutine to read the content type, then on the main
 * thread loads the image through one of three Glide paths: SVG, GIF or plain bitmap. Each path
 * sets the PhotoViewAttacher zoom levels from the image width. show() also guesses a file name
 * from the alt text and may replace it with one read from a page fetched in the background. The
 * download button sends the stored URL, cookie and user agent to DownloadManager, and dismiss()
 * hides the overlay, clears that state, cancels both jobs and releases the player.
 */
package com.obtabex.namuwiki.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.NetworkOnMainThreadException
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.activities.SimpleCall
import com.obtabex.namuwiki.ui.svg.GlideApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import uk.co.senab.photoview.PhotoViewAttacher

class ImageViewerController(
    val context: Context,
    private val root: View
) {
    /**
     * Does nothing when neither URL is set. On API 23+ without storage permission it only asks for
     * the permission (request code 1) and returns, so the user has to tap again once it is
     * granted. The context must be an Activity for the cast to succeed.
     */
    private val mOnDownloadClickListener = View.OnClickListener { view ->
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(videoUrl)) return@OnClickListener
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
        ) {
            ActivityCompat.requestPermissions(
                (context as Activity), arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1
            )
            return@OnClickListener
        }
        prepareDownload(view)
    }

    /**
     * The view lookups below run during construction, so root must already contain these ids.
     */
    val imageView: ImageView = root.findViewById(R.id.viewer_image)
    private val videoView: MutedVideoView = root.findViewById(R.id.viewer_video)
    val imageName: TextView = root.findViewById(R.id.image_name)
    val progressWheel: View = root.findViewById(R.id.progress)
    val attacher: PhotoViewAttacher
    /**
     * Set to true only by a successful Glide callback. dismiss() resets it.
     */
    var isLoaded = false
    /**
     * True after an SVG or GIF load and false after a bitmap load. show()'s file name fallback
     * reads it to pick between .mp4 and .jpg.
     */
    var isAnimated = false
    private var word: String? = null
    private var url: String? = null
    private var videoUrl: String? = null
    private var nameFetchJob: Job? = null
    private var fetchImageTypeJob: Job? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Becomes the download file name. show() fills it from the alt text, and the background name
     * fetch may overwrite it later.
     */
    var guessedFilename: String? = null
    /**
     * Captured while an image loads, so a later download sends the same Cookie and User-Agent
     * headers as the viewer used.
     */
    var cookie: String? = null
    var userAgent: String? = null
    var downloadManager: DownloadManager

    init {
        attacher = PhotoViewAttacher(imageView)
        // Initial scale type. Each load then sets its own zoom bounds and scale.
        attacher.scaleType = ImageView.ScaleType.CENTER
        // The empty photo-tap listener consumes taps that land on the image. Only taps outside it
        // reach the view-tap listener, which closes the viewer.
        attacher.setOnPhotoTapListener { _, _, _ ->  }
        attacher.setOnViewTapListener { _, _, _ ->
            dismiss()
        }

        root.findViewById<View>(R.id.download).setOnClickListener(mOnDownloadClickListener)

        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    /**
     * Safe to call repeatedly and from any Glide failure callback. It hides the root and resets
     * every piece of per-image state that show() and the loads set.
     */
    fun dismiss() {
        root.visibility = View.GONE
        word = null
        url = null
        videoUrl = null
        isLoaded = false
        isAnimated = false
        cookie = null
        userAgent = null
        // Cancelling the type-probe job before it reaches its main-thread block stops the Glide
        // request from ever being started.
        nameFetchJob?.cancel()
        fetchImageTypeJob?.cancel()
        // Any IllegalStateException from the player is swallowed, and mediaPlayer is set to null
        // either way.
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: IllegalStateException) {
        }
        mediaPlayer = null
    }

    val isShown: Boolean
        get() = root.visibility == View.VISIBLE

    /**
     * width is the target view width in pixels. If it is 0 or less, the screen width is used for
     * the zoom calculations.
     */
    fun show(url: String?, videoUrl: String?, alt: String?, width: Int, height: Int, userAgent: String?) {
        // Clears any earlier request on the reused ImageView so an old result cannot land after
        // the new one.
        Glide.with(context).clear(imageView)
        FirebaseCrashlytics.getInstance().setCustomKey("image_viewer_alt", (alt ?: ""))
        FirebaseCrashlytics.getInstance().setCustomKey("image_viewer_url", (url ?: ""))
        // With neither URL, it returns before any visibility change, so the overlay keeps its
        // previous state.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(videoUrl)) return
        imageView.visibility = View.GONE
        videoView.visibility = View.GONE
        progressWheel.visibility = View.VISIBLE
        // When both URLs are given, the image URL wins and the video is ignored.
        if (!url.isNullOrBlank()) {
            // The job is kept so dismiss() can cancel it. If the HEAD request fails,
            // getContentType returns "" and the load falls through to the bitmap path.
            fetchImageTypeJob = GlobalScope.launch(Dispatchers.IO) {
                val contentType = getContentType(url)
                launch(Dispatchers.Main) {
                    imageView.visibility = View.VISIBLE
                    // Reads the WebView cookie for this URL, so the image request carries the same
                    // session as the page.
                    cookie = CookieManager.getInstance().getCookie(url)
                    this@ImageViewerController.userAgent = userAgent
                    // A missing user agent or cookie is sent as an empty header value.
                    val glideUrl = GlideUrl(
                        url,
                        LazyHeaders.Builder().addHeader("User-Agent", userAgent ?: "")
                            .addHeader("Cookie", cookie ?: "")
                            .build()
                    )
                    // The match is exact, so a header such as "image/svg+xml; charset=utf-8" takes
                    // the bitmap path.
                    if (contentType == "image/svg+xml") {
                        try { GlideApp.with(context)
                            .`as`(PictureDrawable::class.java)
                            .load(glideUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(object : ImageViewTarget<PictureDrawable>(
                            imageView) {
                            // Left empty so the base target does not set the drawable.
                            // onResourceReady sets it itself.
                            override fun setResource(resource: PictureDrawable?) {
                            }

                            override fun onResourceReady(
                                resource: PictureDrawable,
                                transition: Transition<in PictureDrawable>?
                            ) {
                                try {
                                    view.setImageDrawable(resource)
                                    // Draws the picture on a software layer. The GIF and bitmap
                                    // paths set LAYER_TYPE_NONE again because the same view is
                                    // reused.
                                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                                    val resourceWidth = resource.intrinsicWidth
                                    val viewWidth = if (width > 0) width else
                                        context.resources.displayMetrics.widthPixels
                                    // Example: a 1080-px view and an SVG 2160 px wide give
                                    // screenZoom 0.5, fitZoom 0.5, normalZoom 1 and largeZoom 6. A
                                    // 540-px SVG gives screenZoom 2, fitZoom 0.5, normalZoom 2 and
                                    // largeZoom 12.
                                    val screenZoom = viewWidth.toFloat() / resourceWidth
                                    // SVG falls back to 0.5 for any screenZoom of 1 or more, the other branches
                                    // only at exactly 1. Both keep fitZoom strictly below normalZoom.
                                    val fitZoom = if (screenZoom < 1.0f) screenZoom else 0.5f
                                    val normalZoom = if (screenZoom < 1.0f) 1.0f else screenZoom
                                    val largeZoom = normalZoom * 6.0f
                                    // Widen the bounds first so the new scales are accepted in any order
                                    attacher.minimumScale = Float.NEGATIVE_INFINITY
                                    attacher.maximumScale = Float.POSITIVE_INFINITY
                                    attacher.mediumScale = Float.MAX_VALUE
                                    attacher.minimumScale = fitZoom
                                    attacher.mediumScale = normalZoom
                                    attacher.maximumScale = largeZoom
                                    attacher.update()
                                    attacher.setScale(screenZoom, true)
                                    isLoaded = true
                                    isAnimated = true
                                    progressWheel.visibility = View.GONE
                                } catch (e: Throwable) {
                                    FirebaseCrashlytics.getInstance()
                                        .recordException(IllegalStateException("can not load image in image view - $url", e))
                                    dismiss()
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                dismiss()
                            }
                        }) } catch (e: IllegalStateException) {  e.printStackTrace() }
                    } else if (contentType == "image/gif") {
                        try { Glide.with(context).asGif().load(glideUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(object :
                            ImageViewTarget<GifDrawable>(imageView) {
                            override fun setResource(resource: GifDrawable?) {
                            }

                            override fun onResourceReady(
                                resource: GifDrawable,
                                transition: Transition<in GifDrawable>?
                            ) {
                                try {
                                    imageView.setLayerType(View.LAYER_TYPE_NONE, null)
                                    view.setImageDrawable(resource)
                                    // Starts the animation; without this call the GIF would stay
                                    // on its first frame.
                                    resource.start()
                                    val resourceWidth = resource.intrinsicWidth
                                    val viewWidth = if (width > 0) width else
                                        context.resources.displayMetrics.widthPixels
                                    val screenZoom = viewWidth.toFloat() / resourceWidth
                                    // Example: a GIF 540 px wide in a 1080-px view gives
                                    // screenZoom 2, fitZoom 1, normalZoom 2 and largeZoom 12. A
                                    // GIF exactly as wide as the view gives fitZoom 0.5 and
                                    // normalZoom 1.
                                    val fitZoom = if (screenZoom < 1.0f) screenZoom else if (screenZoom > 1.0f) 1.0f else 0.5f
                                    val normalZoom = if (screenZoom < 1.0f) 1.0f else screenZoom
                                    val largeZoom = normalZoom * 6.0f
                                    // The bounds are widened first, in the same order as the SVG
                                    // path, so the three new scales can be set one after another.
                                    attacher.minimumScale = Float.NEGATIVE_INFINITY
                                    attacher.maximumScale = Float.POSITIVE_INFINITY
                                    attacher.mediumScale = Float.MAX_VALUE
                                    attacher.minimumScale = fitZoom
                                    attacher.mediumScale = normalZoom
                                    attacher.maximumScale = largeZoom
                                    attacher.update()
                                    attacher.setScale(screenZoom, true)
                                    isLoaded = true
                                    isAnimated = true
                                    progressWheel.visibility = View.GONE
                                } catch (e: Throwable) {
                                    dismiss()
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                dismiss()
                            }
                        }) } catch (e: IllegalStateException) {  e.printStackTrace() }
                    } else {
                        // AT_MOST with a 4096×4096 override decodes with a power-of-two sample
                        // size so the result fits the box. A 10000-px-wide image is therefore
                        // decoded at 2500 px, and the zoom below is based on that decoded width.
                        try { Glide.with(context).asDrawable().load(glideUrl)
                            .downsample(DownsampleStrategy.AT_MOST)
                            .override(4096, 4096)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(object :
                            DrawableImageViewTarget(imageView) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                imageView.setLayerType(View.LAYER_TYPE_NONE, null)
                                // The base target sets the drawable and runs the transition before
                                // the zoom levels are changed.
                                super.onResourceReady(resource, transition)
                                try {
                                    val resourceWidth = resource.intrinsicWidth
                                    val viewWidth = if (width > 0) width else
                                        context.resources.displayMetrics.widthPixels
                                    val screenZoom = viewWidth.toFloat() / resourceWidth
                                    // The same fit/normal/large rule as the GIF path. For example,
                                    // a 2000-px image in a 1000-px view gives 0.5, 1 and 6.
                                    val fitZoom = if (screenZoom < 1.0f) screenZoom else if (screenZoom > 1.0f) 1.0f else 0.5f
                                    val normalZoom = if (screenZoom < 1.0f) 1.0f else screenZoom
                                    val largeZoom = normalZoom * 6.0f
                                    attacher.minimumScale = Float.NEGATIVE_INFINITY
                                    attacher.maximumScale = Float.POSITIVE_INFINITY
                                    attacher.mediumScale = Float.MAX_VALUE
                                    attacher.minimumScale = fitZoom
                                    attacher.mediumScale = normalZoom
                                    attacher.maximumScale = largeZoom
                                    attacher.update()
                                    attacher.setScale(screenZoom, true)
                                    isLoaded = true
                                    isAnimated = false
                                    progressWheel.visibility = View.GONE
                                } catch (e: Throwable) {
                                    dismiss()
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                dismiss()
                            }
                        }) } catch (e: IllegalStateException) {  e.printStackTrace() }
                    }
                }
            }
        } else {
            // The video path runs without a HEAD request and never assigns cookie or userAgent.
            videoView.visibility = View.VISIBLE
            videoView.setVideoURI(Uri.parse(videoUrl))
            // The player is kept once it is prepared so dismiss() can stop and release it.
            // Playback loops until then.
            videoView.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
                mediaPlayer.start()
                this@ImageViewerController.mediaPlayer = mediaPlayer
            }
        }
        root.visibility = View.VISIBLE
        // These are stored after the loads start. The download listener checks them, so downloads
        // work as soon as show() returns.
        this.url = url
        this.videoUrl = videoUrl
        this.word = word
        guessedFilename = null
        if (alt != null) {
            // First guess: URLUtil with the alt text minus its prefix. If that yields no name or
            // ends in ".bin", the text after the last ':' is used instead. For example, "X:foo"
            // gives "foo", and a string without a colon stays whole because lastIndexOf returns
            // -1.
            guessedFilename = URLUtil.guessFileName(alt.replace("파일:", ""),null, "image")
            if (guessedFilename == null || guessedFilename!!.endsWith(".bin")) {
                guessedFilename = alt.replace("파일:", "")
                guessedFilename = guessedFilename!!.substring(1 + guessedFilename!!.lastIndexOf(':'))
            }
            // Runs on the default dispatcher and is kept for dismiss() to cancel. Any failure
            // returns silently and leaves the first guess in place.
            nameFetchJob = GlobalScope.launch {
                val simpleCall = try {
                    SimpleCall.simpleCall.simpleCallSuspend(alt)
                } catch (e: Exception) {
                    return@launch
                }
                // Takes the name from the page title. For example, a title name "a.b.c.png"
                // becomes "a_b_c.png".
                val originName = try {
                    val result = simpleCall.string()
                    val m = Regex("<title>파일:(.*) - 나무위키<\\/title>").find(result)
                    // Replace every dot except the one before the extension
                    m?.groupValues?.get(1)?.replace(Regex("\\.(?![^\\.]+$)"), "_")
                } catch (e: Exception) {
                    return@launch
                }
                if (originName != null && originName.isNotBlank()) {
                    // Parsing the name as a URI path keeps only the part after the last '/',
                    // decoded. For example, "dir/x.png" yields "x.png".
                    val lastSegment = (Uri.parse("title://TITLE/$originName")).lastPathSegment
                    if (lastSegment != null) {
                        // Both the download name and the label change on the main thread, which is
                        // the thread that reads them.
                        launch(Dispatchers.Main) {
                            guessedFilename = lastSegment
                            imageName.text = lastSegment
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("wrong image filename - $originName"))
                    }
                }
            }
        }
        // Runs synchronously, before either background result arrives. A missing name or one
        // shorter than 3 characters becomes the current time in milliseconds plus ".mp4" or
        // ".jpg", depending on isAnimated at this moment.
        if (guessedFilename == null || guessedFilename!!.length < 3) {
            guessedFilename = "" + System.currentTimeMillis() + (if (isAnimated) ".mp4" else ".jpg")
            imageName.text = guessedFilename
        } else {
            imageName.text = guessedFilename
        }
    }

    /**
     * Sends a HEAD request with the stored user agent and cookie. It returns "" if the request or
     * the header read throws, and also when the header is absent.
     */
    private suspend fun getContentType(url: String?): String {
        var contentType = ""
        val response = try {
            SimpleCall.simpleCall.simpleCallHeadOnlySuspend(userAgent ?: "", cookie ?: "", url!!)
        } catch (e: Exception) {
            return contentType
        }
        try {
            contentType = response.headers()["content-type"]?:""
        } catch (e: Exception) {
        }
        return contentType
    }

    /**
     * A video URL takes priority. Its name gets ".mp4" appended, so a guessed "clip.gif" is saved
     * as "clip.gif.mp4".
     */
    private fun prepareDownload(v: View) {
        if (TextUtils.isEmpty(videoUrl)) {
            download(url, guessedFilename)
        } else {
            download(videoUrl, "${guessedFilename}.mp4")
        }
    }

    /**
     * A null or empty URL is ignored. The request reuses the captured headers and shows a
     * notification while running and after it completes.
     */
    private fun download(url: String?, name: String?) {
        if (TextUtils.isEmpty(url)) return
        val request = DownloadManager.Request(Uri.parse(url))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.addRequestHeader("Cookie", cookie)
        request.addRequestHeader("User-Agent", userAgent)
        try {
            // Below API 29 files go into a subfolder of the public Downloads directory, which is
            // created first if missing. From API 29 on, the name is placed directly in Downloads.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "namu_wiki")
                if (!folder.exists() || !folder.isDirectory) {
                    folder.mkdir()
                }
            }
            // setDestinationInExternalPublicDir throws IllegalStateException when the directory
            // cannot be used. That case shows the failure toast and enqueues nothing.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) "namu_wiki/$name" else name)
        } catch (e: IllegalStateException) {
            Toast.makeText(context, "이미지 다운로드를 실패했습니다.", Toast.LENGTH_SHORT).show()
            return
        }
        // Marks the file so the media scanner picks it up once the download is done.
        request.allowScanningByMediaScanner()
        try {
            downloadManager.enqueue(request)
        } catch (e: NetworkOnMainThreadException) {
            Toast.makeText(context, "이미지 다운로드를 실패했습니다.", Toast.LENGTH_SHORT).show()
            return
        } catch (e: SecurityException) {
            Toast.makeText(context, "이미지 다운로드를 실패했습니다.", Toast.LENGTH_SHORT).show()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        (context as Activity),
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                }
            }
        }
    }

    companion object {
        const val CACHE_DIR_NAME = "img_viewer_cache"
        /**
         * 50 × 1024 × 1024 = 52,428,800 bytes.
         */
        const val CACHE_DIR_SIZE = 50 * 1024 * 1024
    }
}
