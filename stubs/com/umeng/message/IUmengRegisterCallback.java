// Stand-in for Umeng Push (not served by any registry): the result of a push registration.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
