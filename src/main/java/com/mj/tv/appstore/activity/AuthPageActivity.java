/*
 * A screen that only inherits the stored payment settings from BaseActivity.
 */
package com.mj.tv.appstore.activity;

public class AuthPageActivity extends BaseActivity {
}
