/*
 * Wraps one static ScheduledExecutorService with three core threads, shared by every ScheduleTask
 * instance. It offers fixed-rate, fixed-delay and one-shot scheduling, with all times in
 * milliseconds. Each scheduling method builds a fresh pool when none exists or the old one was
 * shut down, so scheduling still works after stop().
 */
package com.chuanglan.shance.tools;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduleTask {

    private static ScheduledExecutorService mScheduledExecutorService;

	/**
	 * 循环定时任务
	 * 
	 * @param initialDelay 即第一次延时多长时间后再执行
	 * @param period 即第一次执行后，后续每隔period时间再执行
	 * 
	 */
    public void fixedRateTask(long initialDelay, long period, Runnable runnable) {
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }
        // Example: with period 1000 and a run lasting 300 ms, the runs start 1000 ms apart. A run
        // longer than the period delays the next start instead of overlapping it.
        mScheduledExecutorService.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

	/**
	 * 循环定时任务
	 * 
	 * @param initialDelay  即第一次延时多长时间后再执行
	 * @param delay 即第一次执行后，后续每隔delay时间再执行（固定delay+每次任务执行耗时）
	 * 
	 */
    public void fixDelayTask(long initialDelay, long delay, Runnable runnable) {
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }
        // Example: with delay 1000 and a run lasting 300 ms, the runs start 1300 ms apart.
        mScheduledExecutorService.scheduleWithFixedDelay(runnable, initialDelay, delay, TimeUnit.MILLISECONDS);
    }


	/**
	 * 只执行一次的定时任务 如果任务运行第一次和设置的时间存在差异，可以在任务里面进行逻辑处理后直接调用该方法重新设置
	 * 
	 */
    public void delayTask(long delay, Runnable runnable) {
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }
        mScheduledExecutorService.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (mScheduledExecutorService != null) {
            // shutdownNow interrupts running tasks and drops queued ones for every instance.
            // Clearing the field makes the next scheduling call create a new pool.
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }

    }
}
