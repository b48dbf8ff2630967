/*
 * Final outcome listener: success receives every task's result by name, and error receives
 * nothing.
 */
package com.drabero.app.utils.async;

import java.util.Map;

public interface TaskCompleteCallback {

    /**
     * 完成回调
     *
     * @param taskResults 每个任务的执行结果
     */
    public void onSuccess(Map<String, Object> taskResults);

    /**
     * 异常回调
     */
    public void onError();
}
