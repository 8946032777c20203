/*
 * Runs one Runnable once after a delay on a single-thread scheduled executor and ties it to the
 * host's pause and resume calls through VrExplainer. start schedules the task from a helper
 * thread, and onPause marks the run as paused. If the delay expires while paused, the task is
 * skipped, the executor is shut down, and the next onResume calls start again for a full new
 * delay. destroy2 shuts the executor down at once, and the other VrExplainer callbacks are empty.
 * Example with a 5 s delay: started at 0 s and paused at 2 s, a resume at 3 s lets the task run at
 * 5 s, but a resume at 8 s runs it at 13 s.
 */
package com.cydetec.common.vr.schedule;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.cydetec.common.vr.callback.VrExplainer;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.client.MessageWebBridge;
import com.cydetec.common.vr.log.VrLogger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DelayedTaskScheduler implements VrExplainer {

    /**
     * Transitions: IDLE or RESTART_PENDING to SCHEDULED on start, SCHEDULED or RESUMED to PAUSED on onPause,
     * PAUSED to RESUMED on onResume, PAUSED to RESTART_PENDING when the delay fires, and any state
     * to STOPPED on destroy2.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCHEDULED = 1;
    private static final int STATE_RESTART_PENDING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_RESUMED = 4;
    private static final int STATE_STOPPED = 5;

    /**
     * Measured in timeUnit; zero or less makes start return without scheduling.
     */
    private int delay;

    private String taskName = "ScheduleDelayTask";

    private Runnable task;

    /**
     * If still null at start, it falls back to milliseconds.
     */
    private TimeUnit timeUnit;

    /**
     * Non-null while a run is active, which blocks a second start; it is cleared by destroy2 and
     * by the paused expiry.
     */
    private ScheduledExecutorService executor;

    /**
     * Atomic, because the caller, the helper thread in start and the executor thread all read or
     * write it.
     */
    private AtomicInteger state = new AtomicInteger(STATE_IDLE);

    private DelayedTaskScheduler() {}

    private DelayedTaskScheduler(Builder builder) {
        delay = builder.delay;
        taskName = builder.taskName;
        task = builder.task;
        timeUnit = builder.timeUnit;
        executor = null;
        state = new AtomicInteger(STATE_IDLE);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private boolean isState(int state) {
        return this.state.get() == state;
    }

    /**
     * shutdownNow also cancels a delay that is still pending; without an executor, the state is
     * left as it is.
     */
    @Override
    public void destroy2(Context context) {
        if (executor != null) {
            VrLogger.log("scheduledExecutorService is shutdownNow ~");
            executor.shutdownNow();
            executor = null;
            state.set(STATE_STOPPED);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void start() {
        if (executor != null) {//防止重复 start
            VrLogger.log("already has mScheduledExecutorService is scheduled ~");
            return;
        }
        if (delay <= 0) {
            VrLogger.log("scheduledExecutorService delay :" + delay + " <= 0 ~");
            return;
        }
        executor = new ScheduledThreadPoolExecutor(1);
        if (task == null) {
            VrLogger.log("mTask == null ~");
            return;
        }
        if (timeUnit == null) {
            timeUnit = TimeUnit.MILLISECONDS;
        }
        VrLogger.log("scheduledExecutorService is start ~");
        // The field is copied to a local because destroy2 or the paused expiry may clear it before
        // this thread or the delayed run uses it.
        final ScheduledExecutorService scheduler = executor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SCHEDULED is set on this helper thread, not in start itself, so it appears a
                // moment after start returns.
                state.set(STATE_SCHEDULED);
                try {
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Only PAUSED skips the task; RESUMED runs it at the original time.
                            if (!isState(STATE_PAUSED)) {
                                VrLogger.log("scheduledExecutorService is running ~");
                                task.run();
                            } else {
                                VrLogger.log("scheduledExecutorService needs restart ~");
                                state.set(STATE_RESTART_PENDING);
                                // Clearing executor lets the later start in onResume create a
                                // fresh one.
                                scheduler.shutdown();
                                executor = null;
                            }
                        }
                    }, delay, timeUnit);
                } catch (RejectedExecutionException e) {
                    // If destroy2 shut the executor down first, schedule is rejected: destroy2 set
                    // STOPPED, this thread then set SCHEDULED, and the swap restores STOPPED.
                    state.compareAndSet(STATE_SCHEDULED, STATE_STOPPED);
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        // From PAUSED, resuming only changes the state; the original delay keeps running.
        if (isState(STATE_PAUSED)) {
            state.set(STATE_RESUMED);
            VrLogger.log("scheduledExecutorService is onResume ~");
        } else if (isState(STATE_RESTART_PENDING)) {
            VrLogger.log("scheduledExecutorService check and restart ~");
            // Starts over with the full delay, because the earlier one ran out while paused.
            start();
        }
    }

    /**
     * From IDLE, PAUSED, RESTART_PENDING or STOPPED, the call is ignored.
     */
    @Override
    public void onPause() {
        // Pausing works from SCHEDULED or RESUMED.
        if (isState(STATE_SCHEDULED) || isState(STATE_RESUMED)) {
            state.set(STATE_PAUSED);
            VrLogger.log("scheduledExecutorService is onPause ~");
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions,
                                   @NonNull int[] grantResults, boolean showRequestPermission) {

    }

    /**
     * Always returns false, as does handleVrClientUrl; this scheduler handles no web view or
     * client URLs.
     */
    @Override
    public boolean handleWebViewUrl(final Context context, final WebView webView,
                                    final String url, final String title,
                                    WebExplainer.ActionHandler handler) {
        return false;
    }

    @Override
    public boolean handleVrClientUrl(Context context, MessageWebBridge web,
                                     String url, String params,
                                     WebExplainer.ActionHandler callback) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyView() {

    }

    /**
     * Unset fields stay 0 or null, and the constructor copies them as they are. A missing setDelay
     * gives a scheduler whose start does nothing, and an unset task name becomes null.
     */
    public static final class Builder {

        private int delay;
        private String taskName;
        private Runnable task;
        private TimeUnit timeUnit;

        private Builder() {
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setTaskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public Builder setTask(Runnable task) {
            this.task = task;
            return this;
        }

        public Builder setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        /**
         * Each call returns a separate scheduler with its own state; only the Runnable is shared.
         */
        public DelayedTaskScheduler build() {
            return new DelayedTaskScheduler(this);
        }
    }
}
