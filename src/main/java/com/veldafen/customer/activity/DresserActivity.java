/*
 * Builds a dresser profile page from the "id" extra. onCreate passes the id as an int to the
 * samples and comments fragments in one transaction, then retrieveInfo posts it as "artist_id" to
 * fetch the header. On result 1 the response fills the nick, star rating, order count, intro and
 * icon. Only after that does the chat button get a listener that starts a chat with the returned
 * user_id and name; until then, or if parsing fails first, tapping chat does nothing.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.fragment.CommentsFragment;
import com.veldafen.customer.fragment.SamplesFragment;
import com.veldafen.customer.msg.MsgTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 化妆师主页：头部资料、作品(SamplesFragment)、评价(CommentsFragment)和聊天按钮；"id"为化妆师id
 */
public class DresserActivity extends Activity implements SamplesFragment.OnFragmentInteractionListener,
		CommentsFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dresser);
		getActionBar().hide();
		String id = getIntent().getStringExtra("id");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle args = new Bundle();
		// Integer.parseInt throws on a missing or non-numeric extra, so the id must be a decimal
		// string.
		args.putInt("id", Integer.parseInt(id));
		Fragment samples = new SamplesFragment();
		samples.setArguments(args);
		Fragment comments = new CommentsFragment();
		comments.setArguments(args);
		// Both fragments receive the same Bundle instance holding the id.
		getFragmentManager().beginTransaction().add(R.id.dresser_samples, samples)
				.add(R.id.dresser_comments, comments).commit();
		retrieveInfo(id);
	}

	private void retrieveInfo(String id) {
		RequestParams params = ((GlobalVariable) getApplicationContext()).getCommonRequestParams();
		params.addBodyParameter("artist_id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.getUrlArtistInfo(), params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					JSONObject json = new JSONObject((String) responseInfo.result);
					// Any result other than 1 shows the server message and leaves the header
					// empty.
					if (json.getInt("result") != 1) {
						ToastUtil.show(DresserActivity.this, json.getString("message"));
						return;
					}
					// user_id and name are read into finals for the chat listener; the name on
					// screen comes from the separate "nick" field.
					final String userId = json.getString("user_id");
					final String name = json.getString("name");
					((TextView) findViewById(R.id.title)).setText(json.getString("nick"));
					((TextView) findViewById(R.id.dresser_nick)).setText(json.getString("nick"));
					((RatingBar) findViewById(R.id.dresser_star)).setRating((float) json.getDouble("star"));
					((TextView) findViewById(R.id.dresser_orders)).setText("服务:" + json.getInt("order_count") + "次");
					((TextView) findViewById(R.id.dresser_intro)).setText(json.getString("intro"));
					new BitmapUtils(DresserActivity.this).display((ImageView) findViewById(R.id.dresser_icon),
							json.getString("icon"));
					findViewById(R.id.dresser_chat).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								MsgTool.getInstance().startDresserChat(DresserActivity.this, userId, name);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(DresserActivity.this, "网络问题");
			}
		});
	}

	/**
	 * Required by both fragments' listener interfaces; interactions are ignored.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
