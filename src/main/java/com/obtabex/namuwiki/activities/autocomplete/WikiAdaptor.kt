/*
 * Feeds one RecyclerView with word suggestions, rankings, search history or recent changes, plus a
 * banner ad row at a fixed index. Callers fill mList through a set method, which also fixes the
 * row type, then call adjustBanner to splice in an empty-string marker, then notify the view.
 * getItemViewType turns that marker into a banner row, and onBindViewHolder fills text, visibility
 * and click handlers for the rest.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.Util

import java.text.SimpleDateFormat
import java.util.Calendar

class WikiAdaptor(
        val adKeyword: List<String>?,
        val onClickWordCallback: (String) -> Unit,
        val onClickFillCallback: (String) -> Unit,
        val isAdOff: Boolean,
        val isShortScreen: Boolean
) : RecyclerView.Adapter<WikiHolder>() {
    /**
     * Holds Strings, Ranking, SearchHistory or RecentChange objects, plus empty strings used as
     * banner and padding markers.
     */
    private val mList = ArrayList<Any>()
    /**
     * One row kind for the whole list; a set method must run before adjustBanner or
     * getItemViewType, or reading this lateinit throws.
     */
    private lateinit var type: Type
    /**
     * Set on attach and cleared on detach; onCreateViewHolder takes its context, so creating rows
     * while detached fails the non-null assertion.
     */
    private var recyclerView: RecyclerView? = null

    init {
        setHasStableIds(true)
    }

    fun clear() {
        mList.clear()
    }

    /**
     * Leaves type unchanged, so a list built with clear and insert keeps the previous row kind.
     */
    fun insert(wiki: String) {
        mList.add(wiki)
    }

    fun setList(vararg list: Any) {
        mList.clear()
        mList.addAll(list.toList())
        type = Type.WORD
    }

    fun setRanking(ranking: Array<Ranking>) {
        mList.clear()
        mList.addAll(ranking.toList())
        type = Type.RANKING
    }

    fun setSearchHistory(searchHistory: Array<SearchHistory>) {
        mList.clear()
        mList.addAll(searchHistory.toList())
        type = Type.SEARCH_HISTORY
    }

    fun setRecent(recents: Array<RecentChange>) {
        mList.clear()
        mList.addAll(recents.toList())
        type = Type.RECENT
    }

    /**
     * Ids are positional: the banner is 0 and any other row is its index plus one, so index 3 gets
     * id 4.
     */
    override fun getItemId(position: Int): Long {
        return if (getItemViewType(position) == Type.BANNER.ordinal) {
            0
        } else {
            position + 1L
        }
    }

    /**
     * Drops earlier markers, then places one empty string at the banner index: 7 for words, 6
     * otherwise, one less on short screens. With 10 word rows the marker goes in at index 7; with
     * 3 rows the loop pads 4 empties to size 7 and the final add lands the marker at index 7.
     */
    fun adjustBanner() {
        if (isAdOff) {
            return
        }
        var bannerPosition = if (type == Type.WORD) BANNER_POSITION_SUGGEST else BANNER_POSITION_NOT_SUGGEST
        if (isShortScreen) {
            bannerPosition -= 1
        }
        mList.removeAll { it == "" || (it is String && it.isEmpty()) }
        if (mList.size > bannerPosition) {
            mList.add(bannerPosition, "")
        } else {
            // pad with empty placeholders so the banner lands at its fixed position
            for (i in 0 until bannerPosition - mList.size) {
                mList.add("")
            }
            mList.add("")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An empty string is a banner only at the computed banner index; padding empties fall
        // through to the list type and are later bound invisible.
        if (mList[position] != "") {
            return (if (type == Type.WORD) Type.WORD else type).ordinal
        }
        val bannerPosition: Int = if (type == Type.WORD) BANNER_POSITION_SUGGEST else BANNER_POSITION_NOT_SUGGEST
        return if (position == (if (isShortScreen) bannerPosition - 1 else bannerPosition)) {
            Type.BANNER.ordinal
        } else {
            (if (type == Type.WORD) Type.WORD else type).ordinal
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): WikiHolder {
        return when (viewType) {
            Type.WORD.ordinal -> {
                val itemView = LayoutInflater.from(recyclerView!!.context).inflate(R.layout.autocomplete_list_item, viewGroup, false)
                WikiHolder(itemView)
            }
            Type.RANKING.ordinal -> {
                val itemView = LayoutInflater.from(recyclerView!!.context).inflate(R.layout.ranking_list_item, viewGroup, false)
                RankingHolder(itemView)
            }
            Type.SEARCH_HISTORY.ordinal -> {
                val itemView = LayoutInflater.from(recyclerView!!.context).inflate(R.layout.search_history_item, viewGroup, false)
                SearchHistoryHolder(itemView)
            }
            Type.RECENT.ordinal -> {
                val itemView = LayoutInflater.from(recyclerView!!.context).inflate(R.layout.recent_change_list_item, viewGroup, false)
                RecentChangeHolder(itemView)
            }
            Type.BANNER.ordinal -> {
                val itemView = LayoutInflater.from(recyclerView!!.context).inflate(R.layout.banner_list_item, viewGroup, false)
                val frameLayout = itemView.findViewById<ViewGroup>(R.id.banner_ad_frame)
                val adView = AdView(recyclerView!!.context)
                adView.id = R.id._ad_banner
                adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"

                // Width goes from pixels to dp, e.g. 1080 px at density 2.75 gives 392, the unit
                // the adaptive size call takes.
                val dm = DisplayMetrics()
                (recyclerView!!.context as Activity).windowManager.defaultDisplay.getMetrics(dm)
                val width = (dm.widthPixels / dm.density).toInt()
                adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        recyclerView!!.context,
                        width
                )
                Log.d("HHH_d", "ad height - ${adView.adSize.height}")
                // Reserves the ad height in pixels so the row keeps its size while the ad loads; a
                // zero height leaves the frame alone.
                if (adView.adSize.height > 0)
                    frameLayout.minimumHeight = Util.dp2px(recyclerView!!.context, adView.adSize.height.toFloat())

                frameLayout.addView(adView)
                val holder = BannerHolder(itemView)
                // The ad is requested once per created holder, not per bind, and any failure is
                // swallowed so the row is still returned.
                try {
                    loadAd(holder)
                } catch (ignore: Throwable) {
                }
                holder
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun onBindViewHolder(viewHolder: WikiHolder, position: Int) {
        if (viewHolder is BannerHolder)
            return
        // For RecentChange this is the document via toString; Ranking and SearchHistory overwrite
        // it with their keyword below.
        val string = mList[position].toString()
        viewHolder.textView!!.text = string
        // Every non-banner row reports its text to onClickWordCallback; plain word rows also get a
        // _to_edit button that goes to onClickFillCallback.
        viewHolder.itemView.setOnClickListener {
            onClickWordCallback(string)
        }
        when {
            (mList[position] is Ranking) -> {
                viewHolder as RankingHolder
                viewHolder.textView!!.text = (mList[position] as Ranking).keyword
                // Visibility is reset in each branch because a recycled holder may still be
                // invisible from a padding row.
                viewHolder.itemView.visibility = View.VISIBLE
            }
            (mList[position] is SearchHistory) -> {
                viewHolder as SearchHistoryHolder
                viewHolder.textView!!.text = (mList[position] as SearchHistory).keyword
                viewHolder.itemView.visibility = View.VISIBLE
            }
            (mList[position] is RecentChange) -> {
                viewHolder as RecentChangeHolder
                // Stored seconds become milliseconds, e.g. 1,700,000,000 becomes
                // 1,700,000,000,000.
                val date: Long = (mList[position] as RecentChange).date * 1000
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = date
                viewHolder.date.text = recentChangeDateFormatter.format(calendar.time)
                viewHolder.itemView.visibility = View.VISIBLE
            }
            string.isEmpty() -> {
                // Padding rows keep their slot but show nothing, holding the banner at its index.
                viewHolder.itemView.visibility = View.INVISIBLE
            }
            else -> {
                viewHolder.itemView.visibility = View.VISIBLE
                viewHolder.itemView.findViewById<View>(R.id._to_edit).setOnClickListener {
                    onClickFillCallback(string)
                }
            }
        }
    }

    /**
     * Hour and minute only, in the device's default time zone.
     */
    private val recentChangeDateFormatter = SimpleDateFormat("HH:mm")

    /**
     * Keywords from adKeyword are added when present; the listener passes each ad state to
     * logAdState.
     */
    private fun loadAd(holder: BannerHolder) {
        if (isAdOff) {
            return
        }
        val adRequestBuilder: AdRequest.Builder = AdRequest.Builder()
        adKeyword?.forEach {
            adRequestBuilder.addKeyword(it)
        }
        holder.itemView.findViewById<AdView>(R.id._ad_banner).adListener = object : AdListener() {
            override fun onAdImpression() {
                logAdState("admob impresssed")
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                logAdState("admob failed - $error")
            }

            override fun onAdLoaded() {
                logAdState("admob loaded")
            }
        }
        logAdState("admob requested")
        holder.itemView.findViewById<AdView>(R.id._ad_banner).loadAd(adRequestBuilder.build())
    }

    private fun logAdState(state: String) {
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // Turns off item animations for this list.
        recyclerView.itemAnimator = null
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        // Counts padding and banner markers as rows.
        return mList.size
    }

    private enum class Type {
        RANKING, RECENT, WORD, SEARCH_HISTORY, BANNER
    }

    companion object {
        /**
         * Banner index for word suggestions; 6 on short screens.
         */
        private const val BANNER_POSITION_SUGGEST = 7

        /**
         * Banner index for the other list kinds; 5 on short screens.
         */
        private const val BANNER_POSITION_NOT_SUGGEST = 6
    }

}
