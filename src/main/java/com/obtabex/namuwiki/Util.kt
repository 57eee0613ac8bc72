/*
 * Stateless helpers for the WebView: dp/px conversion, running a JavaScript command,
 * percent-encoding and escaping, and turning wiki URLs, titles and revisions into loadWord or
 * loadSearch calls for the page script. Values taken from a URL or title pass through urlEncode,
 * URLEncoder or jsEscape before they go into a quoted JavaScript argument.
 */
package com.obtabex.namuwiki

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.webkit.WebView
import com.obtabex.namuwiki.manager.WikiItem
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.regex.Pattern

object Util {

    /**
     * toInt truncates rather than rounds, so 10dp at density 2.625 gives 26.25 and then 26.
     */
    @JvmStatic
    fun dp2px(context: Context, dp:Float):Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun px2dp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }

    fun runJS(webView:WebView, jsCommand:String) {
        if (TextUtils.isEmpty(jsCommand))
            return

        // evaluateJavascript exists from KitKat on; older versions run the command by loading a
        // javascript: URL, and an empty command is skipped before either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsCommand) { }
        } else {
            webView.loadUrl("javascript:$jsCommand")
        }
    }

    /**
     * URLEncoder writes spaces as '+', so they are turned into %20 ("a b" becomes "a%20b"); a
     * literal '+' in the input is already "%2B" and is unaffected.
     */
    fun urlEncode(string: String): String =  try {
        URLEncoder.encode(string, "utf-8").replace("\\+".toRegex(), "%20")
    } catch (e: UnsupportedEncodingException) {
        Uri.encode(string)
    }

    // Returns the index of the first element not smaller than value; otherwise the last element itself
    fun arraySimpleSearch(array: IntArray?, value:Int): Int {
        if (array == null || array.isEmpty())
            throw IllegalArgumentException("array is null or empty")

        for ((index, element) in array.withIndex()) {
            if (value <= element)
                return index
        }

        return array[array.size - 1]
    }


    @JvmStatic
    fun getWikiUrlToWord(url:String): String? {
        // Everything after the first "/w/" is kept, query and fragment included, then decoded, so
        // ".../w/A%20B" gives "A B"; URLDecoder also turns any '+' into a space.
        if (!url.contains("/w/"))
            return null

        val wikiWord = url.substring(TextUtils.indexOf(url, "/w/") + 3)
        try {
            return URLDecoder.decode(wikiWord, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            return null
        }
    }

    fun getWikiUriToJSCommend(uri: Uri?): String? {
        if (uri == null)
            return null

        val queryString = uri.encodedQuery
        // The path stays percent-encoded, and the query is appended after '?' so revision
        // parameters reach loadWord; the fragment comes back decoded.
        val wordString = uri.encodedPath!!.replaceFirst("/w/".toRegex(), "")
        val fragmentString = uri.fragment


        return "loadWord('${Constant.wikiHttpsUrl}', '${jsEscape(wordString + if (queryString == null) "" else "?$queryString")}', true, '${jsEscape(fragmentString ?: "")}')"
    }

    fun jsEscape(value: String): String {
        val sb = StringBuilder(value.length + 16)
        for (c in value) {
            when {
                c == '\\' || c == '\'' || c == '"' -> sb.append('\\').append(c)
                c < ' ' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029' -> sb.append(String.format("\\u%04x", c.toInt()))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    fun getWikiToJSCommend(seq: Int, item: WikiItem): String {
        val encodedTitle = URLEncoder.encode(item.title).replace("\\+".toRegex(), "%20")
        // The revision is appended only when above -1, so rev 12 gives "Title?rev=12" and -1 gives
        // just "Title".
        return "loadWord(${seq}, '${Constant.wikiHttpsUrl}', '${encodedTitle}${if (item.rev > -1) "?rev=${item.rev}" else ""}', true)"
    }

    fun getWikiToJSCommend(seq: Int, title: String?, rev: Int, url: String): String {
        if (!TextUtils.isEmpty(url)) {
            // Search URLs become loadSearch, which takes no seq: the last path segment is
            // re-encoded and the raw query is added as a third argument only when present.
            if (url.startsWith(Constant.wikiSearchUrl)) {
                val uri = Uri.parse(url)
                val search = uri.lastPathSegment
                val q = uri.encodedQuery

                return "loadSearch('${Constant.wikiHttpsUrl}', '${if (search == null) null else urlEncode(search)}'${if (TextUtils.isEmpty(q)) "" else ",'${jsEscape(q.orEmpty())}'"});"
            }
        }

        val encodedTitle = URLEncoder.encode(title).replace("\\+".toRegex(), "%20")
        return "loadWord(${seq}, '${Constant.wikiHttpsUrl}', '${encodedTitle}${if (rev > -1) "?rev=$rev" else ""}', true)"
    }

    fun getWikiRev(url:String?): Int {
        return try {
            val rs = Uri.parse(url).getQueryParameter("rev")
            // Returns -1 unless rev is all digits: "?rev=12" gives 12, "?rev=abc" gives -1, and
            // digits beyond Int range make valueOf throw, which the catch also turns into -1.
            if (!TextUtils.isEmpty(rs) && TextUtils.isDigitsOnly(rs)) Integer.valueOf(rs) else -1
        } catch (e: Throwable) {
            e.printStackTrace()
            -1
        }
    }

    // Matches titles of the form "<title> (r<number> 판)"
    private val TitlePattern = Pattern.compile("(.*)\\s\\(r(\\d+)\\s판\\)$")

    fun getTitleRev(titleRaw:String?, revRaw: Int): Pair<String,Int>? {
        val matcher = TitlePattern.matcher(titleRaw)
        // The greedy first group keeps everything before the final suffix, so "Foo (r12 판)" gives
        // ("Foo", 12) and a title without the suffix gives null.
        return if (matcher.find()) {
            val title = matcher.group(1)
            val rev = matcher.group(2)

            Pair(title,Integer.parseInt(rev))
        } else null
    }
}
