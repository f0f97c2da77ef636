// The app's async helper: runs a background task off the main thread and delivers its result (the
// library loads and the price callbacks) on the main thread.
package com.async.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskRunner<T> {

    /** The work to run in the background; its return value goes to the ResultCallback. */
    public interface Task<T> {
        T call() throws Exception;
    }

    /** Receives the task's result on the main thread. */
    public abstract static class ResultCallback<T> {
        public abstract void onResult(T result);
    }

    public static class Builder<T> {
        private Task<T> task;
        private ResultCallback<T> callback;

        public Builder<T> setTask(Task<T> task) {
            this.task = task;
            return this;
        }

        public Builder<T> setCallback(ResultCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public TaskRunner<T> build() {
            TaskRunner<T> runner = new TaskRunner<>();
            runner.setTask(task);
            runner.setCallback(callback);
            return runner;
        }
    }

    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Task<T> task;
    private ResultCallback<T> callback;
    private Executor executor = DEFAULT_EXECUTOR;
    // bumped by reset(): a run started before it delivers nothing
    private int generation;
    private Future<?> pending;

    public TaskRunner<T> setTask(Task<T> task) {
        this.task = task;
        return this;
    }

    public TaskRunner<T> setCallback(ResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public TaskRunner<T> setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    /** Forgets the task and callback and drops the result of a run still going. */
    public synchronized void reset() {
        generation++;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        task = null;
        callback = null;
    }

    /** Runs the task on the executor; the callback (if any) gets its result on the main thread. */
    public synchronized void execute() {
        final Task<T> runTask = task;
        final ResultCallback<T> runCallback = callback;
        final int runGeneration = generation;
        if (runTask == null) {
            throw new IllegalStateException("TaskRunner: no task set");
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = runTask.call();
                } catch (Exception e) {
                    Log.e("TaskRunner", "background task failed", e);
                    return;
                }
                if (runCallback == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (TaskRunner.this) {
                            if (runGeneration != generation) {
                                return;
                            }
                        }
                        runCallback.onResult(result);
                    }
                });
            }
        };
        if (executor instanceof ExecutorService) {
            pending = ((ExecutorService) executor).submit(work);
        } else {
            executor.execute(work);
        }
    }
}
