/*
 * Declares Retrofit endpoints that fetch a raw body or only the headers from any URL, and lazily
 * builds three shared Retrofit instances: one for the wiki site, one for a backend, and one for
 * ranking data backed by a disk cache. The companion also holds font settings that are loaded from
 * and saved to SettingManager. modifyCss reads those fields, so loadFontInfo should run first for
 * the stored font and line height to reach the rewritten stylesheet.
 */
package com.obtabex.namuwiki.activities

import android.content.Context
import com.obtabex.namuwiki.application.NamuWikiApplication
import com.obtabex.namuwiki.ui.SettingManager
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Url

interface SimpleCall {
    @Suppress("unused")
    @GET
    fun simpleCall(@Url url: String): Observable<ResponseBody>

    @GET
    fun simpleCallString(@Url url: String): Call<ResponseBody>

    @GET
    suspend fun simpleCallSuspend(@Url url: String): ResponseBody

    @HEAD
    fun simpleCallHeadOnly(@Url url: String): Call<Void>

    /**
     * Sends the given user agent and cookie headers, and returns the full Response so callers can
     * read the status and headers without a body.
     */
    @HEAD
    suspend fun simpleCallHeadOnlySuspend(
        @Header("User-Agent") ua: String,
        @Header("Cookie") cookie: String,
        @Url url: String
    ): Response<Void>

    companion object {
        // Each lazy block builds its Retrofit instance once, on first use, and later calls reuse
        // it.
        private val retrofit by lazy {
            Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://namu.wiki/")
                .build()
        }

        private val firebase by lazy {
            Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://app-backend.example/")
                .build()
        }

        private val ranking by lazy {
            // The cache holds 512 KiB in the app's cache directory.
            val cacheSize = (512 * 1024).toLong()
            val cache = Cache(NamuWikiApplication.context.cacheDir, cacheSize)
            val okHttpClient = OkHttpClient.Builder()
                .cache(cache)
                // Serve a cached response up to 5 minutes old; go to the network when none is cached.
                .addInterceptor { chain ->
                    val originalRequest = chain.request()
                    // only-if-cached tells OkHttp to answer from the cache alone, and
                    // max-stale=300 accepts a stored response up to 300 seconds past its expiry.
                    val builder = originalRequest.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + 60*5)
                    val cachedResponse: okhttp3.Response = chain.proceed(builder.build())
                    // OkHttp answers with a 504 when only-if-cached cannot be met, so the request
                    // is sent again to the network with max-age=300.
                    if (cachedResponse.code() == 504) {
                        chain.proceed(originalRequest.newBuilder().header("Cache-Control", "public, max-age=" + 60*5).build())
                    } else {
                        cachedResponse
                    }
                }
                .addNetworkInterceptor { chain -> chain.proceed(chain.request()) }
                .build()

            Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://app-backend.example/")
                .client(okHttpClient)
                .build()
        }

        val simpleCall: SimpleCall by lazy { retrofit.create(SimpleCall::class.java) }
        val firebaseCall: SimpleCall by lazy { firebase.create(SimpleCall::class.java) }
        val rankingCall: SimpleCall by lazy { ranking.create(SimpleCall::class.java) }

        // A null or blank URL adds no font rule in modifyCss.
        var fontUrl : String? = null
        var fontLineHeightFactor: Float ?= null

        fun loadFontInfo(context: Context) {
            fontUrl = SettingManager.getFontUrl(context)
            fontLineHeightFactor = SettingManager.getFontLineHeightFactor(context)
        }

        fun saveFontInfo(context: Context) {
            SettingManager.setFontUrl(context, fontUrl)
            // A null factor is stored as 0f.
            SettingManager.setFontLineHeightFactor(context, fontLineHeightFactor ?: 0f)
        }

        fun modifyCss(source: String): String {
            // The match runs from "aside[" up to, but not including, the next "}", so the added
            // declaration lands inside that rule just before its closing brace. For example,
            // "aside[x]{color:red}" becomes "aside[x]{color:red;display:none}".
            var buf = source.replace("aside\\[([^}]+)".toRegex()) { mr ->
                mr.value + ";display:none"
            }

            buf = buf.replace("article\\[([^}]+)".toRegex()) { mr ->
                mr.value + ";padding-top:3px;"
            }

            val commonCss = ".r{display:none} "

            // The property is copied to a local so the null check smart-casts, since a mutable
            // companion property cannot be smart-cast.
            val fontUrl = fontUrl
            val fontString =
                if (fontUrl != null && fontUrl.isNotBlank()) "@font-face { font-family: 'NV_FONT'; src: url('$fontUrl') format('woff'); font-weight: normal; font-style: normal; unicode-range: U+AC00-D7AF,  U+20-7F; }  article { font-family : 'NV_FONT'}"
                else ""

            val lineHeightCssFactor = fontLineHeightFactor
            val lineHeightCss = if (lineHeightCssFactor != null) {
                // The stored factor is added to a base of 1.5, so a factor of 0.5 gives
                // line-height 2.0.
                val lineHeightFactor = lineHeightCssFactor + 1.5
                ".wiki-paragraph { line-height : $lineHeightFactor }"
            } else ""

            // These rules are appended after the rewritten source, which hides h1 and the first
            // div and nav layout blocks under .app with !important.
            return buf + commonCss + fontString + " " + lineHeightCss + "h1{ display:none !important }" +
                            ".app > div:first-child > div:first-child { display:none !important }" +
                            ".app > div:first-child > nav:first-child { display:none !important }"
        }
    }
}
