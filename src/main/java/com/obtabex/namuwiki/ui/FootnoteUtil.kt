/*
 * Converts footnote HTML into plain HTML plus custom tags, then turns those tags into clickable,
 * styled spans in an Editable, and shows math HTML in a dialog. The process functions use a
 * two-call protocol on one growing Editable. The opening call places a zero-width SPAN_MARK_MARK
 * marker at the current end. The closing call finds the newest marker with getLast and styles the
 * text appended since then. LongClickableLinkMovementMethod delivers taps and long presses to the
 * LongClickableSpan objects those functions attach, and toggles their selection flag.
 */
package com.obtabex.namuwiki.ui

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.SuperscriptSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.regex.Matcher
import java.util.regex.Pattern

object FootnoteUtil {
    /**
     * Runs the link rewriting before the strike rewriting, so del elements inside link labels are
     * rewritten as well.
     */
    fun convertFootnoteToHtml(src: String): String {
        var tempHtml = src
        tempHtml = replaceLink(tempHtml)

        tempHtml = replaceStrike(tempHtml)
        return tempHtml
    }

    private fun replaceBold(src: String): String {
        val pattern = "(<strong\\s?(data-v-[^=]+=\\\"[\\\"]*\\\")?>)(.*?)(</strong>)"
        return pattern.toRegex().replace(src, "<b>$3</b>")
    }

    /**
     * Replaces each del element, with or without a data-v attribute, by an sss tag that keeps only
     * the inner content (group 3). The match is non-greedy, so it ends at the first closing del.
     */
    private fun replaceStrike(src: String): String {
        val pattern = "(<del\\s?(data-v-[^=]+=\\\"[\\\"]*\\\")?>)(.*?)(</del>)"
        return pattern.toRegex().replace(src, "<sss>$3</sss>")
    }

    /**
     * Replaces each whole matched string with String.replace, so every identical occurrence in
     * tempHtml changes at once. Passes 2 to 4 search the untouched src, but each replacement is
     * applied to tempHtml.
     */
    private fun replaceLink(src: String): String {
        var tempHtml = src
        var pattern: Pattern
        var matcher: Matcher

        // Pass 1 turns in-page footnote references into wfn tags holding "anchor|label", after an
        // empty a tag. Example: `<a href="#fn-1"><sup>[1]</sup></a>` becomes
        // `<a/><wfn>#fn-1|[1]</wfn>`.
        pattern = Pattern.compile("<a href=\"(#[^\"]+)\"\\s?(data-v-[^=]+=\\\"[\\\"]*\\\")?><sup\\s?(data-v-[^=]+=\\\"[\\\"]*\\\")?>([^<]+)<\\/sup><\\/a>")
        matcher = pattern.matcher(tempHtml)
        while (matcher.find()) {
            if (matcher.group() != null) {
                val wikiLink = matcher.group(1)
                val label = matcher.group(4)
                val link = String.format("<a/><wfn>%s|%s</wfn>", wikiLink, label)
                tempHtml = tempHtml.replace(matcher.group(), link, ignoreCase = false)
            }
        }

        // Pass 2 turns internal links with rel="nofollow" into wvf tags. It uses the title
        // attribute (group 2) as the target, not the /w/ path.
        pattern = Pattern.compile("<a class=\"[^\"]+\" href=\"\\/w\\/([^\"]*)\" title=\"([^\"]*)\" rel=\"nofollow\"\\s?(data-v-[^=]+=\\\"[\\\"]*\\\")?>(.*?)<\\/a>")
        matcher = pattern.matcher(src)
        while (matcher.find()) {
            if (matcher.group() != null) {
                val wikiLink = matcher.group(2)
                val label = matcher.group(4)
                val link = String.format("<a/><wvf>%s|%s</wvf>", wikiLink, label)
                tempHtml = tempHtml.replace(matcher.group(), link, ignoreCase = false)
            }
        }

        // Pass 3 turns the remaining internal links into wvw tags. Nofollow links also match here,
        // but pass 2 has already removed their text from tempHtml, so replacing them changes
        // nothing.
        pattern = Pattern.compile("<a class=\"[^\"]+\" href=\"\\/w\\/([^\"]*)\" title=\"([^\"]*)\"\\s?(rel=\"[^\"]*\")?\\s?(data-v-[^=]+=\\\"[\\\"]*\\\")?>(.*?)<\\/a>")
        matcher = pattern.matcher(src)
        while (matcher.find()) {
            if (matcher.group() != null) {
                val wikiLink = matcher.group(2)
                val label = matcher.group(5)
                val link = String.format("<a/><wvw>%s|%s</wvw>", wikiLink, label)
                tempHtml = tempHtml.replace(matcher.group(), link, ignoreCase = false)
            }
        }

        // Pass 4 rewrites new-tab external links as a coloured anchor whose href is the title
        // attribute (group 3). Its label must contain no tags, because of [^<]*.
        pattern = Pattern.compile("<a class=\"[^\"]+\" href=\"([^\"]*)\" target=\"_blank\"\\s?(rel=\"[^\"]*\")? title=\"([^\"]*)\"(.*?)>([^<]*)<\\/a>")
        matcher = pattern.matcher(src)
        while (matcher.find()) {
            if (matcher.group() != null) {
                val wikiLink = matcher.group(3)
                val label = matcher.group(5)
                val link = String.format("<font color='#009900'><a href='%s'><b>[外]</b>%s</a></font>", wikiLink, label)
                tempHtml = tempHtml.replace(matcher.group(), link, ignoreCase = false)
            }
        }

        // Runs on tempHtml, so it sees the wvw tags from pass 3. It collapses a wvw whose label is
        // a wvi image into a single wvi that holds the link and then the img, and drops group 2.
        // Example: `<wvw>Page|<wvi>x<img src="a.png"></wvi></wvw>` becomes `<wvi>Page<img
        // src='a.png'></wvi>`.
        pattern = Pattern.compile("\\<wvw\\>([^<]+)\\|\\<wvi\\>([^<]+)\\<img src=\\\"([^\\\"]+)\\\"\\>\\<\\/wvi\\>\\<\\/wvw\\>")
        matcher = pattern.matcher(tempHtml)
        while (matcher.find()) {
            if (matcher.group() != null) {
                val link = matcher.group(1)
                val imageSrc = matcher.group(3)

                val image = String.format("<wvi>%s<img src='%s'></wvi>", link, imageSrc)
                tempHtml = tempHtml.replace(matcher.group(), image, ignoreCase = false)
            }
        }
        return tempHtml
    }

