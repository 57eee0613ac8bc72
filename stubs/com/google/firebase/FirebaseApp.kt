// Stand-in for Firebase's FirebaseApp (com.google.firebase): there is no Firebase service to set up.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    @JvmStatic
    fun initializeApp(context: Context) {
    }
}
