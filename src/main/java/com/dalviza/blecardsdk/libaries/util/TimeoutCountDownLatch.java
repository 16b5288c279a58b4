/*
 * Extends CountDownLatch with a wait that polls rather than blocks and gives up after a timeout,
 * 5000 ms by default. awaitWithTimeout arms a TimeoutTimer whose callback sets timedOut. Other
 * threads release the waiter by calling countDown until the count reaches zero. The timer is then
 * cancelled, and ActionException is thrown if the timeout fired first. The separate count field
 * mirrors the latch only for the debug message.
 */
package com.dalviza.blecardsdk.libaries.util;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ActionException;

import java.util.concurrent.CountDownLatch;

/**
 *
 * 带超时的计数锁，计数未归零且超时后抛出异常
 */
public class TimeoutCountDownLatch extends CountDownLatch {
    private boolean timedOut = false;
    private long timeoutMillis = 5000;
    /**
     * Keeps decrementing on extra countDown calls, so it can go below zero while getCount stays at
     * zero.
     */
    private int count = 0;
    private final TimeoutTimer timer = new TimeoutTimer();

    public TimeoutCountDownLatch(int count) {
        super(count);
        timedOut = false;
        this.count = count;
    }

    public TimeoutCountDownLatch(int count, long timeoutMillis) {
        this(count);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void countDown() {
        super.countDown();
        count--;
    }

    public int getRemaining() {
        return (int) getCount();
    }

    public void awaitWithTimeout() {
        try {
            // Returns at once when the count is already zero, without arming the timer.
            if (this.getCount() > 0) {
                timer.setListener(new TimeoutTimer.TimeoutListener() {
                    @Override
                    public void onTimeout(boolean ready) {
                        timedOut = true;
                    }
                });
                timer.schedule(timeoutMillis);
                LogUtil.logDebug(this, "当前线程：" + Thread.currentThread().getName() + " 等待业务让其它线程执行,count = " + count);
                // Polls every 10 ms rather than blocking. It ends when the count reaches zero or
                // the timer callback sets timedOut. An interrupt restores the interrupt status,
                // cancels the timer and ends the wait with an ActionException.
                while (getRemaining() != 0 && !timedOut) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        timer.cancel();
                        throw new ActionException(-1, "等待被中断");
                    }
                }
                timer.cancel();
                // timedOut is never cleared, so after one timeout, every later call on this
                // instance with a nonzero count skips the loop and throws immediately.
                if (timedOut) {
                    throw new ActionException(-1, "接口请求超时，请检查设备连接状态。。。");
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, including ActionException and errors,
            // without wrapping or declaring it.
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so any
        // checked exception passes through; the RuntimeException return type only lets callers
        // write throw.
        throw (T) throwable;
    }
}
