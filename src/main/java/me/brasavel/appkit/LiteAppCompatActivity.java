/*
 * Activity that creates an AppCompatDelegate, installs its view factory and resets the window
 * callback to itself, all before the platform onCreate runs.
 */
package me.brasavel.appkit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

public class LiteAppCompatActivity extends Activity{
	protected AppCompatDelegate appCompatDelegate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appCompatDelegate = AppCompatDelegate.create(this, null);
		appCompatDelegate.installViewFactory();
		getWindow().setCallback(this);
		super.onCreate(savedInstanceState);
	}
}
