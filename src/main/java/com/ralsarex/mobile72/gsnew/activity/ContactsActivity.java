/*
 * Screen titled with the address-book string that hosts a ContactsFragment created with argument 2
 * in its container view.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.fragment.main.ContactsFragment;

public class ContactsActivity extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactsactivity);
		setTitle(R.string.address_book);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace puts a new fragment instance in the container on every onCreate, including when
		// the activity is recreated.
		ft.replace(R.id.container, ContactsFragment.newInstance(2));
		ft.commit();
	}
	

}
