// Stand-in for Realm's migration API (io.realm DynamicRealm, RealmSchema, RealmObjectSchema, DynamicRealmObject), acting on the stored rows.
package io.realm

import org.json.JSONArray
import org.json.JSONObject

class DynamicRealm internal constructor(val schema: RealmSchema)

/** The stored tables by class name. */
class RealmSchema internal constructor(private val tables: JSONObject) {
    fun create(className: String) = RealmObjectSchema(JSONArray().also { tables.put(className, it) })

    fun get(className: String): RealmObjectSchema? = tables.optJSONArray(className)?.let { RealmObjectSchema(it) }
}

class RealmObjectSchema internal constructor(private val rows: JSONArray) {
    /** Every stored row gets the field: false or 0 for a primitive type, null otherwise. */
    fun addField(fieldName: String, fieldType: Class<*>) = apply {
        val default: Any = if (!fieldType.isPrimitive) JSONObject.NULL else if (fieldType == Boolean::class.java) false else 0
        for (i in 0 until rows.length()) rows.getJSONObject(i).put(fieldName, default)
    }

    fun transform(function: Function) = apply {
        for (i in 0 until rows.length()) function.apply(DynamicRealmObject(rows.getJSONObject(i)))
    }

    fun interface Function {
        fun apply(obj: DynamicRealmObject)
    }
}

class DynamicRealmObject internal constructor(private val row: JSONObject) {
    fun set(fieldName: String, value: Any?) {
        row.put(fieldName, value ?: JSONObject.NULL)
    }
}
