package com.alipay.apmobilesecuritysdk.task;

/**
 * 工作线程：按顺序执行队列中的任务，队列为空时结束
 */
public class TaskWorker implements Runnable {
    /**
     * The runner's queue and thread are read and cleared only under the runner's lock.
     */
    private final TaskRunner runner;

    public TaskWorker(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            // Taken under the runner's lock, so an enqueue either sees this worker running or
            // starts a new one after thread is cleared.
            synchronized (runner) {
                task = runner.tasks.poll();
                if (task == null) {
                    runner.thread = null;
                    return;
                }
            }
            // Runs outside the lock, so enqueue is not held up while a task runs.
            task.run();
        }
    }
}
