package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.ui.fragment.LoginFragment;

/**
 * Hosts LoginFragment, which finishes this screen once a login has gone on to the next one.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.login_container, new LoginFragment()).commit();
		}
	}
}
