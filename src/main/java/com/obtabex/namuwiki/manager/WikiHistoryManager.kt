/*
 * Keeps an in-memory back/forward list of visited pages. When keepHistory is on, it also records
 * each visit as a WikiItem row in Realm, and the nested adapter lists those rows with favorite and
 * delete buttons. addHistory moves the `current` cursor, dropping forward entries when a new page
 * is opened from the middle, and goBack/goNext step the cursor along the list. Both addHistory and
 * the adapter's click handlers reach the database through getRealmInstance. Database rows are
 * always matched by title together with revision.
 */
package com.obtabex.namuwiki.manager

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.application.NamuWikiApplication

import io.realm.Realm
import io.realm.RealmResults

import java.util.LinkedList

class WikiHistoryManager {

    /**
     * One entry of the back/forward list. Equality compares keyword and revision only, so
     * lastScroll is ignored and lastIndexOf can find an equal entry when the identity lookup
     * misses.
     */
    class WikiHistoryItem(val keyword: String, val rev: Int) {
        var lastScroll: Int = 0
            set(value) {
                field = value
            }

        override fun equals(other: Any?): Boolean {
            return this.keyword == (other as WikiHistoryItem).keyword && this.rev == other.rev
        }
    }

    class WikiHistoryAdaptor(private val historyManager: WikiHistoryManager) : BaseAdapter() {
        private var results: RealmResults<WikiItem>? = null

        override fun getCount(): Int {
            // Zero rows until setData supplies results.
            return results?.let { it.size } ?: 0
        }

        override fun getItem(position: Int): WikiItem {
            return results!![position]!!
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        fun setData(results: RealmResults<WikiItem>?) {
            this.results = results
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.layout_visited, parent, false)
                // Listeners are attached only when a row is inflated. Each one reads its WikiItem
                // from the button tag, which getView resets on every bind, so a recycled view acts
                // on the row it currently shows.
                view!!.findViewById<View>(R.id.btn_favorite).setOnClickListener { v ->
                    val rowItem = v.tag as WikiItem
                    val realm = historyManager.getRealmInstance(v.context)
                    realm.beginTransaction()
                    // The row is looked up again by title and rev inside the transaction. If it is
                    // already gone, the transaction is cancelled rather than committed.
                    var item = realm.where(WikiItem::class.java).equalTo("title", rowItem.title).equalTo("rev", rowItem.rev).findFirst()
                    if (item != null) {
                        item.favorite = !item.isFavorite
                        realm.commitTransaction()
                    } else {
                        realm.cancelTransaction()
                    }
                }
                view.findViewById<View>(R.id.btn_delete).setOnClickListener { v ->
                    try {
                        val rowItem = v.tag as WikiItem
                        val realm = historyManager.getRealmInstance(v.context)
                        realm.beginTransaction()
                        var item = realm.where(WikiItem::class.java).equalTo("title", rowItem.title).equalTo("rev", rowItem.rev).findFirst()
                        if (item != null) {
                            item.deleteFromRealm()
                            realm.commitTransaction()
                        } else {
                            realm.cancelTransaction()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
                // Long-pressing delete clears history in bulk. On a favorite row it deletes every
                // WikiItem; otherwise it deletes only rows whose favorite flag is false.
                view.findViewById<View>(R.id.btn_delete).setOnLongClickListener { v ->
                    val rowItem = v.tag as WikiItem
                    val realm = historyManager.getRealmInstance(v.context)
                    val item = realm.where(WikiItem::class.java).equalTo("title", rowItem.title).equalTo("rev", rowItem.rev).findFirst()
                    val favorite = item!!.isFavorite
                    val builder = AlertDialog.Builder(v.context)
                    builder.setMessage(if (favorite) "즐겨찾기를 포함한 방문기록을 전부-홀랑-싹다 날리시겠습니까?" else "즐겨찾기를 제외한 방문기록을 전부 홀랑 싹다 날리시겠습니까?")
                            .setNegativeButton("아니요", null)
                            .setPositiveButton("예") { dialog, which ->
                                realm.beginTransaction()
                                if (favorite)
                                    realm.delete(WikiItem::class.java)
                                else
                                    realm.where(WikiItem::class.java).equalTo("favorite", false).findAll().deleteAllFromRealm()
                                realm.commitTransaction()
                            }
                    val dialog = builder.create()
                    dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    dialog.show()
                    true
                }
            }
            val item = getItem(position)
            val text = view!!.findViewById<TextView>(R.id.text)
            text.text = item.title
            val btn_fav = view.findViewById<ImageView>(R.id.btn_favorite)
            btn_fav.setImageResource(if (item.isFavorite) R.drawable.ic_star_black else R.drawable.ic_star_border)
            view.findViewById<TextView>(R.id._text_rev).text = "rev.${item.rev}"
            // The revision badge is shown only for rev 0 or above, so rev -1 hides it.
            view.findViewById<View>(R.id._layout_rev).visibility = if (item.rev > -1) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.btn_favorite).tag = item
            view.findViewById<View>(R.id.btn_delete).tag = item
            return view
        }
    }

