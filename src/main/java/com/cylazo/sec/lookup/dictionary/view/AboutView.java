package com.cylazo.sec.lookup.dictionary.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.BuildConfig;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;

// 앱 이름, 버전과 오픈소스 라이선스로 가는 길을 보여주는 화면.
public class AboutView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		setHomeAsUpEnabled(true);
		setTitleActionBar(R.string.about);

		TextView versionTextView = findViewById(R.id.version_name_textview);
		versionTextView.setText(getString(R.string.version_name_expression_mark, BuildConfig.VERSION_NAME));

		findViewById(R.id.opensourcelicense_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITools.moveToActivity(AboutView.this, LicenseView.class);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
