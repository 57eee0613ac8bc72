/*
 * Drives the wiki page header, sliding a toolbar-and-title layout up and down with the page's
 * vertical scroll through translationY, raising or dropping its shadow, and choosing which toolbar
 * menu items show. Drag deltas arrive through onScroll, which sets mIsOnScroll; onScrollChanged
 * receives new and old scroll positions; onScrollUp ends a drag and onFling reacts to flings.
 * These paths post delayed messages to mHeaderShowHandler, which after HEADER_MSG_DELAY settles
 * the header fully shown or hidden unless a drag is still going. mFixHeader cuts the scroll paths
 * short so only the shadow changes, and set() resets the title, revision label and header position
 * for a new page.
 */
package com.obtabex.namuwiki.ui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.Util

/**
 * 상단바 컨트롤러
 */
class HeaderController(private val mContext: Context, private val mLayoutHeader: View, fixHeader: Boolean) {
    /**
     * Its measuredHeight h bounds the header's slide, so translationY stays within -h..0.
     */
    private val mToolbar // 액션바 toolbar
            : Toolbar = mLayoutHeader.findViewById(R.id.action_bar)
    private val mScrollView // 액션바의 HorizontalScrollView
            : HorizontalScrollView = mLayoutHeader.findViewById(R.id.scroll)
    private val mTitle: TextView = mLayoutHeader.findViewById(R.id.title)
    private val mShadow: View = mLayoutHeader.findViewById(R.id.shadow)
    private val mLayoutTitle: View = mLayoutHeader.findViewById(R.id.layout_title)
    private val mRev: TextView = mLayoutHeader.findViewById(R.id._text_rev)
    private val mLayoutRev: View = mLayoutHeader.findViewById(R.id._layout_rev)
    /**
     * When true, the scroll methods leave translationY alone and only toggle the shadow.
     */
    private var mFixHeader: Boolean = fixHeader

    /**
     * 제목 영역 클릭(검색) 리스너 설정
     * @param listener 클릭 시 리스너
     */
    fun setOnSearchListener(listener: View.OnClickListener?) {
        mLayoutTitle.setOnClickListener(listener)
    }

    /**
     * 앞으로 가기 버튼 표시 여부. 하단바 모드에서는 메뉴를 건드리지 않는다
     * @param show 앞으로 버튼을 보여줄지
     */
    fun showItemForward(show: Boolean) {
        // Stored even in bottom-bar mode so a later withBottomBar(false) restores the requested
        // visibility.
        mForwardVisible = show
        if (mWithBottomBar) return
        val item = mToolbar.menu.findItem(R.id.action_forward)
        item?.isVisible = show
    }

    /**
     * 하단 버튼이 있는지
     * @param isBottomBarMode BottomBar의 존재 여부
     */
    fun withBottomBar(isBottomBarMode: Boolean) {
        // Forward shows only when requested and there is no bottom bar; more and random hide
        // whenever the bottom bar is present.
        mWithBottomBar = isBottomBarMode
        val menuForward = mToolbar.menu.findItem(R.id.action_forward)
        if (menuForward != null) {
            menuForward.isVisible = mForwardVisible && !mWithBottomBar
        }
        val menuMore = mToolbar.menu.findItem(R.id.action_more)
        if (menuMore != null) {
            menuMore.isVisible = !mWithBottomBar
        }
        val menuRandom = mToolbar.menu.findItem(R.id.action_random)
        menuRandom?.isVisible = !mWithBottomBar
    }

    /**
     * 상단바를 고정할지 여부 지정, 고정되면 즉시 나타남
     * @param fix true면 고정됨
     */
    fun fixHeader(fix: Boolean) {
        // Only a false-to-true change shows the header, and forceShow still does nothing while the
        // page is at the top.
        if (mFixHeader != fix) {
            if (fix) forceShow()
        }
        mFixHeader = fix
    }

    fun changeDarkMode(isDarkMode: Boolean) {
        val menuRandom = mToolbar.menu.findItem(R.id.action_random)
        val menuMore = mToolbar.menu.findItem(R.id.action_more)
        val menuForward = mToolbar.menu.findItem(R.id.action_forward)
        if (isDarkMode) {
            mToolbar.setBackgroundColor(Color.BLACK)
            mTitle.setTextColor(Color.WHITE)
        } else {
            mToolbar.setBackgroundColor(-0xff7d8b)
            mTitle.setTextColor(Color.WHITE)
        }
        val dummy = mToolbar.findViewById<View>(R.id.dummy_button)
        dummy.background
        if (!isDarkMode) dummy.setBackgroundResource(R.drawable.namu_title_bg) else dummy.setBackgroundResource(android.R.drawable.btn_default)
        // Dark mode dims the three menu icons to alpha 200 of 255 and light mode restores 255;
        // items absent from the menu are skipped.
        if (menuRandom != null) menuRandom.icon!!.alpha = if (!isDarkMode) 0xff else 200
        if (menuForward != null) menuForward.icon!!.alpha = if (!isDarkMode) 0xff else 200
        if (menuMore != null) menuMore.icon!!.alpha = if (isDarkMode) 200 else 0xff
    }

