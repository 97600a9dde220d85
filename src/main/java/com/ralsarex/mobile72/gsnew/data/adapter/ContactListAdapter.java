/*
 * Feeds an expandable list of contact groups and their members, and keeps the selection state on
 * the ContactGroup and ContactUser objects themselves. A click on a group checkbox or a child row
 * flips those flags. setSelectedList then walks every group to rebuild the selected-contact list,
 * the comma-joined id and name strings, each group's all-selected flag and the activity's static
 * select-all checkbox, and notifyDataSetChanged redraws the rows. ChooseMode decides how contacts
 * may be picked, and ShowMode decides whether members are shown at all. The getters for selected
 * tels, ids and strings reflect only the last setSelectedList run.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.SelectContactActivity;
import com.ralsarex.mobile72.gsnew.data.ContactGroup;
import com.ralsarex.mobile72.gsnew.data.ContactUser;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseExpandableListAdapter{
	private static final String TAG = "ContactListAdapter";
	 private Context mContext;
	 private LayoutInflater mInflater;
	 private List<ContactGroup> mGroups  = new ArrayList<ContactGroup>();
	 private OnContactSelectedChangedListener mListener;
	 /**
	  * Contacts found selected by the last setSelectedList run, in group order and then member
	  * order; the list is cleared and refilled on every run.
	  */
	 private List<ContactUser> isSeleckedList = new ArrayList<ContactUser>();
	 /**
	  * Reused output buffers for getSelectListTels and getSelectListIds: each call clears and
	  * refills the same instance, so a list returned earlier changes with the next call.
	  */
	 private ArrayList<String> isSeleckedTels = new ArrayList<String>();
	 private ArrayList<String> isSeleckedIds = new ArrayList<String>();
	 private ShowMode mShowMode;
	 private ChooseMode mChooseMode;
	 /**
	  * The contact picked in RADIO mode, or null; onChildCheckBoxClick uses it to deselect the
	  * previous pick when another contact is chosen.
	  */
	 private ContactUser mCheckedContact;
	 private boolean mCanChooseGroup;
	 /**
	  * Number of groups whose members were all selected at the last setSelectedList run; it is
	  * compared with the group count to drive the select-all checkbox.
	  */
	 private int numGroupAll;
	 private TextView choose_number;
	 private StringBuilder idsBuilder = new StringBuilder();
	 private StringBuilder namesBuilder = new StringBuilder();
	 /**
	  * Comma-joined ids and names of the selected contacts as of the last setSelectedList run;
	  * both are empty until it first runs.
	  */
	 private String selectedIds = "";
	 private String selectedNames = "";
	 
	 public ContactListAdapter(Context context,ShowMode showMode,ChooseMode chooseMode, boolean canChooseGroup){
		 mContext = context;
		 mInflater = LayoutInflater.from(context);
		 this.mShowMode = showMode;
		 this.mChooseMode = chooseMode;
		 mCanChooseGroup = canChooseGroup;
	 }
	 
	 /**
	  * Defaults to MULTI choose mode with group choosing enabled.
	  */
	 public ContactListAdapter(Context context,ShowMode showMode){
		 this(context,showMode,ChooseMode.MULTI,true);
	 }
	 
	 
	 /**
	  * Returns the adapter's own list, not a copy, so changes made through it do not trigger
	  * notifyDataSetChanged.
	  */
	 public List<ContactGroup> getSmsContactGroups(){
		 return mGroups;
	 }
	 
	 public void setShowMode(ShowMode showMode){
		 mShowMode = showMode;
		 notifyDataSetChanged();
	 }
	 
	 public void setChooseMode(ChooseMode chooseMode){
		 this.mChooseMode = chooseMode;
		 notifyDataSetChanged();
	 }
	 
	 public int getSendMode(){
		 return 0;
	 }
	 
	 @Override
	 public boolean isEmpty(){
		 return mGroups.isEmpty();
	 }
	 
	 /**
	  * Copies the element references into the adapter's list, so later changes to the caller's
	  * list do not reach it, while the selection flags stay on the shared group and contact
	  * objects. The selected ids and names are not recomputed here and keep their old values until
	  * setSelectedList runs.
	  */
	 public void setSmsContactGroups(List<ContactGroup> groups){
		 mGroups.clear();
		 mGroups.addAll(groups);
		 notifyDataSetChanged();
	 }
	 
	 /**
	  * 注册选中 改变的监听
	  *
	  */
	 public void setOnContactSelectedChangedListener(OnContactSelectedChangedListener listener){
		 mListener = listener;
	 }
	 /**
	  * 组选中通知联系人
	  * @param flag
	  * @param i
	  */
	public void selecteGroupContact(boolean flag, int i) {
		// Sets the group flag and every member flag to the same value. setSelectedList then
		// rebuilds the group flag from the members, so an empty group ends up selected even when
		// flag is false.
		mGroups.get(i).setSelected(flag);
		for (int position = 0; position < mGroups.get(i).getGroup_members()
				.size(); position++) {
			mGroups.get(i).getGroup_members().get(position).setSelected(flag);
		}
		setSelectedList();
		notifyDataSetChanged();
	}
	/**
	 * 设置选中的内容，
	 */
	public void setSelectedList(){
		int selectedNumber = 0;
		int groupNum = mGroups.size();
		numGroupAll = 0;
		isSeleckedList.clear();
		for (int i = 0; i < groupNum; i++) {
			// Starts true so that a group with no members counts as fully selected, and any
			// unselected member clears it. Example: members selected, unselected, selected give
			// false and add two contacts to the list.
			boolean isAllSelected = true;
			for(ContactUser contact: mGroups.get(i).getGroup_members()){
				if(contact.isSelected() == true){
					isSeleckedList.add(contact);
					Log.e(TAG,contact.getName());
					selectedNumber++;
				}else{
					isAllSelected = false;
				}
			}
			// The group flag is rewritten from its members here, which keeps group checkboxes
			// consistent after single-contact clicks.
			mGroups.get(i).setSelected(isAllSelected);
			
			if(mGroups.get(i).isSelected() == true){
				numGroupAll++;
			}
		}
		Log.e(TAG,"numGroupAll=="+ numGroupAll);
		// Example: selected contacts with ids 3 and 7 give selectedIds "3,7". With nothing
		// selected, both strings become empty.
		if( selectedNumber > 0){
			idsBuilder = new StringBuilder();
			namesBuilder = new StringBuilder();
			boolean isNotFirst = false;
			for(int i = 0;i < isSeleckedList.size();i++){
				if(isNotFirst) {
					idsBuilder.append(",");
					namesBuilder.append(",");
				} else {
					isNotFirst = true;
				}
				idsBuilder.append(isSeleckedList.get(i).getId());
				namesBuilder.append(isSeleckedList.get(i).getName());
			}
			selectedIds = idsBuilder.toString();
			selectedNames = namesBuilder.toString();
		}else{
			selectedIds = "";
			selectedNames = "";
		}
		// When every group is fully selected, the static select-all checkbox in
		// SelectContactActivity is checked; with no groups at all, 0 == 0 checks it too. That
		// static field is dereferenced directly, so it must already be set when this runs.
		if(numGroupAll == groupNum){
			SelectContactActivity.mCheckBoxAll.setChecked(true);
			SelectContactActivity.mCheckBoxAll.setButtonDrawable(R.drawable.icon_cb_checked);
		}else{
			SelectContactActivity.mCheckBoxAll.setChecked(false);
			SelectContactActivity.mCheckBoxAll.setButtonDrawable(R.drawable.icon_cb_normal);
		}
	}
	
	/**
	 * Builds from isSeleckedList, so the result is only as current as the last setSelectedList
	 * call.
	 */
	public ArrayList<String> getSelectListTels(){
		isSeleckedTels.clear();
		for(int i = 0;i < isSeleckedList.size();i++){
			isSeleckedTels.add(isSeleckedList.get(i).getTel());
		}
		return isSeleckedTels;
	}
	
	public ArrayList<String> getSelectListIds(){
		isSeleckedIds.clear();
		for(int i = 0;i < isSeleckedList.size();i++){
			// Each id is turned into a string by concatenation with an empty string.
			isSeleckedIds.add(isSeleckedList.get(i).getId() + "");
		}
		return isSeleckedIds;
	}
	
	public String getDataString(){
		return selectedIds;
	}
	
	public String getDataNameString(){
		return selectedNames;
	}
	
	/**
	 * 某组选中人数占总人数，用于显示
	 * @param position
	 * @return
	 */
	private String getSelectedCountText(int position){
		int number = 0;
		for(ContactUser contact: mGroups.get(position).getGroup_members()){
			if(contact.isSelected()){
				number++;
			}
 		}
		// Example: 2 of 5 members selected gives 2/5, and getGroupView appends the unit after it.
		return number + "/" + mGroups.get(position).getGroup_members().size();
	}
	 /*===========================================================
	  * override
	  ===========================================================*/
	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// ONLY_GROUP mode reports no children, and so does a group whose member list is null.
		// Methods that walk members through getChildrenCount therefore do nothing in ONLY_GROUP
		// mode.
		return this.mShowMode == ShowMode.ONLY_GROUP?0:(mGroups.get(groupPosition).getGroup_members() != null?mGroups.get(groupPosition).getGroup_members().size():0);
	}
	
	@Override
	public ContactGroup getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public ContactUser getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getGroup_members().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so the ids follow the rows' current
		// order.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * 某分组是否全选
	 * @param groupPosition
	 * @return
	 */
	public boolean isGroupSelectedAll(int groupPosition){
		// Counts through getChildrenCount, so in ONLY_GROUP mode or for a group with no members
		// the loop is skipped and the result is true.
		final int size = getChildrenCount(groupPosition);
		for(int i = 0;i < size;i++){
			final ContactUser contact = this.getChild(groupPosition, i);
			if(!contact.isSelected()){
				return false;
			}
		}
		return true;
	}
	/**
	 * 某分组是否无顺序，始终返回 true
	 * @param groupPosition
	 * @return
	 */
	public boolean isAllNoOrder(int groupPosition){
		final int size = getChildrenCount(groupPosition);
		for(int i = 0;i < size;i++){
			this.getChild(groupPosition, i);
		}
		return true;
	}
	/**
	 * 选中分组的所有联系人 
	 * @param groupPosition 分组位置
	 * @param choose 是否选中
	 */
	private void chooseGroup(int groupPosition,boolean choose){
		// Only member flags change here; the group flag, the selected list and the strings stay as
		// they are until setSelectedList runs.
		final int size = this.getChildrenCount(groupPosition);
		for(int i = 0;i < size;i++){
			final ContactUser contact = this.getChild(groupPosition, i);
			contact.setSelected(choose);
		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_contact_group,parent,false);
		}
		TextView tv = (TextView)convertView.findViewById(R.id.contact_group_name_tv);
		// The field is reassigned on every group bind, so after drawing it refers to the last
		// group row bound.
		choose_number = (TextView) convertView.findViewById(R.id.contact_group_choose_number_tv);
		tv.setText(mGroups.get(groupPosition).getGroup_name() );
		CheckBox ck = (CheckBox)convertView.findViewById(R.id.contact_group_cb);
		choose_number.setText(getSelectedCountText(groupPosition) +" 人" );
		// A recycled row may still carry another group's listener and checked state, so both are
		// reset before the mode decides what to show.
		ck.setOnClickListener(null);
		ck.setChecked(false);
		ck.setVisibility(View.VISIBLE);
		// In MULTI mode a group with members gets a toggle. An empty group keeps a visible,
		// unchecked checkbox with no listener, and in RADIO mode the checkbox is hidden.
		if((mChooseMode == ChooseMode.MULTI) && mGroups.get(groupPosition).getGroup_members().size() >0){
			ck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The group flag is flipped first so the listener sees the new value;
					// selecteGroupContact then copies it to every member and rebuilds the
					// selection.
					mGroups.get(groupPosition).setSelected(!mGroups.get(groupPosition).isSelected());
					if(mListener != null){
						mListener.onContactGroupSelectedChanged(mGroups.get(groupPosition).isSelected(),groupPosition);
					}
					selecteGroupContact(mGroups.get(groupPosition).isSelected(),groupPosition); 
				}
			});
			ck.setChecked(mGroups.get(groupPosition).isSelected());
		}else if(mChooseMode == ChooseMode.RADIO){
			ck.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void onGroupCheckBoxClick(int groupPosition,ContactGroup group){
		this.chooseGroup(groupPosition, !group.isSelected());
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_contact_child, parent, false);
		}
		
		// The row's click listener is replaced on every bind and captures this item, so a recycled
		// row always toggles the contact it currently shows.
		final ContactUser item = getChild(groupPosition, childPosition);
		CheckBox ck = (CheckBox)convertView.findViewById(R.id.contact_child_cb);
		TextView nameView = (TextView)convertView.findViewById(R.id.contact_child_name_tv);
		nameView.setText(item.getName());
		// The checked state is shown both by setChecked and by the background image; clicks are
		// taken by the whole row, not just the box.
		ck.setChecked(item.isSelected());
		if (item.isSelected()) {
			ck.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_cb_checked));
		} else {
			ck.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_cb_normal));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onChildCheckBoxClick(item);
			}
		});
		return convertView;
	}
	
	private void onChildCheckBoxClick(ContactUser item){
		// In MULTI mode each click flips only this contact and then rebuilds the selection.
		if(this.mChooseMode == ChooseMode.MULTI){
			//多选变化人
			item.setSelected(!item.isSelected());
			
			this.setSelectedList();
			notifyDataSetChanged();
		}else if(this.mChooseMode == ChooseMode.RADIO){
			// In RADIO mode, clicking the picked contact clears both it and mCheckedContact.
			// Clicking another contact first deselects the one held in mCheckedContact, then
			// selects and stores this one.
			if(item.isSelected()){
	    		item.setSelected(false);
				mCheckedContact = null;
				this.setSelectedList();
	    		notifyDataSetChanged();
	    	}else{
	    		if(mCheckedContact != null){
					//选中了其它
	    			mCheckedContact.setSelected(false);
				}
	    		item.setSelected(true);
				mCheckedContact = item;
				this.setSelectedList();
	    		notifyDataSetChanged();
	    	}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

	 /*===========================================================
	  * Inner class
	  ===========================================================*/
	
	public interface OnContactSelectedChangedListener{
		
		 /**
		  * Called from a group checkbox click with the group's new flag and position, before the
		  * group's members are updated.
		  */
		 void onContactGroupSelectedChanged(boolean isSelected,int position);
	 }
	
	public enum ShowMode {
		 /**
		  * ONLY_GROUP makes getChildrenCount return 0, so groups cannot expand to show members.
		  */
		 ONLY_GROUP, All
	 }
	
	public  enum ChooseMode {
		/**
		 * RADIO hides group checkboxes and tracks a single picked contact in mCheckedContact;
		 * MULTI lets each contact and group toggle on its own.
		 */
		RADIO, MULTI
	}
}
