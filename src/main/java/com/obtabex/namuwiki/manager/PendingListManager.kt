/*
 * Keeps a singleton in-memory list of the PendingListItem rows in the default Realm; positions
 * used by callers index that list. Each change writes Realm inside a transaction and then updates
 * the list.
 */
package com.obtabex.namuwiki.manager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obtabex.namuwiki.Util

import io.realm.Realm
import io.realm.RealmObject

class PendingListManager private constructor(){
    private val realm = Realm.getDefaultInstance()!!

    private val list = ArrayList<PendingListItem>()

    init {
        realm.where(PendingListItem::class.java).findAll().let { items ->
            list.clear()
            items.forEach {
                list += it
            }
        }
    }

    /**
     * Replaces the list with the rows currently in Realm, dropping any in-memory order.
     */
    fun load() {
        realm.where(PendingListItem::class.java).findAll().let { items ->
            list.clear()
            items.forEach {
                list += it
            }
        }
    }

    fun addItem(url : String) : PendingListItem? {
        val title = try {
            Util.getWikiUrlToWord(url)
        } catch(e: Throwable) {
            FirebaseCrashlytics.getInstance().log("illegal uri - $url")
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
        if (title == null) return null

        return try {
            realm.beginTransaction()
            val pendingListItem = realm.createObject(PendingListItem::class.java)
            pendingListItem.title = title
            pendingListItem.url = url
            realm.commitTransaction()
            list.add(pendingListItem)
            pendingListItem
        } catch (_: IllegalStateException) {
            null
        }
    }

    fun removeItem(item : PendingListItem) {
        // Removes the first list entry with the same url, as equals compares only urls.
        list.remove(item)
        realm.beginTransaction()
        RealmObject.deleteFromRealm(item)
        realm.commitTransaction()
    }

    fun getItem(url: String?) : PendingListItem? {
        if (url == null) return null

        for (item in list) {
            if (url == item.url) {
                return item
            }
        }

        return null
    }

    /**
     * The row is deleted and recreated, so the object passed in is no longer valid afterwards;
     * callers must use the returned one, which now sits last in the list.
     */
    fun moveItemToEnd(item : PendingListItem) : PendingListItem {
        list.remove(item)
        val title = item.title
        val url = item.url
        realm.beginTransaction()
        RealmObject.deleteFromRealm(item)
        val pendingListItem = realm.createObject(PendingListItem::class.java)
        pendingListItem.title = title
        pendingListItem.url = url
        realm.commitTransaction()
        list.add(pendingListItem)
        return pendingListItem
    }

    fun getItem(position: Int): PendingListItem {
        return list[position]
    }

    fun getItemPosition(item: PendingListItem): Int {
        // Matches by url, so an item with a null url gives -1.
        return list.indexOf(item)
    }

    fun getItemCount(): Int {
        return list.size
    }

    companion object {
        private var sIntance : PendingListManager? = null

        val instance : PendingListManager
            get() {
                // Created lazily on first access, with no locking.
                if (sIntance == null) sIntance = PendingListManager()
                return sIntance!!
            }
    }
}
