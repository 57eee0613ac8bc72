/*
 * Search keyword wrapper whose toString gives the keyword as row text.
 */
package com.obtabex.namuwiki.activities.autocomplete

data class SearchHistory(
    val keyword: String
) {
    override fun toString(): String {
        return keyword
    }
}
