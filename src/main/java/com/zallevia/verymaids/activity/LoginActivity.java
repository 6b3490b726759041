package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;

/** The first screen: sign in or sign up. It closes with the other start screens once she is in. */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// She is registered as a started screen so this one closes with the others once she is
		// signed in.
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_login);
		findViewById(R.id.btn_login_sign_in).setOnClickListener(this);
		findViewById(R.id.btn_login_sign_up).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than sign in goes to the first sign-up screen.
		startActivity(new Intent(this, v.getId() == R.id.btn_login_sign_in ? SignInActivity.class : SignUp1Activity.class));
	}
}
