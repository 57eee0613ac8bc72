/*
 * Shows a dialog for a web font URL and a line-height offset, filled in from SimpleCall's current
 * values. It passes the choice to the callback only when OK is pressed; cancel calls nothing. The
 * SeekBar position and the offset convert both ways through STEPS_PER_UNIT and ZERO_PROGRESS, and
 * the label text follows every move of the bar.
 */
package com.obtabex.namuwiki.ui

import android.app.Activity
import android.app.AlertDialog
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import com.obtabex.namuwiki.activities.SimpleCall
import com.obtabex.namuwiki.databinding.LayoutFontBinding

import kotlin.math.roundToInt

/**
 * 웹 폰트와 줄 간격 설정 대화상자
 */
object FontManager {
    /**
     * One SeekBar step is 0.05 of line-height. Progress 0..40 gives an offset of -0.5..+1.5 over
     * the base 1.5 that SimpleCall.modifyCss adds it to, so line-height runs 1.0..3.0.
     */
    private const val STEPS_PER_UNIT = 20f
    /**
     * Progress 10 is offset 0, which is the base line-height of 1.5.
     */
    private const val ZERO_PROGRESS = 10

    fun showFontDialog(activity: Activity, fullscreen: Boolean, callback: (String?, Float?) -> Unit) {
        val binding = LayoutFontBinding.inflate(activity.layoutInflater)
        binding.urlWebfont.setText(SimpleCall.fontUrl ?: "")
        binding.seekLineHeight.max = 40
        // A missing offset starts the bar at 10; a stored 0.5 gives 0.5 × 20 + 10 = 20.
        binding.seekLineHeight.progress =
            ((SimpleCall.fontLineHeightFactor ?: 0f) * STEPS_PER_UNIT).roundToInt() + ZERO_PROGRESS
        binding.titleLingHeight.text = lineHeightText(binding.seekLineHeight.progress)
        binding.seekLineHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.titleLingHeight.text = lineHeightText(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        val dialog = AlertDialog.Builder(activity)
            .setTitle("글꼴 설정")
            .setView(binding.root)
            .setNegativeButton("취소", null)
            .setPositiveButton("확인") { _, _ ->
                val url = binding.urlWebfont.text.toString().trim()
                // A blank URL is passed as null. Progress 20 is passed as (20 − 10) / 20 = 0.5.
                callback(if (url.isEmpty()) null else url, toFactor(binding.seekLineHeight.progress))
            }
            .create()
        // Focus stays blocked from before show until the immersive flags are set on the dialog's
        // window. The last step clears the block so the URL field can take typing.
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.show()

        if (fullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun toFactor(progress: Int): Float = (progress - ZERO_PROGRESS) / STEPS_PER_UNIT

    /**
     * Progress 10 reads "줄 간격 1.50" and progress 40 reads "줄 간격 3.00".
     */
    private fun lineHeightText(progress: Int): String = String.format("줄 간격 %.2f", 1.5f + toFactor(progress))
}
