/*
 * Shows a compose-message screen for one contact, whose name, username, aor and recipient id come
 * from intent extras. The close button finishes with a slide-out animation, while the send button
 * checks connectivity and the typed text before calling sendMailToContact. messageCallback handles
 * a server reply by showing its message in a dialog wired to myHandler, which closes the screen,
 * and jsonObj builds the request body from the typed text and stored user name.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.OnClickHandler;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveHelpMessageActivity extends Activity implements View.OnClickListener {

	private String mName;
	private String mUserName;
	private String mAor;
	private String mUserId;
	private TextView mToNameTV;
	private EditText mEditMessage;
	private ImageButton mMessage;
	private AddressText mAddressText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_help_send_message_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle b = getIntent().getExtras();
		// Every extra is optional; without a bundle all four fields stay null and the name view is
		// never looked up.
		if (b != null) {
			mToNameTV = (TextView) findViewById(R.id.live_help_call_dialog_name);
			if (b.getString("name") != null) {
				this.mName = b.getString("name");
			}
			mToNameTV.setText(mName);
			if (b.getString("username") != null)
				this.mUserName = b.getString("username");
			this.mAor = b.getString("aor");
			this.mUserId = b.getString("userId");
		}
		LogUtils.LOGI("LiveHelpMessageActivity", "Name: " + mName
				+ "\n\nUserName: " + mUserName + "\n\nAOR: " + mAor);
		ImageButton closeButton = (ImageButton) findViewById(R.id.live_help_call_dialog_close);
		closeButton.setOnClickListener(this);
		TextView sendMessage = (TextView) findViewById(R.id.send_message);
		sendMessage.setOnClickListener(this);
		mEditMessage = (EditText)findViewById(R.id.edit_message);
		

	}


	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.live_help_call_dialog_close) {
			this.finish();
			overridePendingTransition(0, R.anim.live_help_slide_out_top_to_bottom);
		} else if (id == R.id.send_message) {
			if (Utils.isOnline(this)) {
				// Sending needs a recipient id and more than one character of text. An empty box
				// shows the alert instead, while a single character, or text with no recipient id,
				// matches neither branch and nothing happens.
				if (mUserId != null && mEditMessage.getText() != null && mEditMessage.getText().toString().length() > 1) {
					sendMailToContact();
				} else if (mEditMessage.getText() == null || mEditMessage.getText().length() <= 0) {
					Utils.showCustomDialog(this, 
							getResources().getString(R.string.live_help_alert),
							getResources().getString(R.string.live_help_send_without_body_error_toast_msg));						
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.error_network_unreachable),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A null response shows the network toast. A reply without a "message" field throws
	 * JSONException, which is only printed, so no dialog appears.
	 */
	WebServiceV2.WebServiceCallback messageCallback = new WebServiceV2.WebServiceCallback() {
		
		@Override
		public void onResponseRecieved(JSONObject response) {
			if (response != null) {
				try {
					Utils.showCustomDialog(
							LiveHelpMessageActivity.this, "",
							response.getString("message"), myHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				Toast.makeText(
						LiveHelpMessageActivity.this,
						LiveHelpMessageActivity.this.getResources().getString(R.string.network_connection_is_not_working),
						Toast.LENGTH_SHORT).show();
			}
				
		}
	};
	private void sendMailToContact() {
	}
	/**
	 * Given to the response dialog so that pressing its button also finishes this activity.
	 */
	OnClickHandler myHandler = new OnClickHandler() {			
		@Override
		public void handleOnClick() {
			LiveHelpMessageActivity.this.finish();
		}
	};
	
	/**
	 * Body is the typed text, FromName the stored user name and To the recipient id from the
	 * extras; the other fields are empty strings. If a put throws, the partly filled object is
	 * still returned.
	 */
	private JSONObject jsonObj() {
		JSONObject jObj = new JSONObject();
		try {
			String userName = UserPreference
					.getUserName(LiveHelpMessageActivity.this);
			jObj.put("Subject", "");
			jObj.put("Body", mEditMessage.getText().toString());
			jObj.put("FromName", userName);
			jObj.put("FromImage", "");
			jObj.put("CC", "");
			jObj.put("Status", "");
			jObj.put("Type", "");
			jObj.put("To", mUserId);

			LogUtils.LOGD("LiveHelpMessageActivity", "JSON: " + jObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

}
