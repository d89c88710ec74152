/*
 * Runs the login screen: it checks the typed email and password locally, sends the email and
 * encrypted password through an async login request, and then follows a chain of callbacks. A
 * result of 0 from loginAsyncCallback saves the email and starts an invite check. A passed check
 * sets the persisted-login flag and calls goToMainPage, which starts a store fetch.
 * getLojasAsyncCallback then opens the loyalty card screen that matches the stored card type. The
 * email field and the "SHARED_PREFERENCES_FILE" keys USER_EMAIL and PERSIST_USER_LOGIN carry state
 * between these steps. At creation, a persisted flag plus a matching local client record skips
 * straight to goToMainPage.
 */
package com.i3t.ecardfid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.assync.LoginAsync;
import com.i3t.ecardfid.assync.LoginAsyncCallback;
import com.i3t.ecardfid.assync.VerificarValidacaoConvite;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.Encryption;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateUtils;
import com.i3t.ecardfid.util.ViewUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends ECardFidActivity implements LoginAsyncCallback, GetLojasAsyncCallback, VerificarValidacaoConvite.VerificarValidacaoConviteCallback{

    /**
     * Address shared by the whole flow. It is filled from stored preferences, the registration
     * result or the typed text, then saved as the last user and sent as the USER_EMAIL extra to
     * the card screen.
     */
    private String email;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 60 is the request code createNewUser passes to startActivityForResult, so only returns
        // from RegisterActivity are handled here.
        if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {
                String userEmail = data.getExtras().getString("USER_EMAIL");
                // The email field takes the returned value even when it is null; only the text
                // boxes are guarded. onResume runs after this and overwrites the field again with
                // the stored last user.
                this.email = userEmail;
                if (userEmail != null) {
                    ((EditText) findViewById(R.id.editTextEmail)).setText(userEmail);
                    ((EditText) findViewById(R.id.editTextPassword)).requestFocus();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume puts the last stored address back into the box when the user
        // returns from other screens.
        setLastUsedUserEmail();
    }

    private void setLastUsedUserEmail() {
        // The field is assigned even when the stored value is null or invalid; only the text box
        // update below is guarded.
        email = PreferencesUtil.getLastLoggedUser(this);
        // The null test comes first so contains and trim never run on null; a stored value that is
        // blank or has no "@" leaves the box as it was.
        if (email != null && email.contains("@") && email.trim().length() > 0) {
            ((EditText) findViewById(R.id.editTextEmail)).setText(email);
            ((EditText) findViewById(R.id.editTextPassword)).requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout);

        // Must run before the lookup below, because clienteDAO.getCliente uses the email field
        // that this call sets.
        setLastUsedUserEmail();
        boolean isUserLoggedIn = loginPersisted();

        if (isUserLoggedIn){
            ClienteDAO clienteDAO  = new ClienteDAO(this);
            Cliente cliente = clienteDAO.getCliente(email);

            // With no local record for the stored email, only USER_EMAIL is removed;
            // PERSIST_USER_LOGIN stays as it was. goToMainPage does not return early, so the rest
            // of the screen is still built while stores are fetched.
            if (cliente == null) {
                SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.remove("USER_EMAIL");
                spEditor.apply();
            } else {
                goToMainPage();
            }
        }

        Resources res = getResources();

        SpannableString textForgotPassword = new SpannableString(res.getText(R.string.forgot_your_password));
        // Underlines the whole text, from index 0 to its length; the same is done for the two
        // registration links below.
        textForgotPassword.setSpan(new UnderlineSpan(), 0, textForgotPassword.length(), (Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) | (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
        ((TextView) findViewById(R.id.textViewForgotPassword)).setText(textForgotPassword);

        // In this project mode both registration links are hidden, so RegisterActivity cannot be
        // reached from this screen.
        if (PreferencesUtil.getIsValiconProject(this)){
            ((TextView) findViewById(R.id.textViewNewHere)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textViewRegisterYourself)).setVisibility(View.GONE);
        }else {
            SpannableString textNewHere = new SpannableString(res.getText(R.string.are_you_new_here));
            textNewHere.setSpan(new UnderlineSpan(), 0, textNewHere.length(), (Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) | (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
            ((TextView) findViewById(R.id.textViewNewHere)).setText(textNewHere);

            SpannableString textRegisterYourself = new SpannableString(res.getText(R.string.register_yourself));
            textRegisterYourself.setSpan(new UnderlineSpan(), 0, textRegisterYourself.length(), (Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) | (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
            ((TextView) findViewById(R.id.textViewRegisterYourself)).setText(textRegisterYourself);
        }

    }

    public void createNewUser(View view) {
        Intent i = new Intent(this, RegisterActivity.class);
        // The request code 60 lets onActivityResult recognise the return and prefill the email
        // that registration sent back.
        startActivityForResult(i, 60);
    }

    public void logIn(View view) {

        EditText textViewEmail = findViewById(R.id.editTextEmail);
        EditText textViewPassword = findViewById(R.id.editTextPassword);

        email = textViewEmail.getText().toString();
        String senha = textViewPassword.getText().toString();

        // Collects string resource ids. The email is validated first and the password only once
        // the email passes, so each dialog shows the errors of a single field.
        List<Integer> errorMessagesList = new ArrayList<Integer>();

        ValidateUtils.validarEmail(email, errorMessagesList);

        if (errorMessagesList.size() > 0) {
            DialogUtil.showListErrorMessage(this, R.string.attention, errorMessagesList);
        }else {

            ValidateUtils.validarSenha(senha, errorMessagesList);

            if (errorMessagesList.size() > 0) {
                DialogUtil.showListErrorMessage(this, R.string.attention, errorMessagesList);
            } else {
                // Only the encrypted form of the password is handed to LoginAsync.
                String senhaCriptografada = Encryption.criptografar(senha);

                if (NetworkUtil.isNetworkEnable(this)) {

                    ViewUtil.hideKeyboard(this, getCurrentFocus());
                    // The loading panel stays visible until a callback hides it with
                    // disableWaitView or the screen is left.
                    findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                    Toast.makeText(this, getResources().getText(R.string.validating), Toast.LENGTH_SHORT).show();

                    // This activity is both context and callback, so the outcome arrives in
                    // loginAsyncCallback.
                    new LoginAsync(email, senhaCriptografada, this, this).execute();
                } else {
                    DialogUtil.showErrorMessage(this, R.string.attention, R.string.error_check_internet_status);
                    // The panel was not shown yet on this path; hiding it again is harmless.
                    disableWaitView();
                }
            }
        }
    }

    private void disableWaitView() {
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    private void saveLastLoggedUser() {
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        // Writes the same USER_EMAIL key that onCreate removes when no local client matches.
        spEditor.putString("USER_EMAIL", email);
        spEditor.apply();
    }

    private void persistLogin(boolean value) {
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        // Read at startup through loginPersisted and by MainActivity.onResume to enable its
        // messages button.
        spEditor.putBoolean("PERSIST_USER_LOGIN", value);
        spEditor.apply();
    }

    private boolean loginPersisted() {
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        return sp.getBoolean("PERSIST_USER_LOGIN", false);
    }

    public void forgotPassword(View view) {
        // Passes whatever is typed, possibly empty, without validation, so the recovery screen can
        // prefill it.
        email = ((EditText) findViewById(R.id.editTextEmail)).getText().toString();

        Intent intent = new Intent(this, RecuperarSenhaActivity.class);
        intent.putExtra("USER_EMAIL", email);
        startActivity(intent);
    }

    private void goToMainPage() {
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        // Reads a stored number under "atualizarDadosLoja" that defaults to 0.
        int atualizarDadosLoja = sharedPreferences.getInt("atualizarDadosLoja", 0);
        LojaDAO lojaDAO = new LojaDAO(this);
        List<Loja> lojas = lojaDAO.getLojas();

        Log.d(LoginActivity.class.toString(), "Verificar atualização de lojas.");
        // A refresh is forced when the stored number is 1 or the local store table is empty. For
        // example, 0 with three stored stores passes false.
        new GetLojasAsync(atualizarDadosLoja == 1 || lojas.size() <= 0, 1, this, this).execute();
    }

    @Override
    public void loginAsyncCallback(int resultado) {
        // Result codes: -1 shows the contract-end dialog, 0 continues to the invite check, and 1,
        // 2 and 3 show a specific error. 4 asks for account verification, with the email inserted
        // into the message. Any other value does nothing and leaves the loading panel visible.
        switch (resultado) {
            case -1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Leaves the screen when OK is pressed; the loading panel is not hidden on
                        // this path.
                        onBackPressed();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case 0:
                // The email is stored as the last user only after the server accepts it, and
                // before the invite check runs.
                saveLastLoggedUser();
                // Its answer arrives in verificarValidacaoConviteCallback.
                new VerificarValidacaoConvite(this, this).execute();
                break;

            case 1:
                DialogUtil.showErrorMessage(this, R.string.attention, R.string.email_and_password_do_not_match);
                disableWaitView();
                break;

            case 2:
                DialogUtil.showErrorMessage(this, R.string.attention, R.string.email_not_exists);
                disableWaitView();
                break;

            case 3:
                DialogUtil.showErrorMessage(this, R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
                disableWaitView();
                break;
            case 4:
                ViewUtils.exibirMensagemOk(getString(R.string.verificacao_de_conta_necessaria), getString(R.string.verificacao_de_conta_necessaria_msg, email), this);
                disableWaitView();
                break;
        }
    }

    @Override
    public void getLojasAsyncCallback(AsyncRequestResult result, int tipoConsulta) {
        // Any dialog shown through ViewUtils is closed before the result is handled.
        ViewUtils.removerDialog();
        if (result == AsyncRequestResult.RESULT_CONTRATO_INATIVO){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // An inactive contract clears the persisted flag directly, so the next launch
                    // asks for login. MainActivity is then restarted with CLEAR_TOP and this
                    // screen is finished.
                    SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE",MODE_PRIVATE);
                    SharedPreferences.Editor spEditor = sp.edit();
                    spEditor.putBoolean("PERSIST_USER_LOGIN", false);
                    spEditor.apply();

                    Intent intent = new Intent (LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    LoginActivity.this.finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }else if (result == AsyncRequestResult.RESULT_OK){

            // Card type 2 opens CartaoFidelidadeActivity2 and 4 opens the cashback screen; any
            // other value, including unset ones, falls back to CartaoFidelidadeActivity.
            int tipoCartaoFidelidade = PreferencesUtil.getTipoCartaoFidelidade(this);
            // Sets a stored indicator to true before the card screen opens.
            PreferencesUtil.setIndicadorChecarRegulamento(true, this);

            Intent intent;
            if (tipoCartaoFidelidade == 2) {
                intent = new Intent(this, CartaoFidelidadeActivity2.class);
            } else if (tipoCartaoFidelidade == 4) {
                intent = new Intent(this, CartaoFidelidadeCashBackActivity.class);
            } else {
                intent = new Intent(this, CartaoFidelidadeActivity.class);
            }

            // The card screen receives the email and a true CARREGAR_PONTUACOES extra.
            intent.putExtra("USER_EMAIL",email);
            intent.putExtra("CARREGAR_PONTUACOES",true);
            startActivity(intent);
            // Finishing removes the login screen from the back stack.
            LoginActivity.this.finish();
        }else{
            DialogUtil.showErrorMessage(this, R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
            disableWaitView();
            // Any result other than OK or inactive contract clears the persisted flag, so a
            // restart with a persisted login that hits a failed store fetch returns to normal
            // login.
            persistLogin(false);
        }
    }

    @Override
    public void verificarValidacaoConviteCallback(boolean result) {
        // The login is persisted only after the invite check passes. On failure USER_EMAIL stays
        // saved but PERSIST_USER_LOGIN is not set.
        if(result){
            persistLogin(true);
            goToMainPage();
        }else{
            DialogUtil.showErrorMessage(this, R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
            disableWaitView();
        }
    }
}
