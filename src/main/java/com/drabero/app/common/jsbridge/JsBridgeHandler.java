package com.drabero.app.common.jsbridge;

@FunctionalInterface
public interface JsBridgeHandler {
    /**
     *
     * @param data 传送的数据
     * @param jsCallback 回调接口 通过jsCallback.resultCallback("参数");来调用
     */
    void callback(String data, JsBridgeResultCallback jsCallback);
}
