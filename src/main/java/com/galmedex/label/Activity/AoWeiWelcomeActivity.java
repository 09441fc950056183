/*
 * An empty screen that only inherits BaseActivity's locale wrapping and portrait lock.
 */
package com.galmedex.label.Activity;

public class AoWeiWelcomeActivity extends BaseActivity {
}
