/*
 * Signs in, starts the main screen and checks the first profile request it sends. The request must
 * carry the signed-in user's token, a time taken while the test ran, and a sign that assertSigned
 * recomputes from the received fields. assertSigned is static and package-visible, so other tests
 * in this package can check any captured request with it.
 */
package com.chuanglan.shance;

import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.utils.SignUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sign, time and headers each request of the app carries. */
public class SignTest extends AppTest {

    @Test
    public void theProfileRefreshIsSignedAndCarriesTheHeaders() throws Exception {
        UserInfoBean user = signIn("13800004001");
        // Taken before the screen starts, so the request's time must fall between this moment and
        // the moment of the check.
        long before = System.currentTimeMillis();
        start(MainActivity.class, null);
        waitFor("the profile refresh", () -> !requestsOf("/flash/app/userInfo", user.getAccountNo()).isEmpty());
        // Only the first request for this account is checked, even if the screen refreshed more
        // than once.
        Map<String, String> got = requestsOf("/flash/app/userInfo", user.getAccountNo()).get(0);
        assertEquals(user.getToken(), got.get("token"));
        long time = Long.parseLong(got.get("time"));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertSigned(got);
    }

    /** The fields but sign, sorted, joined as key+value and HMAC-SHA256'd with the package sign's md5; and the two headers. */
    static void assertSigned(Map<String, String> received) throws Exception {
        assertEquals("2.0.3", received.get("version"));
        assertEquals("android", received.get("callSource"));
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String.compareTo, which compares character codes, so capitals
        // sort before lower case and "time" comes before "token".
        for (Map.Entry<String, String> e : new TreeMap<>(received).entrySet()) {
            // matches needs the whole key to match, so a key that only contains one of these words
            // is still signed.
            if (!e.getKey().matches("sign|version|callSource")) {
                text.append(e.getKey()).append(e.getValue());
            }
        }
        // The HMAC key is the text of the md5 of the lower-cased package signature, taken as UTF-8
        // bytes.
        String key = SignUtils.md5(SignUtils.getPackageSign(app()).toLowerCase());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // Two upper-case hex digits per byte, so the 32-byte HMAC-SHA256 gives a 64-character
            // sign.
            hex.append(String.format("%02X", b & 0xff));
        }
        assertEquals(hex.toString(), received.get("sign"));
    }
}
