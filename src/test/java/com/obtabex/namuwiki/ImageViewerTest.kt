/*
 * Drives the full-screen image viewer through the page bridge's showImage call and checks what it
 * shows. The first test loops over a PNG, a GIF and an SVG. For each it checks that the picture
 * loads into the matching drawable type, that the file name is shown, and that a tap closes the
 * viewer. It then grants storage permission and checks that the download button queues one
 * DownloadManager request into the Download folder. The second test passes an empty image address
 * with a video address and checks that the video view gets that address and, once prepared, mutes
 * and loops the player.
 */
package com.obtabex.namuwiki

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.obtabex.namuwiki.activities.OuterJSInterface
import com.obtabex.namuwiki.ui.MutedVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {
    @Test
    fun showImageDisplaysPngGifAndSvgClosesOnTapAndDownloads() {
        // Glide.tearDown clears Glide's process-wide instance, so loads in this test build a new
        // one against this test's application.
        Glide.tearDown()
        val activity = launch().get()
        val outer = field<OuterJSInterface>(activity, "outerJSInterface")
        val viewer = activity.imageViewerController
        val image = activity.binding.viewerImage
        for ((file, type) in listOf("cat.png" to BitmapDrawable::class.java, "dot.gif" to GifDrawable::class.java, "star.svg" to PictureDrawable::class.java)) {
            outer.showImage("https://namu.wiki/img/$file", "", "파일:$file", 16f, 16f)
            idle()
            assertEquals(View.VISIBLE, activity.binding.layoutImage.visibility)
            // The picture loads off the main thread, so waitFor spins the looper until the viewer
            // reports a loaded picture or has closed itself. A viewer that closed fails the
            // drawable check below with the file name, rather than timing out.
            waitFor { viewer.isLoaded || !viewer.isShown }
            assertTrue(file, type.isInstance(image.drawable))
            assertEquals(file, activity.binding.imageName.text)

            // A tap beside the picture closes the viewer
            val time = SystemClock.uptimeMillis()
            // The down and up events are 10 ms apart at the same point, so they read as a single
            // tap. The second of looper time lets a delayed close run before visibility is
            // checked.
            image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            image.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertFalse(file, viewer.isShown)
        }

        // The loop's last tap closed the viewer, so showImage opens it again before the download
        // click. The check below expects exactly one queued request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        outer.showImage("https://namu.wiki/img/cat.png", "", "파일:cat.png", 16f, 16f)
        idle()
        activity.binding.download.performClick()
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("https://namu.wiki/img/cat.png", request.uri.toString())
        // The full destination path depends on Robolectric's storage directory. Only its ending is
        // checked: the Download folder plus the file name taken from the address.
        assertTrue(request.destination.toString(), request.destination.toString().endsWith("/Download/cat.png"))
    }

    @Test
    fun aVideoWithoutAnImagePlaysMutedAndLooping() {
        val activity = launch().get()
        // An empty first argument with an address in the second makes the viewer show a video
        // instead of an image.
        field<OuterJSInterface>(activity, "outerJSInterface").showImage("", "https://namu.wiki/img/clip.mp4", "clip", 16f, 16f)
        idle()
        val video = activity.findViewById<MutedVideoView>(R.id.viewer_video)
        assertEquals(View.VISIBLE, video.visibility)
        assertEquals("https://namu.wiki/img/clip.mp4", shadowOf(video).videoURIString)
        // The player that the view prepares for that address, at full volume as a device's starts
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://namu.wiki/img/clip.mp4"), ShadowMediaPlayer.MediaInfo())
        // The test builds the player itself and hands it to the view's stored onPrepared listener.
        // addMediaInfo registers the address first, so setDataSource on the shadowed player has
        // media to accept. Starting at volume 1 means the zero volumes below come from the
        // listener.
        val player = MediaPlayer().apply { setDataSource("https://namu.wiki/img/clip.mp4"); setVolume(1f, 1f) }
        shadowOf(video).onPreparedListener.onPrepared(player)
        assertEquals(0f, shadowOf(player).leftVolume)
        assertEquals(0f, shadowOf(player).rightVolume)
        assertTrue(player.isLooping)
    }
}
