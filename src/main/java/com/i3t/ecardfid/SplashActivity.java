/*
 * Shows one to three splash layouts in turn, two seconds each, then finishes and opens
 * MainActivity. The three timers form a chain: each onFinish either starts the app or switches the
 * layout and starts the next timer.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.i3t.ecardfid.util.PreferencesUtil;

public class SplashActivity extends ECardFidActivity {

	/**
	 * The third screen is reached only through the second timer, so treeSplash matters only when
	 * twoSplash is true.
	 */
	private boolean twoSplash = false;
	private boolean treeSplash = false;
	private int mainLayout;
	private int layout2;
	private int layout_2;

	//Timer para exibição do Spash por 2 segundos
	private CountDownTimer eCardFidSplashTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (!twoSplash) {
				startApp();
			} else {
				setContentView(layout_2);
				secondSplashTimer.start();
			}
		}
	};

	//Timer para exibição do Spash por 2 segundos
	private CountDownTimer secondSplashTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (!treeSplash) {
				startApp();
			} else {
				setContentView(layout2);
				thirdSplashTimer.start();
			}
		}
	};

	private CountDownTimer thirdSplashTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			startApp();
		}
	};

	/**
	 * Chamada quando a Activity é criada
	 * 
	 * @param savedInstanceState Bundle para recuperação do ultimo estado salvo 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		twoSplash = false;
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.get("APP_SPLASH_LAYOUT") != null) {
			twoSplash = true;
			layout_2 = bundle.getInt("APP_SPLASH_LAYOUT");
		}

		if (bundle != null && bundle.get("APP_SPLASH2_LAYOUT") != null) {
			treeSplash = true;
			layout2 = bundle.getInt("APP_SPLASH2_LAYOUT");
		}

		// Any type other than 0 or 2, including 1, uses splash_ebutecando_layout.
		switch (PreferencesUtil.getTipoApp(this)) {
			case 0:
				mainLayout = R.layout.splash_efid_layout;
				break;
			case 2:
				mainLayout = R.layout.splash_fidcabelo_layout;
				break;
			default:
				mainLayout = R.layout.splash_ebutecando_layout;
		}

		// Turning this off also drops the extra screens, because the chain stops after the first
		// timer.
		if (!PreferencesUtil.getShowSplashEfid(this)) {
			twoSplash = false;
			mainLayout = R.layout.splash_layout;
		}

		setContentView(mainLayout);
		eCardFidSplashTimer.start();
	}

	private void startApp() {
		// finish() does not end this method, so MainActivity is still started below.
		setResult(RESULT_OK);
		finish();

		Intent i = new Intent(SplashActivity.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}

	@Override
	protected void onDestroy() {
		// Stops a pending onFinish from changing the layout or starting MainActivity once this
		// activity is destroyed.
		eCardFidSplashTimer.cancel();
		secondSplashTimer.cancel();
		thirdSplashTimer.cancel();
		super.onDestroy();
	}
}
