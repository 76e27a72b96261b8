/*
 * Receives a clicked push notification through the Umeng base activity and routes it. When no
 * MainActivity exists, it opens MainActivity with the message as JSON. Otherwise it brings the app
 * forward and posts the JSON on the event bus. The activity finishes itself after either route.
 */
package cn.valririo.wholesale.android.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.valririo.wholesale.android.R
import cn.valririo.wholesale.android.otto.BusProvider
import cn.valririo.wholesale.android.otto.HandleClickNotificationEvent
import cn.valririo.wholesale.android.util.GsonUtil
import cn.valririo.wholesale.android.util.startLauncherToForeground

import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage

class MfrMessageActivity : UmengNotifyClickActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfr_message)

        // The background view is made visible and the launcher icon set only when no MainActivity
        // instance exists; otherwise the layout stays as inflated.
        if (!MainActivity.isMainActivityExists) {
            val bgV = findViewById<View>(R.id.background)
            bgV.visibility = View.VISIBLE
            val logoIv = findViewById<ImageView>(R.id.launcher_iv)
            logoIv.setImageResource(R.mipmap.ic_launcher)
        }
    }

    public override fun onMessage(msg: UMessage?) {
        super.onMessage(msg)

        // runOnUiThread runs the block at once on the main thread, or posts it there from any
        // other thread, so startActivity and finish always happen on the UI thread.
        runOnUiThread {
            if (!MainActivity.isMainActivityExists) {
                val intent = Intent(this, MainActivity::class.java)
                // A null message still starts MainActivity, just without the PUSH extra.
                msg?.let {
                    intent.putExtra("PUSH", GsonUtil.getInstance().toJson(it))
                }
                startActivity(intent)
            } else {
                // Exceptions from bringing the app forward are swallowed, so the bus event below
                // is still posted.
                try {
                    startLauncherToForeground(this)
                } catch (ignore: Exception) {
                }

                // The event carries null when msg is null.
                BusProvider.getInstance().post(HandleClickNotificationEvent(msg?.let { GsonUtil.getInstance().toJson(it) }))
            }
            finish()
        }
    }
}
