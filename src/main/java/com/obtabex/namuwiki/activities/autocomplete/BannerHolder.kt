/*
 * Marks the banner ad row so WikiAdaptor skips binding it.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.view.View

class BannerHolder(itemView: View) : WikiHolder(itemView)
