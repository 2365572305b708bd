/*
 * Maps a performance rating to one fixed RGB colour, reusing colorRocket for ROCKET.
 */
package qf

import android.graphics.Color
import speedtest.performance.Rating

/**
 * The colour each rating is shown in.
 */
object ColorPalette {
    val colorRocket: Int = Color.rgb(0x7E, 0x57, 0xC2)

    /**
     * Null and every rating not named below fall through to the else colour.
     */
    fun getColorForPerformance(rating: Rating?): Int = when (rating) {
        Rating.AWESOME -> Color.rgb(0x2E, 0x7D, 0x32)
        Rating.VERY_GOOD -> Color.rgb(0x7C, 0xB3, 0x42)
        Rating.OK -> Color.rgb(0xF9, 0xA8, 0x25)
        Rating.ROCKET -> colorRocket
        else -> Color.rgb(0xC6, 0x28, 0x28)
    }
}
