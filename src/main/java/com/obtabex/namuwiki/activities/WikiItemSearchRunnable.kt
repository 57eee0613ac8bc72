/*
 * Replays a visited WikiItem. A title in the quoted search-result form reruns that search through
 * goSearch, and any other non-empty title opens as a word through goWord.
 */
package com.obtabex.namuwiki.activities

import android.text.TextUtils
import com.obtabex.namuwiki.manager.WikiItem
import java.util.regex.Matcher
import java.util.regex.Pattern

class WikiItemSearchRunnable(
    private val item: WikiItem,
    private val activity: NamuWikiViewerActivity
) :
    Runnable {
    override fun run() {
        try {
            val title: String? = item.title
            if (title == null) {
                return
            }
            if (TextUtils.isEmpty(title)) {
                return
            }

            // search 체크하기
            val pattern: Pattern = Pattern.compile("\\\"(.+)\\\" 검색 결과$")
            // 검색인 경우 다시 검색
            val matcher: Matcher = pattern.matcher(title)
            // matches() needs the whole title to fit, so a title of "abc" followed by the
            // search-result suffix gives the keyword abc.
            if (matcher.matches()) {
                val keyword: String = matcher.group(1)
                activity.goSearch(keyword)
            } else {
                activity.goWord(title)
            }
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }
}
