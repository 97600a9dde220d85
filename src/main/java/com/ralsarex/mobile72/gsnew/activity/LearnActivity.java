/*
 * Declares an activity with no members of its own, so all behaviour comes from SchoolActivity.
 */
package com.ralsarex.mobile72.gsnew.activity;

import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

public class LearnActivity extends SchoolActivity {
}
