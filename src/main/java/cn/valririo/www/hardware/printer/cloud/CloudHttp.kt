/*
 * Posts cloud print requests over HTTP. postForm and postJson build a body, postCloud sends it on
 * a single daemon thread, and toBase64Png prepares label images. All callbacks run on that worker
 * thread, never on the caller's.
 */
package cn.valririo.www.hardware.printer.cloud

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * 云打印请求按提交顺序在这一条线程上发出（同一标签任务的多张标签不乱序），
 * 回调也在这条线程上执行，界面上的调用方自己 post 回主线程。
 */
private val cloudExecutor = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "cloud-print").apply { isDaemon = true }
}

private val cloudGson = Gson()

/**
 * POST [body] 到 [url]。厂家的应答（成功或厂家的错误码）原样交给 onResponse，由调用方按品牌解析；
 * 连不上、超时或 HTTP 状态不是 2xx 时走 onErrorResponse。
 */
internal fun postCloud(url: String, body: String, contentType: String, callback: PrintCallback?) {
    cloudExecutor.execute {
        val response = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "$contentType;charset=UTF-8")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Reading responseCode sends the request and waits for the status line.
            val code = connection.responseCode
            if (code !in 200..299) {
                connection.disconnect()
                // Thrown into the catch below, so a non-2xx status ends in onErrorResponse just
                // like a connection failure.
                throw IOException("HTTP $code")
            }
            connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            callback?.onErrorResponse(e, "云打印请求失败：${e.message}")
            // Returning here skips onResponse, so only one of the two callbacks runs.
            return@execute
        }
        callback?.onResponse(response)
    }
}

internal fun postForm(url: String, callback: PrintCallback?, vararg params: Pair<String, String?>) {
    // Null values become empty fields: ("sn" to "A1", "key" to null) gives "sn=A1&key=".
    // URLEncoder also turns spaces into '+'.
    val body = params.joinToString("&") {
        URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second ?: "", "UTF-8")
    }
    postCloud(url, body, "application/x-www-form-urlencoded", callback)
}

internal fun postJson(url: String, callback: PrintCallback?, body: Map<String, Any?>) {
    postCloud(url, cloudGson.toJson(body), "application/json", callback)
}

/**
 * 标签图片以 PNG 的 Base64（不换行）随请求发出。
 */
internal fun Bitmap.toBase64Png(): String {
    val out = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument has no effect.
    compress(Bitmap.CompressFormat.PNG, 100, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
