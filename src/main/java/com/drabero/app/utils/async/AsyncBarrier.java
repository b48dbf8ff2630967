/*
 * Runs a group of named tasks and reports on the group as a whole: each task reports its status
 * and result through checkStatus, a failed status triggers onError at once, and onSuccess with all
 * results follows only when every task has succeeded. Call setTask and the callback setter before
 * start, because a task may report straight away.
 */
package com.drabero.app.utils.async;

import com.drabero.app.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AsyncBarrier implements AsyncTaskHolder {

    private static final String TAG = "AsyncBarrier";
    // 任务未完成
    public static final int TASK_UNFINISHED = 1;
    // 任务完成
    public static final int TASK_SUCCESS = 2;
    // 任务失败
    public static final int TASK_FAILED = 3;

    private TaskCompleteCallback mCompleteCallback;
    private Map<String, Integer> mTaskStatus = new HashMap<>();
    private Map<String, AsyncTask> mTasks = new HashMap<>();
    public Map<String, Object> mTaskResults = new HashMap<>();
    /**
     * Keeps registration order, and both start and checkStatus walk this list.
     */
    private List<String> mTaskNames = new ArrayList<>();

    public void setTaskCompleteCallback(TaskCompleteCallback callback) {
        this.mCompleteCallback = callback;
    }

    public void setTask(String taskName, AsyncTask task) {
        mTasks.put(taskName, task);
        mTaskStatus.put(taskName, TASK_UNFINISHED);
        // A repeated name replaces the task but is listed again, so start runs the newer task once
        // per listing.
        mTaskNames.add(taskName);
    }

    public void start() {
        Iterator iter = mTaskNames.iterator();
        while (iter.hasNext()) {
            String taskName = (String) iter.next();
            mTasks.get(taskName).run(this);
        }
    }

    @Override
    public void checkStatus(String taskName, int taskStatus, Object taskResult) {
        mTaskStatus.put(taskName, taskStatus);
        mTaskResults.put(taskName, taskResult);

        // With A succeeded and B unfinished, no callback fires; once B reports success, onSuccess
        // receives both results.
        boolean isFinished = true;

        // 任一任务失败立即回调失败；全部完成才回调成功
        Iterator iter = mTaskNames.iterator();
        while (iter.hasNext()) {
            // Statuses other than the three constants match no case and so count as finished.
            int status = mTaskStatus.get((String) iter.next());
            switch (status) {
                case TASK_SUCCESS:
                    break;
                case TASK_UNFINISHED:
                    isFinished = false;
                    break;
                case TASK_FAILED:
                    Log.i(TAG, "mCompleteCallback.onError");
                    mCompleteCallback.onError();
                    return;
            }
        }

        if (isFinished) {
            Log.i(TAG, "mCompleteCallback.onSuccess");
            mCompleteCallback.onSuccess(mTaskResults);
        }
    }
}
