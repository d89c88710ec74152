/*
 * Collects a delivery address from form fields and returns it as one formatted string to the
 * activity that started it. Continue checks six required fields in a fixed order and shows a toast
 * for the first empty one, keeping the screen open. When all six are filled, it joins them with
 * the optional complement and reference, puts the text under the "ENDERECO" extra, and finishes
 * with RESULT_OK. Cancel finishes with RESULT_CANCELED and no address.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class OutroEnderecoEntregaActivity extends ECardFidActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.outro_endereco_entrega_layout);
		// Turns off closing by a touch outside the window, so the caller gets its result only
		// through one of the two buttons.
		this.setFinishOnTouchOutside(false);
		((Button)findViewById(R.id.buttonContinuar)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText edtEndereco = (EditText) findViewById(R.id.endereco);
				EditText edtNumero = (EditText) findViewById(R.id.numero);
				EditText edtCep = (EditText) findViewById(R.id.cep);
				EditText edtBairro = (EditText) findViewById(R.id.bairro);
				EditText edtCidade = (EditText) findViewById(R.id.cidade);
				EditText edtEstado = (EditText) findViewById(R.id.estado);
				EditText edtComplemento = (EditText) findViewById(R.id.complemento);
				EditText edtReferencia = (EditText) findViewById(R.id.referencia);
				
				// Only the first empty field is reported, in the order street, number, CEP,
				// district, city, state; trim makes whitespace-only input count as empty.
				if(edtEndereco.getText().toString().trim().equals("")){
					Toast.makeText(OutroEnderecoEntregaActivity.this, "Por favor, informe a rua/avenida.", Toast.LENGTH_SHORT).show();
					return;
				}else if(edtNumero.getText().toString().trim().equals("")){
					Toast.makeText(OutroEnderecoEntregaActivity.this, "Por favor, informe o número.", Toast.LENGTH_SHORT).show();
					return;
				}else if(edtCep.getText().toString().trim().equals("")){
					Toast.makeText(OutroEnderecoEntregaActivity.this, "Por favor, informe o cep.", Toast.LENGTH_SHORT).show();
					return;
				}else if(edtBairro.getText().toString().trim().equals("")){
					Toast.makeText(OutroEnderecoEntregaActivity.this, "Por favor, informe o bairro.", Toast.LENGTH_SHORT).show();
					return;
				}else if(edtCidade.getText().toString().trim().equals("")){
					Toast.makeText(OutroEnderecoEntregaActivity.this, "Por favor, informe a cidade.", Toast.LENGTH_SHORT).show();
					return;
				}else if(edtEstado.getText().toString().trim().equals("")){
					Toast.makeText(OutroEnderecoEntregaActivity.this, "Por favor, informe o estado.", Toast.LENGTH_SHORT).show();
					return;					
				}else {
					String complemento = edtComplemento.getText().toString().trim(); 
					// Optional parts get a leading ", " only when filled, so an empty complement
					// or reference leaves no stray separator.
					if(!complemento.equals(""))
						complemento = ", " + complemento;
					
					String referencia = edtReferencia.getText().toString().trim(); 
					if(!referencia.equals(""))
						referencia = ", " + referencia;
					
					// Example: street "Rua A", complement "ap 2", number "10", district "Centro",
					// city "X", state "SP", CEP "123", no reference gives "Rua A, ap 2, 10 -
					// Centro\n X - SP\n 123"; each new line starts with a space.
					String strEndereco = edtEndereco.getText().toString().trim()
											+ complemento
											+ ", "+ edtNumero.getText().toString().trim()
											+ " - " + edtBairro.getText().toString().trim()
											+ "\n "+ edtCidade.getText().toString().trim()
											+ " - "+ edtEstado.getText().toString().trim()
											+ "\n "+ edtCep.getText().toString().trim()
											+ referencia;
					
					Intent intent = new Intent();
					// The caller reads the address from this "ENDERECO" extra of the returned
					// intent.
					intent.putExtra("ENDERECO",strEndereco);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		((Button)findViewById(R.id.buttonCancelar)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty intent goes back with RESULT_CANCELED, so the caller finds no
				// "ENDERECO" extra in it.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}
}
