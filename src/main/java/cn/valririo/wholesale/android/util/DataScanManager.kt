/*
 * Passes scanner broadcasts on to a callback. registerReceiver subscribes the single inner
 * receiver to the scan action, and each broadcast's "data" string goes to the callback set through
 * setDataCallBack. unregisterReceiver must later be called with a context that matches the one
 * used for registering.
 */
package cn.valririo.wholesale.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log

class DataScanManager {

    private var dataCallBack: DataCallBack? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val scanResult = intent.getStringExtra(DATA)
            Log.e("chlll","xxxx--->scanResult="+scanResult)
            // Null and empty extras are dropped, which is why the !! below cannot fail.
            if (!TextUtils.isEmpty(scanResult)) {
                dataCallBack?.onDataBack(scanResult!!)
            }
        }
    }

    /**
     * The receiver reads this field on every broadcast, so a callback set after registration still
     * gets later scans.
     */
    fun setDataCallBack(callBack: DataCallBack) {
        this.dataCallBack = callBack
    }

    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_DATA_CODE_RECEIVED)
        context.registerReceiver(receiver, intentFilter)
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(receiver)
    }


    /**
     * onDataBack has an empty default body.
     */
    interface DataCallBack {
        fun onDataBack(data: String) {}
    }

    companion object {
        const val DATA = "data"
        const val ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"
    }

}
