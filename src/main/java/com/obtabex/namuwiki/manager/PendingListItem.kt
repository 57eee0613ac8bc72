/*
 * Stores a pending page's title and url in Realm; equals is true only when this url is non-null
 * and matches the other's.
 */
package com.obtabex.namuwiki.manager

import io.realm.RealmObject

open class PendingListItem : RealmObject {
    constructor()

    constructor(title: String?, url: String?) {
        this.title = title
        this.url = url
    }

    var title: String? = null
    var url: String? = null

    override fun equals(other: Any?): Boolean {
        if (other !is PendingListItem)
            return false
        return if (url != null) url == other.url else false
    }
}
