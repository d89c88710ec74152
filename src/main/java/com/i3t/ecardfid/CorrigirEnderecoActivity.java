/*
 * Lets the user correct an `Endereco` received in the `"ENDERECO"` extra. The form is prefilled
 * from that object, with neighbourhood, city and state read-only. On save, `checkAddress`
 * validates the fields and writes the trimmed text back into the same object, which is then
 * returned under `"ENDERECO_CORRIGIDO"` with `RESULT_OK`. The caller must supply the extra,
 * because `onCreate` reads its fields right away.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.i3t.ecardfid.model.Endereco;

public class CorrigirEnderecoActivity extends ECardFidActivity {

    EditText endereco;
    EditText numero;
    EditText cep;
    EditText bairro;
    EditText cidade;
    EditText estado;
    EditText complemento;
    EditText referencia;
    /**
     * Holds the object received from the caller. `checkAddress` mutates it and the save button
     * returns it, so it is edited in place and never rebuilt.
     */
    private Endereco enderecoObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_corrigir_endereco);

        enderecoObj = (Endereco) getIntent().getSerializableExtra("ENDERECO");

        endereco = (EditText) findViewById(R.id.endereco);
        numero = (EditText) findViewById(R.id.numero);
        cep = (EditText) findViewById(R.id.cep);
        bairro = (EditText) findViewById(R.id.bairro);
        cidade = (EditText) findViewById(R.id.cidade);
        estado = (EditText) findViewById(R.id.estado);
        complemento = (EditText) findViewById(R.id.complemento);
        referencia = (EditText) findViewById(R.id.referencia);

        Button button = (Button) findViewById(R.id.buttonSalvar);

        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a validation failure a toast has already been shown, and the screen stays
                // open with no result set.
                if (!checkAddress()) {
                    return;
                }

                Intent intent = new Intent();
                // The same `enderecoObj`, now holding the edited values.
                intent.putExtra("ENDERECO_CORRIGIDO", enderecoObj);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // These three fields cannot be edited, so their text always equals the incoming values.
        // `checkAddress` still requires them to be non-empty, so an incoming address missing any
        // of them can never be saved here.
        bairro.setEnabled(false);
        cidade.setEnabled(false);
        estado.setEnabled(false);

        // A `null` field is shown as empty text. An empty text later fails validation if the field
        // is required.
        endereco.setText(enderecoObj.endereco == null ?
                "" : enderecoObj.endereco);
        numero.setText(enderecoObj.numero == null ?
                "" : enderecoObj.numero);
        cep.setText(enderecoObj.cep == null ?
                "" : enderecoObj.cep);
        bairro.setText(enderecoObj.bairro == null ?
                "" : enderecoObj.bairro);
        cidade.setText(enderecoObj.cidade == null ?
                "" : enderecoObj.cidade);
        estado.setText(enderecoObj.estado == null ?
                "" : enderecoObj.estado);
        complemento.setText(enderecoObj.complemento == null ?
                "" : enderecoObj.complemento);
        referencia.setText(enderecoObj.referencia == null ?
                "" : enderecoObj.referencia);
    }

    /**
     * Checks the required fields in order and stops at the first blank one with a toast. Each
     * field that passes is written to `enderecoObj` immediately. For example, a filled street with
     * a blank number updates `endereco`, leaves `numero` untouched and returns `false`.
     */
    private boolean checkAddress() {

        if (endereco.getText().toString().trim().equals("")) {
            Toast.makeText(CorrigirEnderecoActivity.this,
                    "Por favor, informe a rua/avenida.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        enderecoObj.endereco = endereco.getText().toString().trim();

        if (numero.getText().toString().trim().equals("")) {
            Toast.makeText(CorrigirEnderecoActivity.this,
                    "Por favor, informe o número.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        enderecoObj.numero = numero.getText().toString().trim();

        if (cep.getText().toString().trim().equals("")) {
            Toast.makeText(CorrigirEnderecoActivity.this,
                    "Por favor, informe o cep.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        enderecoObj.cep = cep.getText().toString().trim();

        if (bairro.getText().toString().trim().equals("")) {
            Toast.makeText(CorrigirEnderecoActivity.this,
                    "Por favor, informe o bairro.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        enderecoObj.bairro = bairro.getText().toString().trim();

        if (cidade.getText().toString().trim().equals("")) {
            Toast.makeText(CorrigirEnderecoActivity.this,
                    "Por favor, informe a cidade.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        enderecoObj.cidade = cidade.getText().toString().trim();

        // The state is only checked, not copied back. Since its field is disabled, the object's
        // value already matches the text.
        if (estado.getText().toString().trim().equals("")) {
            Toast.makeText(CorrigirEnderecoActivity.this,
                    "Por favor, informe o estado.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // Complement and reference are optional, so an empty trimmed string is stored as-is.
        enderecoObj.complemento = complemento.getText().toString().trim();
        enderecoObj.referencia = referencia.getText().toString().trim();
        return true;
    }

}
