/*
 * Holds the wiki host and URL prefixes, a text-size table with its default index, and a host check
 * that accepts a URL only when its parsed host ends with the wiki host.
 */
package com.obtabex.namuwiki

import android.net.Uri
import android.text.TextUtils

object Constant {
    private const val WIKI_HOST = "namu.wiki"
    const val wikiHttpsUrl = "https://$WIKI_HOST"
    const val wikiItemUrl = "$wikiHttpsUrl/w/"
    const val wikiSearchUrl = "$wikiHttpsUrl/search/"

    const val MinTextSize = 5

    /**
     * Indexes below MinTextSize hold -1; DefaultTextSize 9 selects 100.
     */
    private val TextSize = intArrayOf(-1, -1, -1, -1, -1, 50, 75, 80, 90, 100, 125, 135, 150, 175, 200)

    const val DefaultTextSize = 9

    fun isInWiki(url: String?): Boolean {
        return if (TextUtils.isEmpty(url))
            false
        else
            Uri.parse(url).host?.endsWith(WIKI_HOST) == true
    }

    const val WIKI_WORD = 3

    fun getTextSize() = TextSize
}
