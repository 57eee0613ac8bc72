// Stand-in for Realm's RealmObject (io.realm): the base of stored model classes.
package io.realm

open class RealmObject {
    /** The Realm holding this object, or null when it is not stored. */
    internal var realm: Realm? = null

    fun deleteFromRealm() = deleteFromRealm(this)

    companion object {
        @JvmStatic
        fun deleteFromRealm(obj: RealmObject) {
            checkNotNull(obj.realm) { "Object is not managed by Realm or was deleted" }.remove(obj)
        }
    }
}