    /**
     * 스크롤될 때
     * ActionBar를 스크롤하기도 하고, Shadow를 보여주기도 감추기도 한다.
     */
    fun onScrollChanged(t: Int, oldt: Int) {
        // Shadow changes only when crossing the top, e.g. t going 0→40 shows it and 40→0 hides it.
        if (mFixHeader) {
            // 고정된다면 그냥 그림자만 화면에 보이게
            if (t == 0 && oldt != 0) {
                showShadow(false)
            } else if (t != 0 && oldt == 0) {
                showShadow(true)
            }
            return
        }
        // Example with h = 56 and translationY -10: oldt 100 to t 130 gives dy -30, so ty = -40;
        // oldt 100 to t 170 gives ty -80, clamped to -56.
        val dy = oldt - t // 현재와 변경된 현재와의 diff
        /**
         * 위로 스크롤 중일 때 애니메이션과 그림자 효과
         * 위로 스크롤 중은 dy가 0보다 작음
         */
        if (dy < 0 || t == 0) {
            var cur = mLayoutHeader.translationY.toInt()
            var ty = cur + dy // translation y 적용
            val h = mToolbar.measuredHeight
            if (ty >= 0) ty = 0
            if (ty <= -h) ty = -h
            if (dy != 0) {
                mLayoutHeader.translationY = ty.toFloat()
                cur = ty
            }
            // cur == -t means the header moved exactly as far as the page, e.g. t 20 with
            // translationY -20, so it sits flush on the content and needs no shadow; the flag
            // makes the shadow toggle only on transitions.
            if (!mIsScrollFullUp && cur == -t) {
                // 해더가 안보이고 전체가 위로 올라갔을 때
                showShadow(false)
                mIsScrollFullUp = true
            } else if (mIsScrollFullUp && cur != -t) {
                showShadow(true)
                mIsScrollFullUp = false
            }
        }
        // With no drag in progress, the first event posts UP (hide); a further event while a
        // message is pending swaps it for DOWN, so the handler then picks by how far the header is
        // hidden. During a drag, pending messages are cleared unless an IMMEDIATE one is queued.
        if (!mIsOnScroll) {
            // 스크롤 중이 아니면 핸들러 메시지 등록
            val hasUpPending = mHeaderShowHandler.hasMessages(HEADER_MSG_UP)
            val hasDownPending = mHeaderShowHandler.hasMessages(HEADER_MSG_DOWN)
            if (!hasUpPending && !hasDownPending) mHeaderShowHandler.sendEmptyMessageDelayed(HEADER_MSG_UP, HEADER_MSG_DELAY) else {
                // 핸들러 메시지 등록 초기화
                mHeaderShowHandler.removeCallbacksAndMessages(null)
                mHeaderShowHandler.sendEmptyMessageDelayed(HEADER_MSG_DOWN, HEADER_MSG_DELAY)
            }
        } else if (!mHeaderShowHandler.hasMessages(HEADER_MSG_IMMEDIATE)) {
            // 스크롤 중이면 핸들러 등록 모두 초기화
            mHeaderShowHandler.removeCallbacksAndMessages(null)
        }
        // The handler and forceShow read this to tell whether the page is at the top.
        mLastScrollY = t
    }

    /**
     * Ends the drag state and schedules DOWN, so the handler snaps the header to shown or hidden
     * by its current offset.
     */
    fun onScrollUp() {
        if (mFixHeader) return
        if (mIsOnScroll) {
            if (!mHeaderShowHandler.hasMessages(HEADER_MSG_IMMEDIATE)) {
                mHeaderShowHandler.removeCallbacksAndMessages(null)
                mHeaderShowHandler.sendEmptyMessageDelayed(HEADER_MSG_DOWN, HEADER_MSG_DELAY)
            }
            mIsOnScroll = false
        }
    }

    /**
     * View가 fling 되었소
     */
    fun onFling() {
        // Any nonzero offset means the header is partly hidden, and IMMEDIATE makes the handler
        // show it fully.
        val isHideFling = mLayoutHeader.translationY != 0f
        if (mFixHeader) return
        mHeaderShowHandler.removeCallbacksAndMessages(null)
        if (isHideFling) {
            mHeaderShowHandler.sendEmptyMessage(HEADER_MSG_IMMEDIATE)
        }
    }

    /**
     * Shadow 표시
     * @param show 그림자를 보여줄지 여부
     */
    private fun showShadow(show: Boolean) {
        if (show) {
            // API 21+ raises the toolbar's translationZ to 6dp; older versions fade in a separate
            // shadow view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mToolbar.animate()
                .translationZ(
                    Util.dp2px(mContext, 6f).toFloat()
                ).start() else mShadow.animate().alpha(1f)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mToolbar.animate().translationZ(0f)
                .start() else mShadow.animate().alpha(0f)
        }
    }

