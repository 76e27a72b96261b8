/*
 * Hosts a web app in a full-screen WebView and gives its pages native device features: scanning,
 * ID card reading, sharing, downloads, file picking, phone calls and receipt, ticket and image
 * printing. Pages reach native code through two JavaScript interfaces. Native code answers either
 * by evaluating a named page function or through the injected ValriRioStore bridge, which matches
 * each answer to a callbackId. Print requests from the bridge are tracked by a numeric uid in a
 * concurrent map until a print event or a 60-second timeout settles them, whichever comes first.
 * Nothing in init() runs until the user agreement has been accepted, so teardown checks each
 * receiver before releasing it.
 */
package cn.valririo.wholesale.android.ui

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.location.LocationManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import cn.valririo.wholesale.android.App
import cn.valririo.wholesale.android.AppConfig
import cn.valririo.wholesale.android.DeviceRoleResolver
import cn.valririo.wholesale.android.R
import cn.valririo.wholesale.android.ScenicKeyboardViewportCalculator
import cn.valririo.wholesale.android.card.idcard.HuaShiCardReader
import cn.valririo.wholesale.android.card.idcard.IdCardReadListener
import cn.valririo.wholesale.android.databinding.ActivityMainBinding
import cn.valririo.wholesale.android.hardware.print.InnerPrinter
import cn.valririo.wholesale.android.hardware.print.PrinterSupportResolver
import cn.valririo.wholesale.android.hardware.print.`object`.ImagePrintJob
import cn.valririo.wholesale.android.otto.BusProvider
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent
import cn.valririo.wholesale.android.otto.OnReceiveNotificationEvent
import cn.valririo.wholesale.android.ui.base.BaseActivity
import cn.valririo.wholesale.android.ui.dialog.AgreementDialog
import cn.valririo.wholesale.android.ui.dialog.WarningDialogFragment
import cn.valririo.wholesale.android.util.webViewToBitmap
import cn.valririo.wholesale.android.util.DataScanManager
import cn.valririo.wholesale.android.util.DeviceIdUtil
import cn.valririo.wholesale.android.util.downloadBySystem
import cn.valririo.wholesale.android.util.GsonUtil
import cn.valririo.wholesale.android.util.JsonUtils
import cn.valririo.wholesale.android.util.NoticePermissionUtil
import cn.valririo.wholesale.android.vo.IdCard
import cn.valririo.wholesale.android.vo.IdCardResponse
import cn.valririo.wholesale.android.vo.JsCallData
import cn.valririo.wholesale.android.vo.TicketPrintRequest
import cn.valririo.wholesale.android.vo.TicketPrintResponse
import cn.valririo.wholesale.android.vo.WebIntentData
import cn.valririo.wholesale.android.wxapi.WxApi
import cn.valririo.wholesale.android.initAndStartPrinters
import cn.valririo.www.android_printer_setting.PrinterSettingActivity
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.android_printer_setting.printer.usb_printer.showAddPrinter
import cn.valririo.www.app.ACTION_USB_PERMISSION
import cn.valririo.www.app.PrinterConfig
import cn.valririo.www.debug.D
import cn.valririo.www.hardware.printer.oject.OpenDrawnJob
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateData
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateTscJob
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.PrintEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.showToast
import cn.valririo.www.utils.checkOutUsbPrinterPermission
import cn.valririo.www.utils.checkUsb
import cn.valririo.www.utils.UsbReceiver
import cn.valririo.www.utils.UsbUtil

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.permissionx.guolindev.PermissionX
import com.squareup.otto.Subscribe
import com.umeng.message.PushAgent

import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

import kotlin.concurrent.thread

/**
 * Single activity that owns the main WebView, a second WebView used only to render HTML for image
 * printing, and every broadcast receiver and event bus subscription the page features depend on.
 */
class MainActivity: BaseActivity() {

    private val CRM_URL =
        "https://crm.example/minicrm/?crmType=1&from=android#/"

    /**
     * Feature switch read by the share thumbnail choice and by initWebView; it is never set to
     * true in this class.
     */
    private var isUnionVersion = false

    /**
     * When true, USB printers added through onDeviceEvent are offered with device type 1 instead
     * of 2.
     */
    private var isBilliardsVersion = false

    /**
     * Constant switch that enables the keyboard viewport shift, selects device type 2 for added
     * USB printers and is passed to DeviceRoleResolver.
     */
    private val isTicketingVersion = true

    /**
     * Reused buffer for the window's visible frame, refilled on every layout pass so the listener
     * does not allocate.
     */
    private val scenicKeyboardVisibleFrame = Rect()

    /**
     * Reused x/y buffer for the root view's screen position; index 1 is the top offset passed to
     * the calculator.
     */
    private val scenicKeyboardRootLocation = IntArray(2)

    /**
     * Permission flags are captured once in init() and then updated by each PermissionX request
     * result, so a grant made in settings is only seen after a new request.
     */
    private var hasCameraPermission = false

    private var hasReadStoragePermission = false

    private var hasWriteStoragePermission = false

    private var hasCallPhonePermission = false

    private var hasLocationPermission = false

    /**
     * Starts true because Bluetooth runtime permissions exist only from Android 12 (S); init()
     * overwrites it only on those versions.
     */
    private var hasBluetoothPermission = true

    lateinit var binding: ActivityMainBinding

    /**
     * Name of the page function that receives the next camera scan result; set by JsCall.scan and
     * read in onActivityResult.
     */
    private var jsCallback: String? = null

    private var hasRegisted = false

    /**
     * HTML of the print job in progress; the print WebView's first page load reloads this text.
     */
    private var firstPrintContent: String? = null

    /**
     * True until the print WebView finishes its first page, which is treated as a warm-up load
     * rather than a print.
     */
    private var isFirstLoad = true

    /**
     * Single-flight guard for bluetoothPrinting; set before loading content and cleared when the
     * bitmap job is offered or the content is empty.
     */
    private var isPrinting = false

    /**
     * Id returned by the last downloadBySystem call; -1 means none. Only a completion broadcast
     * with this id opens the file.
     */
    private var downloadId = -1L

    private lateinit var dataScanManager: DataScanManager

    /**
     * Pending WebView file chooser callback; it is answered exactly once, with URIs or null, and
     * then cleared.
     */
    private var mFilePathCallBack: ValueCallback<Array<Uri>>? = null

    private val FILE_CHOOSE_RESULT_CODE = 123

    private var usbReceiver: UsbReceiver? = null

    private var downloadReceiver: DownloadReceiver? = null

    /**
     * Ensures the push notification extra from the launch intent is forwarded only once, on the
     * first finished page.
     */
    private var openPageFromMessage = false

    private var locationManager: LocationManager? = null

    /**
     * Non-null exactly while the keyboard layout listener is registered; used to keep install
     * idempotent and uninstall a no-op.
     */
    private var scenicKeyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Maps a WebTemplateJob uid to the page's callbackId. Written on a worker thread and removed
     * on the main thread, so it is concurrent; whoever removes an entry first (result or timeout)
     * is the only one to answer.
     */
    private val pendingPrintCallbacks = ConcurrentHashMap<Long, String>()

