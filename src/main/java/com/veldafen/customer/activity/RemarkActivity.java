/*
 * Edits a remark and hands it back. Because finish itself is overridden to set RESULT_OK with the
 * "remark" extra, the back button, the done button and the system back key all return the current
 * text.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veldafen.customer.R;

/**
 * 备注页面：编辑传入的sentRemark，关闭时（完成或返回）总是以remark回传。
 */
public class RemarkActivity extends Activity {
	private EditText remarkEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		remarkEdit = (EditText) findViewById(R.id.edit_remark);
		remarkEdit.setText(getIntent().getStringExtra("sentRemark"));
		// Puts the cursor after the prefilled text; with no "sentRemark" the field starts empty
		// and the cursor sits at 0.
		remarkEdit.setSelection(remarkEdit.length());
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back).setOnClickListener(close);
		findViewById(R.id.ok_remark).setOnClickListener(close);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// OrderActivity reads the result's extras unguarded, so every way out sets one.
		Intent intent = new Intent();
		intent.putExtra("remark", remarkEdit.getText().toString());
		// The result must be set before super.finish for the caller to receive it.
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
