/*
 * Password-recovery screen. It pre-fills the email field from the USER_EMAIL extra.
 * requestNewPassword validates the email, checks connectivity, shows a wait dialog and starts
 * SendMailAsync. That task reports an integer code to sendMailAsyncCallback, which removes the
 * dialog and reacts to the code.
 */
package com.i3t.ecardfid;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.i3t.ecardfid.assync.SendMailAsync;
import com.i3t.ecardfid.assync.SendMailAsyncCallback;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.ValidateUtils;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.ArrayList;

public class RecuperarSenhaActivity extends ECardFidActivity implements SendMailAsyncCallback{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recuperar_senha_layout);

		String email = this.getIntent().getExtras().getString("USER_EMAIL");
		// The field is pre-filled only when the extra holds something other than blanks.
		if (email != null && email.trim().length() > 0) {
			EditText editText = (EditText) findViewById(R.id.editTextEmail);
			editText.setText(email);
		}

		ImageButton backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
		backImageButtom.setColorFilter( ContextCompat.getColor(this, R.color.top_menu_text_color) );

		backImageButtom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@SuppressWarnings("UnusedParameters")
	public void requestNewPassword(View view){
		EditText editTextEmail = (EditText) findViewById(R.id.editTextEmail);

		String email = editTextEmail.getText().toString();

		ArrayList<Integer> erros = new ArrayList<Integer>();
		// validarEmail appends string-resource ids for each problem it finds to the list, so a
		// non-empty list means the email was rejected and no request is sent.
		ValidateUtils.validarEmail(email, erros);

		if(erros.size() > 0){
			DialogUtil.showListErrorMessage(this, R.string.attention, erros);
		}else if (NetworkUtil.isNetworkEnable(this)){
			ViewUtils.exibirMensagemAguarde(this.getResources().getString(R.string.wait), this.getResources().getString(R.string.recuperando_senha), RecuperarSenhaActivity.this);
			new SendMailAsync(email, this, RecuperarSenhaActivity.this).execute();
		}else{
			DialogUtil.showOkButtonMessage(this, R.string.error_check_internet_status, R.string.register_error);
		}
	}

	@Override
	public void sendMailAsyncCallback(int result) {
		ViewUtils.removerDialog();
		// 0: sucesso, 2: e-mail não encontrado, 3: erro de comunicação
		switch (result) {
			case 0:
				Toast.makeText(this, R.string.email_send_success, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				DialogUtil.showOkButtonMessage(this, R.string.email_not_exists, R.string.attention);
				break;
			case 3:
				DialogUtil.showErrorMessage(this, R.string.register_error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
				break;

			default:
				break;
		}
	}

	/**
	 * This overload takes a View, the form Android uses for click handlers declared in a layout,
	 * and it delegates to the normal back handling.
	 */
	public void onBackPressed(View view){
		super.onBackPressed();
	}
}
