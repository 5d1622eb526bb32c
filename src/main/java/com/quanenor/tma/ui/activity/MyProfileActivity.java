package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import app.route.FcmHelper;
import session.Session;

/**
 * The user's profile: name, e-mail, password and the notification settings. Saving stores them and
 * mirrors them to the sign-in account and the push topic.
 */
public class MyProfileActivity extends Activity {

	private EditText firstName;

	private EditText lastName;

	private EditText email;

	private EditText password;

	private CheckBox pushNotifications;

	private CheckBox emailNotifications;

	private final FcmHelper fcmHelper = new FcmHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);

		firstName = (EditText) findViewById(R.id.profile_first_name);
		lastName = (EditText) findViewById(R.id.profile_last_name);
		email = (EditText) findViewById(R.id.profile_email);
		password = (EditText) findViewById(R.id.profile_password);
		pushNotifications = (CheckBox) findViewById(R.id.profile_push_notifications);
		emailNotifications = (CheckBox) findViewById(R.id.profile_email_notifications);

		Session.User user = Session.getInstance().getUser();
		if (user != null) {
			firstName.setText(user.firstName);
			lastName.setText(user.lastName);
			email.setText(user.email);
		}
		pushNotifications.setChecked(App.getInstance().isPushNotificationEnabled());
		emailNotifications.setChecked(App.getInstance().isEmailNotificationEnabled());

		findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.profile_delete_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fcmHelper.deleteAccount(MyProfileActivity.this);
			}
		});
	}

	private void save() {
		String first = firstName.getText().toString();
		String last = lastName.getText().toString();
		String mail = email.getText().toString();

		App.getInstance().getPreferences().edit()
				.putBoolean(getResources().getResourceEntryName(R.bool.push_notification_enabled), pushNotifications.isChecked())
				.putBoolean(getResources().getResourceEntryName(R.bool.email_notification_enabled), emailNotifications.isChecked())
				.apply();
		Session.getInstance().setUser(new Session.User(first, last, mail));

		fcmHelper.signIn(this, first, last, mail, password.getText().toString());
		// Push messages go out to the topic of the user's corporate.
		fcmHelper.updateTopicSubscription(App.getInstance().getCurrentCorporateId());
	}
}
