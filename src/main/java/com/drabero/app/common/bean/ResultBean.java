/*
 * Holds the common response envelope with plain accessors and no logic.
 */
package com.drabero.app.common.bean;

/**
 * 接口统一返回：{"code":0,"msg":"...","data":...}。code 为 0 表示成功；data 不论是对象、数组还是文本，
 * 都以 JSON 文本保存，由调用方再解析。
 */
public class ResultBean {
    /**
     * This int defaults to 0, so a payload without a code key reads as success.
     */
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
