package com.ut.mini.core.sign;

/**
 * Signs requests for an app key.
 */
public interface IUTRequestAuthentication {

	String getAppkey();

	String getSign(String content);
}
