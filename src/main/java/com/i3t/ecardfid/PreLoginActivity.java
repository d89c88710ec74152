/*
 * Offers three ways in: Facebook, Google, or a jump to LoginActivity for e-mail login. The
 * Facebook and Google paths each build a Cliente in the shared cli field and start an async
 * user-creation task. Its result comes back in a fixed chain: registerAsyncCallback saves the
 * login flags and starts GetLojasAsync, getLojasAsyncCallback then starts
 * VerificarValidacaoConvite, and verificarValidacaoConviteCallback opens the loyalty-card screen.
 * An ended contract at the registration or store step turns off PERSIST_USER_LOGIN and returns to
 * MainActivity instead. SharedPreferences file "SHARED_PREFERENCES_FILE" holds the login state
 * shared between these steps.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.CreateNewFacebookUserAsync;
import com.i3t.ecardfid.assync.CreateNewGoogleUserAsync;
import com.i3t.ecardfid.assync.CreateNewUserAsyncCallback;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.assync.VerificarValidacaoConvite;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements the four callback interfaces so that each async step can report back to this same
 * activity and pass control to the next step.
 */
public class PreLoginActivity extends ECardFidActivity implements GetLojasAsyncCallback, CreateNewUserAsyncCallback, GoogleApiClient.OnConnectionFailedListener, VerificarValidacaoConvite.VerificarValidacaoConviteCallback {

    /**
     * Facebook activity code result
     */
    private static final int REQUEST_FACEBBOK_CODE = 64206;

    /**
     * Indica que houve erro ou cancelamento no login com o Facebook
     */
    private boolean erroFacebook = false;

