/*
 * Scans a barcode with the embedded ZXing view and returns its trimmed text to the caller as a
 * result under INTENT_CODE. onCreate wires the torch listener and a single-decode callback. After
 * the view is posted, initCamera reconfigures formats and the camera id, but only on devices with
 * more than one camera. onResume and onPause forward to the barcode view so the preview follows
 * the activity lifecycle, and the title's right button toggles the torch.
 */
package cn.valririo.wholesale.android.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valririo.wholesale.android.databinding.ActivityScanCodeBinding
import cn.valririo.wholesale.android.ui.base.BaseActivity
import cn.valririo.wholesale.android.util.SystemUtil

import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class ScanCodeActivity : BaseActivity(), DecoratedBarcodeView.TorchListener {

    // Minimum interval in milliseconds between two accepted scan results
    private val BARCODE_PAUSE_TIME = 1000
    private lateinit var binder: ActivityScanCodeBinding
    private var beepManager: BeepManager? = null
    private lateinit var capture: CaptureManager

    /**
     * Torch state is tracked locally: onTitleRightClick flips it, and onTorchOn/onTorchOff leave
     * it untouched.
     */
    private var torchOn: Boolean = false

    private val callback = object : BarcodeCallback {
        // Time of the last accepted result; starting at 0 lets the first scan pass the interval
        // check.
        private var lastGotTime: Long = 0L

        override fun barcodeResult(result: BarcodeResult) {
            val nowTime = System.currentTimeMillis()
            // Results arriving within BARCODE_PAUSE_TIME of the last accepted one are dropped.
            // With a result accepted at 5000 ms, one at 5800 ms is ignored and one at 6001 ms is
            // accepted.
            if (nowTime - lastGotTime > BARCODE_PAUSE_TIME) {
                lastGotTime = nowTime
                beepManager!!.playBeepSoundAndVibrate()
                val content = result.text!!
                // Empty text still beeps, but it neither sets a result nor finishes, so the
                // activity stays open.
                if (content.isNotEmpty()) {
                    val intent = Intent()
                    // The predicate trim strips leading and trailing characters up to and
                    // including space, so control characters go as well.
                    intent.putExtra(INTENT_CODE, content.trim { it <= ' ' })
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binder = ActivityScanCodeBinding.inflate(layoutInflater)
        setContentView(binder.root)

        beepManager = BeepManager(this)
        binder.barcodeV.setTorchListener(this)
        // decodeSingle stops decoding after it hands one result to callback.
        binder.barcodeV.decodeSingle(callback)
        capture = CaptureManager(this, binder.barcodeV)
        // initCamera is posted to the view's queue, so it runs on a later main-thread pass after
        // onCreate returns.
        binder.barcodeV.post {
            initCamera()
        }
    }

    /**
     * The barcode view resumes before super.onResume so the preview restarts, and full-screen mode
     * is reapplied on every resume.
     */
    override fun onResume() {
        binder.barcodeV.resume()
        super.onResume()
        enterFullScreenMode()
    }

    override fun onPause() {
        binder.barcodeV.pause()
        super.onPause()
    }

    override fun onTitleRightClick(view: View?) {
        torchOn = if (torchOn) {
            binder.barcodeV.setTorchOff()
            false
        } else {
            binder.barcodeV.setTorchOn()
            true
        }
    }

    private fun initCamera() {
        val cameraCount = SystemUtil.getCameraCount()
        // Devices reporting zero or one camera keep the default configuration.
        if (cameraCount > 1) {
            val intent = Intent()
            // This intent is never started; it only carries the action and SCAN_FORMATS for
            // initializeFromIntent, which limits decoding to the listed comma-separated formats.
            intent.action = "com.google.zxing.client.android.SCAN"
            val scanFormatsBuilder = StringBuilder()
            scanFormatsBuilder.append(BarcodeFormat.EAN_13).append(",")
                .append(BarcodeFormat.EAN_8).append(",")
                .append(BarcodeFormat.UPC_A).append(",")
                .append(BarcodeFormat.UPC_E).append(",")
                .append(BarcodeFormat.QR_CODE)
            intent.putExtra("SCAN_FORMATS", scanFormatsBuilder.toString())
            binder.barcodeV.initializeFromIntent(intent);
            val settings = binder.barcodeV.barcodeView.cameraSettings
            if (settings.requestedCameraId != 0) {
                settings.requestedCameraId = 0
            }
            // The settings are assigned while the preview is stopped, so an active preview is
            // paused first and resumed afterwards.
            if (binder.barcodeV.barcodeView.isPreviewActive) {
                binder.barcodeV.pause()
            }
            binder.barcodeV.barcodeView.cameraSettings = settings
            binder.barcodeV.resume()
        }
    }

    companion object {
        const val INTENT_CODE = "code"
        /**
         * Request code for startActivityForResult; PopSingleItemSelectorActivity.REQUEST uses the
         * same 1001.
         */
        const val REQUEST = 1001
    }

    /**
     * Required by TorchListener and left empty; torchOn is kept by onTitleRightClick instead.
     */
    override fun onTorchOn() {

    }

    override fun onTorchOff() {

    }
}
