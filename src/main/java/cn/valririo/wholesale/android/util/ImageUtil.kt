/*
 * Cuts a bitmap into horizontal strips of chunkHeight rows each, top to bottom, with the last
 * strip holding whatever rows remain.
 */
package cn.valririo.wholesale.android.util

import android.graphics.Bitmap

fun splitBitmap(bitmap: Bitmap, chunkHeight: Int): List<Bitmap> {
    val width = bitmap.width
    val height = bitmap.height
    val chunkedBitmaps = mutableListOf<Bitmap>()

    var y = 0
    // chunkHeight must be above zero for y to advance.
    while (y < height) {
        // For height 250 and chunkHeight 100, the strips are 100, 100 and 50 rows.
        val actualHeight = if (height - y < chunkHeight) height - y else chunkHeight
        val chunk = Bitmap.createBitmap(bitmap, 0, y, width, actualHeight)
        chunkedBitmaps.add(chunk)
        y += chunkHeight
    }
    return chunkedBitmaps
}
