package ad.mediation.loader;

/**
 * Notifies ad load timeout.
 */
public class TimeoutNotifier implements Runnable {
    private final CallbackListChecker checker;

    public TimeoutNotifier(CallbackListChecker checker) {
        this.checker = checker;
    }

    /**
     * Runs on the main thread. Unless an answer came in since the check, it tries the next
     * priority entry if one exists, and otherwise reports the timeout to the slot's listeners.
     */
    @Override
    public void run() {
        if (!checker.callbackList.isEmpty()) return;
        if (checker.nextStep != null) {
            checker.nextStep.proceed();
        } else {
            AdLoadManager.reportFailure("请求超时，5秒内上游无响应", checker.adSlot);
        }
    }
}