    /**
     * Seeded with the current time in milliseconds; each DoPrint takes incrementAndGet, so the
     * first uid is seed + 1 and uids never repeat within this instance.
     */
    private val nextPrintJobUid = AtomicLong(System.currentTimeMillis())

    /**
     * Main-thread handler for print timeouts, so onDestroy can cancel all of them with one
     * removeCallbacksAndMessages(null).
     */
    private val printCallbackHandler = Handler(Looper.getMainLooper())

    companion object {
        // Process-wide flag set in onCreate and cleared in onDestroy, readable by other
        // components.
        var isMainActivityExists = false

        // Bridge script injected after every page finish. The "x = x || {}" pattern keeps existing
        // objects, so reinjection on the same page does not drop stored callbacks. DoInvoke stores
        // the callback under an id built from Date.now() plus a random number and calls
        // JsToAndroid.nativeCall; onNativeCallFinish looks the id up, calls it with the result
        // string and always deletes the entry.
        val valririoStoreJsScript = """(function(){
    // 1. 确保 ValriRioStore 对象及其子对象被初始化，防止 TypeError
    window.ValriRioStore = window.ValriRioStore || {};
    window.ValriRioStore.ApiRequest = window.ValriRioStore.ApiRequest || {};
    window.ValriRioStore.CallbackMap = window.ValriRioStore.CallbackMap || {}; // 存储回调函数

    // 2. DoInvoke 方法：Web 端调用 Native 的入口
    window.ValriRioStore.ApiRequest.DoInvoke = function(apiPath, content, callback, timeout) {
        
        // 生成唯一的回调 ID
        var callbackId = 'cb_' + Date.now() + Math.floor(Math.random() * 1000000);
        
        console.log('--- DoInvoke 被调用 ---');
        console.log('callback 的类型是: ' + (typeof callback));

        // 只有当 callback 是一个函数时才存储它
        if (typeof callback === 'function') {
            window.ValriRioStore.CallbackMap[callbackId] = callback;
        }
        
        // 调用 Android 本地方法
        window.JsToAndroid.nativeCall(apiPath, JSON.stringify(content), callbackId);
    };

    // 3. onNativeCallFinish：供 Android 回调 Web 端的全局函数
    // Android 必须以字符串形式传递 callbackId 和 resultJson
    window.ValriRioStore.onNativeCallFinish = function(callbackId, resultJson) {
        var callback = window.ValriRioStore.CallbackMap[callbackId];
        
        if (callback) {
            try {
                callback(resultJson); 
            } catch (e) {
                console.error('JSON 解析失败或回调执行错误:', e, '原始字符串:', resultJson);
            } finally {
                // 无论成功或失败，使用后清理存储的回调函数
                delete window.ValriRioStore.CallbackMap[callbackId];
            }
        } else {
            console.warn('未找到匹配的回调ID:', callbackId);
        }
    };
})();"""
    }

