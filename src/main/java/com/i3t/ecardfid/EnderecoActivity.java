/*
 * Form for typing an address by hand. The eight fields are made read-only or editable depending on
 * the project flag in `PreferencesUtil`. When the login is persisted, they are prefilled from the
 * client stored locally under the saved email. `salvar` trims and checks the fields, then returns
 * a new `Endereco` under the `"endereco"` extra with `RESULT_OK`. The back button and the back key
 * just finish, so the caller gets no result data.
 */
package com.i3t.ecardfid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Endereco;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

/**
 * Activity para preenchimento manual do endereço
 */
public class EnderecoActivity extends ECardFidActivity implements ViewUtils.DialogSimNaoCallback {

    /**
     * Dialog code that `dialogSimNaoCallback` accepts as a request to leave the screen.
     */
    private static int DESEJA_SAIR_REQUEST_CODE = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.endereco_layout);

        ImageButton btnBack = (ImageButton) findViewById(R.id.BackImageButtom);
        // Tints the back icon with the top-menu text colour so it matches the header.
        btnBack.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When this flag is set, all eight fields are read-only, so `salvar` can only return the
        // prefilled values.
        if( PreferencesUtil.getIsValiconProject(this) ) {
            findViewById(R.id.endereco).setEnabled(false);
            findViewById(R.id.numero).setEnabled(false);
            findViewById(R.id.cep).setEnabled(false);
            findViewById(R.id.bairro).setEnabled(false);
            findViewById(R.id.cidade).setEnabled(false);
            findViewById(R.id.estado).setEnabled(false);
            findViewById(R.id.complemento).setEnabled(false);
            findViewById(R.id.referencia).setEnabled(false);
        }else{
            findViewById(R.id.endereco).setEnabled(true);
            findViewById(R.id.numero).setEnabled(true);
            findViewById(R.id.cep).setEnabled(true);
            findViewById(R.id.bairro).setEnabled(true);
            findViewById(R.id.cidade).setEnabled(true);
            findViewById(R.id.estado).setEnabled(true);
            findViewById(R.id.complemento).setEnabled(true);
            findViewById(R.id.referencia).setEnabled(true);
        }

        // Reads the persisted-login flag and the user email from the named private preferences
        // file. The stored client is only looked up when the flag is `true`.
        SharedPreferences pref = getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
        boolean persistLogin = pref.getBoolean("PERSIST_USER_LOGIN", false);

        if( persistLogin ) {
            String email = pref.getString("USER_EMAIL", "");
            ClienteDAO clienteDAO = new ClienteDAO(this);
            // Looks up the client by the saved email, falling back to `""` when no email is
            // stored.
            Cliente cliente = clienteDAO.getCliente(email);

            // Without a stored address the form stays empty, or keeps whatever the layout
            // provides.
            if( cliente.endereco!=null ) {
                ((EditText) findViewById(R.id.endereco)).setText(cliente.endereco.endereco);
                ((EditText) findViewById(R.id.numero)).setText(cliente.endereco.numero);
                ((EditText) findViewById(R.id.cep)).setText(cliente.endereco.cep);
                ((EditText) findViewById(R.id.bairro)).setText(cliente.endereco.bairro);
                ((EditText) findViewById(R.id.cidade)).setText(cliente.endereco.cidade);
                ((EditText) findViewById(R.id.estado)).setText(cliente.endereco.estado);
                ((EditText) findViewById(R.id.complemento)).setText(cliente.endereco.complemento);
                ((EditText) findViewById(R.id.referencia)).setText(cliente.endereco.referencia);
            }
        }
    }

    /**
     * Takes a `View` so it can act as a click handler. All eight fields are trimmed; the first six
     * are required, while complement and reference may be empty.
     */
    public void salvar( View v ){
        String rua = ((EditText)findViewById(R.id.endereco)).getText().toString().trim();
        String numero = ((EditText)findViewById(R.id.numero)).getText().toString().trim();
        String cep = ((EditText)findViewById(R.id.cep)).getText().toString().trim();
        String bairro = ((EditText)findViewById(R.id.bairro)).getText().toString().trim();
        String cidade = ((EditText)findViewById(R.id.cidade)).getText().toString().trim();
        String estado = ((EditText)findViewById(R.id.estado)).getText().toString().trim();
        String complemento = ((EditText)findViewById(R.id.complemento)).getText().toString().trim();
        String referencia = ((EditText)findViewById(R.id.referencia)).getText().toString().trim();

        // Any blank required field shows the OK dialog and keeps the screen open. For example, a
        // postal code of `"  "` trims to `""` and blocks the save.
        if( rua.length()==0 || numero.length()==0 || cep.length()==0 || bairro.length()==0 || cidade.length()==0 || estado.length()==0 ){
            ViewUtils.exibirMensagemOk( R.string.campos_obrigatorios_nao_preenchidos, R.string.todos_os_campos_sao_obrigatorios, this );
            return;
        }

        Intent intent = new Intent();

        // A fresh `Endereco` is built from the form, so the client's stored address object is not
        // modified here.
        Endereco endereco = new Endereco();
        endereco.endereco = rua;
        endereco.numero = numero;
        endereco.cep = cep;
        endereco.bairro = bairro;
        endereco.cidade = cidade;
        endereco.estado = estado;
        endereco.complemento = complemento;
        endereco.referencia = referencia;

        intent.putExtra( "endereco", endereco );
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void dialogSimNaoCallback(boolean sim, int codigo) {

        // Only a "yes" answer with this code closes the screen. Any other answer or code leaves
        // both the dialog and the screen as they are.
        if( codigo==DESEJA_SAIR_REQUEST_CODE && sim){
            ViewUtils.removerDialog();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
