/*
 * Turns the several ways one Landi print can end into at most one listener call. finish, crash and
 * startFailed all compete for one atomic flag: the first caller wins and every later call is
 * dropped. finish reports success only when the error code equals the given success code.
 */
package cn.valririo.wholesale.android.hardware.print;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次联迪打印的最终结果（成功或失败）只回调一次。
 */
public final class LandiPrintExecution {

    public interface Listener {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    private static final String UNKNOWN_ERROR = "未知错误";

    private final Listener listener;
    /**
     * compareAndSet flips this only once, even if callbacks arrive concurrently.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    public LandiPrintExecution(Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("联迪打印结果监听不能为空");
        }
        this.listener = listener;
    }

    /**
     * onFinish、onCrash 和提交异常都可能结束本次打印，只有首次结束生效，避免重复回调。
     */
    public void finish(int errorCode, int successCode, String errorDescription) {
        if (!completed.compareAndSet(false, true)) {
            return;
        }

        if (errorCode == successCode) {
            listener.onSuccess();
            return;
        }

        // Example: finish(5, 0, null) reports code 5 with the unknown-error text.
        listener.onFailure("联迪打印失败[code=" + errorCode + "]："
                + normalize(errorDescription));
    }

    public void crash() {
        fail("联迪打印服务异常退出");
    }

    public void startFailed(Throwable throwable) {
        if (throwable == null) {
            fail("联迪打印提交异常：" + UNKNOWN_ERROR);
            return;
        }

        String exceptionName = throwable.getClass().getSimpleName();
        String message = normalize(throwable.getMessage());
        fail("联迪打印提交异常[" + exceptionName + "]：" + message);
    }

    private void fail(String errorMsg) {
        if (completed.compareAndSet(false, true)) {
            listener.onFailure(errorMsg);
        }
    }

    private String normalize(String value) {
        // Null or blank becomes the unknown-error text; anything else is trimmed.
        if (value == null || value.trim().length() == 0) {
            return UNKNOWN_ERROR;
        }
        return value.trim();
    }
}
