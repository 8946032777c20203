package com.zalrevio.ykxjlib.recorder;

import android.content.Context;

import com.zalrevio.ykxjlib.util.NetWorkUtils;
import com.zalrevio.ykxjlib.util.Utils;
import com.zalrevio.ykxjlib.util.rom.FloatWindowManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

/**
 * A single worker that handles queued check requests one at a time. It ends on a STOP_CHECK task
 * or once the context has been collected.
 */
public class CheckRecentMassageThread extends Thread {
    public static final String CHECK = "check";
    public static final String STOP_CHECK = "stop";

    private final BlockingQueue<MassageTaskBean> taskQueue = new LinkedBlockingQueue<>();

    private final WeakReference<Context> context;

    public CheckRecentMassageThread(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    public void run() {
        while (true) {
            try {
                MassageTaskBean task = taskQueue.take();
                // The context is checked only after a task arrives, so a thread blocked in take()
                // notices collection only on the next task.
                if(context.get()==null){
                    break;
                }
                switch (task.type) {
                    case CHECK:
                        if (Utils.isAppRunningForeground(context.get())) {
                            NetWorkUtils.requestRecentMessage(context.get(), task.iPullNewVrRecord);
                        } else {
                            // In the background, a check runs only if the floating window
                            // permission is granted.
                            if (FloatWindowManager.getInstance().checkPermission(context.get())) {
                                NetWorkUtils.requestRecentMessage(context.get(), task.iPullNewVrRecord);
                            }else{
                                Timber.d("run() no check");
                            }
                        }
                        // Sleeping 5 s limits checks to one per 5 s; tasks queued in the meantime
                        // wait.
                        sleep(5000);
                        break;
                    case STOP_CHECK:
                        return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public synchronized void addTask(MassageTaskBean task) {
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void cleanTask() {
        taskQueue.clear();
    }

    /**
     * Clearing first makes the stop task the next one taken and drops pending checks. synchronized
     * keeps clear and add from interleaving with addTask.
     */
    public synchronized void stopTask() {
        cleanTask();
        taskQueue.add(new MassageTaskBean(STOP_CHECK, null));
    }

    public interface IPullNewVrRecord {
        void hasNew(boolean hasNew);
    }

    public static class MassageTaskBean {
        public String type;
        public IPullNewVrRecord iPullNewVrRecord;

        public MassageTaskBean(String type, IPullNewVrRecord iPullNewVrRecord) {
            this.type = type;
            this.iPullNewVrRecord = iPullNewVrRecord;
        }
    }
}
