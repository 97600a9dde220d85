package com.ralsarex.mobile72.gsnew.widget;

import android.widget.PopupWindow;

/**
 * Popup of the address book screen. ContactsFragment only keeps a field of this type; nothing
 * builds or shows one.
 */
public class AddressBookPopupWindow extends PopupWindow {
}
