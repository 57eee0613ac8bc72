package com.obtabex.namuwiki.activities.autocomplete

data class Ranking(
    val keyword: String
) {
    /**
     * Bare keyword is what the adapter passes to clicks.
     */
    override fun toString(): String {
        return keyword
    }
}
