// Stand-in for the one-key sign-in SDK's sign-in page configuration. The stand-in shows no
// sign-in page, so the configuration carries nothing.
package com.chuanglan.shanyan_sdk;

public class AuthThemeConfig {

    private AuthThemeConfig() {
    }

    public static class Builder {
        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
