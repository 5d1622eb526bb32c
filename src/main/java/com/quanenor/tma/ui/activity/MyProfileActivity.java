/*
 * Fills a profile form from the session user and the stored settings. On save it writes the form
 * back to the preferences, the session and Firebase through FcmHelper. The delete-account button's
 * visibility follows Firebase's signed-in user, through an auth listener that is registered only
 * while the screen is resumed.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import app.route.FcmHelper;
import session.Session;

/**
 * The user's profile: name, phone number, e-mail, password and the notification settings. Saving
 * stores them and mirrors them to the sign-in account and the push topic; the phone number is the
 * one the app's backend requests name.
 */
public class MyProfileActivity extends Activity {

	private EditText firstName;

	private EditText lastName;

	private EditText phone;

	private EditText email;

	private EditText password;

	private CheckBox pushNotifications;

	private CheckBox emailNotifications;

	private View deleteAccount;

	/**
	 * One helper serves sign-in, topic subscription and account deletion for this screen.
	 */
	private final FcmHelper fcmHelper = new FcmHelper();

	/**
	 * Firebase also calls the listener when it is added, so the button is set on every resume;
	 * deleteAccount is assigned in onCreate, before that happens.
	 */
	private final FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
		@Override
		public void onAuthStateChanged(FirebaseAuth auth) {
			// Delete account is offered only while a user is signed in.
			deleteAccount.setVisibility(auth.getCurrentUser() != null ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);

		firstName = (EditText) findViewById(R.id.profile_first_name);
		lastName = (EditText) findViewById(R.id.profile_last_name);
		phone = (EditText) findViewById(R.id.profile_phone);
		email = (EditText) findViewById(R.id.profile_email);
		password = (EditText) findViewById(R.id.profile_password);
		pushNotifications = (CheckBox) findViewById(R.id.profile_push_notifications);
		emailNotifications = (CheckBox) findViewById(R.id.profile_email_notifications);

		Session.User user = Session.getInstance().getUser();
		// Without a session user the name and e-mail fields stay empty; the phone and the two
		// switches come from the app's settings either way.
		if (user != null) {
			firstName.setText(user.firstName);
			lastName.setText(user.lastName);
			email.setText(user.email);
		}
		phone.setText(App.getInstance().getCredentialsPhone());
		pushNotifications.setChecked(App.getInstance().isPushNotificationEnabled());
		emailNotifications.setChecked(App.getInstance().isEmailNotificationEnabled());

		findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		deleteAccount = findViewById(R.id.profile_delete_account);
		deleteAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fcmHelper.deleteAccount(MyProfileActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added in onResume and removed in onPause, so the listener does not update the view while
		// the screen is in the background.
		FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
	}

	private void save() {
		String first = firstName.getText().toString();
		String last = lastName.getText().toString();
		String mail = email.getText().toString();

		// Only the phone is trimmed. The notification keys are the entry names of the two bool
		// resources, and apply writes the preferences in the background.
		App.getInstance().getPreferences().edit()
				.putString("phone", phone.getText().toString().trim())
				.putBoolean(getResources().getResourceEntryName(R.bool.push_notification_enabled), pushNotifications.isChecked())
				.putBoolean(getResources().getResourceEntryName(R.bool.email_notification_enabled), emailNotifications.isChecked())
				.apply();
		// The session user is replaced with the names and e-mail exactly as typed.
		Session.getInstance().setUser(new Session.User(first, last, mail));

		// The password is read only here and handed on to sign-in; it is not written to the
		// preferences.
		fcmHelper.signIn(this, first, last, mail, password.getText().toString());
		// Push messages go out to the topic of the user's corporate.
		fcmHelper.updateTopicSubscription(App.getInstance().getCurrentCorporateId());
	}
}
