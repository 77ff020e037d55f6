package util

object PercentUtils {
    /** Whole percent, cut down to 0..100: 37.9 gives 37, 120.0 gives 100 and NaN gives 0. */
    fun calculatePercent(value: Double): Int = value.toInt().coerceIn(0, 100)
}
