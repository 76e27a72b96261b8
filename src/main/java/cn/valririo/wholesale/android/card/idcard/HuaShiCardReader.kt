package cn.valririo.wholesale.android.card.idcard

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.os.SystemClock

import cn.valririo.wholesale.android.App
import cn.valririo.wholesale.android.vo.IdCard
import cn.valririo.www.debug.D

import com.huashi.otg.sdk.HSIDCardInfo
import com.huashi.otg.sdk.HsOtgApi

import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 华视身份证读卡器
 */
object HuaShiCardReader{

    private var api:HsOtgApi? = null
    @Volatile private var m_Con = false//连接标志位
    @Volatile private var m_Auto = true//自动寻找标志位

    private val tag = "华视身份证读卡器-"
    private var executor:ExecutorService? = null
    private val df = SimpleDateFormat("yyyy年MM月dd日")
    private var idCardReadListener:IdCardReadListener? = null

    /**
     * Receives connection status from the SDK: what 99 or 100 clears m_Con, 1 sets it. Handler()
     * binds to the looper of the thread that first touches this object.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 99 || msg.what == 100) {
                D.out(tag + "连接失败111 " + msg.obj as String)
                m_Con = false
            }
            if (msg.what == 1) {
                D.out(tag + "连接成功" + api?.GetSAMID())
                m_Con = true
            }
            if (msg.what == -99) {
                D.out(tag + "连接失败222 ")
            }
        }
    }

    /**
     * Any previous loop and API are closed first, so one start gives one fresh reader. The API is
     * set up, called and closed under this object's lock, so closeRead waits for a call in progress.
     */
    @Synchronized
    fun startRead(idCardReadListener: IdCardReadListener) {
        closeRead()
        this.idCardReadListener = idCardReadListener
        if (api == null) {
            api = HsOtgApi(handler, App.get())
        }
        // init returns 1 on success. The handler may still change m_Con later.
        val ret = api?.init()
        if (ret != 1) {
            D.out(tag + "连接失败")
            m_Con = false
        } else {
            D.out(tag + "连接成功,模块号：" + api?.GetSAMID())
            m_Con = true
        }
        m_Auto = true
        // A new executor on each start. The loop exits at its next check once its own executor is
        // shut down, so a loop still asleep when reading starts again does not go on.
        val loop = Executors.newSingleThreadExecutor()
        executor = loop
        loop.submit(Runnable {
            D.out(tag + "循环读卡线程：" + m_Auto)
            while (m_Auto && !loop.isShutdown) {
                if (m_Con) {
                    try {
                        var time = System.currentTimeMillis()
                        //认证判断
                        if (synchronized(this) { api?.Authenticate(200, 200) } == 1) {
                            D.out(tag + "Authenticate耗时：" + (System.currentTimeMillis() - time))
                            time = System.currentTimeMillis()
                            val ici = HSIDCardInfo()
                            if (synchronized(this) { api?.ReadCard(ici, 200, 1300) } == 1) {
                                D.out(tag + "ReadCard耗时：" + (System.currentTimeMillis() - time))
                                val idcard = IdCard(ici.idCard, ici.peopleName)
                                D.out(tag + "读卡成功：" + idcard)
                                idCardReadListener.onSucces(idcard)
                                // A 2 s pause after a successful read, so a card left on the
                                // reader is not reported on every poll.
                                SystemClock.sleep(2000)
                            } else {
                                idCardReadListener.onFail("身份证读卡失败1")
                            }
                        } else {
                            D.out(tag + "请刷身份证")
                        }
                    } catch (e: Exception) {
                        val msg = "身份证读卡器异常: " + e.message
                        D.out(tag + msg)
                        idCardReadListener.onFail(msg)
                        // Backs off 5 s after an exception before polling again.
                        SystemClock.sleep(5000)
                    }
                } else {
                    idCardReadListener.onFail(tag + "未连接")
                    // While disconnected, onFail fires about every 5.1 s.
                    SystemClock.sleep(5000)
                }
                SystemClock.sleep(100)
            }
        })
    }

    /**
     * shutdown does not interrupt the running loop; it ends when it next sees its executor shut down.
     */
    @Synchronized
    fun closeRead(){
        m_Auto = false

        //关闭线程池
        executor?.shutdown()

        if (api != null) {
            D.out(tag + "已关闭")
            api?.unInit()
            api = null
        }
        m_Con = false
    }
}
