package com.chuanglan.shance;

import android.util.Base64;
import android.view.View;

import com.chuanglan.shance.activity.AuthenticationActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Real-name authentication, its checks, the encrypted submit and the view once authenticated. */
public class AuthenticationTest extends AppTest {

    private static final String ID_CARD = "11010119900307123X";

    @Test
    public void submitSendsEncryptedIdentityThenShowsTheReadOnlyView() throws Exception {
        String accountNo = signIn("13800003101").getAccountNo();
        AuthenticationActivity form = start(AuthenticationActivity.class, null);
        type(form, R.id.cl_tv_name_details, "张三");
        type(form, R.id.cl_tv_id_card_number, ID_CARD);
        click(form, R.id.btn_import);
        waitForToast("认证成功");
        assertTrue(form.isFinishing());
        assertEquals("1", SPTool.getString(app(), "identityAuthenticationStatus", ""));
        List<Map<String, String>> sent = requestsOf("/flash/app/idnoAuth", accountNo);
        assertEquals(1, sent.size());
        String data = sent.get(0).get("data");
        assertFalse(data.contains(ID_CARD));
        assertEquals(128, Base64.decode(data, Base64.DEFAULT).length);

        // The stand-in answers the data as received, which the app's public key cannot decrypt.
        AuthenticationActivity view = start(AuthenticationActivity.class, null);
        waitForToast("服务异常，请稍后重试");
        assertEquals(View.GONE, view.findViewById(R.id.btn_import).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cl_auth_list).getVisibility());
        assertEquals("", text(view, R.id.cl_tv_name_details));
        assertFalse(view.findViewById(R.id.cl_tv_name_details).isFocusable());
    }

    @Test
    public void formRefusesEmptyOrMalformedEntries() throws Exception {
        String accountNo = signIn("13800003102").getAccountNo();
        AuthenticationActivity form = start(AuthenticationActivity.class, null);
        type(form, R.id.cl_tv_id_card_number, ID_CARD);
        click(form, R.id.btn_import);
        waitForToast("姓名与身份证不能为空");
        type(form, R.id.cl_tv_name_details, "张3");
        nextClickLater();
        click(form, R.id.btn_import);
        waitForToast("身份证姓名不正确");
        type(form, R.id.cl_tv_name_details, "张三");
        type(form, R.id.cl_tv_id_card_number, "110101199013071234");
        nextClickLater();
        click(form, R.id.btn_import);
        waitForToast("身份证号码格式不正确");
        assertFalse(form.isFinishing());
        assertEquals(0, requestsOf("/flash/app/idnoAuth", accountNo).size());
    }

    @Test
    public void authenticatedAccountWithoutRecordShowsTheServersMessage() throws Exception {
        signIn("13800003103");
        SPTool.putString(app(), "identityAuthenticationStatus", "1");
        AuthenticationActivity view = start(AuthenticationActivity.class, null);
        waitForToast("未实名认证");
        assertEquals(View.GONE, view.findViewById(R.id.btn_import).getVisibility());
    }

}
