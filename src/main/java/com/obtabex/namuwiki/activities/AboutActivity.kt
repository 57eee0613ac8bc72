/*
 * Shows the about screen: a white-titled toolbar set as the action bar, and in the frame container
 * a library-list fragment showing the app icon, version and a fixed description.
 */
package com.obtabex.namuwiki.activities

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.mikepenz.aboutlibraries.LibsBuilder
import com.obtabex.namuwiki.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        toolbar.title = "About"
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)

        val openSourceFragment = LibsBuilder()
            .withAboutIconShown(true)
            .withAboutVersionShown(true)
            .withAboutDescription("<b>나무 쪽 변경이 잦고 점점 뷰어 적용하기 어렵게 바뀌고 있어서 언제까지 될지 모르겠음. DB도 전환해야 하는데...</b>")
            .supportFragment()

        // The fragment is added in its own transaction after the layout is set, since R.id.frame
        // must already exist.
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.frame, openSourceFragment)
        ft.commit()
    }
}