    fun onScroll(diffY: Float) {
        if (mFixHeader) return
        mIsOnScroll = true
        // Only positive deltas move the header, pulling it back into view; e.g. ty -10 with diffY
        // 25 gives 15, clamped to 0. Pending settle messages are dropped so they don't fight the
        // drag.
        if (diffY > 0) {
            val ty = mLayoutHeader.translationY
            val h = mToolbar.measuredHeight.toFloat() // ActionBar 높이만큼 이동
            var move = ty + diffY
            if (move < -h) move = -h
            if (move > 0) move = 0f
            mLayoutHeader.translationY = move
            mHeaderShowHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * ActionBar를 즉시 숨김
     */
    fun forceHide() {
        // Skipped when the header already sits flush on the content or is fixed.
        if (mIsScrollFullUp) return
        if (mFixHeader) return
        mLayoutHeader.animate().translationY(-mToolbar.measuredHeight.toFloat()).start()
    }

    /**
     * ActionBar를 즉시 보여줌
     */
    fun forceShow() {
        // At the top of the page the header is left as it is.
        if (mLastScrollY == 0) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mToolbar.animate()
            .translationZ(
                Util.dp2px(mContext, 6f).toFloat()
            ).start() else mShadow.animate().alpha(1f)
        mIsScrollFullUp = false
        mLayoutHeader.animate().translationY(0f).start()
    }

    /**
     * 메시지에 따라 ActionBar를 보여주거나 숨기는 핸들러
     */
    private val mHeaderShowHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Clears the queue so only one settle runs.
            removeCallbacksAndMessages(null)
            // 스크롤 중에는 감지 메시지를 무시
            if (mIsOnScroll && msg.what == HEADER_MSG_DOWN) {
                return
            }
            val ty = mLayoutHeader.translationY
            val h = mToolbar.measuredHeight
                .toFloat()
            // UP always hides, IMMEDIATE always shows, and DOWN hides only past half: with h = 56,
            // ty -30 < -28 hides while ty -20 shows.
            if (msg.what != HEADER_MSG_IMMEDIATE && (msg.what == HEADER_MSG_UP || ty < -h / 2)) {
                val move =
                    if (!mIsScrollFullUp && mLastScrollY < -ty) {
                        showShadow(false)
                        mIsScrollFullUp = true
                        -mLastScrollY.toFloat()
                    } else -h
                // Offset already equals the scroll, so no animation is needed.
                if (mLastScrollY.toFloat() == -ty) return
                mLayoutHeader.animate().translationY(move).setDuration(100).start()
            } else {
                // Leaving the flush state restores the shadow, except at the top of the page.
                if (mIsScrollFullUp && mLastScrollY != 0) {
                    showShadow(true)
                    mIsScrollFullUp = false
                }
                mLayoutHeader.animate().translationY(0f).setDuration(100).start()
            }
        }
    }
    private var mForwardVisible = false
    private var mIsOnScroll = false
    /**
     * Starts true because a page opens at the top with the header flush and no shadow.
     */
    private var mIsScrollFullUp = true
    private var mLastScrollY = 0
    private var mWithBottomBar = false

    /**
     * HeaderController 생성자
     *
     * @param mContext      Context
     * @param mLayoutHeader 상단바 레이아웃
     * @param fixHeader     ActionBar 고정 여부, false면 스크롤을 내릴 때, 위로 올릴 때 애니메이션 됨
     */
    init {
        // Menu items exist only from here on, so the menu lookups in the other methods depend on
        // this inflation.
        mToolbar.inflateMenu(R.menu.actions)
        mIsScrollFullUp = true
    }

    companion object {
        private const val HEADER_MSG_UP = 1
        private const val HEADER_MSG_DOWN = 0
        private const val HEADER_MSG_IMMEDIATE = 2
        /**
         * Milliseconds, as passed to sendEmptyMessageDelayed.
         */
        private const val HEADER_MSG_DELAY: Long = 70
    }

    /**
     * @param title 위키 제목
     * @param rev 렙 넘버, 없으면 -1
     */
    operator fun set(title: String, rev: Int) {
        // Trims characters with code ≤ 32 from both ends, e.g. "  Foo\n" becomes "Foo"; an empty
        // or all-blank title ends with start past end and gives "".
        var title = title
        mScrollView.scrollX = 0
        var startFound = false
        var start = 0
        var end = title.length - 1
        // 앞뒤 공백(제어 문자 포함) 제거
        while (start <= end) {
            val index = if (startFound) end else start
            val isBlank = title[index].code <= 32
            if (!startFound) {
                if (!isBlank) startFound = true else start++
            } else {
                if (!isBlank) break
                end--
            }
        }
        title = title.subSequence(start, end + 1).toString()
        mTitle.text = title
        mToolbar.requestLayout()
        mRev.text = "rev.$rev"
        // rev -1 hides both the label and its container.
        mRev.visibility = if (rev > -1) View.VISIBLE else View.GONE
        mLayoutRev.visibility = if (rev > -1) View.VISIBLE else View.GONE
        // A new page always starts with the header fully shown.
        mLayoutHeader.animate().translationY(0f).start()
    }
}
