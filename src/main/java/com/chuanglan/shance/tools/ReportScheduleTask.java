package com.chuanglan.shance.tools;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ReportScheduleTask {

    private static ScheduledExecutorService mScheduledExecutorService;

    public ReportScheduleTask() {
    }

    /**
     * 固定周期的轮询
     */
    public void fixedRateTask(long intervalTime,long periodTime, Runnable task) {
        //如果线程池没有实例化，就实例化一个3个线程的定时线程池，你可以根据项目的情况,来构造适当的线程数
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }
        mScheduledExecutorService.scheduleAtFixedRate(task, intervalTime, periodTime, TimeUnit.MILLISECONDS);
    }

    /**
     * 服务启动一段时间固定延时后执行，同时也以这个频率在执行，因为上一次执行完了，下一次要延时一个固定值后才开始执行
     * @param intervalTime  服务开始后，第一次执行延时的时间
     * @param delayTime     每一次上一次执行完之后，需要延迟的时间
     * @param task
     */
    public void fixDelayTask(long intervalTime,long delayTime, Runnable task) {
        //如果线程池没有实例化，就实例化一个3个线程的定时线程池，你可以根据项目的情况,来构造适当的线程数
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }
        mScheduledExecutorService.scheduleWithFixedDelay(task, intervalTime, delayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * 延迟执行的异步任务
     *
     * @param delay    延迟时间
     * @param command  任务体
     */
    public void delayTask(long delay, Runnable command) {
        //如果线程池没有实例化，就实例化一个3个线程的定时线程池，你可以根据项目的情况,来构造适当的线程数
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }
        mScheduledExecutorService.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止轮询任务【非立即停止】
     */
    public void stop() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }

    }
}
