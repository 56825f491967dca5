/*
 * Keeps one shared queue of runnables and starts a single worker thread, which is handed this
 * runner, the first time a task arrives while no thread is set.
 */
package com.alipay.apmobilesecuritysdk.task;

import java.util.LinkedList;

/**
 * 任务执行器
 */

public final class  TaskRunner {
    Thread                thread;
    LinkedList<Runnable>  tasks;
    private static TaskRunner instance = new TaskRunner();

    /**
     * 构造器
     */
    public TaskRunner() {
        thread = null;
        tasks = new LinkedList<Runnable>();
    }

    /**
     * 单例
     */
    public static TaskRunner getInstance() {
        return instance;
    }

    /**
     * 将runnable添加到队列中，必要时启动工作线程
     */
    public final synchronized void enqueue(Runnable runnable) {
        tasks.add(runnable);
        // The check runs under the instance lock, so concurrent enqueues create at most one thread
        // while the field stays set.
        if (null == thread) {
            thread = new Thread(new TaskWorker(this));
            thread.start();
        }
    }
}
