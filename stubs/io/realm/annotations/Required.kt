// Stand-in for Realm's @Required (io.realm.annotations): marks a field stored non-null; the stand-in store does not check it.
package io.realm.annotations

annotation class Required
