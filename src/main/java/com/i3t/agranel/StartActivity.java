/*
 * Seeds the app's fixed configuration into preferences on every launch, runs a one-time preference
 * migration, checks Google Play services and then hands off to SplashActivity. Every setting is
 * written before the splash starts, so later screens read these values rather than defaults. The
 * activity shows no layout of its own and finishes right after starting the splash.
 */
package com.i3t.agranel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.i3t.ecardfid.SplashActivity;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.SharedPreferencesUtil;

public class StartActivity extends Activity {

	private static final String TAG = StartActivity.class.toString();
	private static final int ID_ESTABELECIMENTO = 2;
	private static final int TIPO_CARTAO_FIDELIDADE = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferencesUtil.isCartaoFidelidadePalavra(false, this);
		PreferencesUtil.setNumColumnsCartaoFidelidade(5, this);//numero de colunas na tela de cartao de fidelidade
		PreferencesUtil.setMinLinesCartaoFidelidade(4, this);//numero de linhas na tela de cartao de fidelidade
		PreferencesUtil.setSiteEstabelecimento("http://www.parking-site.example/", this);
		PreferencesUtil.usaRedesSociais(false, this);
		PreferencesUtil.usaPublicacaoFacebook(false, this);
		PreferencesUtil.setUsingAutoComplete(false, this);
		PreferencesUtil.setDefaultFont(null, this);

		PreferencesUtil.removerValueForKey("INDICADOR_FORCAR_CADASTRO_COMPLETO", this);
		PreferencesUtil.setIndicadorCadastroCompleto(0, this);
		PreferencesUtil.setIsValiconProject(false, this);

		PreferencesUtil.setResgateCashBack(false, this);

		PreferencesUtil.setIndicadorCodigoDeBarras(0, this);

		PreferencesUtil.setIndicadorValidaConvenioQrCode(false,this);

		PreferencesUtil.setSistemaFidelidade(0, this);

		PreferencesUtil.setShowSplashEfid(false, this);

		// Menu slot numbers are read back by other screens; AgendaActivity, for example, passes
		// getMenu1 through getMenu5 to configureMenuButton for its bottom buttons.
		PreferencesUtil.setMenu1(4,this);
		PreferencesUtil.setMenu2(5,this);
		PreferencesUtil.setMenu3(7,this);
		PreferencesUtil.setMenu4(1,this);
		PreferencesUtil.setMenu5(6,this);

		PreferencesUtil.setTracarRota(0,this);

		// A failure here is only logged and startup continues; CalculadoraActivity later reads
		// this key as an Integer for its price request.
		try {
			SharedPreferencesUtil.setValue("ID_ESTABELECIMENTO", ID_ESTABELECIMENTO, this);
		} catch (Exception e) {
			Log.d(TAG, "onCreate: " + e.getMessage());
		}

		PreferencesUtil.setUpTipoCartaoFidelidade(TIPO_CARTAO_FIDELIDADE, this);
		PreferencesUtil.setUpTipoApp(0, this);

		//Aplicacoes com agendamentos devem colocar true em temAgendamento
		PreferencesUtil.setTemAgendamento(false, this);

		// Runs once per install: a stored version below 31 forces PERSIST_USER_LOGIN to false,
		// then records 31 so later launches skip this block.
		if (PreferencesUtil.getBdVersion(this) < 31) {
			// versao < 31: persist_user_login = false
			SharedPreferences prefs = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PERSIST_USER_LOGIN", false);
			editor.apply();
			PreferencesUtil.setBdVersion(31, this);
		}
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		Log.i(TAG,"onCreate: Status= "+ googleAPI.getErrorString(result));
		// The returned task is not waited on, so the splash starts whatever the Play services
		// status is.
		googleAPI.makeGooglePlayServicesAvailable(this);

		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("APP_SPLASH_LAYOUT", R.layout.splash_layout);
		startActivity(intent);
		// Finishing removes this activity from the back stack, so Back from the splash does not
		// return here.
		finish();
	}

}
