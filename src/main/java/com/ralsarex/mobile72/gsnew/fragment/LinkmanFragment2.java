/*
 * Declares an empty SchoolFragment subclass with no members of its own.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;

public class LinkmanFragment2 extends SchoolFragment {
}
