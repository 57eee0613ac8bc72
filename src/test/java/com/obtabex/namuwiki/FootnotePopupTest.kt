/*
 * Tests the footnote popup that OuterJSInterface.showFootnote opens from a footnote's HTML. The
 * first test checks the spans in the dialog text (link colours, strikethrough, superscript and an
 * image loaded from its URL) and what tapping or long-pressing them does. The second checks
 * FootnoteUtil.convertFootnoteToHtml's tag rewriting and that clicks use a link's target rather
 * than its label.
 */
package com.obtabex.namuwiki

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obtabex.namuwiki.activities.OuterJSInterface
import com.obtabex.namuwiki.ui.FootnoteUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FootnotePopupTest {
    private val img = "https://namu.wiki/img/cat.png"

    // fn-1 of the stand-in's front page as outer.js hands it on
    private val html = """<a class="wiki-link-internal" href="/w/%EA%B3%A0%EC%96%91%EC%9D%B4" title="고양이">고양이</a> 그림 """ +
        """<wvi>$img<img src="$img"></wvi>, <a class="wiki-link-internal not-exist" href="/w/%EC%97%86%EB%8A%94%20%EB%AC%B8%EC%84%9C" """ +
        """title="없는 문서" rel="nofollow">없는 문서</a>, <del>지운 말</del><a href="#fn-2"><sup>[2]</sup></a>"""

    @Test
    fun footnotePopupShowsLinksStrikeAndImageAndItsLinksGoThereOrOfferReadLater() {
        // Drops any Glide instance left over from earlier tests before the footnote's image is
        // loaded.
        Glide.tearDown()
        val activity = launch().get()
        val webview = activity.binding.webview
        webview.loadUrl("https://namu.wiki/w/%EB%82%98%EB%AC%B4%EC%9C%84%ED%82%A4:%EB%8C%80%EB%AC%B8")
        val outer = field<OuterJSInterface>(activity, "outerJSInterface")
        outer.showFootnote(html, "", "#fn-1", false)
        // showFootnote works asynchronously, so the test waits for mFootnoteDialog to be set.
        waitFor { activity.mFootnoteDialog != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = dialog.findViewById<TextView>(android.R.id.message).text as Spanned
        // The image becomes U+FFFC, the object replacement character that carries the ImageSpan,
        // and the footnote reference keeps its brackets.
        assertEquals("고양이 그림 \uFFFC, 없는 문서, 지운 말[2]", text.toString())
        // Requires exactly one span of the given type over the word.
        fun <T> span(word: String, type: Class<T>) = text.getSpans(text.indexOf(word), text.indexOf(word) + word.length, type).single()
        fun color(word: String) = TextPaint().also { span(word, ClickableSpan::class.java).updateDrawState(it) }.color
        assertEquals(0xFF3577E8.toInt(), color("고양이"))
        // A link to a missing document is drawn in red.
        assertEquals(Color.RED, color("없는 문서"))
        assertNotNull(span("지운 말", StrikethroughSpan::class.java))
        assertNotNull(span("[2]", SuperscriptSpan::class.java))
        // The image was fetched from the stand-in server
        assertEquals(16, (span("\uFFFC", ImageSpan::class.java).drawable as BitmapDrawable).bitmap.width)

        (span("고양이", ClickableSpan::class.java) as FootnoteUtil.LongClickableSpan).onLongClick(null)
        idle()
        assertNotNull(find(dialog.window!!.decorView) { it is TextView && it.text == "나중에 보기" })
        // Tapping an internal link sends goViewerWord with the encoded title and closes the
        // dialog. After idle(), the activity's reference to the dialog is cleared.
        span("고양이", ClickableSpan::class.java).onClick(webview)
        assertEquals("goViewerWord('%EA%B3%A0%EC%96%91%EC%9D%B4')", lastJs(webview))
        assertFalse(dialog.isShowing)
        idle()
        assertNull(activity.mFootnoteDialog)

        // A footnote reference inside the popup jumps by its anchor id, without the '#'.
        span("[2]", ClickableSpan::class.java).onClick(webview)
        assertEquals("goFootnoteAnchor('fn-2')", lastJs(webview))
        span("\uFFFC", ClickableSpan::class.java).onClick(webview)
        // The image span opens the image viewer.
        assertTrue(activity.imageViewerController.isShown)
    }

    @Test
    fun footnoteHtmlRewritingTagsEachLinkKindAndLinksGoToTheirTargetNotTheirLabel() {
        // The rewrite drops the data-v-ab12 attributes.
        val src = """<a href="#fn-3" data-v-ab12=""><sup data-v-ab12="">[3]</sup></a> """ +
            """<a class="wiki-link-internal" href="/w/%EA%B3%A0%EC%96%91%EC%9D%B4" title="고양이">냥이</a> """ +
            """<a class="wiki-link-internal not-exist" href="/w/X" title="없는 문서" rel="nofollow">없는 문서</a> """ +
            """<a class="wiki-link-external" href="https://example.com/a" target="_blank" rel="nofollow noopener" title="https://example.com/a">바깥</a> """ +
            """<a class="wiki-link-internal" href="/w/%ED%8C%8C%EC%9D%BC:cat.png" title="파일:cat.png"><wvi>$img<img src="$img"></wvi></a> """ +
            """<del data-v-ab12="">지운 말</del>"""
        // Each internal kind becomes an empty <a/> followed by a custom tag that holds
        // target|label: wfn for footnote references, wvw for existing pages, wvf for missing ones,
        // and wvi for images, which keep the file title. An external link becomes a green link
        // prefixed with [外], and <del> becomes <sss>.
        assertEquals("<a/><wfn>#fn-3|[3]</wfn> <a/><wvw>고양이|냥이</wvw> <a/><wvf>없는 문서|없는 문서</wvf> " +
            "<font color='#009900'><a href='https://example.com/a'><b>[外]</b>바깥</a></font> " +
            "<a/><wvi>파일:cat.png<img src='$img'></wvi> <sss>지운 말</sss>", FootnoteUtil.convertFootnoteToHtml(src))

        val activity = launch().get()
        val webview = activity.binding.webview
        webview.loadUrl("https://namu.wiki/w/Hello%20World")
        field<OuterJSInterface>(activity, "outerJSInterface").showFootnote(src, "", "#fn-1", false)
        waitFor { activity.mFootnoteDialog != null }
        val text = activity.mFootnoteDialog!!.findViewById<TextView>(android.R.id.message).text as Spanned
        assertEquals("[3] 냥이 없는 문서 [外]바깥 \uFFFC 지운 말", text.toString())
        fun click(word: String) = text.getSpans(text.indexOf(word), text.indexOf(word) + word.length, ClickableSpan::class.java).first().onClick(webview)
        // The click uses the title, not the label, so "냥이" opens 고양이.
        click("냥이")
        assertEquals("goViewerWord('%EA%B3%A0%EC%96%91%EC%9D%B4')", lastJs(webview))
        click("\uFFFC")
        // The target is re-encoded from the title, so the colon becomes %3A even though the href
        // had it unencoded.
        assertEquals("goViewerWord('%ED%8C%8C%EC%9D%BC%3Acat.png')", lastJs(webview))
        // The external link stays a plain URLSpan with its address.
        assertEquals("https://example.com/a", text.getSpans(0, text.length, URLSpan::class.java).single().url)
    }
}