    private val list = LinkedList<WikiHistoryItem>()
    private var keepHistory = false

    private var realm: Realm? = null

    /**
     * Returns one Realm cached in this manager and creates it on first use. Calls from any thread
     * other than the main looper's throw. If the default instance cannot be opened, the
     * application's Realm setup runs and the open is retried once.
     */
    fun getRealmInstance(context: Context): Realm {
        if (Thread.currentThread() !== context.mainLooper.thread) throw IllegalStateException("not frome main looper")

        if (realm == null) {
            try {
                realm = Realm.getDefaultInstance()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                NamuWikiApplication.initRealm(context.applicationContext)
                realm = Realm.getDefaultInstance()
            }

        }
        return realm!!
    }

    /**
     * This getter is synchronized, as are canGoNext, canGoBack, goNext and goBack. addHistory and
     * the scroll setters are not.
     */
    var current: WikiHistoryItem? = null
        @Synchronized get
        private set

    fun setKeepHistory(keep: Boolean) {
        keepHistory = keep
    }

    @Synchronized
    fun canGoNext(): Boolean {
        // The comparison is by identity, so a different but equal entry at the end still counts as
        // a next step.
        return list.size > 0 && list.last !== current
    }

    @Synchronized
    fun canGoBack(): Boolean {
        return list.size > 0 && list.first !== current
    }

    /**
     * Gives the index of current by identity, scanning from the end, or -1 if it is absent.
     * Because of the post-decrement, i + 1 is the matched index. With three entries and current
     * last, list[2] matches, i becomes 1, and 2 is returned.
     */
    private val currentIndex: Int
        get() {
            var i = list.size - 1
            while (i >= 0) {
                val entry = list[i--]
                if (entry === current) return i + 1
            }
            return -1
        }

    @Synchronized
    fun goNext(): WikiHistoryItem? {
        var index = currentIndex
        // Falls back to equality (keyword and rev) when current is not in the list by identity. If
        // that also fails, index stays -1, and a non-empty list then yields list[0].
        if (index == -1) index = list.lastIndexOf<WikiHistoryItem?>(current)

        if (index < list.size - 1) {
            val item = list[index + 1]
            current = item
            return item
        }
        return null
    }

    @Synchronized
    fun goBack(): WikiHistoryItem? {
        var index = currentIndex
        // With index still -1 the test below fails, so null is returned.
        if (index == -1) index = list.lastIndexOf<WikiHistoryItem?>(current)

        if (index > 0) {
            val item = list[index - 1]
            current = item
            return item
        }
        return null
    }


    fun setLastScroll(y: Int) {
        if (current != null)
            current!!.lastScroll = y
    }

    fun clearAllLastScroll() {
        // Resets every listed entry and also current, even if current is not in the list.
        for (item in list) item!!.lastScroll = 0
        if (current != null)
            current!!.lastScroll = 0
    }

    fun addHistory(context: Context, keyword: String, rev: Int) {
        // Ignores empty keywords and revisits of the current page at the same revision.
        if (TextUtils.isEmpty(keyword) || current != null && TextUtils.equals(keyword, current!!.keyword) && rev == current!!.rev) return

        // 현재 히스토리 아이템 뒤에 같은 키워드 선택시 히스토리는 변경하되 DB 변경은 하지 않음
        val index = currentIndex
        // This applies only when current sits before the last entry. If the following entry has
        // the same keyword, it is reused (revision is not compared); otherwise every entry after
        // current is removed. E.g. with list A, B, C at A: opening B moves to B, while opening D
        // leaves A and then appends D.
        if (index in 0..(list.size - 2)) {
            val next = list[index + 1]
            if (TextUtils.equals(keyword, next.keyword)) {
                current = next
                return
            }

            while (current !== list.last)
                list.removeLast()
        }

        // When current was not found in the list, the new entry is simply appended.
        current = WikiHistoryItem(keyword, rev)
        list.add(current!!)

        // Without keepHistory the visit stays only in memory.
        if (!keepHistory) return

        try {
            val realm = getRealmInstance(context)
            realm.beginTransaction()
            // Upsert by title and rev: an existing row only gets its date refreshed, and a new row
            // gets title, rev and date.
            var item = realm.where(WikiItem::class.java).equalTo("title", keyword).equalTo("rev", rev).findFirst()
            if (item == null) {
                item = realm.createObject(WikiItem::class.java)
                item.title = keyword
                item.rev = rev
            }
            item.date = System.currentTimeMillis()
            realm.commitTransaction()
        } catch (e: Throwable) {
            // failures while saving the visit are ignored
        }

    }
}