    /**
     * Builds the layout and subscribes to the bus before anything else, then either starts the app
     * directly or waits for the user agreement dialog to call init().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whole-document drawing for WebViews must be enabled before any WebView is created, so
        // this comes before the layout is inflated.
        WebView.enableSlowWholeDocumentDraw()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registBus()
        isMainActivityExists = true

        if (ManagerData.hasReadUserAgreement()) {
            init()
        } else {
            showUserAgreement()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a landscape orientation request leads to full-screen mode; initWebView requests
        // portrait.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            enterFullScreenMode()
        }
        createApiFoxJson()
    }

    /**
     * Sets up the WebView, keyboard handling, cached permission flags, scanner receiver, download
     * receiver and USB receiver. Runs once per activity, either from onCreate or after the
     * agreement is accepted.
     */
    private fun init() {
        initWebView()
        installScenicKeyboardViewportResize()
        hasCameraPermission =
            PermissionX.isGranted(this, Manifest.permission.CAMERA)
        hasLocationPermission = PermissionX.isGranted(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) && PermissionX.isGranted(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        hasCallPhonePermission =
            PermissionX.isGranted(this, Manifest.permission.CALL_PHONE)
        hasReadStoragePermission =
            PermissionX.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        hasWriteStoragePermission =
            PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are both required; the non-short-circuit "and"
        // still checks both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasBluetoothPermission = PermissionX.isGranted(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) and PermissionX.isGranted(this, Manifest.permission.BLUETOOTH_CONNECT)
        }

        // Scanner broadcasts are registered on the application context and delivered to
        // returnBarcode, which pushes them into the page.
        dataScanManager = DataScanManager()
        dataScanManager.registerReceiver(applicationContext)
        dataScanManager.setDataCallBack(object : DataScanManager.DataCallBack {
            override fun onDataBack(data: String) {
                returnBarcode(data)
            }
        })
        // The download-complete receiver opens the finished file; see DownloadReceiver for the id
        // match.
        downloadReceiver = DownloadReceiver()
        val intentFileFilter = IntentFilter()
        intentFileFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) // 下载完成广播
        registerReceiver(downloadReceiver, intentFileFilter)
        // USB 授权结果和热插拔
        usbReceiver = UsbReceiver({})
        val usbFilter = IntentFilter(ACTION_USB_PERMISSION)
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        registerReceiver(usbReceiver, usbFilter)
        // A USB printer that was already attached at start-up produces no attach broadcast, so
        // attached devices are checked once here.
        checkConnectUsbPrinter()
    }

    /**
     * Installs a global layout listener that shifts the main WebView vertically when the soft
     * keyboard changes the visible frame. It only does this in the ticketing build, and only once.
     */
    private fun installScenicKeyboardViewportResize() {
        if (!isTicketingVersion || scenicKeyboardLayoutListener != null) {
            return
        }

        val rootView = binding.root
        // Runs on every layout pass. The checkout-route test and the offset come from
        // ScenicKeyboardViewportCalculator, using the current WebView URL, the root height, the
        // root's top on screen and the visible frame's bottom edge.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rootHeight = rootView.height
            // Before the first measure the root height is 0, so there is nothing to compute yet.
            if (rootHeight <= 0) {
                return@OnGlobalLayoutListener
            }

            rootView.getWindowVisibleDisplayFrame(scenicKeyboardVisibleFrame)
            rootView.getLocationOnScreen(scenicKeyboardRootLocation)
            val shouldRaiseCheckoutPanel = ScenicKeyboardViewportCalculator.isCheckoutRoute(
                binding.webview.url
            )
            val translationY = ScenicKeyboardViewportCalculator.resolveTranslationY(
                shouldRaiseCheckoutPanel,
                rootHeight,
                scenicKeyboardRootLocation[1],
                scenicKeyboardVisibleFrame.bottom
            )
            // Assigning translationY only when it changed avoids invalidating the view on every
            // layout pass.
            if (binding.webview.translationY != translationY.toFloat()) {
                binding.webview.translationY = translationY.toFloat()
            }
        }
        // Stored before registering so uninstall can remove the same listener instance.
        scenicKeyboardLayoutListener = listener
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Removes the keyboard listener and puts the WebView back at its normal position; safe to call
     * when nothing was installed.
     */
    private fun uninstallScenicKeyboardViewportResize() {
        val listener = scenicKeyboardLayoutListener ?: return
        val observer = binding.root.viewTreeObserver
        // A ViewTreeObserver that is no longer alive throws if used, so removal is skipped in that
        // case.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(listener)
        }
        scenicKeyboardLayoutListener = null
        if (binding.webview.translationY != 0f) {
            binding.webview.translationY = 0f
        }
    }

    /**
     * Shows the agreement dialog. Rejecting it or pressing back finishes the activity; accepting
     * it stores the consent and runs the deferred start-up.
     */
    private fun showUserAgreement() {
        val dialog = AgreementDialog(this)
        dialog.setOnNegativeClickListener({
            dialog.dismiss()
            finish()
        })
        // App.instance.init() runs before init() so that application-level setup exists before the
        // activity registers receivers and loads the page.
        dialog.setOnPositiveClickListener({
            ManagerData.saveReadUserAgreement(true)
            App.instance.init()
            init()
        })
        // Returning true consumes every key, so the dialog cannot be cancelled with back; back on
        // key-down finishes the activity instead.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                finish()
            }
            true
        }
        dialog.show()
    }

    /**
     * Configures the main WebView, its clients, both JavaScript interfaces and the download
     * handler, then loads the sign-in page and prepares the print WebView.
     */
    private fun initWebView() {
        val settings: WebSettings = binding.webview.settings
        settings.useWideViewPort = true //一定要在WebView请求开始前设置为true
        settings.javaScriptEnabled = true // 设置允许javaScript运行
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true // 自适应手机屏幕
        settings.domStorageEnabled = true
        settings.databaseEnabled = true // 开启 Database storage API 功能
        settings.setSupportZoom(false) // 支持或者不支持缩放,默认true
        settings.blockNetworkImage = false
        binding.webview.isHorizontalScrollBarEnabled = false
        binding.webview.isVerticalScrollBarEnabled = false

        if (isUnionVersion) {
            WxApi.regToWx(this)
        }

        // Portrait is requested here, before the page loads.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding.webview.webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                super.onReceivedError(view, request, error)
                // Hides the loading overlay on a resource error, so the spinner does not stay over
                // a failed page.
                binding.rlLoading.visibility = View.GONE
                D.out("chlll", "==onReceivedError==", error.toString())
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError,
            ) {
                // Any certificate error cancels the load; nothing is shown apart from the log
                // line.
                handler.cancel()
                D.out("chlll", "==onReceivedSslError==", error.toString())
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                D.out("chlll", "==onReceivedHttpError==", request?.url)
                D.out("chlll", "==onReceivedHttpError==", request?.isForMainFrame)
                D.out("chlll", "==onReceivedHttpError==", errorResponse?.data)
                D.out("chlll", "==onReceivedHttpError==", errorResponse?.reasonPhrase)
                D.out("chlll", "==onReceivedHttpError==", errorResponse?.statusCode)
                // 从WebResourceRequest中获取请求的URL和状态码
                val failingUrl = request!!.url.toString()
                // The request and response are dereferenced with !! after the null-tolerant
                // logging above.
                val statusCode = errorResponse!!.statusCode

                // 检查是否是子资源请求
                val isSubResourceRequest = !request.isForMainFrame

                // 忽略子资源favicon.ico请求的错误
                if (isSubResourceRequest && failingUrl.lowercase(Locale.getDefault())
                        .contains("favicon.ico")
                ) {
                    D.out(
                        "chlll",
                        "Ignored non-critical favicon.ico error: " + failingUrl + " Status: " + statusCode
                    )
                    return // 不处理favicon.ico的错误
                }

                // Main-frame HTTP errors are only logged; the overlay is left as it is.
                if (request.isForMainFrame) {
                    // 主页面的HTTP错误，比如404、500等
                    D.out("chlll", "Main Frame HTTP Error: " + failingUrl + " Status: " + statusCode)
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }

            // After each page load: injects the bridge, hides the overlay, registers with WxApi on
            // one route and forwards a pending push payload.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Reinjected on every page finish because a new document starts without
                // window.ValriRioStore.
                binding.webview.evaluateJavascript(valririoStoreJsScript, null)
                binding.rlLoading.visibility = View.GONE
                if (url.length != 0 && url.contains("/home/v2-home")) {
                    //联盟首页
                    WxApi.regToWx(this@MainActivity)
                }
                // The PUSH extra comes from the launch intent; after a one-second delay its text
                // is posted as HandleClickNotificationEvent, which onHandleClickNotification
                // passes to the page.
                if (intent != null && intent.hasExtra("PUSH") && !openPageFromMessage) {
                    openPageFromMessage = true
                    binding.webview.postDelayed({
                        BusProvider.getInstance().post(
                            HandleClickNotificationEvent(
                                intent.getStringExtra(
                                    "PUSH"
                                )
                            )
                        )
                    }, 1000)
                }
                D.out("chlll", "==onPageFinished==", url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                D.out("chlll", "==onPageStarted==", url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // tel: links do not load in the WebView; they go through the CALL_PHONE permission
                // check and then dial.
                if (url != null && url.startsWith("tel:")) {
                    callPhone(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }


        }

        // Two JavaScript objects are exposed: "android" for the older direct calls and
        // "JsToAndroid", which the bridge script uses for nativeCall.
        binding.webview.addJavascriptInterface(JsCall(), "android")
        binding.webview.addJavascriptInterface(JsToAndroid(), "JsToAndroid")
        binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Downloads started by the page go to the system DownloadManager; storage permission is
        // requested first if the cached flag is false.
        binding.webview.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            Log.e("chlllllllll", "setDownloadListener url=$url")
            if (!hasWriteStoragePermission) {
                PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                        this@MainActivity.hasWriteStoragePermission = allGranted
                        if (!allGranted) {
                            Toast.makeText(
                                getApplicationContext(), "没有存储权限无法下载", Toast.LENGTH_LONG
                            ).show()
                        } else {
                            downloadId = downloadBySystem(
                                App.instance, url, null, null, null
                            )
                        }
                    }
            } else {
                downloadId = downloadBySystem(
                    App.instance, url, null, null, null
                )
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                // The callback is kept until onActivityResult or a permission denial answers it.
                mFilePathCallBack = filePathCallback
                go2OpenFileChoose()
                // Returning true tells the WebView this app shows the chooser and will call
                // filePathCallback itself.
                return true
            }

            // Page console output goes to the printer log; returning true stops the WebView's own
            // console logging.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                PrinterManager.printerLogExt.out(
                    "WebViewConsole",  "${consoleMessage.message()} -- From line ${
                        consoleMessage
                            .lineNumber()
                    } of ${consoleMessage.sourceId()}"
                )
                return true
            }
        }
        // Start page of the web app; everything else is navigated to by the page itself.
        binding.webview.loadUrl("https://tms.example/TMSH5/Account/SignIn#/login")
        // The print WebView needs its client before bluetoothPrinting loads content into it.
        initPrintWebViewSetting()
    }

    /**
     * From API 33 (Android 13) image access uses READ_MEDIA_IMAGES instead of
     * READ_EXTERNAL_STORAGE.
     */
    private fun go2OpenFileChoose() {
        if (!hasReadStoragePermission) {
            val permission: String =
                if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE
            PermissionX.init(this).permissions(permission)
                .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                    this@MainActivity.hasReadStoragePermission = allGranted
                    if (!allGranted) {
                        Toast.makeText(
                            getApplicationContext(), "没有存储权限无法访问文件", Toast.LENGTH_LONG
                        ).show()
                        // A denied permission still answers the pending callback with null, which
                        // releases the page's file input so it can be used again.
                        mFilePathCallBack?.onReceiveValue(null)
                        mFilePathCallBack = null
                    } else {
                        openFileChoose()
                    }
                }
        } else {
            openFileChoose()
        }
    }

    /**
     * Opens a system chooser for any MIME type; the result comes back under
     * FILE_CHOOSE_RESULT_CODE.
     */
    private fun openFileChoose() {
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "*/*"
        startActivityForResult(
            Intent.createChooser(intent, null), FILE_CHOOSE_RESULT_CODE
        )
    }

    /**
     * Print pipeline: bluetoothPrinting loads HTML, and this client reacts to each finished load.
     * The first finish reloads the same content after 50 ms without printing, and every later
     * finish prints through go2Print.
     */
    private fun initPrintWebViewSetting() {
        val webSettings = binding.printWebview.settings
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        binding.printWebview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.e("chlll", ">>>>rul>>>$url")
                // isFirstLoad is cleared only here, so only the first page finish in this
                // activity's life is skipped.
                if (isFirstLoad) {
                    val content = firstPrintContent
                    if (content != null && binding.printWebview != null) {
                        val printWebview = binding.printWebview
                        printWebview.postDelayed(
                            {
                                printWebview.loadDataWithBaseURL(
                                    null, content, "text/html", "utf-8", null
                                )
                            },
                            50
                        )
                    }
                    isFirstLoad = false
                } else {
                    // Printing starts only after the page has finished loading, so the bitmap is
                    // taken from rendered content.
                    go2Print()
                }
            }
        }
    }

    /**
     * After a 20 ms delay, draws the print WebView into a bitmap, offers it to the printer manager
     * as an ImagePrintJob and releases the isPrinting guard.
     */
    private fun go2Print() {
        binding.printWebview.postDelayed(
            {
                if (binding.printWebview != null) {
                    val printWebview = binding.printWebview
                    val bitmap = webViewToBitmap(printWebview)
                    PrinterConfig.printerManager.offerPrintJob(
                        ImagePrintJob(bitmap)
                    )
                    isPrinting = false
                }
            }, 20
        )
    }

    /**
     * Back goes back in WebView history; at the first page it opens the home screen and leaves the
     * activity running instead of finishing it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                val home = Intent(Intent.ACTION_MAIN)
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Releases everything init() and onCreate set up. Pending print timeouts and callbacks are
     * dropped first, so no callback reaches a destroyed WebView.
     */
    override fun onDestroy() {
        uninstallScenicKeyboardViewportResize()
        printCallbackHandler.removeCallbacksAndMessages(null)
        pendingPrintCallbacks.clear()
        WxApi.unRegApp()
        // 未同意用户协议时 init() 没有执行
        if (::dataScanManager.isInitialized) {
            dataScanManager.unregisterReceiver(applicationContext)
        }
        // The download and USB receivers are null when init() never ran, so each is released only
        // if it was created.
        downloadReceiver?.let { unregisterReceiver(it) }
        unregistBus()
        isMainActivityExists = false
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver)
        }
        super.onDestroy()
    }

    /**
     * Sends scanner hardware data to the page's showBillProductPop as a JSON object made from
     * WebIntentData, with the scanned text in code.
     */
    private fun returnBarcode(barcode: String) {
        val data = WebIntentData()
        data.code = barcode
        binding.webview.evaluateJavascript(
            "javascript:showBillProductPop(${
                GsonUtil.getInstance().toJson(data)
            })"
        ) { }
    }

    /**
     * Methods the page calls directly on window.android. JavascriptInterface methods run on a
     * WebView background thread, so every UI or WebView access is posted with runOnUiThread.
     */
    inner class JsCall {

        @JavascriptInterface
        fun scan(param: String) {
            val data = GsonUtil.getInstance().fromJson(param, JsCallData::class.java)
            // The callback name is remembered for onActivityResult, which passes the scan result
            // to it.
            jsCallback = data.callback
            runOnUiThread { this@MainActivity.scan() }
        }

        @JavascriptInterface
        fun share(param: String) {
            Log.e("chlll", "share>>>>>>>>>$param")
            val data = GsonUtil.getInstance().fromJson(param, JsCallData::class.java)
            if (data.params.type == "image") { //分享图片
                // content is a data URL; the base64 payload after the first comma is decoded (flag
                // 0 is Base64.DEFAULT) and shared as image bytes.
                val mbyte = Base64.decode(data.params.content.split(",")[1], 0)
                WxApi.shareImage(mbyte)
            } else if (data.params.type == "url") { //分享链接
                var thumbBmp: Bitmap
                // The link thumbnail is the launcher foreground icon for the current build
                // variant.
                if (isUnionVersion) {
                    thumbBmp = BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_launcher_union_foreground
                    )
                } else {
                    thumbBmp = BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_launcher_foreground
                    )
                }
                WxApi.shareWebPage(
                    data.params.content,
                    data.params.title,
                    data.params.description,
                    thumbBmp
                )
            }
        }

        @JavascriptInterface
        fun openBluetoothSettings(callback: String) {
            Log.e(
                "chlll",
                "openBluetoothSettings>>>callback>>>>>>$callback"
            )
            // The callback argument is only logged. The printer settings screen opens for a
            // result; its return restarts the printers in onActivityResult.
            runOnUiThread {
                val intent = Intent(
                    this@MainActivity, PrinterSettingActivity::class.java
                )
                startActivityForResult(intent, PrinterSettingActivity.REQUEST)
            }
        }

        @JavascriptInterface
        fun bluetoothPrinting(param: String) {
            // Printing is refused only when Bluetooth printing is disabled and there is no named
            // built-in printer; either one allows it.
            if (!AppConfig.btPrintEnable && (InnerPrinter.getInstance() == null || InnerPrinter.getInstance().name == null)) {
                showToast(R.string.enable_bluetooth_printer_setting)
                return
            }
            // A second request while isPrinting is true is dropped without any reply.
            if (isPrinting) {
                return
            }
            isPrinting = true
            Log.e("chlll", "bluetoothPrinting>>>param>>>>>>$param")
            val data = GsonUtil.getInstance().fromJson(param, JsCallData::class.java)
            if (data.params.content.length > 0) {
                runOnUiThread {
                    firstPrintContent = data.params.content
                    // Setting firstPrintContent and loading it starts the load-then-print sequence
                    // in initPrintWebViewSetting.
                    binding.printWebview.loadDataWithBaseURL(
                        null, firstPrintContent!!, "text/html", "utf-8", null
                    )
                }
            } else {
                runOnUiThread { showToast("打印失败，打印内容为空！") }
                isPrinting = false
            }
        }

        @JavascriptInterface
        fun download(params: String) {
            // Expects {"params":{"url":...,"fileName":...}}; an empty params value stops before
            // any other check.
            val data = JsonUtils.getString(params, "params")
            if (data.isEmpty()) {
                runOnUiThread { showToast("下载地址未知，无法下载") }
                return
            }
            val url = JsonUtils.getString(data, "url")
            var fileName: String = JsonUtils.getString(data, "fileName")
            if (fileName.isNotEmpty()) {
                // fileName 只允许字母、数字、空格、下划线、连字符、点
                val regex =
                    Regex("[^a-zA-Z0-9 \\_\\-\\.]")
                // Example: "my report(1).pdf" becomes "my report1.pdf"; a name made only of other
                // characters becomes empty and is refused below.
                fileName = fileName.replace(regex, "")
            }
            // Both a URL and a non-empty cleaned file name are required before downloading.
            if (url == null || url.isEmpty() || fileName.isEmpty()) {
                runOnUiThread { showToast("下载地址未知，无法下载") }
            } else {
                // The permission request must start on the UI thread, which is why it is wrapped
                // in runOnUiThread.
                if (!hasWriteStoragePermission) {
                    runOnUiThread {
                        PermissionX.init(this@MainActivity)
                            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                                this@MainActivity.hasWriteStoragePermission = allGranted
                                if (!hasWriteStoragePermission) {
                                    Toast.makeText(
                                        getApplicationContext(), "没有存储权限无法下载", Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    downloadId = downloadBySystem(
                                        App.instance, url, fileName, null, null
                                    )
                                }
                            }
                    }
                } else {
                    downloadId = downloadBySystem(
                        App.instance, url, fileName, null, null
                    )
                }
            }
        }

        @JavascriptInterface
        fun getDeviceInfo() {
            runOnUiThread {
                val json = createApiFoxJson()
                // The JSON returned by createApiFoxJson already has its quotes escaped, so it can
                // be placed inside a double-quoted JS string; the page receives it as a string,
                // not as an object.
                binding.webview
                    .evaluateJavascript(
                        "javascript:update_deviceInfo(\"" + json + "\")"
                    ) {}
            }
        }

        @JavascriptInterface
        fun tryJumpNotifyPage() {
            NoticePermissionUtil.tryJumpNotifyPage(this@MainActivity)
        }

        @JavascriptInterface
        fun getPrinterPaperSize(): Int {
            // Maps the configured ticket template to a paper code: W80 gives 1, W110 gives 2 and
            // anything else gives 0.
            var size = 0
            val ticketTemp = PrinterConfig.ticketTemp
            if (ticketTemp == AppConfig.W80) {
                size = 1
            } else if (ticketTemp == AppConfig.W110) {
                size = 2
            }
            return size
        }

        /**
         * Queues the shared OpenDrawnJob on the printer manager and logs the request.
         */
        @JavascriptInterface
        fun openDrawer() {
            PrinterManager.printerLogExt.offerLog("打开钱箱")
            PrinterConfig.printerManager.offerPrintJob(OpenDrawnJob.getInstance())
        }
    }

    /**
     * Target of the injected bridge: DoInvoke calls nativeCall, and results return through
     * jsCallback to window.ValriRioStore.onNativeCallFinish.
     */
    inner class JsToAndroid {
        @JavascriptInterface
        fun nativeCall(apiPath: String, content: String, callbackId: String?) {
            PrinterManager.printerLogExt.offerLog("apiPath=$apiPath, content=$content, callbackId=$callbackId")
            when (apiPath) {
                "/print/DoPrint" -> {
                    // Printer availability is checked synchronously, so an unusable printer is
                    // reported without starting the worker thread.
                    val unavailableMessage = getWebTemplatePrinterUnavailableMessage()
                    if (unavailableMessage != null) {
                        callbackId?.let { jsCallback(it, false, unavailableMessage) }
                        return
                    }

                    // JSON parsing runs on a worker thread; a null result or any exception is
                    // reported as a parse failure.
                    thread {
                        try {
                            val webTemplateData = PrinterConfig.gson.fromJson(
                                content,
                                WebTemplateData::class.java
                            ) ?: throw IllegalArgumentException("打印内容为空")
                            val printJob = WebTemplateJob(webTemplateData)
                            // The uid links the later PrintEvent back to this request's callbackId
                            // in pendingPrintCallbacks.
                            val printJobUid = nextPrintJobUid.incrementAndGet()
                            printJob.setUid(printJobUid)
                            printJob.setHaveToTrace(true) // 需要跟踪状态
                            // The callback entry and its timeout are registered before the job is
                            // offered, so even an immediate result event finds the entry.
                            callbackId?.let {
                                pendingPrintCallbacks[printJobUid] = it
                                schedulePrintTimeout(printJobUid)
                            }
                            // The job is offered on the main thread.
                            runOnUiThread {
                                PrinterConfig.printerManager.offerPrintJob(printJob)
                            }
                        } catch (e: Exception) {
                            PrinterManager.printerLogExt.out(e)
                            // Parse errors answer the page right away; no entry was stored, so no
                            // timeout is left pending.
                            callbackId?.let { jsCallback(it, false, "打印内容解析失败") }
                        }
                    }
                }
            }

        }

        /**
         * callback is the name of a page function; success and failure both call it with an
         * IdCardResponse serialized as a JSON object.
         */
        @JavascriptInterface
        fun startRead(callback: String?) {
            D.out("chlll startRead  callback = ", callback)
            HuaShiCardReader.startRead(object : IdCardReadListener {
                override fun onSucces(idCard: IdCard) {
                    runOnUiThread {
                        D.out("chlll", "身份证号：", idCard.toString())
                        val data = IdCardResponse(
                            null, "success", idCard.peopleName, idCard.id
                        )
                        // For example, callback "onCard" produces javascript:onCard({...}) with
                        // the serialized response.
                        val script = "javascript:" + callback + "(" + GsonUtil.getInstance()
                            .toJson(data) + ")"
                        D.out("chlll", "onSucces script：", script)
                        binding.webview.evaluateJavascript(script) { value ->
                            D.out(
                                "chlll startRead onSucces evaluateJavascript = ", value
                            )
                        }
                    }
                }

                override fun onFail(msg: String) {
                    runOnUiThread {
                        D.out("chlll startRead onFail msg = ", msg)
                        // Failure replies carry the reader's message and "error", with the name
                        // and id left null.
                        val data = IdCardResponse(msg, "error", null, null)
                        val script = "javascript:" + callback + "(" + GsonUtil.getInstance()
                            .toJson(data) + ")"
                        D.out("chlll", "onFail script：", script)
                        binding.webview.evaluateJavascript(script) { value ->
                            D.out(
                                "chlll startRead onFail evaluateJavascript = ", value
                            )
                        }
                    }
                }
            })
        }

        /**
         * Closes the reader; a pending startRead gets no further reply from here.
         */
        @JavascriptInterface
        fun stopRead() {
            HuaShiCardReader.closeRead()
            D.out("chlll stopRead")
        }

        /**
         * Prints a JSON array of TicketPrintRequest as WebTemplateTscJob jobs. Each job's result
         * comes back to the page one by one through onPrintEvent, matched by ForStubCode.
         */
        @JavascriptInterface
        fun printTicket(content: String?, callback: String?) {
            D.out("chlll  printTicket content== ", content)
            D.out("chlll  printTicket callback== ", callback)
            if (content != null && content.isNotEmpty()) {
                // Stored in a field shared by all calls, so a newer printTicket call replaces the
                // function that receives results of earlier jobs.
                printTicketCallback = callback
                val hasPrinter =
                    PrinterConfig.printerManager.printers != null && PrinterConfig.printerManager.printers.isNotEmpty()
                // Without a printer the user sees a warning dialog, and each request in the list
                // gets an "error" reply in the loop below.
                if (hasPrinter != true) {
                    runOnUiThread {
                        val fragment: WarningDialogFragment =
                            WarningDialogFragment.newInstance("打印机未连接， 请联系工作人员！")
                        fragment.show(this@MainActivity)
                    }
                }
                // Parsing and job creation run off the UI thread; malformed JSON is logged and the
                // call ends with no reply.
                thread {
                    val listType: Type = object : TypeToken<ArrayList<TicketPrintRequest>>() {}.type
                    val ticketRequests = try {
                        GsonUtil.getInstance().fromJson<ArrayList<TicketPrintRequest>>(content, listType)
                    } catch (e: JsonSyntaxException) {
                        D.out("chlll", "printTicket 内容解析失败：", e.message)
                        return@thread
                    }
                    // 处理每个 ticketRequest
                    // JSON null is no job list either.
                    for (ticketRequest in ticketRequests ?: return@thread) {
                        // With no printer, the reply is sent at once for each request instead of
                        // offering a job.
                        if (!hasPrinter){
                            val data = TicketPrintResponse(ticketRequest.ForStubCode, "error")
                            val script = "javascript:${printTicketCallback}(${
                                GsonUtil.getInstance().toJson(data)
                            })"
                            D.out("chlll", "===printTicket script：", script)
                            runOnUiThread {
                                binding.webview.evaluateJavascript(script) { value ->
                                    D.out(
                                        "chlll printTicket evaluateJavascript = ", value
                                    )
                                }
                            }
                            continue
                        }
                        // The trace code plus setHaveToTrace(true) makes the print result arrive
                        // as a PrintEvent that onPrintEvent can match to this stub.
                        val ticketJob = WebTemplateTscJob(ticketRequest.TicketingMenpiaoPrintParm)
                        ticketJob.setTraceCode(ticketRequest.ForStubCode)
                        ticketJob.setHaveToTrace(true) //需要跟踪状态
                        runOnUiThread {
                            PrinterConfig.printerManager.offerPrintJob(
                                ticketJob
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Name of the page function for ticket print results; read by printTicket and onPrintEvent.
     */
    private var printTicketCallback: String? = null

    /**
     * Asks for camera permission if needed, then opens ScanCodeActivity; the result arrives in
     * onActivityResult.
     */
    private fun scan() {
        if (!hasCameraPermission) {
            PermissionX.init(this).permissions(Manifest.permission.CAMERA)
                .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                    this@MainActivity.hasCameraPermission = allGranted
                    if (!allGranted) {
                        Toast.makeText(
                            getApplicationContext(), "没有相机权限无法扫码", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        go2Scan()
                    }
                }
        } else {
            go2Scan()
        }
    }

    private fun go2Scan() {
        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, ScanCodeActivity.REQUEST)
    }

    /**
     * Requests both coarse and fine location, then reads the last known location.
     */
    private fun checkLocation() {
        if (!hasLocationPermission) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                    hasLocationPermission = allGranted
                    if (!allGranted) {
                        Toast.makeText(applicationContext, "请开启定位权限和GPS！", Toast.LENGTH_LONG).show()
                    } else {
                        getLocation()
                    }
                }
        } else {
            getLocation()
        }
    }

    /**
     * Prefers GPS over the network provider among enabled providers. It only logs the last known
     * coordinates and does not request updates.
     */
    private fun getLocation() {
        if (locationManager == null) {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        }
        var provider: String? = null
        val providers = locationManager!!.getProviders(true)
        if (providers != null) {
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER
            }
            if (provider == null) {
            } else {
                // getLastKnownLocation can return null when the provider has no cached fix;
                // nothing is logged then.
                val location = locationManager!!.getLastKnownLocation(provider)
                if (location != null) {
                    Log.e("chlll", location.longitude.toString() + "")
                    Log.e("chlll", location.latitude.toString() + "")
                }
            }
        }
    }


    /**
     * Handles three results: camera scans, file chooser picks and the return from printer
     * settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ScanCodeActivity.REQUEST) {
            if (resultCode == RESULT_OK) {
                val code = data?.getStringExtra(ScanCodeActivity.INTENT_CODE)
                if (!code.isNullOrEmpty() && jsCallback != null) {
                    // toJson of a String gives a quoted, escaped JS string literal, so for example
                    // ABC is passed as "ABC".
                    val script = "javascript:" + jsCallback + "(" + GsonUtil.getInstance().toJson(code) + ")"
                    Log.e("chlll", "script>>>>$script")
                    binding.webview
                        .evaluateJavascript(script) { }
                }
            }
        } else if (requestCode == FILE_CHOOSE_RESULT_CODE) {
            Log.e("chlll", "file choose uri>>>>" + data?.data)
            // Without a pending chooser callback there is nothing to answer.
            if (mFilePathCallBack == null) {
                return
            }
            var uris: Array<Uri>? = null
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val dataString = data.dataString
                    val clipData = data.clipData
                    // clipData holds a multi-select result. If dataString is also present, the
                    // single URI replaces the list.
                    if (clipData != null) {
                        val lists = ArrayList<Uri>(clipData.itemCount)
                        for (i in 0 until clipData.itemCount) {
                            val uri = clipData.getItemAt(i).uri
                            lists.add(uri)
                            Log.e("chlll", "uri>>>>$uri")
                        }
                        uris = lists.toTypedArray()
                    }
                    if (dataString != null) uris = arrayOf(Uri.parse(dataString))
                }
            }
            // Always answers, with null when the user cancels or nothing was picked, and then
            // clears the callback.
            mFilePathCallBack?.onReceiveValue(uris)
            mFilePathCallBack = null
        } else if (requestCode == PrinterSettingActivity.REQUEST) { // 打印机设置返回后重启打印服务
            // Runs whatever resultCode says: the printer manager is stopped, configuration
            // reloaded and printers started again so new settings take effect.
            PrinterConfig.printerManager.stop()
            AppConfig.initData()
            initAndStartPrinters()
        }
    }

    private fun callPhone(data: String) {
        if (!hasCallPhonePermission) {
            PermissionX.init(this).permissions(Manifest.permission.CALL_PHONE)
                .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                    this@MainActivity.hasCallPhonePermission = allGranted
                    if (!allGranted) {
                        Toast.makeText(
                            getApplicationContext(), "没有拨号权限无法拨号", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        call(data)
                    }
                }
        } else {
            call(data)
        }
    }

    /**
     * ACTION_CALL dials the tel: URI directly, without showing the dialer first; it is reached
     * only after CALL_PHONE is granted.
     */
    private fun call(data: String) {
        val intent = Intent()
        intent.setAction(Intent.ACTION_CALL)
        intent.setData(Uri.parse(data))
        startActivity(intent)
    }

    //注册消息总线通知
    private fun registBus() {
        // The flag lets unregistBus run only after a successful register, so it never unregisters
        // twice.
        hasRegisted = true
        BusProvider.getInstance().register(this)
    }

    //注销消息总线
    private fun unregistBus() {
        if (hasRegisted) {
            BusProvider.getInstance().unregister(this)
            hasRegisted = false
        }
    }

    /**
     * Builds the device description returned to the page. The text is JSON whose quotes are
     * already backslash-escaped, for example {\"type\":\"android\"}, so getDeviceInfo can place it
     * inside a double-quoted JS string.
     */
    private fun createApiFoxJson(): String {
        val hasInnerPrinter = hasInnerPrinterCapability()
        val hasSunmiScanner = hasSunmiScannerCapability()
        val hasTelephony =
            packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        // A device counts as a tablet if the screen size class is LARGE or above, or if the
        // smallest width is at least 600 dp.
        val isPad = isPad() || resources.configuration.smallestScreenWidthDp >= 600
        // The role depends on the constant ticketing flag, the tablet test and whether the device
        // has telephony.
        val deviceRole = DeviceRoleResolver.resolve(
            isTicketingVersion,
            isPad,
            hasTelephony
        )
        // Brand and model go through escapeJson because they come from the device; the other
        // values are identifiers, booleans or fixed text.
        return "{\\\"applicationId\\\":\\\"cn.valririo.tourist.attraction\\\",\\\"devId\\\":\\\"${DeviceIdUtil.getDeviceId()}\\\",\\\"isDev\\\":0,\\\"notifyPermission\\\":${NoticePermissionUtil.checkNotifyPermission(
            this
        )},\\\"token\\\":\\\"${PushAgent.getInstance(this).registrationId}\\\",\\\"flavor\\\":\\\"touristAttraction\\\",\\\"deviceRole\\\":\\\"$deviceRole\\\",\\\"brand\\\":\\\"${escapeJson(
            Build.BRAND
        )}\\\",\\\"model\\\":\\\"${escapeJson(
            Build.MODEL
        )}\\\",\\\"isPad\\\":$isPad,\\\"hasTelephony\\\":$hasTelephony,\\\"hasInnerPrinter\\\":$hasInnerPrinter,\\\"hasSunmiScanner\\\":$hasSunmiScanner,\\\"type\\\":\\\"android\\\"}"
    }

    /**
     * Any exception while asking InnerPrinter counts as having no built-in printer.
     */
    private fun hasInnerPrinterCapability(): Boolean {
        return runCatching {
            InnerPrinter.getInstance()?.name != null
        }.getOrDefault(false)
    }

    /**
     * True when some installed receiver resolves the scanner data action, meaning scanner
     * broadcasts can arrive; lookup errors give false.
     */
    private fun hasSunmiScannerCapability(): Boolean {
        return runCatching {
            packageManager.queryBroadcastReceivers(
                Intent(DataScanManager.ACTION_DATA_CODE_RECEIVED),
                0
            ).isNotEmpty()
        }.getOrDefault(false)
    }

    /**
     * Escapes backslashes first and then double quotes, so for example A"B\ becomes A\"B\\; null
     * becomes an empty string.
     */
    private fun escapeJson(value: String?): String {
        return value?.replace("\\", "\\\\")?.replace("\"", "\\\"") ?: ""
    }


    //接收通知消息总线方法
    @Subscribe
    fun onReceiveNotification(event: OnReceiveNotificationEvent) {
        // The notification content is inserted into the script as is, so it must already be a
        // valid JavaScript expression such as a JSON object.
        runOnUiThread {
            Log.e("chlll", "OnReceiveNotificationEvent =" + event.notificationContent)
            binding.webview
                .evaluateJavascript(
                    "javascript:on_receive_notification(" + event.notificationContent + ")"
                ) { }
        }
    }


    /**
     * Called for the delayed PUSH extra in onPageFinished; like onReceiveNotification, it passes
     * the content to the page unchanged.
     */
    @Subscribe
    fun onHandleClickNotification(event: HandleClickNotificationEvent) {
        runOnUiThread {
            Log.e("chlll", "onHandleClickNotification =" + event.notificationContent)
            binding.webview
                .evaluateJavascript(
                    "javascript:handle_click_notification(" + event.notificationContent + ")"
                ) { }
        }
    }

    /**
     * Compares the masked size class, so LARGE and XLARGE screens count as tablets.
     */
    private fun isPad(): Boolean {
        val screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Handles printer device events of device 0. Type 1 shows a connection toast; type 10 offers
     * to add a newly attached USB printer. A named built-in printer suppresses both.
     */
    @Subscribe
    fun onDeviceEvent(event: DeviceEvent) {
        D.out("onDeviceEvent = $event")
        if (event.device == 0) {
            if (event.type == 10 || event.type == 1) {
                if (InnerPrinter.getInstance() != null && InnerPrinter.getInstance()
                        .getName() != null
                ) {
                    PrinterManager.printerLogExt.offerLog("有内置打印机就不弹窗打印机选择了")
                    return
                }
                // Type 1 stops after the toast, so only type 10 goes on to the add-printer dialog.
                if (event.type == 1) {
                    if (!isFinishing) {
                        showToast("打印机连接成功")
                    }
                    return
                }
                D.out("usbusb TYPE_ADD")
                // The dialog is only shown when the activity is active and not finishing, because
                // it needs a live window.
                if (isActive && !isFinishing) {
                    D.out("usbusb TYPE_ADD")
                    val intent = event.data
                    if (intent != null) {
                        val usbDevice =
                            intent.getParcelableExtra<UsbDevice>("myUsbDevice")
                        if (usbDevice != null) {
                            // The device type list depends on the build flags; with the current
                            // values it is arrayOf(2).
                            var deviceTypes: Array<Int>? = null
                            if (isBilliardsVersion) {
                                deviceTypes = arrayOf(1)
                            } else if (isTicketingVersion){
                                deviceTypes = arrayOf(2)
                            }
                            showAddPrinter(usbDevice, deviceTypes)
                            { device, device2 ->
                                PrinterManager.printerLogExt.out("usbusb added")
                                // The second device value goes into the USB printer list and the
                                // first is used for the USB permission request, so that printer
                                // can be opened.
                                if (PrinterConfig.printerUsbInfos != null && device != null && device2 != null) {
                                    PrinterConfig.printerUsbInfos.add(device2)
                                    checkOutUsbPrinterPermission(device)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits print events into two flows: WebTemplateJob events settle bridge callbacks by uid,
     * and events with a trace code answer the printTicket function. Status 3 means success and 4
     * means failure; other statuses are ignored.
     */
    @Subscribe
    fun onPrintEvent(event: PrintEvent) {
        PrinterManager.printerLogExt.out("onPrintEvent event=$event")
        val status = event.getStatus()
        // WebTemplateJob events stop here, even for other statuses, so they never reach the ticket
        // reply path.
        if (event.getClazz() == WebTemplateJob::class.java) {
            // 3：打印成功，4：打印失败
            when (status) {
                3 -> handleWebTemplatePrintResult(event)
                4 -> handleWebTemplatePrintResult(event)
                else -> {
                }
            }
            return
        }
        // Needs a stored ticket callback and a non-empty trace code, so events from untraced jobs
        // are ignored.
        if (this.printTicketCallback != null && event.getTraceCode() != null && !event.getTraceCode().isEmpty()) {
            var stubStatus = ""
            when (status) {
                3 -> stubStatus = "success"
                4 -> stubStatus = "error"
            }
            // An empty stubStatus means an intermediate status, which is not sent to the page.
            if (stubStatus.length > 0) {
                val data = TicketPrintResponse(event.getTraceCode(), stubStatus)
                val script = "javascript:${printTicketCallback}(${
                    GsonUtil.getInstance().toJson(data)
                })"
                D.out("chlll", "===printTicket script：", script)
                runOnUiThread {
                    binding.webview.evaluateJavascript(script) { value ->
                        D.out(
                            "chlll printTicket evaluateJavascript = ", value
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends a result to the bridge: the JSON goes inside single quotes to onNativeCallFinish,
     * which passes the string to the stored page callback. Evaluation is posted to the UI thread,
     * so this can be called from any thread.
     */
    fun jsCallback(callbackId: String, success: Boolean, errorMessage: String) {
        val data = mapOf("success" to success, "errorMessage" to errorMessage)
        val resultJson = PrinterConfig.gson.toJson(data)
        // Backslashes are doubled first and then single quotes escaped, so the JSON survives as a
        // single-quoted JS literal; for example it's becomes it\'s.
        val escapedJson = resultJson.replace("\\", "\\\\").replace("'", "\\'")
        val jsCode = "window.ValriRioStore.onNativeCallFinish('$callbackId', '$escapedJson');"
        PrinterManager.printerLogExt.offerLog("jsCallback: $jsCode")
        runOnUiThread {
            binding.webview.evaluateJavascript(jsCode, null)
        }
    }

    /**
     * Returns the first reason the bridge cannot print receipts, in this order: service not
     * running, manager missing, no printers, no printer supporting WebTemplateJob. Returns null
     * when printing can go ahead.
     */
    private fun getWebTemplatePrinterUnavailableMessage(): String? {
        if (!PrinterManager.isRunning.get()) {
            return "打印服务未启动"
        }

        val printerManager = PrinterConfig.printerManager ?: return "打印服务未初始化"
        val printers = printerManager.printers
        if (printers.isNullOrEmpty()) {
            return "未连接可用打印机"
        }

        // Support is decided from the manager's combined print types together with each printer's
        // own types.
        val supportsWebTemplate = PrinterSupportResolver.hasPrintType(
            printerManager.allSupportPrintTypes,
            printerManager.printers.map { it.supportPrintTypes },
            WebTemplateJob::class.java,
            0L
        )
        if (!supportsWebTemplate) {
            return "当前打印机不支持收银小票"
        }

        return null
    }

    /**
     * Fails the request after 60000 ms (60 s) if no result has removed its entry by then, and adds
     * the built-in printer's last diagnostic to the message.
     */
    private fun schedulePrintTimeout(printJobUid: Long) {
        printCallbackHandler.postDelayed({
            // remove() is atomic on the concurrent map, so either this timeout or
            // handleWebTemplatePrintResult answers the page, never both.
            val callbackId = pendingPrintCallbacks.remove(printJobUid)
            if (callbackId != null) {
                val diagnostic = InnerPrinter.getLastDiagnostic()
                val errorMessage = "打印超时；原生阶段：$diagnostic"
                PrinterManager.printerLogExt.offerLog(
                    "WebTemplateJob print timeout, uid=${printJobUid}, diagnostic=$diagnostic"
                )
                jsCallback(callbackId, false, errorMessage)
            }
        }, 60000)
    }

    /**
     * Settles a tracked bridge print: status 3 answers success with an empty message, and any
     * other terminal status answers failure and shows a toast.
     */
    private fun handleWebTemplatePrintResult(event: PrintEvent) {
        // A missing uid means the request already timed out, was untracked or was cleared in
        // onDestroy, so the late event is dropped.
        val callbackId = pendingPrintCallbacks.remove(event.getUid()) ?: return
        // Failure text is the job's error message if it is not blank, otherwise the default; for
        // example, a message of "  " becomes the default.
        val resultErrorMessage = if (event.getStatus() == 3) {
            null
        } else {
            event.getPrintErrorMsg()
                ?.takeIf { it.isNotBlank() }
                ?: "打印失败"
        }

        PrinterManager.printerLogExt.offerLog(
            "WebTemplateJob terminal callback, uid=${event.getUid()}, status=${event.getStatus()}, errorMessage=${resultErrorMessage.orEmpty()}"
        )
        jsCallback(callbackId, event.getStatus() == 3, resultErrorMessage.orEmpty())

        if (event.getStatus() != 3) {
            runOnUiThread {
                showToast("打印失败")
            }
        }
    }


    /**
     * Scans the connected USB devices and passes only the first one recognised as a printer to
     * checkUsb.
     */
    private fun checkConnectUsbPrinter() {
        val usbManager = getSystemService(USB_SERVICE) as UsbManager
        val deviceList: HashMap<String, UsbDevice> = usbManager.getDeviceList()
        for (key in deviceList.keys) {
            val usbDevice = deviceList[key]
            if (usbDevice != null && UsbUtil.isUsbPrinter(usbDevice)) {
                checkUsb(usbDevice, 11)
                break
            }
        }
    }

    /**
     * Opens a finished download with a viewer chosen by the system. The toast shows for every
     * completion broadcast; the file opens only when the id matches the last download started
     * here.
     */
    inner class DownloadReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                Toast.makeText(
                    context, "下载完毕,即将打开下载文件", Toast.LENGTH_LONG
                ).show()
                // A missing id gives -1, which matches only while no download has been started.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadId == id) {
                    val mDownloadManager =
                        context.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                    var type = mDownloadManager.getMimeTypeForDownloadedFile(downloadId)
                    Log.e("chllllll", "type = $type")
                    if (TextUtils.isEmpty(type)) {
                        type = "*/*"
                    }
                    val apkUri = mDownloadManager.getUriForDownloadedFile(id)
                    if (apkUri != null) {
                        val openFile = Intent(Intent.ACTION_VIEW)
                        openFile.setDataAndType(apkUri, type)
                        // NEW_TASK lets the receiver's context start an activity, and the grant
                        // flags let the viewer read and write the content URI.
                        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        context.startActivity(openFile)
                    }
                }
            }
        }
    }
}
