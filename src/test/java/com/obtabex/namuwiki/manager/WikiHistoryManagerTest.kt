/*
 * Checks WikiHistoryManager's back stack, which goBack walks, and the WikiItem rows it stores in
 * Realm.
 */
package com.obtabex.namuwiki.manager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WikiHistoryManagerTest {
    @Test
    fun addHistorySkipsRepeatsStoresOneRowPerTitleAndRebranchesAfterBack() {
        val context = RuntimeEnvironment.getApplication()
        val manager = WikiHistoryManager()
        // This entry is added before setKeepHistory(true). It still lands on the back stack but is
        // not stored as a row.
        manager.addHistory(context, "Unkept", -1)
        manager.setKeepHistory(true)
        // A repeat of the current word and the empty word are both skipped, so the stack is
        // Unkept, A, B, C.
        for (word in listOf("A", "A", "", "B", "C")) manager.addHistory(context, word, -1)

        assertEquals("B", manager.goBack()!!.keyword)
        // Adding after a goBack drops the entries above the current one. The stack is Unkept, A,
        // B, C again, and going back past Unkept gives null.
        manager.addHistory(context, "C", -1)
        assertEquals("B", manager.goBack()!!.keyword)
        assertEquals("A", manager.goBack()!!.keyword)
        assertEquals("Unkept", manager.goBack()!!.keyword)
        assertNull(manager.goBack())

        // From the bottom entry, A and D replace everything above Unkept.
        manager.addHistory(context, "A", -1)
        manager.addHistory(context, "D", -1)
        assertEquals("A", manager.goBack()!!.keyword)
        assertEquals("Unkept", manager.goBack()!!.keyword)
        assertNull(manager.goBack())

        // Back to the first of two visits of A: the new page replaces what followed that visit
        for (word in listOf("A", "D", "A")) manager.addHistory(context, word, -1)
        // The stack is Unkept, A, D, A. Two backs land on the first A, so E replaces both D and
        // the later A.
        manager.goBack()
        manager.goBack()
        manager.addHistory(context, "E", -1)
        assertEquals("A", manager.goBack()!!.keyword)
        assertEquals("Unkept", manager.goBack()!!.keyword)

        // Each title is stored once however often it was visited, and Unkept is absent.
        val rows = manager.getRealmInstance(context).where(WikiItem::class.java).findAll()
        assertEquals(listOf("A", "B", "C", "D", "E"), rows.map { it.title!! }.sorted())
    }
}
