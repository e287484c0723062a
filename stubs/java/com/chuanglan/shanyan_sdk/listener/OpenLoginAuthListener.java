// Stand-in for the one-key sign-in SDK's listener that reports whether the sign-in page opened.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    /**
     * @param code 1 when the sign-in page opened, 2 when it could not
     * @param result a description of the outcome
     */
    void getOpenLoginAuthStatus(int code, String result);
}