    /**
     * Receives the target of a tapped span: a wiki word, a footnote anchor without its leading
     * '#', or an image URL, which may be null.
     */
    interface OnClickListener {
        fun onClick(url: String?)
    }

    interface OnLongClickListener {
        fun onLongClick(url: String?)
    }

    /**
     * Adds a selection flag and a long-press hook to ClickableSpan. The movement method sets the
     * flag, and the spans' updateDrawState overrides read it to underline the link while it is
     * pressed.
     */
    abstract class LongClickableSpan : ClickableSpan() {
        protected var isSelected = false

        fun setIsSelected(isSelected: Boolean) {
            this.isSelected = isSelected
        }

        abstract fun onLongClick(widget: View?)
    }

    /**
     * href is used only in the crash report when opening a link fails, and context is used only to
     * build the gesture detector.
     */
    class LongClickableLinkMovementMethod internal constructor(private val context: Context, private val href: String) : LinkMovementMethod() {
        /**
         * A long press calls the span chosen at ACTION_DOWN and sets isLongPressed. This tells the
         * following ACTION_UP to send a cancel instead of a click.
         */
        private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (selectedLongClickableSpan != null) {
                    selectedLongClickableSpan!!.onLongClick(null)
                    isLongPressed = true
                }
            }
        })
        private var selectedLongClickableSpan: LongClickableSpan? = null
        private var isLongPressed: Boolean = false

        /**
         * The touch point is mapped to a span at ACTION_DOWN, other events only feed the detector,
         * and ACTION_UP finishes or cancels. All events then reach LinkMovementMethod unless a
         * long press has already been handled.
         */
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action

            if (action == MotionEvent.ACTION_UP) {
                // The detector is given a cancelled copy of the up event, so a pending long-press
                // timer stops and cannot fire after the finger lifts.
                val cancelEvent = MotionEvent.obtain(event)
                cancelEvent.action = MotionEvent.ACTION_CANCEL
                gestureDetector.onTouchEvent(cancelEvent)

                if (selectedLongClickableSpan != null) {
                    selectedLongClickableSpan!!.setIsSelected(false)
                    // Clearing the flag removes the underline on the next redraw, because
                    // updateDrawState reads isSelected.
                    selectedLongClickableSpan = null

                    // 롱클릭이 이미 처리됐기에 ACTION_CANCEL 전달
                    if (isLongPressed) {
                        super.onTouchEvent(widget, buffer, cancelEvent)
                        return true
                    }
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                isLongPressed = false
                // Converts view coordinates to a character offset: subtract the padding, add the
                // scroll, then find the line and the offset. Example: x=120 with totalPaddingLeft
                // 20 and scrollX 0 gives x=100.
                var x = event.x.toInt()
                var y = event.y.toInt()

                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                val links = buffer.getSpans(off, off, LongClickableSpan::class.java)

                if (links.isNotEmpty()) {
                    // When several LongClickableSpans cover the offset, the first one returned by
                    // getSpans is used.
                    selectedLongClickableSpan = links[0]
                    selectedLongClickableSpan!!.setIsSelected(true)
                    gestureDetector.onTouchEvent(event)
                } else if (selectedLongClickableSpan != null) {
                    selectedLongClickableSpan!!.setIsSelected(false)
                    selectedLongClickableSpan = null
                }
            } else if (selectedLongClickableSpan != null) {
                // Move events reach the detector only while a span is selected. Movement beyond
                // the touch slop then cancels the long press.
                gestureDetector.onTouchEvent(event)
            }

            try {
                // On ACTION_UP, LinkMovementMethod calls onClick on the span. Opening a link with
                // no matching activity is caught, reported along with href, and the event is
                // treated as unhandled.
                return super.onTouchEvent(widget, buffer, event)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("href - $href", e))
            }

            return false
        }
    }

    /**
     * The closing call expects the text since the opening marker to be "word|label". It deletes
     * the word and the first '|' and makes the label clickable. Example: "Seoul|the city" at
     * where=10 deletes 6 characters and spans 10 to 18 over "the city".
     */
    fun processWikiWord(opening: Boolean, output: Editable, listener: OnClickListener, longClickListener: OnLongClickListener, isDarkMode: Boolean, notExist: Boolean = false) {
        val len = output.length
        if (opening) {
            output.setSpan(Any(), len, len, Spannable.SPAN_MARK_MARK)
        } else {
            val marker = getLast(output, Any::class.java)
            val where = output.getSpanStart(marker)
            output.removeSpan(marker)

            val link = output.toString().substring(where, len)

            val linkArr = link.split("\\|".toRegex(), 2).toTypedArray()

            val wikiWord = linkArr[0]
            val wikiLabel = linkArr[1]

            // 위키링크 링크 제거
            output.replace(where, where + wikiWord.length + 1, "")


            if (where != len) {
                output.setSpan(object : LongClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onClick(wikiWord)
                    }

                    override fun onLongClick(widget: View?) {
                        longClickListener.onLongClick(wikiWord)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // notExist takes priority and gives red; otherwise dark mode chooses
                        // between two fixed opaque ARGB colours.
                        ds.color = if (notExist)
                            Color.RED
                        else
                            if (isDarkMode)
                                0xFFCA8817.toInt()
                            else
                                0xFF3577E8.toInt()

                        if (isSelected) ds.isUnderlineText = true else ds.isUnderlineText = false
                    }
                }, where, where + wikiLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Wraps the fragment in a page with the KaTeX stylesheet, a transparent background, a text
     * colour set by dark mode and images no wider than the page. The page uses the wiki's origin
     * as its base URL.
     */
    fun showKaTeXOnlyDialog(context: Context, html: String, textZoom: Int, settingManager: SettingManager) {
        val builder = AlertDialog.Builder(context)

        val webView = WebView(context)
        webView.setBackgroundColor(Color.argb(0, 255, 255, 255))

        val foregroundColor = if (settingManager.isDarkMode) "white" else "black"

        webView.settings.textZoom = textZoom
        webView.loadDataWithBaseURL("https://namu.wiki", "<html><head>" +
                "   <meta data-n-head=\"ssr\" charset=\"utf-8\">\n" +
                "   <meta data-n-head=\"ssr\" name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=5.0, minimum-scale=1.0, width=device-width\">\n" +
                "   <link rel=\"stylesheet\" href=\"https://cdn.jsdelivr.net/npm/katex@0.16.0/dist/katex.min.css\" integrity=\"sha384-Xi8rHCmBmhbuyyhbI88391ZKP2dmfnOl4rT9ZfRI7mLTdk1wblIUnrIq35nqwEvC\" crossorigin=\"anonymous\">\n" +
                "   <style> a { color:" + foregroundColor + " } body { color:" + foregroundColor + " } img { max-width : 100% } </style></head><body style='    font-size: .9rem;\n" +
                "    line-height: 1.75;'>" +
                html + "</body></html>", "text/html", "utf-8", null)

        webView.webViewClient = object : WebViewClient() {
            // Returning true blocks every navigation, so links inside the dialog do nothing.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return true
            }
        }
        builder.setView(webView)
        builder.setNegativeButton("닫기", null)
        val dialog = builder.create()
        // 표시하는 동안 포커스를 막아 전체화면 UI 상태 유지
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.show()

        // The immersive flags are applied while the window still cannot take focus, so showing the
        // dialog does not bring back the system bars.
        if (settingManager.fullscreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
        // Focus is restored after showing, so the dialog's button and content can be used again.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Follows the same "anchor|label" protocol as processWikiWord. A tap passes the anchor without
     * its leading '#', the label is also raised as superscript, and a long press does nothing.
     * Example: "#fn-1|[1]" leaves a clickable "[1]" that reports "fn-1".
     */
    fun processInternalFootnote(opening: Boolean, output: Editable, listener: OnClickListener, isDarkMode: Boolean) {
        val len = output.length
        if (opening) {
            output.setSpan(Any(), len, len, Spannable.SPAN_MARK_MARK)
        } else {
            val marker = getLast(output, Any::class.java)
            val where = output.getSpanStart(marker)
            output.removeSpan(marker)

            val link = output.toString().substring(where, len)

            val linkArr = link.split("\\|".toRegex(), 2).toTypedArray()

            val anchor = linkArr[0]
            val label = linkArr[1]

            // 위키링크 링크 제거
            output.replace(where, where + anchor.length + 1, "")


            if (where != len) {
                output.setSpan(object : LongClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onClick(anchor.replaceFirst("^#".toRegex(), ""))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)

                        ds.color = if (isDarkMode) 0xFFCA8817.toInt() else 0xFF3577E8.toInt()

                        if (isSelected) ds.isUnderlineText = true else ds.isUnderlineText = false
                    }

                    override fun onLongClick(widget: View?) {}
                }, where, where + label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                output.setSpan(SuperscriptSpan(), where, where + label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    fun processImage(opening: Boolean, output: Editable, listener: OnClickListener, longClickListener: OnLongClickListener) {
        val len = output.length
        if (opening) {
            output.setSpan(Any(), len, len, Spannable.SPAN_MARK_MARK)
        } else {
            val marker = getLast(output, Any::class.java)
            val where = output.getSpanStart(marker)
            output.removeSpan(marker)

            var url: String? = null
            // Each ImageSpan that starts after the marker has the text between the marker and the
            // image cut out, and that text is kept as the URL. url stays null when no image
            // follows the marker.
            val allSpans = output.getSpans(0, output.length, Any::class.java)
            for (span in allSpans) {
                if (span is ImageSpan) {
                    val start = output.getSpanStart(span)
                    if (where < start) {
                        url = output.subSequence(where, start).toString()
                        output.replace(where, start, "")
                    }
                }
            }

            val finalUrl = url
            if (where != len) {
                // The span covers only the single character at where, which after the cut is the
                // first character of the image content.
                output.setSpan(object : LongClickableSpan() {
                    override fun onLongClick(widget: View?) {
                        longClickListener.onLongClick(finalUrl)
                    }

                    override fun onClick(widget: View) {
                        listener.onClick(finalUrl)
                    }
                }, where, where + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * In remove mode, both the opening and the closing call return without doing anything, so the
     * text is left unstyled. The marker here is a StrikethroughSpan, which getLast looks up by
     * that class.
     */
    fun processStrike(opening: Boolean, output: Editable, strikeMode: String) {
        if (SettingManager.STRIKE_MODE_REMOVE == strikeMode) {
            return
        }
        val len = output.length
        if (opening) {
            output.setSpan(StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK)
        } else {
            val marker = getLast(output, StrikethroughSpan::class.java)
            val where = output.getSpanStart(marker)
            output.removeSpan(marker)

            if (where != len) {
                output.setSpan(object : StrikethroughSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)

                        // Hide mode draws the text fully transparent but keeps its space; any
                        // other mode draws it at about half opacity (127 of 255).
                        if (SettingManager.STRIKE_MODE_HIDE == strikeMode)
                            ds.alpha = 0
                        else ds.alpha = 127
                    }
                }, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Searches backwards through the array returned by getSpans and returns the last span whose
     * flags are exactly SPAN_MARK_MARK. It returns null when there is none, and spans with
     * additional flag bits are ignored.
     */
    private fun <T> getLast(text: Editable, kind: Class<T>): T? {
        val objs = text.getSpans(0, text.length, kind)

        if (objs.size == 0) {
            return null
        }

        var i = objs.size
        while (i > 0) {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i - 1]
            }
            i--
        }
        return null
    }

    /**
     * A five-argument form that always treats the wiki word's page as existing.
     */
    fun processWikiWord(opening: Boolean, output: Editable, listener: OnClickListener, longClickListener: OnLongClickListener, isDarkMode: Boolean) {
        processWikiWord(opening, output, listener, longClickListener, isDarkMode, false)
    }
}
