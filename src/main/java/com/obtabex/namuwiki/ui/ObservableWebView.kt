/*
 * WebView that reports each scroll change to onScrollChangedCallback and passes every touch event
 * to a GestureDetector built from the activity's gesture listener, calling that listener's onUp on
 * each ACTION_UP. setOnGestureListener has to be called before touches arrive, since onTouchEvent
 * dereferences the listener with !!.
 */
package com.obtabex.namuwiki.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView

import com.obtabex.namuwiki.activities.NamuWikiViewerActivity

class ObservableWebView : WebView {
    interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    var onScrollChangedCallback: OnScrollChangedCallback? = null
    private var mGestureDetector: GestureDetector? = null
    private var mGestureListener: NamuWikiViewerActivity.ViewOnGestureListener? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    fun setOnGestureListener(listener: NamuWikiViewerActivity.ViewOnGestureListener?) {
        mGestureListener = listener
        mGestureDetector = GestureDetector(context, listener)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, so the callback sees the view's updated scroll position.
        if (onScrollChangedCallback != null) onScrollChangedCallback!!.onScroll(l, t, oldl, oldt)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The WebView's own result is returned; the detector only observes the event.
        val handled: Boolean = super.onTouchEvent(event)
        if (mGestureDetector != null) mGestureDetector!!.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP) mGestureListener!!.onUp()
        return handled
    }
}
