/*
 * A viewer activity subclass whose single override just passes new intents to the parent.
 */
package com.obtabex.namuwiki.activities

import android.content.Intent

class NewDocumentActivity : NamuWikiViewerActivity() {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }
}
