package me.brasavel.appkit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.e;

public class LiteAppCompatActivity extends Activity{
	protected e appCompatDelegate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		appCompatDelegate = e.a(this, null);
		appCompatDelegate.i();
		// Route window callbacks to this activity after the delegate setup and before
		// super.onCreate runs.
		getWindow().setCallback(this);
		super.onCreate(savedInstanceState);
	}
}
