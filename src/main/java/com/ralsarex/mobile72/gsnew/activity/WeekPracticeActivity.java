/*
 * Empty activity that adds nothing to SchoolActivity's behaviour.
 */
package com.ralsarex.mobile72.gsnew.activity;

import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

public class WeekPracticeActivity extends SchoolActivity {
}
