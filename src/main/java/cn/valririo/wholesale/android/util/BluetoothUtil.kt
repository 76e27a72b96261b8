/*
 * Renders a WebView's whole content into an RGB_565 bitmap by measuring it without limits, laying
 * it out at that size and drawing it onto a canvas over a new bitmap. The public wrapper only
 * delegates to the private routine, and a shared nullable Bluetooth socket is also kept at top
 * level.
 */
package cn.valririo.wholesale.android.util

import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.webkit.WebView

/**
 * Process-wide holder that any caller may read or replace, so readers must handle null.
 */
var bluetoothSocket: BluetoothSocket? = null

// 将WebView转换为Bitmap
fun webViewToBitmap(webView: WebView): Bitmap {
    return screenshot(webView)
}

private fun screenshot(webView: WebView): Bitmap{
    // UNSPECIFIED lets the WebView report its full content size, not a size bounded by a parent,
    // so the bitmap can cover the whole page.
    webView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // Layout must follow measure so that draw uses the measured bounds.
    webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight);
    webView.isDrawingCacheEnabled = true;
    webView.buildDrawingCache();

//获取宽高
    val measuredWidth = webView.measuredWidth
    val measuredHeight = webView.measuredHeight
    Log.e("chlll","measuredWidth>>>"+measuredWidth)
    Log.e("chlll","measuredHeight>>>"+measuredHeight)
    val width =webView. width
    val height =webView. height
    Log.e("chlll","width>>>"+width)
    Log.e("chlll","height>>>"+height)

//生成bitmap
    val bitmap = Bitmap.createBitmap(
        webView.measuredWidth, webView.measuredHeight,
        Bitmap.Config.RGB_565
    )
    val canvas = Canvas(bitmap)
    val paint = Paint()
    canvas.drawBitmap(bitmap, 0f, 0f, paint)
    // RGB_565 takes 2 bytes per pixel with no alpha, so a 720x3000 page needs about 4.3 MB.
    webView.draw(canvas)
    return bitmap
}
