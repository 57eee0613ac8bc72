// Stand-in for Realm's RealmConfiguration and RealmMigration (io.realm): the store's file, schema version and migration.
package io.realm

import java.io.File

class RealmConfiguration private constructor(internal val file: File, internal val schemaVersion: Long, internal val migration: RealmMigration?) {
    class Builder {
        private var version = 0L
        private var migrationSteps: RealmMigration? = null

        fun schemaVersion(schemaVersion: Long) = apply { version = schemaVersion }

        fun migration(migration: RealmMigration) = apply { migrationSteps = migration }

        fun build() = RealmConfiguration(File(Realm.filesDir(), "default.realm.json"), version, migrationSteps)
    }
}

/** Run when the file was written with an older schema version, before the Realm is used. */
fun interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}
