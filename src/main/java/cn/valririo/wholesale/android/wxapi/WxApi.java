/*
 * Shares text, images, files and web pages to a WeChat chat session through one static IWXAPI
 * created by regToWx. Every share builds a media object, wraps it in a WXMediaMessage, attaches it
 * to a SendMessageToWX.Req with a type-tagged transaction id and the session scene, then calls
 * sendReq. For images and files, checkVersionValid and checkAndroidNotBelowN decide whether the
 * local path is swapped for a FileProvider URI that WeChat is granted read access to. regToWx must
 * have created api before any share or version check, since all of them call api directly.
 */
package cn.valririo.wholesale.android.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.valririo.wholesale.android.App;
import cn.valririo.wholesale.android.util.Utils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxApi {
    public static final String APP_ID = "";

    private static IWXAPI api;

    private static final int THUMB_SIZE = 150;

    /**
     * Skips everything when APP_ID is empty, leaving api unset; otherwise it creates api with
     * signature checking on, registers, and installs a receiver that registers again whenever the
     * refresh broadcast arrives.
     */
    public static void regToWx(final Context context) {
        if(TextUtils.isEmpty(APP_ID)) {
            return;
        }
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将该app注册到微信
        api.registerApp(APP_ID);

        String intentName = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(intentName));
    }

    public static void unRegApp() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    public static void shareText(String title, String textString) {
        // Returns early on empty text, so no request is sent.
        if (textString.isEmpty()) {
            return;
        }
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = textString;
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = title;
        msg.description = textString;
        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用 api 接口发送数据到微信
        api.sendReq(req);
    }

    public static void shareImage(String imagePath) {
        String contentImagePath = imagePath;

        final App mainApp = App.instance;
        // Without the swap the raw path goes to WeChat; with it, getFileUri may return null for a
        // missing file, leaving the image path null.
        if (checkVersionValid(mainApp) && checkAndroidNotBelowN()) {

            // 微信版本支持且安卓系统大于等于N，则替换Uri
            final File file = new File(imagePath);
            contentImagePath = getFileUri(mainApp, file);
        }
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();
        // 设置图片路径
        imgObj.setImagePath(contentImagePath);
        // 用WXImageObject 对象初始化一个WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The bitmap is decoded from the original path, not the URI, since it only feeds the
        // thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);

        shareImage(msg, bmp);
    }

    public static void shareImage(byte[] imageByte) {
        Bitmap bmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        shareImage(msg, bmp);
    }

    private static void shareImage(WXMediaMessage msg, Bitmap bmp) {
        // Scales to exactly 150 by 150 without keeping the aspect ratio, then recycles the source,
        // so callers must not use bmp afterwards.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareFile(String path) {
        final App mainApp = App.instance;
        if (checkVersionValid(mainApp) && checkAndroidNotBelowN()) {

            // 微信版本支持且安卓系统大于等于N，则替换Uri
            final File file = new File(path);
            path = getFileUri(mainApp, file);
        }
        // 初始化一个WXFileObject对象
        WXFileObject fileObject = new WXFileObject();
        // 设置分享上限10M
        fileObject.setContentLengthLimit(1024 * 1024 * 10);
        // 设置文件路径
        fileObject.setFilePath(path);
        // 用WXFileObject 对象初始化一个WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        // Every shared file carries this fixed title, whatever the path.
        msg.title = "销售单据.xls";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("file");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用 api 接口发送数据到微信
        api.sendReq(req);
    }

    public static void shareWebPage(String webpageUrl, String title, String description, Bitmap thumbBmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static boolean checkVersionValid(Context context) {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Compares against a fixed minimum value; only an API level at or above it counts as
        // valid.
        int MIN_P_in_Hex = 0x27000D00;
        return wxSdkVersion >= MIN_P_in_Hex;
    }

    public static boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Builds a content URI using the authority package name plus ".fileProvider", then grants the
     * WeChat package read access to it. A null or missing file gives null instead.
     */
    public static String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context,
                    App.Companion.get().getPackageName() + ".fileProvider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }

        return null;
    }

    private static String buildTransaction(final String type) {
        // Appends the current millisecond time to the type tag, for example "img" becomes
        // "img1234" at time 1234; a null type gives the bare time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
