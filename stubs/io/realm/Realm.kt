// Stand-in for Realm (io.realm.Realm): a small object store kept in one JSON file in the app's files directory.
package io.realm

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Rows of each model class are kept as live objects, so a field written on an object that the
 * store handed out is saved at the next commit. The file holds the schema version and one JSON
 * array of rows per class name: {"schemaVersion":5,"tables":{"WikiItem":[{...}]}}.
 */
class Realm private constructor(private val config: RealmConfiguration) {
    private val stored: JSONObject
    private val tables = HashMap<String, MutableList<RealmObject>>()
    private val listeners = LinkedHashSet<RealmChangeListener<Realm>>()
    // Rows and their field values at beginTransaction, restored by cancelTransaction. Null outside a transaction.
    private var backup: HashMap<String, List<Pair<RealmObject, JSONObject>>>? = null
    // Raised on every change, so results know when to query again.
    internal var version = 0
        private set

    init {
        val json = if (config.file.exists()) JSONObject(config.file.readText()) else JSONObject().put("schemaVersion", config.schemaVersion)
        stored = json.optJSONObject("tables") ?: JSONObject()
        val oldVersion = json.getLong("schemaVersion")
        if (oldVersion < config.schemaVersion) {
            config.migration?.migrate(DynamicRealm(RealmSchema(stored)), oldVersion, config.schemaVersion)
            save()
        }
    }

    fun <T : RealmObject> where(clazz: Class<T>) = RealmQuery(this, clazz)

    fun beginTransaction() {
        check(backup == null) { "The Realm is already in a write transaction" }
        backup = HashMap(tables.mapValues { snapshot(it.value) })
    }

    fun commitTransaction() {
        writing()
        backup = null
        version++
        save()
        listeners.toList().forEach { it.onChange(this) }
    }

    fun cancelTransaction() {
        writing().forEach { (name, rows) -> tables[name] = rows.mapTo(ArrayList()) { (obj, values) -> fill(obj, values) } }
        backup = null
        version++
    }

    fun <T : RealmObject> createObject(clazz: Class<T>): T {
        writing()
        val obj = clazz.getDeclaredConstructor().newInstance()
        obj.realm = this
        table(clazz).add(obj)
        version++
        return obj
    }

    fun delete(clazz: Class<out RealmObject>) {
        writing()
        table(clazz).clear()
        version++
    }

    fun addChangeListener(listener: RealmChangeListener<Realm>) {
        listeners.add(listener)
    }

    fun removeChangeListener(listener: RealmChangeListener<Realm>) {
        listeners.remove(listener)
    }

    internal fun remove(obj: RealmObject) {
        writing()
        table(obj.javaClass).removeAll { it === obj }
        obj.realm = null
        version++
    }

    /** The rows of a class, read from the file on first use. */
    internal fun table(clazz: Class<out RealmObject>): MutableList<RealmObject> = tables.getOrPut(clazz.simpleName) {
        val rows = stored.optJSONArray(clazz.simpleName) ?: JSONArray()
        MutableList(rows.length()) { fill(clazz.getDeclaredConstructor().newInstance(), rows.getJSONObject(it)) }
            .also { backup?.put(clazz.simpleName, snapshot(it)) }
    }

    internal fun value(obj: RealmObject, fieldName: String): Any? = fields(obj).first { it.name == fieldName }.get(obj)

    private fun writing() = checkNotNull(backup) { "Not in a write transaction" }

    private fun snapshot(rows: List<RealmObject>) = rows.map { it to toJson(it) }

    private fun save() {
        tables.forEach { (name, rows) -> stored.put(name, JSONArray(rows.map { toJson(it) })) }
        config.file.writeText(JSONObject().put("schemaVersion", config.schemaVersion).put("tables", stored).toString())
    }

    private fun toJson(obj: RealmObject) = JSONObject().apply { fields(obj).forEach { put(it.name, it.get(obj) ?: JSONObject.NULL) } }

    private fun fill(obj: RealmObject, values: JSONObject): RealmObject {
        fields(obj).filter { values.has(it.name) }.forEach { it.set(obj, values.get(it.name).takeIf { v -> v != JSONObject.NULL }) }
        obj.realm = this
        return obj
    }

    /** The model's own fields, which are the Kotlin properties' backing fields. */
    private fun fields(obj: RealmObject): List<Field> =
        generateSequence<Class<*>>(obj.javaClass) { it.superclass }.takeWhile { it != RealmObject::class.java }
            .flatMap { it.declaredFields.asSequence() }.filter { !Modifier.isStatic(it.modifiers) }
            .onEach { it.isAccessible = true }.toList()

    companion object {
        private var filesDir: File? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private var defaultInstance: Realm? = null

        @JvmStatic
        fun init(context: Context) {
            filesDir = context.filesDir
        }

        internal fun filesDir() = checkNotNull(filesDir) { "Call `Realm.init(Context)` before creating a RealmConfiguration" }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        /** One instance per configuration, so every caller shares the same rows. */
        @JvmStatic
        fun getDefaultInstance(): Realm {
            val config = checkNotNull(defaultConfiguration) { "Call `Realm.init(Context)` before calling this method" }
            return defaultInstance?.takeIf { it.config === config } ?: Realm(config).also { defaultInstance = it }
        }
    }
}

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}
