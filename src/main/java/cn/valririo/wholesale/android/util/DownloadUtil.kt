/*
 * Queues a download with the system DownloadManager into the public Downloads folder and returns
 * the id that enqueue assigns. The request allows metered, roaming, Wi-Fi and mobile networks and
 * media scanning, and it shows a notification both while the download runs and after it ends. When
 * no file name is given, a name is guessed from the URL, Content-Disposition and MIME type and is
 * then percent-decoded.
 */
package cn.valririo.wholesale.android.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * 系统DownloadManager下载
 * fileName 文件名，为空时根据url推测
 * contentDisposition  Content-Disposition
 * mimeType  Content-Type
 */
fun downloadBySystem(
    context: Context,
    url: String,
    fileName: String?,
    contentDisposition: String?,
    mimeType: String?
): Long {
    // 指定下载地址
    val request = DownloadManager.Request(Uri.parse(url));
    // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
    request.allowScanningByMediaScanner();
    // 设置通知的显示类型，下载进行时和完成后显示通知
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    // 设置通知栏的描述
    request.setDescription("下载成功");
    // 允许在计费流量下下载
    request.setAllowedOverMetered(true);
    // 允许该记录在下载管理界面可见
    request.setVisibleInDownloadsUi(true);
    // 允许漫游时下载
    request.setAllowedOverRoaming(true);
    // 允许下载的网路类型
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE);
    // 设置下载文件保存的路径和文件名
    var name:String? = null;
    // Both null and "" take the guessing path.
    if(fileName.isNullOrEmpty()){
        val guessFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        try {
            // Decoding turns escapes in a guessed name such as "report%20v2.pdf" into "report
            // v2.pdf", and each "+" also becomes a space.
            name = URLDecoder.decode(guessFileName, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            // A '%' that starts no escape: the guessed name is kept as it is.
            name = guessFileName
        }
    } else {
        name = fileName;
    }
    request.setDestinationInExternalPublicDir(
        Environment.DIRECTORY_DOWNLOADS,
        name
    );
    // The cast is needed because getSystemService returns Object. The id returned by enqueue
    // identifies this download for later queries or removal.
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager;
    // 添加一个下载任务
    return downloadManager.enqueue(request)
}
