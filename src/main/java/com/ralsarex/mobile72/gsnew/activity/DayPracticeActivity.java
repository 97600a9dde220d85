/*
 * Activity adding nothing to SchoolActivity; it sets no layout itself.
 */
package com.ralsarex.mobile72.gsnew.activity;

import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

public class DayPracticeActivity extends SchoolActivity {
}
