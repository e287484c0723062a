// Stand-in for the one-key sign-in SDK's listener that reports the login (token) result.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    /**
     * @param code 1 with a token, 2 on failure, 3 when the user left the sign-in page
     * @param result on success {"token":"..."}, otherwise a description
     */
    void getOneKeyLoginStatus(int code, String result);
}
