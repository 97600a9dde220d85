package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.ResetPasswordActivity;

import stubs.host.Host;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
	private final Host host = new Host();
	private SchoolServer server;

	@Before
	public void server() {
		server = SchoolServer.start();
		server.reset();
	}

	@After
	public void stopChat() {
		LoginSteps.stopChat(host);
	}

	/** From the login form's link: asks for a code for the account, then sends it with the new password twice. */
	private Activity reset(String account, String code, String password) {
		Ui.click(LoginSteps.toLogin(host).getWindow().getDecorView(), "忘记密码？");
		Activity reset = host.settle(500);
		assertEquals(ResetPasswordActivity.class, reset.getClass());
		((EditText) reset.findViewById(R.id.input_username)).setText(account);
		reset.findViewById(R.id.get_verification_code_btn).performClick();
		host.settle(1000);
		Dialog sent = ShadowDialog.getLatestDialog();
		assertTrue(sent.isShowing());
		Ui.click(sent, "确定");
		((EditText) reset.findViewById(R.id.input_varification_code)).setText(code == null ? server.getVerifyCode(account) : code);
		((EditText) reset.findViewById(R.id.input_new_password)).setText(password);
		((EditText) reset.findViewById(R.id.input_conform_new_password)).setText(password);
		Ui.click(reset.getWindow().getDecorView(), "确定");
		return host.settle(1000);
	}

	@Test
	public void theSmsCodeSetsANewPasswordThatThenLogsIn() {
		Activity login = reset("teacher1", null, "654321");
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(MainActivity.class, LoginSteps.login(host, login, "teacher1", "654321").getClass());
	}

	@Test
	public void aWrongCodeIsRefused() {
		Activity screen = reset("teacher1", "99999", "654321");
		assertEquals(ResetPasswordActivity.class, screen.getClass());
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertEquals("111111", server.getPassword("teacher1"));
	}
}
