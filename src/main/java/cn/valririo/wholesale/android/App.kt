/*
 * Application class that stores itself in a companion object so get() can hand out a global
 * Context, and gives that same instance to PrinterConfig. onCreate loads AppConfig and runs init
 * only when ManagerData reports that the user agreement has been read. init sets up config
 * storage, the SD card check, the saved ticket width and the printers, then analytics and push.
 * Push registration runs on its own thread, and the per-vendor channels are registered only after
 * the main registration succeeds.
 */
package cn.valririo.wholesale.android

import android.app.Application
import android.content.Context
import android.util.Log

import cn.valririo.wholesale.android.manager.ManagerFile
import cn.valririo.wholesale.android.util.DeviceIdUtil
import cn.valririo.wholesale.android.util.pushSetting
import cn.valririo.www.android_printer_setting.data.ManagerConf
import cn.valririo.www.android_printer_setting.data.ManagerData
import cn.valririo.www.app.PrinterConfig

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.common.UPushNotificationChannel

import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class App : Application() {

    companion object {
        /**
         * Set in onCreate, and reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App

        fun get(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Assigned before AppConfig.initData and init, so code that reaches PrinterConfig.app
        // during them finds the context.
        PrinterConfig.app = instance
        //读取配置信息
        AppConfig.initData()
        // Without the agreement, only the config is loaded here, and init, being public, can be
        // invoked later.
        if (ManagerData.hasReadUserAgreement()) {
            init()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    fun init() {
        //初始化数据库 加载设置
        ManagerConf.initManager_Conf(instance)
        //判断sd卡是否存在
        ManagerFile.getSDCardStatue(instance)
        // The saved ticket width, as the printer settings left it.
        AppConfig.ticketTemp = ManagerData.getTicketTempWidth()
        // 初始化打印机
        initAndStartPrinters()
        // 友盟消息推送初始化
        initUMSdk(this)
    }

    private fun initUMSdk(context: Context) {
        // 初始化 appKey umeng_appkey
        val appKey = ""
        // The whole analytics setup is skipped when appKey is empty. With a key, preInit runs
        // first, then either the push path or a plain init.
        if (appKey.isNotEmpty()) {
            // 渠道名 umeng_channel
            val channel = ""
            UMConfigure.preInit(this, appKey, channel)
            // umeng_Secret
            if ("".isNotEmpty()) {
                initUMPush(context)
            } else {
                UMConfigure.init(this, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
            }
        }
    }

    private fun initUMPush(context: Context) {
        // 友盟消息推送初始化
        Thread {
            // umeng_Secret
            UMConfigure.init(context, "", "", UMConfigure.DEVICE_TYPE_PHONE, "")
            //默认设置
            val defaultChannelName = UPushNotificationChannel.getDefaultMode(context)
            val silenceChannelName = UPushNotificationChannel.getSilenceMode(context)
            //获取消息推送代理示例
            val mPushAgent = PushAgent.getInstance(context)!!
            pushSetting(mPushAgent)

            // 注册推送服务
            mPushAgent.register(object : UPushRegisterCallback {
                // Vendor channels are registered only here, after a successful registration, while
                // a failure is only logged.
                override fun onSuccess(deviceToken: String) {
                    Log.i("chlll", "deviceToken: " + deviceToken + "  deviceId: " + DeviceIdUtil.getDeviceId())
                    // 厂商推送注册
                    registerDevicePush(context)
                }

                override fun onFailure(errCode: String, errDesc: String) {
                    Log.e("chlll", "register failed! code:$errCode,desc:$errDesc")
                }
            })
            // Runs right after register is called, without waiting for either callback.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }.start()
    }

    /**
     * Registers the five vendor channels one after another, each given only a context and, where
     * asked, key arguments.
     */
    fun registerDevicePush(context: Context) {
        //小米通道
        MiPushRegistar.register(context, "", "", false)
        //华为通道
        HuaWeiRegister.register(context)
        //oppo通道，"应用的AppKey"，"应用的AppSecret"为在OPPO推送平台上获取的值
        OppoRegister.register(this, "", "")
        //vivo通道
        VivoRegister.register(context)
        //荣耀通道
        HonorRegister.register(context)
    }
}
