/*
 * Shows the about screen: after applying the app locale and setting the layout, it fills the
 * version text from the app's version name and hooks the toolbar's navigation button to go back.
 */
package com.d2r.sensormeter.activity.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.service.UtilService;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilService.getInstance().updateLocale(this);

		setContentView(R.layout.activity_about);

		initActivity();
		initListeners();
	}

	private void initActivity() {
		//populate version number
		String applicationVersion = UtilService.getInstance().getAppVersionName(this);

		TextView textViewAppVersion = findViewById(R.id.txt_app_version);
		textViewAppVersion.setText(getString(R.string.app_version, applicationVersion));
	}

	private void initListeners() {
		// set the toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The navigation button is a child of the Toolbar, so a click on a view whose parent is a
		// Toolbar is treated as the back arrow.
		if (v.getParent() instanceof Toolbar) {
			onBackPressed();
		}
	}
}
