package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;

import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;

import stubs.host.Host;

/** The user's way from a fresh start to the login form, and through it. */
public class LoginSteps {
	/** Launches the app, declines the offered update, leaves the guide: the login form is on top. */
	public static Activity toLogin(Host host) {
		host.launch();
		host.settle(1500);
		Ui.click(ShadowDialog.getLatestDialog(), "取消");
		Activity guide = host.settle(1500);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guide_start).performClick();
		Activity login = host.settle(500);
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	/** Types the account and password into the login form and taps the login button. */
	public static Activity login(Host host, Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.input_username)).setText(account);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return host.settle(2000);
	}

	/** Through the login form from a fresh start to the main screen, once its pages have loaded. */
	public static Activity toMain(Host host, String account, String password) {
		return toMain(host, toLogin(host), account, password);
	}

	/** Through the login form on top to the main screen, once its pages have loaded. */
	public static Activity toMain(Host host, Activity form, String account, String password) {
		login(host, form, account, password);
		Activity main = host.settle(1000);
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}
}
