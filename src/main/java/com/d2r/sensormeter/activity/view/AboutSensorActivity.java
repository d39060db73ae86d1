/*
 * Shows a help page for one sensor in a WebView, loaded from an HTML file in the app assets. The
 * caller passes the sensor type and display name as intent extras. The name goes into the toolbar
 * title, and the type, together with the app's default language, chooses the asset file. The
 * toolbar's navigation button goes back, and a banner ad is set up after the content.
 */
package com.d2r.sensormeter.activity.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.d2r.sensormeter.R;
import com.d2r.sensormeter.service.AdMobService;
import com.d2r.sensormeter.service.DataService;
import com.d2r.sensormeter.service.UtilService;

public class AboutSensorActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UtilService.getInstance().updateLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_sensor);

		initActivity();
		initListeners();
		//init ads banner
		AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
	}

	private void initActivity() {
		String sensorType = getIntent().getStringExtra("sensorType");
		String sensorName = getIntent().getStringExtra("sensorName");

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.about_sensor_name, sensorName));

		initWebView(sensorType);
	}

	/**
	 * method: to init web view
	 */
	private void initWebView(String sensorType) {

		String language = DataService.getInstance().getDefaultAppLanguage(this);
		String htmlFileName = "file:///android_asset/" + sensorType + "." + language + ".html";

		// fill in the data in web view
		WebView webView = this.findViewById(R.id.web_view_about_sensor);
		webView.loadUrl(htmlFileName);
		webView.invalidate();
	}

	private void initListeners() {
		// set the toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getParent() instanceof Toolbar) {
			onBackPressed();
		}
	}
}
