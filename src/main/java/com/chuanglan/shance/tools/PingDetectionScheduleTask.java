package com.chuanglan.shance.tools;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PingDetectionScheduleTask {

    private static ScheduledExecutorService mScheduledExecutorService;

    public PingDetectionScheduleTask() {
    }

    /**
     * 固定周期的轮询
     */
    public void fixedRateTask(long intervalTime,long periodTime, Runnable task) {
        //如果线程池没有实例化，就实例化一个3个线程的定时线程池，你可以根据项目的情况,来构造适当的线程数
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(3);
        }

        // 该方法提供了4个参数
        //1.任务体
        //2.首次执行的延时时间
        //3.任务执行间隔
        //4.间隔时间单位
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

        // 该方法提供了4个参数
        //1.任务体
        //2.首次执行的延时时间
        //3.任务执行间隔
        //4.间隔时间单位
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

        // 该方法提供了3个参数
        //1.任务体
        //2.任务延迟时间
        //3.间隔时间单位
        mScheduledExecutorService.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止轮询任务【非立即停止】
     */
    public void stop() {
        if (mScheduledExecutorService != null) {
            // shutdownNow会中断正在执行的线程，但无法保证正在执行的任务立即停止
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }

    }
}
