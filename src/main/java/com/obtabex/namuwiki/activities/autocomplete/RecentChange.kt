/*
 * One recent-change entry; the adaptor shows its document and date, read as seconds.
 */
package com.obtabex.namuwiki.activities.autocomplete

class RecentChange {
    var status: String? = null
    var document: String? = null
    var date: Long = 0

    override fun toString(): String {
        return "${document!!}"
    }
}