    /**
     * A LoginButton that is created in code and never placed in the layout; the visible
     * ImageButton calls performClick on it, so the SDK login flow runs and reports to
     * facebookCallback.
     */
    private LoginButton btn;
    /**
     * Passes Facebook activity results, forwarded from onActivityResult, to facebookCallback.
     */
    private CallbackManager callbackManager;
    /**
     * The Cliente built by whichever login path ran last; registerAsyncCallback reads its e-mail,
     * so it must be assigned before a creation task is started.
     */
    private Cliente cli;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pre_login_layout);

        // The SDK is initialized before the CallbackManager and LoginButton are created, because
        // both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        btn = new LoginButton(this);

        // The same two permissions are checked again in the click handler, and the email
        // permission is required again in registerNewUserByFacebook.
        btn.setReadPermissions("email", "user_birthday");
        btn.registerCallback(callbackManager, facebookCallback);

        // Starts an asynchronous refresh, so a click made right away may still see the cached
        // token.
        AccessToken.refreshCurrentAccessTokenAsync();

        ImageButton facebookLoginButton = (ImageButton) findViewById(R.id.facebook_login_button);
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(PreLoginActivity.this, getString(R.string.validando_login_com_facebook), Toast.LENGTH_SHORT).show();

                // Picks one of three routes. With no usable token, or after any earlier error or
                // cancel, it runs the full button login; nothing here sets erroFacebook back to
                // false. With a valid token that lacks a permission (for example only email was
                // granted), it asks for both permissions again. Otherwise it registers directly
                // with the current token.
                if (erroFacebook || AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
                    btn.performClick();
                } else if (!AccessToken.getCurrentAccessToken().getPermissions().containsAll(Arrays.asList("email", "user_birthday"))) {
                    LoginManager.getInstance().logInWithReadPermissions(PreLoginActivity.this, Arrays.asList("email", "user_birthday"));
                } else {
                    registerNewUserByFacebook(AccessToken.getCurrentAccessToken());
                }
            }
        });

        /*
        Google
         */
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setScopes(gso.getScopeArray());

        ImageButton loginButton = (ImageButton) findViewById(R.id.email_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PreLoginActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

    }

    /**
     * onSuccess hands the new token on for registration; error and cancel show the same toast and
     * set erroFacebook, so later clicks take the full login route.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            registerNewUserByFacebook(loginResult.getAccessToken());
        }

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(PreLoginActivity.this, R.string.erro_ao_recuperar_dados_do_facebbok_tente_novamente, Toast.LENGTH_LONG).show();
            erroFacebook = true;
        }

        @Override
        public void onCancel() {
            Toast.makeText(PreLoginActivity.this, R.string.erro_ao_recuperar_dados_do_facebbok_tente_novamente, Toast.LENGTH_LONG).show();
            erroFacebook = true;
        }
    };

    /**
     * Reads the profile of accessToken's user id, but signs the request with the current token.
     * The guard lets the request run when there is no current token or when the current token
     * includes email; in every other case the user is told to check the permissions.
     */
    private void registerNewUserByFacebook(AccessToken accessToken) {
        Bundle parameters = new Bundle();

        // Of these fields, id, email and name are read with getString, and gender and birthday are
        // read only when they are present.
        parameters.putString("fields", "name, email, birthday, gender");

        //Só busca os dados do facebook se o acesso ao e-mail foi permitido
        if(AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().getPermissions().contains("email")){
			/*make the API call
			Aqui realizamos o request para o grafo para adiquirir os
			dados
			*/
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + accessToken.getUserId(),
                    parameters,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.d("FACEBOOK_GET_USER", "OK");
                            String id = null;
                            if(response.getError() != null) {
                                DialogUtil.showOkButtonMessage(PreLoginActivity.this,
                                        R.string.erro_ao_recuperar_dados_do_facebbok_tente_novamente,
                                        R.string.error);
                            } else {
                                // The network check happens inside the response callback, after
                                // the Graph request has already come back.
                                if (NetworkUtil.isNetworkEnable(PreLoginActivity.this)){
                                    try {
                                        cli = new Cliente();

                                        // getString throws JSONException if a key is missing, for
                                        // example an account that returns no email. The catch
                                        // below then only logs it: no Cliente is sent and no
                                        // dialog is shown.
                                        id = response.getJSONObject().getString("id");

                                        cli.setEmail(response.getJSONObject().getString("email"));

                                        cli.setNomeCliente(response.getJSONObject().getString("name"));

                                        // Any gender value other than "male" or "female" leaves
                                        // sexo unset.
                                        if(!response.getJSONObject().isNull("gender")) {
                                            if (response.getJSONObject().getString("gender").equals("male")){
                                                cli.setSexo('M');
                                            }
                                            if (response.getJSONObject().getString("gender").equals("female")){
                                                cli.setSexo('F');
                                            }
                                        }

                                        if (!response.getJSONObject().isNull("birthday")){
                                            // The pattern reads month first, so "03/25/1990"
                                            // parses as 25 March 1990. A value that fails to parse
                                            // is only logged, the birth date stays unset, and
                                            // creation still goes ahead.
                                            String data = "MM/dd/yyyy";
                                            SimpleDateFormat format = new SimpleDateFormat(data, Locale.getDefault());

                                            try {
                                                cli.setDataNasc(format.parse(response.getJSONObject().getString("birthday")));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // This wait dialog is closed later by
                                        // ViewUtils.removerDialog in the error and contract-end
                                        // callbacks and in verificarValidacaoConviteCallback.
                                        ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.criando_perfil_de_usuario, PreLoginActivity.this);

                                        // The activity is passed both as the context and as the
                                        // callback, so the outcome arrives in
                                        // registerAsyncCallback.
                                        new CreateNewFacebookUserAsync(id, cli, PreLoginActivity.this, PreLoginActivity.this).execute();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    DialogUtil.showOkButtonMessage(PreLoginActivity.this,
                                            R.string.error_check_internet_status,
                                            R.string.register_error);
                                }
                            }
                        }
                    });

            // Returns at once; onCompleted runs when the Graph response arrives.
            request.executeAsync();
        }else{
            ViewUtils.exibirMensagemOk(R.string.nao_foi_possivel_acessar_o_seu_email_do_facebook,
                    R.string.para_fazer_o_login_no_app_verifique_as_permissoes_e_tente_novamente,
                    this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles three request codes. Error resolution with RESULT_OK returns early. The Google
        // sign-in result is parsed whatever the resultCode. Facebook results reach callbackManager
        // only with RESULT_OK.
        if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_OK) {
            return;
        }

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

        if (requestCode == REQUEST_FACEBBOK_CODE && resultCode == RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
    Google login
     */

    /**
     * Request code for google plus services error resolution
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

    /**
     * TAG used for logs
     */
    private static final String TAG = "PreLoginActivity";

    /**
     * Google API client
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code that signIn passes to startActivityForResult and that onActivityResult matches
     * to route the Google result.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * On success, builds cli from the account's display name and e-mail and starts
     * CreateNewGoogleUserAsync with the account id, name and e-mail. On failure, it only shows a
     * retry message.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String nome = acct.getDisplayName();
            String email = acct.getEmail();
            String id = acct.getId();

            // cli is set before the network check so that its e-mail is ready when
            // registerAsyncCallback runs.
            cli = new Cliente();
            cli.setEmail(email);
            cli.setNomeCliente(nome);

            if (NetworkUtil.isNetworkEnable(this)){
                ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.criando_perfil_de_usuario, this);
                new CreateNewGoogleUserAsync(id, nome, email, this, this).execute();
            } else {
                ViewUtils.exibirMensagemOk(R.string.register_error, R.string.error_check_internet_status, this);
            }

        } else {
            ViewUtils.exibirMensagemOk(getString(R.string.erro_ao_recuperar_dados_do_google_tente_novamente), null, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Callback do Criar Novo Usuário
     * @param code 0 - cadastro bem sucedido
     *             -1 - fim do contrato
     *             3 - erro com a requisição
     */
    @Override
    public void registerAsyncCallback(int code) {
        // Codes follow the javadoc above. Success saves the login and then starts the store check.
        // Contract end shows a blocking dialog. A request error closes the wait dialog and shows
        // an error. Any other code does nothing.
        switch (code){
            case REGISTER_SUCCESS:
                SharedPreferences s = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = s.edit();
                editor.putBoolean("PERSIST_USER_LOGIN", true);
                editor.putString("USER_EMAIL", cli.getEmail());
                editor.apply();

                editor.apply();

                // The key defaults to 0 when it has never been written.
                int atualizarLojasPurpose = s.getInt("atualizarDadosLoja", 0);
                LojaDAO lojaDAO = new LojaDAO(this);
                List<Loja> lojas = lojaDAO.getLojas();

                Log.d(LoginActivity.class.toString(), "Verificar atualização de lojas.");

                // The first argument is true when the flag is 1 or the local store table is empty.
                // For example, flag 0 with 5 stored shops gives false, and flag 0 with none stored
                // gives true. The result arrives in getLojasAsyncCallback.
                new GetLojasAsync(atualizarLojasPurpose == 1 || lojas.size() <= 0, 1, this, this).execute();

                break;
            // Contract ended: the OK button turns off the saved login and returns to MainActivity.
            case -1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.fim_de_contrato_msg)
                        .setTitle(R.string.attention);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        //Não permitir mais o usuário a realizar login
                        SharedPreferences preferences = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putBoolean("PERSIST_USER_LOGIN", false);
                        editor.apply();

                        //Ir para a tela principal
                        Intent i = new Intent(PreLoginActivity.this, MainActivity.class);
                        // CLEAR_TOP removes any activities above an existing MainActivity in the
                        // task, and finish also closes this screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            // The wait dialog is removed first so the error message is not hidden behind it and
            // the user can try again.
            case REGISTER_ERROR:
                ViewUtils.removerDialog();
                DialogUtil.showErrorMessage(this,
                        R.string.register_error,
                        R.string.error_on_register_try_again);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the wait dialog and shows the account-confirmation message, filled in with the stored
     * INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO preference string.
     */
    @Override
    public void erroContaConfirmada() {
        ViewUtils.removerDialog();
        ViewUtils.exibirMensagemOk(
                getString(R.string.verificacao_de_conta_necessaria),
                getString(R.string.verificacao_de_conta_necessaria_msg, PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", this)),
                this);
    }

    /**
     * Recebe o resultado da lista de lojas
     * @param result Resultado da busca
     */
    @Override
    public void getLojasAsyncCallback(AsyncRequestResult result, int code) {

        // An inactive contract runs the same dialog flow as code -1 in registerAsyncCallback. The
        // return stops the invitation check from starting, so every other result goes on to
        // VerificarValidacaoConvite.
        if(result == AsyncRequestResult.RESULT_CONTRATO_INATIVO){
            ViewUtils.removerDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.fim_de_contrato_msg)
                    .setTitle(R.string.attention);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    //Não permitir mais o usuário a realizar login
                    SharedPreferences preferences = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putBoolean("PERSIST_USER_LOGIN", false);
                    editor.apply();

                    //Ir para a tela principal
                    Intent i = new Intent(PreLoginActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();


            return;
        }

        /*
        Verificar se as informacoes que o usuário esta entrando são validas...
         */
        new VerificarValidacaoConvite(this, this).execute();
    }

    @Override
    public void verificarValidacaoConviteCallback(boolean result) {
        ViewUtils.removerDialog();

        // On failure, it sets PERSIST_USER_LOGIN back to false, undoing the true written when
        // registration succeeded.
        if (result){
            goToMainPage();
        }else{
            DialogUtil.showErrorMessage(this,
                    R.string.attention,
                    R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
            SharedPreferences s = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
            SharedPreferences.Editor editor = s.edit();
            editor.putBoolean("PERSIST_USER_LOGIN", false);
            editor.apply();
        }
    }

    /**
     * Card type 2 opens CartaoFidelidadeActivity2, type 4 opens the cashback screen, and any other
     * value, for example 1 or 3, opens CartaoFidelidadeActivity.
     */
    private void goToMainPage(){
        Intent intent;
        //Escolhe a tela do cartão de fidelidade conforme o tipo configurado
        switch (PreferencesUtil.getTipoCartaoFidelidade(this)){
            case 2:
                intent = new Intent(this, CartaoFidelidadeActivity2.class);
                startActivity(intent);
                finish();
                break;
            case 4:
                intent = new Intent(this, CartaoFidelidadeCashBackActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                intent = new Intent(PreLoginActivity.this, CartaoFidelidadeActivity.class);
                startActivity(intent);
                finish();
        }

        finish(); //Fechar a tela de login
    }

    /*
    Metodos de autentificao Google
     */
    private void signIn() {
        // The intent carries the gso options given to mGoogleApiClient in onCreate, and its result
        // comes back to onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs the Google account out through mGoogleApiClient; the callback ignores the returned
     * status.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    /**
     * Revokes the app's Google access through mGoogleApiClient; as with signOut, the status is
     * ignored.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are only logged; no retry or dialog follows.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * The public signature taking a View fits a layout android:onClick binding; it starts the
     * Google sign-in flow.
     */
    public void googleLoginButtonClicked(View v) {
        signIn();
    }
}
