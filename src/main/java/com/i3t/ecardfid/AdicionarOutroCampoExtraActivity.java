/*
 * Dialog-style screen that collects one extra field value and returns it to the caller with
 * setResult. A valid save returns RESULT_OK with the "valorCampoExtra" extra, and cancel returns
 * RESULT_CANCELED. Touching outside and Back are both disabled, so only the two buttons close it.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class AdicionarOutroCampoExtraActivity extends ECardFidActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adicionar_outro_layout);
		setFinishOnTouchOutside(false);

		((Button) findViewById(R.id.buttonSalvar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}
		});
		
		((Button) findViewById(R.id.buttonCancelar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	private void salvar() {
		// Length checks use the trimmed text but the untrimmed text is returned: "abcd " passes
		// and comes back with its trailing space, while " abc " (3 after trim) gets the too-short
		// alert.
		String valor = ((EditText) findViewById(R.id.editTextValorCampoOutro)).getText().toString();
		if (valor.trim().length() > 0) {
			if(valor.trim().length() >= 4){
				Intent intent = new Intent();
				intent.putExtra("valorCampoExtra", valor);
				setResult(RESULT_OK, intent);
				finish();
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.campo_menor_que_o_permitido).setTitle(R.string.attention);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} else {
			// Empty or whitespace-only input lands here; the alert's OK only dismisses it and the
			// screen stays open.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.campo_vazio).setTitle(R.string.attention);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User clicked OK button
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Do nothing, like a dialog
	}
}
