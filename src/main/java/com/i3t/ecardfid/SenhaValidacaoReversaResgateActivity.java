/*
 * Asks for a password of at least four characters and returns it encrypted along with the store
 * number it was opened with, or returns RESULT_CANCELED from the cancel button. Touching outside
 * and the back button are both disabled, so the two buttons are the only ways out.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.i3t.ecardfid.util.Encryption;

public class SenhaValidacaoReversaResgateActivity extends ECardFidActivity{
    private int numLoja;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.senha_resgate_reverso_layout);
        setFinishOnTouchOutside(false);

        // Requires the launching intent to carry extras, since getExtras returns null otherwise
        // and this call would throw; a missing key reads as 0.
        numLoja = getIntent().getExtras().getInt("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO");

        Button buttonSalvar = (Button) findViewById(R.id.buttonSalvar);

        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarResgateReverso();
            }
        });

        Button buttonCancelar = (Button) findViewById(R.id.buttonCancelar);

        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    //Ignora o botão voltar
    @Override
    public void onBackPressed() {

    }

    /**
     * Blank and short passwords each show an OK-only dialog and leave the screen open. The length
     * checks use the trimmed text, but the untrimmed text is what gets encrypted, so surrounding
     * spaces stay in the result.
     */
    private void validarResgateReverso() {
        EditText senhaEditText = (EditText) findViewById(R.id.editTextSenha);

        String senha = senhaEditText.getText().toString();

        if (senha.trim().length() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.empty_password).setTitle(R.string.attention);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        }
        else if (senha.trim().length() < 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.a_senha_deve_conter_4_digitos).setTitle(R.string.attention);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("senha", Encryption.criptografar(senha));
            // Sends back the store number received at launch, unchanged.
            intent.putExtra("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO", numLoja);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
