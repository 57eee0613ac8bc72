// Stand-in for Realm's RealmQuery, RealmResults and Sort (io.realm): equality queries and stable sorts over the stored rows.
package io.realm

class RealmQuery<T : RealmObject> internal constructor(private val realm: Realm, private val clazz: Class<T>) {
    private val conditions = ArrayList<Pair<String, Any?>>()

    fun equalTo(fieldName: String, value: String?) = apply { conditions += fieldName to value }

    fun equalTo(fieldName: String, value: Int?) = apply { conditions += fieldName to value }

    fun equalTo(fieldName: String, value: Boolean?) = apply { conditions += fieldName to value }

    fun findAll() = RealmResults(realm, clazz, conditions.toList(), emptyList())

    fun findFirst(): T? = findAll().firstOrNull()
}

/**
 * A live list: it queries again whenever the Realm has changed since it last read. Each sort is
 * stable and applied after the earlier ones, so the last sort decides first.
 */
class RealmResults<T : RealmObject> internal constructor(
    private val realm: Realm,
    private val clazz: Class<T>,
    private val conditions: List<Pair<String, Any?>>,
    private val sorts: List<Pair<String, Sort>>
) : AbstractList<T>() {
    private var readAt = -1
    private var rows = emptyList<T>()

    private fun rows(): List<T> {
        if (readAt != realm.version) {
            var list = realm.table(clazz).filter { obj -> conditions.all { (field, value) -> realm.value(obj, field) == value } }
            for ((field, order) in sorts) {
                val ascending = compareBy<RealmObject> { realm.value(it, field) as Comparable<*>? }
                list = list.sortedWith(if (order == Sort.DESCENDING) ascending.reversed() else ascending)
            }
            @Suppress("UNCHECKED_CAST")
            rows = list as List<T>
            readAt = realm.version
        }
        return rows
    }

    override val size: Int
        get() = rows().size

    override fun get(index: Int): T = rows()[index]

    fun sort(fieldName: String, sortOrder: Sort) = RealmResults(realm, clazz, conditions, sorts + (fieldName to sortOrder))

    fun deleteAllFromRealm(): Boolean {
        val all = rows()
        all.forEach { realm.remove(it) }
        return all.isNotEmpty()
    }
}

enum class Sort { ASCENDING, DESCENDING }
