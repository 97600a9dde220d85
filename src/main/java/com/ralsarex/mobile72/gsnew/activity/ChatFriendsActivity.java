/*
 * Lets the user pick one contact of the current account and hands it back to the calling screen as
 * the activity result. onCreate registers a child-click listener and starts LoadTask. LoadTask
 * reads the account's rows from the contact provider off the UI thread and builds two top-level
 * groups: contact type 1 under the friends title and type 2 under the classes title. Within each
 * group, every distinct group name becomes a label row followed by its contacts.
 * ChatFriendsAdapter draws label rows and contact rows with separate layouts chosen by each item's
 * type. A click on a contact row returns that contact and closes the screen.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.im.bean.Contact;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFriendsActivity extends SchoolActivity {
	/**
	 * Stays without an adapter until LoadTask finishes, so the list is empty while the query runs.
	 */
	private ExpandableListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_contact_friends);
		setTitle(R.string.contact);
		mList = (ExpandableListView) findViewById(R.id.expandable_list);
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Children are either LabelItem or EntityItem. Only EntityItem carries a contact,
				// so a label click returns false and the click is left unhandled.
				Item item = (Item) parent.getExpandableListAdapter().getChild(
						groupPosition, childPosition);
				if (item instanceof EntityItem) {
					EntityItem entityItem = (EntityItem) item;
					Contact c = entityItem.contact;
					Intent data = new Intent();
					// putExtra only accepts Contact here because it is Parcelable or Serializable;
					// the caller reads it back under the key "contact".
					data.putExtra("contact", c);
					// The result must be set before finish() so that it reaches the caller.
					setResult(RESULT_OK, data);
					finish();
					return true;
				}
				return false;
			}

		});
		// Started after the listener is in place; the query runs off the UI thread and the adapter
		// is attached later in onPostExecute.
		new LoadTask().execute();
	}

	/**
	 * doInBackground runs the provider query off the UI thread, and onPostExecute attaches the
	 * result on the UI thread, which is required for touching mList.
	 */
	class LoadTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {
			return getContacts();
		}

		@Override
		protected void onPostExecute(List<Group> result) {
			mList.setAdapter(new ChatFriendsAdapter(result));
		}

	}

	/**
	 * Returns exactly two groups, friends first and classes second; either can have no items when
	 * no rows match. Rows whose type is neither 1 nor 2 are read but shown nowhere.
	 */
	private List<Group> getContacts() {
		List<Group> groups = new ArrayList<Group>();
		// 读取所有的contact
		List<Contact> contacts = new ArrayList<Contact>();
		// Null projection returns every column for Contact.fromCursor; the selection limits rows
		// to those whose account_name equals the signed-in account's name.
		Cursor cursor = getContentResolver().query(
				Ws.ContactTable.CONTENT_URI, null, "account_name=?",
				new String[] { getAccountName() }, null);
		int rowNums = cursor.getCount();
		Log.d(getClass().getSimpleName(), "contents result = " + rowNums);
		// The loop is bounded by getCount(), so with zero rows it never reads from the cursor.
		cursor.moveToFirst();
		for (int i = 0; i < rowNums; i++) {
			contacts.add(Contact.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		// 显示好友
		List<Contact> friendsContact = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (c.getContactType() == 1) {
				friendsContact.add(c);
			}
		}
		// Buckets contacts by group name. HashMap keeps no order, so label sections can appear in
		// any order, not sorted or as first seen.
		Map<String, List<Contact>> map = new HashMap<String, List<Contact>>();
		for (Contact c : friendsContact) {
			if (map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			} else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}
		Group group = new Group();
		group.name = getString(R.string.friends);
		group.items = new ArrayList<Item>();
		for (String key : map.keySet()) {
			// The label goes in before its contacts so it heads its section. num is filled only
			// after the loop: a name with 3 contacts gives label(num=3) followed by 3 entity rows.
			LabelItem label = new LabelItem(key);
			group.items.add(label);
			List<Contact> list = map.get(key);
			for (Contact c : list) {
				group.items.add(new EntityItem(c));
			}
			label.num = list.size();
		}
		groups.add(group);
		// 显示班级群组
		List<Contact> classContact = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (c.getContactType() == 2) {
				classContact.add(c);
			}
		}
		// A fresh map is used so that friend buckets do not leak into the classes group.
		map = new HashMap<String, List<Contact>>();
		for (Contact c : classContact) {
			if (map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			} else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}
		group = new Group();
		group.name = getString(R.string.classes);
		group.items = new ArrayList<Item>();
		for (String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.items.add(label);
			List<Contact> list = map.get(key);
			for (Contact c : list) {
				group.items.add(new EntityItem(c));
			}
			label.num = list.size();
		}
		groups.add(group);
		return groups;
	}

	/**
	 * name is the expandable header text; items is the flat child list of labels and contacts in
	 * display order.
	 */
	static class Group {
		String name;
		List<Item> items;
	}

	/**
	 * type is used directly as the adapter's child view type, so LABEL and ENTITY must stay 0 and
	 * 1. That is within the range 0 to getChildTypeCount()-1.
	 */
	static class Item {
		static int LABEL = 0;
		static int ENTITY = 1;
		int type;

		public Item(int type) {
			this.type = type;
		}
	}

	static class LabelItem extends Item {
		String name;
		/**
		 * Number of contacts under this label, set after the section has been filled.
		 */
		int num;

		public LabelItem(String name) {
			super(LABEL);
			this.name = name;
		}
	}

	static class EntityItem extends Item {
		Contact contact;

		public EntityItem(Contact contact) {
			super(ENTITY);
			this.contact = contact;
		}
	}

	/**
	 * Wraps the list built by getContacts. Groups become headers, and each group's items become
	 * children at their list index.
	 */
	class ChatFriendsAdapter extends BaseExpandableListAdapter {

		private List<Group> mGroups;

		ChatFriendsAdapter(List<Group> groups) {
			this.mGroups = groups;
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroups.get(groupPosition).items.size();
		}

		@Override
		public Group getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Item getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).items.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Both ids are constant 0, which fits hasStableIds returning false: the list tracks
			// rows by position only.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled header view is reused as is; only the name text is rebound.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.chat_contact_group_item, parent, false);
			}
			Group group = getGroup(groupPosition);

			TextView nameView = (TextView) convertView
					.findViewById(R.id.group_name);

			nameView.setText(group.name);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Item item = getChild(groupPosition, childPosition);
			if (getChildType(groupPosition, childPosition) == Item.LABEL) {
				LabelHolder holder;
				LabelItem labelItem = (LabelItem) item;
				// Re-inflates when there is no view or when the recycled view was built for a
				// contact row, so the holder cast below cannot fail.
				if (convertView == null
						|| !(convertView.getTag() instanceof LabelHolder)) {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_label_item, parent, false);
					holder = new LabelHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.numView = (TextView) convertView
							.findViewById(R.id.num_text);
					convertView.setTag(holder);
				} else {
					holder = (LabelHolder) convertView.getTag();
				}
				holder.nameView.setText(labelItem.name);
				// Fills the number_format string with the label's count, for example 3 for a
				// section of three contacts.
				holder.numView.setText(getString(R.string.number_format,
						labelItem.num));
			} else if (getChildType(groupPosition, childPosition) == Item.ENTITY) {
				EntityHolder holder;
				EntityItem entityItem = (EntityItem) item;
				if (convertView == null
						|| !(convertView.getTag() instanceof EntityHolder)) {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_item, parent, false);
					holder = new EntityHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.avatarView = (ImageView) convertView
							.findViewById(R.id.avatar_image);
					convertView.setTag(holder);
				} else {
					holder = (EntityHolder) convertView.getTag();
				}
				holder.nameView.setText(entityItem.contact.getName());
				// Passes the contact's avatar URL and the reused ImageView to ImageUtils, so a
				// recycled row's image is replaced for the current contact.
				ImageUtils.displayAvatar(entityItem.contact.getAvatarUrl(),
						holder.avatarView);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Label rows report themselves as not selectable, so only contact rows act as pickable
			// entries.
			return getChild(groupPosition, childPosition).type != Item.LABEL;
		}

		@Override
		public int getChildTypeCount() {
			// Two view types, LABEL and ENTITY, so the list recycles label views and contact views
			// separately.
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).type;
		}

	}

	/**
	 * View references cached in the row's tag so findViewById runs only at inflation.
	 */
	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	class EntityHolder {
		TextView nameView;
		ImageView avatarView;
	}

}
