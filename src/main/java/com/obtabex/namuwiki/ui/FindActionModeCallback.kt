/*
 * Runs find-in-page for a WebView inside an action mode. The bar, with an edit box and a match
 * count, is inflated once and handed to the mode. Every text change runs findAll, which starts an
 * asynchronous search, and the WebView reports back through onFindResultReceived, which writes the
 * count. setWebView must be called before any text change or menu click, because webView is
 * lateinit and every search call uses it.
 */
package com.obtabex.namuwiki.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import com.obtabex.namuwiki.R

/**
 * 페이지 내 찾기 액션 모드
 */
class FindActionModeCallback(context: Context) : ActionMode.Callback, TextWatcher, WebView.FindListener {
    private val customView: View = LayoutInflater.from(context).inflate(R.layout.webview_find, null)
    private val editText: EditText = customView.findViewById(R.id.edit)
    private val matches: TextView = customView.findViewById(R.id.matches)
    private val input = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    private lateinit var webView: WebView

    init {
        // Because the watcher is registered here, setText starts a search as well as typing does.
        editText.addTextChangedListener(this)
    }

    fun setWebView(webView: WebView) {
        this.webView = webView
        // Makes this object the WebView's find listener, so that results reach
        // onFindResultReceived.
        webView.setFindListener(this)
    }

    fun showSoftInput() {
        editText.requestFocus()
        input.showSoftInput(editText, 0)
    }

    fun setText(text: String) {
        editText.setText(text)
        editText.setSelection(text.length)
    }

    /**
     * An empty text clears the highlighted matches and the count.
     */
    fun findAll() {
        val text = editText.text.toString()
        if (text.isEmpty()) {
            webView.clearMatches()
            matches.text = ""
        } else {
            // The search returns nothing here; the count arrives later in onFindResultReceived.
            webView.findAllAsync(text)
        }
    }

    /**
     * Shows "current/total"; the ordinal is 0-based, and no match shows "0/0".
     */
    override fun onFindResultReceived(activeMatchOrdinal: Int, numberOfMatches: Int, isDoneCounting: Boolean) {
        // isDoneCounting is ignored, so partial counts are shown too. For example, ordinal 1 of 3
        // matches gives "2/3".
        val current = if (numberOfMatches == 0) 0 else activeMatchOrdinal + 1
        matches.text = "$current/$numberOfMatches"
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.customView = customView
        mode.menuInflater.inflate(R.menu.webview_find, menu)
        return true
    }

    /**
     * Returning false tells the framework that the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.find_prev -> webView.findNext(false)
            R.id.find_next -> webView.findNext(true)
            else -> return false
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Closing the bar removes the highlights and hides the keyboard that showSoftInput opened.
        webView.clearMatches()
        input.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        findAll()
    }

    override fun afterTextChanged(s: Editable) {}
}
