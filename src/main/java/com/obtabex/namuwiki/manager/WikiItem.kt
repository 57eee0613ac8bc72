/*
 * Realm-stored visit record keyed by title and revision, holding the last-visit time and a
 * favorite flag; title reads back trimmed.
 */
package com.obtabex.namuwiki.manager

import io.realm.RealmObject
import io.realm.annotations.Required

open class WikiItem : RealmObject() {
    @Required
    var title: String? = null
        get() = field?.trim { it <= ' ' }

    var date: Long = 0
    var favorite: Boolean = false
    var rev: Int = 0

    open val isFavorite: Boolean
        get() = favorite
}
