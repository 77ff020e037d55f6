/*
 * Converts a percentage of the screen width or height to pixels, and integer division truncates
 * the result: 1920 × 25 / 100 = 480.
 */
package br.cdn.tv.br.stbnative.utils

import android.content.Context

object Common {
    fun getWidthInPercent(context: Context, percent: Int): Int =
        context.resources.displayMetrics.widthPixels * percent / 100

    fun getHeightInPercent(context: Context, percent: Int): Int =
        context.resources.displayMetrics.heightPixels * percent / 100
}
