/*
 * Another screen that only inherits the stored payment settings.
 */
package com.mj.tv.appstore.activity;

public class LayerPageActivity extends BaseActivity {
}
