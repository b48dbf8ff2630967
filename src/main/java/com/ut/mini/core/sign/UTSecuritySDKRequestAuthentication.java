/*
 * Signs request content through a security-guard SDK that it reaches only by reflection, so this
 * class has no compile-time dependency on that SDK. The constructor stores the app key and auth
 * code. The first getSign call runs _initSecurityCheck, which resolves the manager instance, its
 * signature component, the param-context class with its appKey, paramMap and requestType fields,
 * and the signRequest method, and caches them in fields. getSign then fills a new param context
 * and invokes signRequest with the auth code, returning null whenever a needed handle is missing
 * or reflection fails.
 */
package com.ut.mini.core.sign;

import android.content.Context;

import com.alibaba.mtl.log.UTMCStatConfig;
import com.alibaba.mtl.log.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 
 *签名服务的实现类
 */
public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

	private String mAppkey = null;
    private String authcode;


	private Object s_securityGuardManagerObj = null;
	private Object s_secureSignatureCompObj = null;
	private Class s_securityGuardParamContextClz = null;
	private Field s_securityGuardParamContext_appKey = null;
	private Field s_securityGuardParamContext_paramMap = null;
	private Field s_securityGuardParamContext_requestType = null;
	private Method s_signRequestMethod = null;
	private int s_secureIndex = 1;// 密钥下标，默认是1
	private boolean mBInitSecurityCheck = false;

	public UTSecuritySDKRequestAuthentication(String appkey,String authcode) {
		this.mAppkey = appkey;
        this.authcode = authcode;
	}

	/**
	 * Runs its body once per instance; synchronized with an inner flag check, so two threads
	 * calling getSign together do not both resolve the handles.
	 */
	private synchronized void _initSecurityCheck() {
		if (!mBInitSecurityCheck) { 
			Class securityGuardManagerClz = null;
			try {
				securityGuardManagerClz = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
				Method getInstanceMethod1 = securityGuardManagerClz.getMethod(
						"getInstance", Context.class);
				s_securityGuardManagerObj = getInstanceMethod1.invoke(null,
						UTMCStatConfig.getInstance().getContext());

				Method getSecureSignatureCompMeth = securityGuardManagerClz
						.getMethod("getSecureSignatureComp");
				s_secureSignatureCompObj = getSecureSignatureCompMeth
						.invoke(s_securityGuardManagerObj);
			} catch (Throwable e) {
                Logger.w("initSecurityCheck", e.getMessage());
			}

			// Entered whenever the manager class was found, even if getInstance or
			// getSecureSignatureComp failed; getSign checks those objects for null separately.
			if (securityGuardManagerClz != null) {
				try {
					Class bodyComponentClz = null;
					boolean isSecurityModeOnline = true;
					s_securityGuardParamContextClz = Class
							.forName("com.alibaba.wireless.security.open.SecurityGuardParamContext");
					s_securityGuardParamContext_appKey = s_securityGuardParamContextClz
							.getDeclaredField("appKey");
					s_securityGuardParamContext_paramMap = s_securityGuardParamContextClz
							.getDeclaredField("paramMap");
					s_securityGuardParamContext_requestType = s_securityGuardParamContextClz
							.getDeclaredField("requestType");
					Method isOpenMethod;
					try {
						isOpenMethod = securityGuardManagerClz.getMethod("isOpen");
					} catch (Throwable e) {
                        Logger.w("initSecurityCheck", e.getMessage());
						isOpenMethod = null;
					}

					if (isOpenMethod == null) {
						// without isOpen, the presence of the security body component decides the mode
						try {
							bodyComponentClz = Class
									.forName("com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent");
						} catch (Throwable e) {
                            Logger.w("initSecurityCheck", e.getMessage());
						}
						if (bodyComponentClz != null) {
							isSecurityModeOnline = true;
						} else
							isSecurityModeOnline = false;
					} else {
						// The unboxed result of isOpen on the manager instance decides the mode
						// directly, overriding the default of true.
						isSecurityModeOnline = (Boolean) isOpenMethod
								.invoke(s_securityGuardManagerObj);
					}

					// The chosen index is later written into the param context's requestType
					// field: 1 when online, 12 otherwise.
					if (isSecurityModeOnline == true) {
						s_secureIndex = 1;
					} else {
						s_secureIndex = 12;
					}
					Class securityGuardSignatureClz = Class
							.forName("com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent");
					// signRequest takes the param context plus a String, which getSign supplies as
					// the auth code.
					s_signRequestMethod = securityGuardSignatureClz.getMethod(
							"signRequest", s_securityGuardParamContextClz,
							String.class);
				} catch (Throwable e) {
                    Logger.w("initSecurityCheck", e.getMessage());
				}
			}
			// Set even after lookup failures, so a missing SDK is not retried and every later
			// getSign returns null.
			mBInitSecurityCheck = true;
		}
	}

	@Override
	public String getAppkey() {
		return mAppkey;
	}
	
	public String getAuthCode(){
		return authcode;
	}

	@Override
	public String getSign(String content) {
		String signature = null;
		// Read without the lock; _initSecurityCheck rechecks the flag while holding it.
		if (!mBInitSecurityCheck) {
			this._initSecurityCheck();
		}

		if (this.mAppkey == null) {
			Logger.w("UTSecuritySDKRequestAuthentication:getSign","There is no appkey,please check it!");
			return null;
		}

		if (content == null)
			return null;

		// Any handle left null by initialisation makes signing impossible, so each is checked
		// before reflection is attempted.
		if (s_securityGuardManagerObj == null)
			return null;
		if (s_securityGuardParamContextClz == null)
			return signature;
		if (s_securityGuardParamContext_appKey == null)
			return signature;
		if (s_securityGuardParamContext_paramMap == null)
			return signature;
		if (s_securityGuardParamContext_requestType == null)
			return signature;
		if (s_signRequestMethod == null)
			return signature;
		if (s_secureSignatureCompObj == null)
			return signature;

		try {
			Object paramContextObj = s_securityGuardParamContextClz
					.newInstance();

			s_securityGuardParamContext_appKey.set(paramContextObj, mAppkey);
			// The content is stored under the key "INPUT" in the map already held by the new
			// context's paramMap field, not in a new map.
			Map paramMap = (Map) s_securityGuardParamContext_paramMap
					.get(paramContextObj);
			paramMap.put("INPUT", content);

			// The int index is autoboxed to Integer for the reflective set.
			s_securityGuardParamContext_requestType.set(paramContextObj,
					s_secureIndex);
			return (String) s_signRequestMethod.invoke(
					s_secureSignatureCompObj, paramContextObj,authcode);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

}
