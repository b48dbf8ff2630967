package com.drabero.app.common.jsbridge;

@FunctionalInterface
public interface JsBridgeResultCallback {
    /**
     * 设置结果接口
     *
     * @param data 想传递的数据
     */
    void resultCallback(String data);
}
