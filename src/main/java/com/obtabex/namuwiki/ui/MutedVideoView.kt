package com.obtabex.namuwiki.ui

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.widget.VideoView

/**
 * 소리 없이 재생하는 VideoView
 */
class MutedVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    init {
        // 다른 앱의 오디오를 멈추지 않도록 오디오 포커스를 요청하지 않는다
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
    }

    /**
     * The caller's listener is wrapped, so the player is muted whichever listener is set.
     */
    override fun setOnPreparedListener(l: MediaPlayer.OnPreparedListener?) {
        super.setOnPreparedListener { mp ->
            mp.setVolume(0f, 0f)
            l?.onPrepared(mp)
        }
    }
}
