/*
 * Shows the stored user's profile so it can be edited and saved, a promotional code validated,
 * Facebook or Google linked, or the profile deleted. onCreate reads the email saved under
 * USER_EMAIL and takes the customer from ClienteDAO or, when absent, from the server via
 * UserInfoAsync. populateFields then fills the form and attaches watchers that enable Save. Saving
 * runs salvarModificacoesComVerificacao, which validates, may ask about an incomplete profile, and
 * sends a new Cliente through UpdateUserAsync. Linking, deletion and code checks run background
 * tasks that report back through the callback interfaces implemented here, while onActivityResult
 * routes results from other screens.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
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
import com.i3t.ecardfid.assync.AssociarAoFacebookAsync;
import com.i3t.ecardfid.assync.AssociarAoGoogleAsync;
import com.i3t.ecardfid.assync.AssociarContaAsyncCallback;
import com.i3t.ecardfid.assync.AssociarContaAsyncCallbackResult;
import com.i3t.ecardfid.assync.ExcluirPerfilAsync;
import com.i3t.ecardfid.assync.ExcluirPerfilAsyncCallback;
import com.i3t.ecardfid.assync.ValidarCodigoPromocionalAsync;
import com.i3t.ecardfid.assync.ValidarCodigoPromocionalAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.LocalDatabase;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Endereco;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.Encryption;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.SharedPreferencesUtil;
import com.i3t.ecardfid.util.ValidateCPF;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ValidateUtils;
import com.i3t.ecardfid.util.ViewUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.CpfTextWatcher;
import com.i3t.ecardfid.view.widget.DateTextWatcher;
import com.i3t.ecardfid.view.widget.PhoneTextWatcher;
import com.i3t.ecardfid.webservice.ResultadoValidacaoCodigoPromocional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class PerfilDoClienteActivity extends ECardFidActivity implements AssociarContaAsyncCallback,
        ExcluirPerfilAsyncCallback, GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener, ViewUtils.DialogSimNaoCallback,
        ValidarCodigoPromocionalAsyncCallback {

    public static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    /**
     * Created in onCreate only when the account is not yet linked to Facebook; it receives the
     * activity results that onActivityResult matches against REQUEST_FACEBBOK_CODE and passes them
     * to facebookCallback.
     */
    public CallbackManager callbackManager;
    /**
     * Request code whose results onActivityResult forwards to callbackManager.
     */
    public static final int REQUEST_FACEBBOK_CODE = 64206;
    private static final String TAG = "PerfilDoClienteActivity";
    /**
     * Request code for the Google sign-in intent started in signIn; onActivityResult sends its
     * result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for EnderecoActivity; a RESULT_OK reply replaces endereco and enables Save.
     */
    private static final int REQUEST_ENDERECO = 909;

    private UserInfoAsync getInfoTask;

    /**
     * Passed to the yes/no dialog shown for an incomplete profile and matched in
     * dialogSimNaoCallback, so only that dialog's "yes" repeats the save.
     */
    private static final int REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO = 1233;

    /**
     * Profile currently shown in the form. populateFields sets it, and UpdateUserAsync replaces it
     * with the reloaded local record after a successful save. Its id feeds the update and both
     * account-linking tasks, so those paths need populateFields to have run first.
     */
    private Cliente cliente;
    private UpdateUserAsync updateTask;
    /**
     * Address sent with each save. It starts as the profile's address in populateFields and is
     * replaced by the address screen's result; null counts as a missing address in the
     * completeness check.
     */
    private Endereco endereco;
    private Spinner spinnerCampoExtra;
    /**
     * Items of the extra-field spinner, kept as a blank entry first, the sorted values, then the
     * "outro" text last. It is built only when the profile comes from the local database, so it
     * stays null after a server fetch and every spinner step checks it first.
     */
    private List<String> campoExtra;

    private EditText editTextCodigoPromocional;

    /**
     * Checks the birth date when the field loses focus. Blank or whitespace-only text clears the
     * error; any other text must pass ValidateDate.validateDate. The message is wrapped in a white
     * font tag through Html.fromHtml.
     */
    private View.OnFocusChangeListener birthDateFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                EditText editTextBirthDate   = (EditText)findViewById(R.id.editTextBirthDate);
                String valor = editTextBirthDate.getText().toString();
                if(valor.trim().length() > 0 && !ValidateDate.validateDate(valor)) {
                    editTextBirthDate.setError(Html.fromHtml("<font color='white'>" +getString(R.string.data_nasc_not_valid)+"</font>"));
                } else {
                    editTextBirthDate.setError(null);
                }
            }
        }
    };

    /**
     * Same focus-loss pattern as the birth date check, using ValidateCPF.isCPF on the formatted
     * text.
     */
    private View.OnFocusChangeListener cpfFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                EditText editTextCpf   = (EditText)findViewById(R.id.editTextCpf);
                String valor = editTextCpf.getText().toString();
                if(valor.trim().length() > 0 && !ValidateCPF.isCPF(valor)) {
                    editTextCpf.setError(Html.fromHtml("<font color='white'>" +getString(R.string.cpf_not_valid)+"</font>"));
                } else {
                    editTextCpf.setError(null);
                }
            }
        }
    };

    /**
     * Same focus-loss pattern, with ValidateUtils.validarEmail deciding non-blank values.
     */
    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                EditText editTextEmail   = (EditText)findViewById(R.id.editTextEmail);
                String valor = editTextEmail.getText().toString();
                if(valor.trim().length() > 0 && !ValidateUtils.validarEmail(valor)) {
                    editTextEmail.setError(Html.fromHtml("<font color='white'>" +getString(R.string.email_not_valid)+"</font>"));
                } else {
                    editTextEmail.setError(null);
                }
            }
        }
    };

    /**
     * Same focus-loss pattern; the phone text goes to ValidateUtils.validarTelefone with true as
     * its second argument.
     */
    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @SuppressLint("NewApi")
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                EditText editTextPhone   = (EditText)findViewById(R.id.editTextPhone);
                String valor = editTextPhone.getText().toString();
                if(valor.trim().length() > 0 && !ValidateUtils.validarTelefone(valor, true)) {
                    editTextPhone.setError(Html.fromHtml("<font color='white'>" +getString(R.string.telefone_not_valid)+"</font>"));
                } else {
                    editTextPhone.setError(null);
                }
            }
        }
    };

    /**
     * Attached to both password fields. It compares them only when both are non-blank, so typing
     * the first one alone never shows an error. The error is always placed on the confirmation
     * field, whichever field lost focus.
     */
    private View.OnFocusChangeListener senhaFocusListener = new View.OnFocusChangeListener() {
        @SuppressLint("NewApi")
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                EditText editTextSenha   = (EditText)findViewById(R.id.editTextPassword);
                EditText editTextSenha2   = (EditText)findViewById(R.id.editTextPasswordConfirmation);
                String valor = editTextSenha.getText().toString();
                String valor2 = editTextSenha2.getText().toString();
                if(valor.trim().length() > 0 && valor2.trim().length() > 0 && !ValidateUtils.validarSenhaUpdate(valor,valor2)) {
                    editTextSenha2.setError(Html.fromHtml("<font color='white'>" +getString(R.string.passwords_do_not_match)+"</font>"));
                } else {
                    editTextSenha2.setError(null);
                }
            }
        }
    };

    /**
     * Result of the hidden LoginButton's login. Success continues with the new access token in
     * registerNewUserByFacebook; cancel and error only show a toast. btn is assigned in onCreate
     * before this callback is registered, so it is set when these methods run.
     */
    private FacebookCallback<LoginResult> facebookCallback =  new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            registerNewUserByFacebook(loginResult.getAccessToken());

        }

        @Override
        public void onCancel() {
            Toast.makeText(btn.getContext(), "Login Cancelado", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(btn.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Built in onCreate only when associarAoGoogle is false; setUpLabelsRedessociais disables
     * google_login_button in the opposite case.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Local record read in onCreate; null sends the screen to the server fetch instead.
     */
    private Cliente cli;
    /**
     * LoginButton created in code and never added to the layout; the visible Facebook image button
     * forwards clicks to it with performClick.
     */
    private LoginButton btn;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfil_do_usuario_layout);

        // The validated code is stored per user, under "CODIGO_PROMOCIONAL_VALIDADO" followed by
        // the email, and is written by validarCodigoPromocionalAsyncCallback on SUCESSO.
        this.editTextCodigoPromocional = (EditText)findViewById(R.id.editTextCodigoPromocional);
        SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        String codigoPromocional = PreferencesUtil.getString("CODIGO_PROMOCIONAL_VALIDADO"+sharedPreferences.getString("USER_EMAIL",""), this);
        boolean persistLogin = sharedPreferences.getBoolean("PERSIST_USER_LOGIN", false);
        final TextView recebeuCodigoTextView = (TextView)findViewById(R.id.recebeuCodigoTextView);
        // The code field and its label appear only when PreferencesUtil.usaIndicacaoDeAmigos is
        // true.
        if(!PreferencesUtil.usaIndicacaoDeAmigos(this)) {
            editTextCodigoPromocional.setVisibility(View.GONE);
            recebeuCodigoTextView.setVisibility(View.GONE);
        } else {
            editTextCodigoPromocional.setVisibility(View.VISIBLE);
            recebeuCodigoTextView.setVisibility(View.VISIBLE);
        }


        // Three cases. With no stored code and PERSIST_USER_LOGIN false, the field stays editable
        // and CodigoTextWatcher is attached. A stored code is shown and locked. A persisted login
        // without a stored code shows the fixed text and is locked. The watcher is attached only
        // in the first case, so the setText calls below never start a validation.
        if(codigoPromocional == null && !persistLogin) {
            editTextCodigoPromocional.addTextChangedListener(new CodigoTextWatcher());
        } else {
            if(codigoPromocional != null) {
                editTextCodigoPromocional.setText(codigoPromocional);
            } else {
                editTextCodigoPromocional.setText("xxxxxxxxx");
            }
            editTextCodigoPromocional.setEnabled(false);
        }

        ImageButton BackImageButtom = (ImageButton) this.findViewById(R.id.BackImageButtom);
        BackImageButtom.setColorFilter(getResources().getColor(R.color.top_menu_text_color));

        BackImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TableRow fbTableRow = (TableRow) findViewById(R.id.fbTableRow);
        TableRow googleTableRow = (TableRow) findViewById(R.id.googleTableRow);
        // When getIsValiconProject is true, the social rows are hidden here, Delete is hidden
        // below, and populateFields locks the data fields.
        if(PreferencesUtil.getIsValiconProject(this)) {
            fbTableRow.setVisibility(View.GONE);
            googleTableRow.setVisibility(View.GONE);
        } else {
            fbTableRow.setVisibility(View.VISIBLE);
            googleTableRow.setVisibility(View.VISIBLE);
        }

        // Facebook is set up only while associarAoFacebook is false; otherwise callbackManager and
        // btn stay null.
        if(!sharedPreferences.getBoolean("associarAoFacebook",false)) {

            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();

            //Quando o botão do facebook e' clicado, o app tenta logar no facebook.
            btn = new LoginButton(this);
            btn.setReadPermissions("email,user_friends");
            btn.registerCallback(callbackManager, facebookCallback);

            // The image button with id facebook_login_button starts the flow. Without a current
            // token it clicks the hidden LoginButton, whose result arrives through
            // onActivityResult and facebookCallback. With a token it goes straight to
            // registerNewUserByFacebook.
            ImageButton google_sign_in_button = (ImageButton) findViewById(R.id.facebook_login_button);
            google_sign_in_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(PerfilDoClienteActivity.this, getString(R.string.validando_login_com_facebook), Toast.LENGTH_SHORT).show();
                    if (AccessToken.getCurrentAccessToken() == null) {//se nao estiver logado, inicia sequencia para logar.
                        btn.performClick();
                    } else {//se ja estiver logado, efetua registro na api.
                        registerNewUserByFacebook(AccessToken.getCurrentAccessToken());
                    }
                }
            });
        }

        // The Google client is built only while the account is not linked, which is the same
        // condition under which setUpLabelsRedessociais keeps google_login_button enabled.
        if(!sharedPreferences.getBoolean("associarAoGoogle",false)) {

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

            // Set the dimensions of the sign-in button.
            SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
            signInButton.setSize(SignInButton.SIZE_STANDARD);
            // Gives the sign-in button the same scopes that gso requests.
            signInButton.setScopes(gso.getScopeArray());

        }

        // Sets the link labels from the associarAoFacebook and associarAoGoogle flags;
        // associarContaAsyncCallback calls it again after each linking attempt.
        setUpLabelsRedessociais();

        String email = sharedPreferences.getString("USER_EMAIL", "");

        final Button buttonSave   = (Button)findViewById(R.id.buttonSave);
        // Save starts disabled and is enabled only by the change listeners and watchers below, or
        // after a new address comes back.
        buttonSave.setEnabled(false);
        buttonSave.refreshDrawableState();


        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveModifications(view);
            }
        });

        final Button buttonDeleteProfile  = (Button)findViewById(R.id.ButtonDeleteProfile);

        if(PreferencesUtil.getIsValiconProject(this)) {
            buttonDeleteProfile.setVisibility(View.GONE);
        } else {
            buttonDeleteProfile.setVisibility(View.VISIBLE);
        }


        buttonDeleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteUserProfile();
            }
        });


        CheckedTextView checkBoxReceiveInfo  = (CheckedTextView) findViewById(R.id.checkBoxReceiveInfo);

        // The listener toggles the check itself, so the box changes state only through this click
        // handler, and each click also enables Save.
        checkBoxReceiveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckedTextView ctv = (CheckedTextView)view;
                ctv.toggle();
                enableSaveButton(true);
            }
        });

        RadioGroup radioGroupGender = (RadioGroup) findViewById(R.id.radioGroupSexo);
        // Any change of checked button enables Save, including the programmatic setChecked in
        // populateFields, because this listener is registered before that call.
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                enableSaveButton(true);
            }
        });

        ClienteDAO clienteDAO = new ClienteDAO(this);
        // Local lookup by the email stored in preferences.
        cli = clienteDAO.getCliente(email);


        // With no local record, the profile is fetched from the server when the network is up;
        // UserInfoAsync then caches and displays it. Without a network only an error is shown and
        // the form stays empty.
        if(cli == null) {
            if(NetworkUtil.isNetworkEnable(this)) {
                Toast.makeText(this, R.string.retrieving_data_wait, Toast.LENGTH_SHORT).show();
                ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.carregando_dados_de_usuario, this);
                getInfoTask = new UserInfoAsync();
                getInfoTask.execute(email);
                ViewUtil.hideKeyboard(this, getCurrentFocus());
            } else {
                DialogUtil.showErrorMessage(this, R.string.register_error, R.string.error_check_internet_status);
            }

        } else {
            // Worked example: with the array {"B","A"} and a saved value "C", "C" is added,
            // sorting gives [A,B,C], the blank is inserted at 0 and "outro" appended, giving
            // ["",A,B,C,outro]. A saved value already in the array is not added twice.
            campoExtra = new ArrayList<>();
            Collections.addAll(campoExtra, getResources().getStringArray(R.array.valores_campo_extra));
            spinnerCampoExtra   = (Spinner) findViewById(R.id.spinnerCampoExtra);

            // An empty array hides the whole extra-field layout and leaves the spinner without an
            // adapter or listener.
            if(campoExtra.size() >0) {
                if(cli.valorCampoExtra != null && !campoExtra.contains(cli.valorCampoExtra)) {
                    campoExtra.add(cli.valorCampoExtra);
                }
                Collections.sort(campoExtra);
                campoExtra.add(0, "");
                campoExtra.add(getString(R.string.outro));
                ArrayAdapter<String> campoExtraAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,campoExtra);
                spinnerCampoExtra.setAdapter(campoExtraAdapter);
                // onItemSelected treats the last position, the "outro" entry, as a request to type
                // a new value.
                spinnerCampoExtra.setOnItemSelectedListener(this);
            } else {
                findViewById(R.id.layoutCampoExtra).setVisibility(View.GONE);
            }


            populateFields(cli);
        }

        buttonDeleteProfile.requestFocus();
        // When the local record was used, populateFields has already checked a gender button,
        // which fired the radio group listener and enabled Save; this call resets it. After a
        // server fetch, populateFields runs later in UserInfoAsync.
        enableSaveButton(false);

        TextView cpfTextView =  (TextView)findViewById(R.id.textViewCpf);
        TextView telefoneTextView =  (TextView)findViewById(R.id.textViewPhone);

        // Adds "(*)" to the CPF and phone labels when CPF_OBRIGATORIO and TELEFONE_OBRIGATORIO are
        // true. If reading either value throws, the fixed labels in the catch block are used.
        try{
            boolean cpfObrigatorio = SharedPreferencesUtil.getValue("CPF_OBRIGATORIO",Boolean.class , this);
            boolean telefoneObrigatorio =  SharedPreferencesUtil.getValue("TELEFONE_OBRIGATORIO",Boolean.class , this);
            if(cpfObrigatorio) {
                cpfTextView.setText("(*) CPF");
            } else {
                cpfTextView.setText("CPF");
            }

            if(telefoneObrigatorio) {
                telefoneTextView.setText("(*) Telefone");
            } else {
                telefoneTextView.setText("Telefone");
            }

        } catch (Exception e) {
            Log.d("",e.getMessage());
            cpfTextView.setText("CPF");
            telefoneTextView.setText("(*) Telefone");
        }

    }

    public void preencherEndereco(View view) {
        // Opens the address screen; onActivityResult stores the returned Endereco under
        // REQUEST_ENDERECO and enables Save.
        Intent intent = new Intent(view.getContext(), EnderecoActivity.class);
        startActivityForResult(intent, REQUEST_ENDERECO);
    }


    /**
     * @param cliente Método para popular os campos na view
     */
    @SuppressLint("RestrictedApi")
    private void populateFields(Cliente cliente) {
        // Stored first, so saving, linking and the success path of UpdateUserAsync all work from
        // the profile shown.
        this.cliente = cliente;
        EditText editTextBirthDate   = (EditText)findViewById(R.id.editTextBirthDate);
        // The date is converted to display form with getDateForView. The same converted text
        // becomes the watcher baseline below, so the first comparison matches what the field
        // shows.
        editTextBirthDate.setText(ValidateDate.getDateForView(cliente.getDataNasc()));

        // A getIsValiconProject profile locks the field and attaches no formatter, validator or
        // change watcher.
        if(PreferencesUtil.getIsValiconProject(this)) {
            editTextBirthDate.setEnabled(false);
        } else {
            editTextBirthDate.setEnabled(true);
            // DateTextWatcher is added before the change watcher; both watchers then see each
            // edit, and the change watcher compares the field's current text with the displayed
            // date.
            editTextBirthDate.addTextChangedListener(new DateTextWatcher(editTextBirthDate));
            editTextBirthDate.setOnFocusChangeListener(birthDateFocusListener);
            editTextBirthDate.addTextChangedListener(new OnTextChangeWatcher(ValidateDate.getDateForView(cliente.getDataNasc())));
        }

        EditText editTextCpf   = (EditText)findViewById(R.id.editTextCpf);
        // The CPF is shown formatted by imprimeCPF, and the same formatted string is the change
        // baseline, so the formatted display alone never enables Save.
        editTextCpf.setText(ValidateCPF.imprimeCPF(cliente.getCpf()));

        if(PreferencesUtil.getIsValiconProject(this)) {
            editTextCpf.setEnabled(false);
        } else {
            editTextCpf.setEnabled(true);
            editTextCpf.addTextChangedListener(new CpfTextWatcher(editTextCpf));
            editTextCpf.setOnFocusChangeListener(cpfFocusListener);
            editTextCpf.addTextChangedListener(new OnTextChangeWatcher(ValidateCPF.imprimeCPF(cliente.getCpf())));
        }



        EditText editTextEmail   = (EditText)findViewById(R.id.editTextEmail);
        // The stored email is shown only when it contains "@"; otherwise the field keeps its
        // current text.
        if(cliente.getEmail().contains("@")) {
            editTextEmail.setText(cliente.getEmail());
        }

        if(PreferencesUtil.getIsValiconProject(this)) {
            editTextEmail.setEnabled(false);
        } else {
            editTextEmail.setEnabled(true);
            if(cliente.getEmail().contains("@")) {
                editTextEmail.addTextChangedListener(new OnTextChangeWatcher(cliente.getEmail()));
            }
            // A second watcher uses the field's current text as its baseline. When the email was
            // shown, this equals the first baseline.
            editTextEmail.addTextChangedListener(new OnTextChangeWatcher(editTextEmail.getText().toString()));
            editTextEmail.setOnFocusChangeListener(emailFocusListener);
        }

        EditText editTextName   = (EditText)findViewById(R.id.editTextName);
        editTextName.setText(cliente.getNomeCliente());

        if(PreferencesUtil.getIsValiconProject(this)) {
            editTextName.setEnabled(false);
        } else {
            editTextName.addTextChangedListener(new OnTextChangeWatcher(cliente.getNomeCliente()));
        }


        EditText editTextPhone   = (EditText)findViewById(R.id.editTextPhone);

        // A null phone or the literal text "null", in any case, leaves the field untouched. The
        // watcher baseline below is the raw getTelefone value, so when it is null, equals never
        // matches and any edit enables Save.
        if(cliente.getTelefone() != null && !cliente.getTelefone().equalsIgnoreCase("null")) {
            editTextPhone.setText(cliente.getTelefone());
        }

        if(PreferencesUtil.getIsValiconProject(this)) {
            editTextPhone.setEnabled(false);
        } else {
            editTextPhone.addTextChangedListener(new PhoneTextWatcher(editTextPhone));
            editTextPhone.setOnFocusChangeListener(phoneFocusListener);
            editTextPhone.addTextChangedListener(new OnTextChangeWatcher(cliente.getTelefone()));
        }


        AppCompatRadioButton radioButtonMasc = (AppCompatRadioButton)findViewById(R.id.radioButtonMasc);
        // Both radio buttons get the app text color as their button tint.
        radioButtonMasc.setSupportButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_app_color)));
        if(PreferencesUtil.getIsValiconProject(this)) {
            radioButtonMasc.setEnabled(false);
        } else {
            radioButtonMasc.setEnabled(true);
        }

        AppCompatRadioButton radioButtonFem = (AppCompatRadioButton)findViewById(R.id.radioButtonFem);

        if(PreferencesUtil.getIsValiconProject(this)) {
            radioButtonFem.setEnabled(false);
        } else {
            radioButtonFem.setEnabled(true);
        }

        radioButtonFem.setSupportButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.texto_app_color)));

        // 'M' checks the masculine button, and any other non-null value checks the feminine one.
        // Null leaves both unchecked, which the completeness check later reports as a missing sex.
        if(cliente.getSexo() != null) {
            if(cliente.getSexo() == 'M'){
                radioButtonMasc.setChecked(true);
            } else {
                radioButtonFem.setChecked(true);
            }
        }



        EditText editTextSenha   = (EditText)findViewById(R.id.editTextPassword);
        // The password fields always start empty with an empty baseline, so typing any character
        // enables Save.
        editTextSenha.setText("");
        editTextSenha.addTextChangedListener(new OnTextChangeWatcher(editTextSenha.getText().toString()));
        editTextSenha.setOnFocusChangeListener(senhaFocusListener);

        EditText editTextSenha2   = (EditText)findViewById(R.id.editTextPasswordConfirmation);
        editTextSenha2.setText("");
        editTextSenha2.addTextChangedListener(new OnTextChangeWatcher(editTextSenha2.getText().toString()));
        editTextSenha2.setOnFocusChangeListener(senhaFocusListener);

        CheckedTextView checkBoxReceiveInfo  = (CheckedTextView) findViewById(R.id.checkBoxReceiveInfo);
        // setChecked does not go through the click listener from onCreate, so loading the stored
        // flag does not enable Save.
        checkBoxReceiveInfo.setChecked(cliente.isReceberMensagens());


        // The spinner is positioned only when the list was built, using indexOf on the saved
        // value. onCreate adds that value to the list, so for the local record it is found.
        String campoExtraUsuario = null;
        if(campoExtra != null && campoExtra.size() > 0) {
            campoExtraUsuario = cliente.valorCampoExtra;
        }

        if(campoExtraUsuario != null) {
            int position = campoExtra.indexOf(campoExtraUsuario);
            spinnerCampoExtra.setSelection(position, true);
        }

        // The profile's address becomes the one sent on the next save unless the address screen
        // replaces it.
        this.endereco = cliente.endereco;
    }


    /** Habilita botoes na tela de atualizar usuario   */
    public void enableSaveButton(boolean enable) {
        // Shared by every change watcher, the address result and the post-save reset; only the
        // enabled state changes.
        Button saveButton = (Button)findViewById(R.id.buttonSave);
        saveButton.setEnabled(enable);
        saveButton.refreshDrawableState();
    }


    /** Metodo para excluir usuario   */
    private void deleteUserProfile(boolean forced) {
        // Reached only after the user confirms. A wait dialog is shown before ExcluirPerfilAsync
        // starts, with this activity as both its context and its callback;
        // excluirPerfilAsyncCallback removes the dialog.
        if(NetworkUtil.isNetworkEnable(this)) {
            ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.excluindo_perfil, this);
            ExcluirPerfilAsync excluirPerfilAsync = new ExcluirPerfilAsync(this, this);
            excluirPerfilAsync.execute();
        } else {
            DialogUtil.showErrorMessage(this, R.string.register_error, R.string.error_check_internet_status);
        }
    }


    @Override
    public void excluirPerfilAsyncCallback(boolean sucesso) {
        // The wait dialog is removed first, whatever the outcome.
        ViewUtils.removerDialog();
        if(sucesso) {
            // On success the local database is deleted and the login keys are removed, so a later
            // onCreate finds no stored email. commit writes synchronously, before the dialog
            // appears.
            LocalDatabase database = new LocalDatabase(this);
            database.deleteDB();
            SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("PERSIST_USER_LOGIN");
            editor.remove("USER_EMAIL");
            editor.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Add the buttons
            builder.setMessage(R.string.success_deleted_profile_msg)
                    .setTitle(R.string.success);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    Intent intent = new Intent(PerfilDoClienteActivity.this, MainActivity.class);
                    // OK opens MainActivity with NEW_TASK and CLEAR_TOP, then finish closes this
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            DialogUtil.showErrorMessage(this, R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
        }

    }

    /** Deletar perfil quando o usuario quiser    */

    private void deleteUserProfile() {

        // Only "yes" proceeds to deletion through deleteUserProfile(true); "no" just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage(R.string.delete_profile_msg)
                .setTitle(R.string.attention);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Yes button
                deleteUserProfile(true);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Do Nothing
            }
        });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * Reads both link flags again. Each label switches between the linked and link texts, and the
     * Google image button is disabled once Google is linked; this method changes only the label
     * for Facebook.
     */
    private void setUpLabelsRedessociais() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean("associarAoFacebook",false)) {
            TextView label_associar_ao_facebook = (TextView) findViewById(R.id.label_associar_ao_facebook);
            label_associar_ao_facebook.setText(R.string.conectado_ao_facebook);
        } else {
            TextView label_associar_ao_facebook = (TextView) findViewById(R.id.label_associar_ao_facebook);
            label_associar_ao_facebook.setText(R.string.associar_ao_facebook);
        }

        if(sharedPreferences.getBoolean("associarAoGoogle",false)) {
            TextView label_associar_ao_google = (TextView) findViewById(R.id.label_associar_ao_google);
            label_associar_ao_google.setText(R.string.conectado_ao_google);

            ImageButton google_login_button  = (ImageButton) findViewById(R.id.google_login_button);
            google_login_button.setEnabled(false);
        } else {
            TextView label_associar_ao_google = (TextView) findViewById(R.id.label_associar_ao_google);
            label_associar_ao_google.setText(R.string.associar_ao_google);

            ImageButton google_login_button  = (ImageButton) findViewById(R.id.google_login_button);
            google_login_button.setEnabled(true);
        }

    }

    /**
     * Save always runs the full path, including the incomplete-profile check.
     */
    public void saveModifications(View view) {
        //testa se os campos obrigatórios foram preenchidos
        salvarModificacoesComVerificacao(true);
    }

    /**
     * verificarCompleto is true from the Save button and false only when the user confirmed an
     * incomplete profile in dialogSimNaoCallback.
     */
    private void salvarModificacoesComVerificacao(boolean verificarCompleto) {
        final Button saveButton = (Button)findViewById(R.id.buttonSave);
        saveButton.requestFocus();

        EditText editTextEmail   = (EditText)findViewById(R.id.editTextEmail);
        EditText editTextCpf     = (EditText)findViewById(R.id.editTextCpf);
        // Taking focus for the CPF field removes it from whichever field had it, so that field's
        // focus-loss check runs before the values are read.
        editTextCpf.requestFocus();

        EditText editTextName        = (EditText)findViewById(R.id.editTextName);
        EditText editTextBirthDate   = (EditText)findViewById(R.id.editTextBirthDate);
        EditText editTextPhone       = (EditText)findViewById(R.id.editTextPhone);
        EditText editTextPassword    = (EditText)findViewById(R.id.editTextPassword);
        EditText editTextPassword2   = (EditText)findViewById(R.id.editTextPasswordConfirmation);
        CheckedTextView checkBoxReceiveInfo  = (CheckedTextView) findViewById(R.id.checkBoxReceiveInfo);

        AppCompatRadioButton radioButtonMasc = (AppCompatRadioButton)findViewById(R.id.radioButtonMasc);
        AppCompatRadioButton radioButtonFem = (AppCompatRadioButton)findViewById(R.id.radioButtonFem);

        String email = editTextEmail.getText().toString();
        String cpf = editTextCpf.getText().toString();
        String nome = editTextName.getText().toString();
        String telefone = editTextPhone.getText().toString();
        String dataNasc = editTextBirthDate.getText().toString();
        String senha = editTextPassword.getText().toString();
        String senhaConfirmacao = editTextPassword2.getText().toString();

        boolean receberMensagens = checkBoxReceiveInfo.isChecked();


        // The selected spinner text is sent as is; the blank first entry yields "", which the
        // completeness check flags.
        String campoExtraUsuario = null;
        if(campoExtra != null && campoExtra.size() > 0) {
            campoExtraUsuario = (String)this.spinnerCampoExtra.getSelectedItem();
        }

        // Stays null when neither button is checked. If both were checked, 'F' would win because
        // it is assigned last.
        Character sexo = null;

        if(radioButtonMasc.isChecked()) {
            sexo = 'M';
        }

        if(radioButtonFem.isChecked()) {
            sexo = 'F';
        }

        //Realiza a validacao se o CPF e' obrigatorio ou nao:
        //Pega o valor da configuração que contem se o CPF e' obrigatorio.
        boolean cpfObrigatorio = false;
        boolean telefoneObrigatorio = false;
        // If either value cannot be read, both flags keep their false defaults, so neither field
        // is required by the validation.
        try{
            cpfObrigatorio = SharedPreferencesUtil.getValue("CPF_OBRIGATORIO",Boolean.class , this);
            telefoneObrigatorio =  SharedPreferencesUtil.getValue("TELEFONE_OBRIGATORIO",Boolean.class , this);
        } catch (Exception e) {
            Log.d("",e.getMessage());
        }

        //Faz a validacao se o CPF e' obrigatorio ou nao.
        List<Integer> errors = ValidateUtils.validarNovoUsuarioUpdate(email, nome, cpf, dataNasc, telefone, senha, senhaConfirmacao, cpfObrigatorio, telefoneObrigatorio);

        // Any error codes from validarNovoUsuarioUpdate are shown together as one list, and
        // nothing is saved.
        if(errors.size() > 0) {
            DialogUtil.showListErrorMessage(this, R.string.attention, errors);
            return;
        }

        // The completeness check runs only when verificarCompleto is true and
        // getIndicadorCadastroCompleto is nonzero. Example: with the indicator at 1 and an empty
        // phone, an OK message lists "- " plus the empty-phone text and the save stops. With any
        // other nonzero value, a yes/no dialog appears, and "yes" saves anyway.
        if(verificarCompleto && PreferencesUtil.getIndicadorCadastroCompleto(this) != 0) {
            StringBuilder builder = new StringBuilder();

            if(nome.trim().length() <= 0) {
                builder.append("- ");
                builder.append(getString(R.string.empty_nome));
                builder.append("\n");
            }
            if(email.trim().length() <= 0) {
                builder.append("- ");
                builder.append(getString(R.string.empty_email));
                builder.append("\n");
            }
            if(sexo == null) {
                builder.append("- ");
                builder.append(getString(R.string.sexo_empty));
                builder.append("\n");
            }
            if(telefone.trim().length() <= 0) {
                builder.append("- ");
                builder.append(getString(R.string.empty_telefone));
                builder.append("\n");
            }

            if(dataNasc.trim().length() <= 0) {
                builder.append("- ");
                builder.append(getString(R.string.empty_data_nasc));
                builder.append("\n");
            }

            if(this.endereco == null) {
                builder.append("- ");
                builder.append(getString(R.string.endereco_empty));
                builder.append("\n");
            }

            if(cpf.trim().length() <= 0 ) {
                builder.append("- ");
                builder.append(getString(R.string.empty_cpf));
                builder.append("\n");
            }

            // The extra field counts as missing only when the list exists and the blank entry is
            // selected; a null selection is not reported.
            if(campoExtra != null && campoExtra.size() > 0 && campoExtraUsuario != null && campoExtraUsuario.trim().length() <= 0) {
                builder.append("- ");
                builder.append(getString(R.string.campo_extra_empty));
                builder.append("\n");
            }

            // Any collected item stops this save; only the yes/no path can lead to a second
            // attempt.
            if(builder.length() > 0) {
                if(PreferencesUtil.getIndicadorCadastroCompleto(this) == 1) {
                    ViewUtils.exibirMensagemOk(getString(R.string.por_favor_complete_as_informacoes_para_completar_o_seu_cadastro), builder.toString(), this);
                } else {
                    ViewUtils.exibirMensagemSimNao(getString(R.string.cadastro_incompleto_deseja_continuar_mesmo_assim),builder.toString(),REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO, this, this);
                }
                return;
            }
        }


        // A new Cliente is built rather than editing this.cliente. Id, CPF, email, phone, birth
        // date, address, extra value and sex are always set. Name and receberMensagens are set
        // only when they differ from the loaded profile, and the password only when non-blank.
        Cliente cliente = new Cliente();
        cliente.setIdCliente(this.cliente.getIdCliente());
        cliente.setCpf(cpf);
        cliente.setEmail(email);

        if(!this.cliente.getNomeCliente().equals(nome)) {
            cliente.setNomeCliente(nome);
        }

        cliente.setTelefone(telefone);

        // Converts the display date back to the stored format, mirroring getDateForView in
        // populateFields.
        cliente.setDataNasc(ValidateDate.formatViewDatetoDate(dataNasc));

        if(senha.trim().length() > 0) {
            // The typed password is passed through Encryption.criptografar before it is placed on
            // the Cliente.
            cliente.setSenha(Encryption.criptografar(senha));
        }


        if(this.cliente.isReceberMensagens() != receberMensagens) {
            cliente.setReceberMensagens(receberMensagens);
        }

        cliente.endereco = this.endereco;
        cliente.valorCampoExtra = campoExtraUsuario;

        cliente.setSexo(sexo);



        // The wait dialog is shown only when the network is up; UpdateUserAsync's onPostExecute
        // removes it.
        if(NetworkUtil.isNetworkEnable(this)) {
            ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.atualizando_dados_de_usuario, this);
            updateTask = new UpdateUserAsync();
            updateTask.execute(cliente);
            ViewUtil.hideKeyboard(this, getCurrentFocus());
        } else {
            DialogUtil.showErrorMessage(this, R.string.register_error, R.string.error_check_internet_status);
        }
    }


    private void registerNewUserByFacebook(AccessToken currentAccessToken) {
        Bundle parameters = new Bundle();
        // Asks the Graph API for name, picture and email on the user's own path, built from the id
        // of the token passed in.
        parameters.putString("fields", "name,picture,email");
        /* make the API call */
        GraphRequest facebookRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+currentAccessToken.getUserId(),
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("FACEBOOK_GET_USER", "OK");
                        if(response.getError() != null) {
                            // A Graph error shows an OK dialog and no linking task is started.
                            DialogUtil.showOkButtonMessage(btn.getContext(), R.string.erro_ao_recuperar_dados_do_facebbok_tente_novamente,R.string.error);
                        } else {
                            if(NetworkUtil.isNetworkEnable(btn.getContext())) {
                                try {
                                    // Only "id" is used. It is read before the wait dialog is
                                    // shown, so a JSONException leaves no dialog open. The link
                                    // uses this.cliente's id, so the profile must already be
                                    // loaded.
                                    String idFacebook = response.getJSONObject().getString("id");
                                    ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.associando_ao_facebook, PerfilDoClienteActivity.this);
                                    new AssociarAoFacebookAsync(cliente.getIdCliente(), idFacebook, btn.getContext(), PerfilDoClienteActivity.this).execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                DialogUtil.showOkButtonMessage(btn.getContext(), R.string.error_check_internet_status,R.string.register_error);
                            }
                        }
                    }
                });
        facebookRequest.executeAsync();
    }



    /**
     * Trata os retornos do login do facebook, do campo extra, do endereco e do login do google.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results are handed to callbackManager, which calls facebookCallback.
        if (requestCode == REQUEST_FACEBBOK_CODE){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // 191: retorno da tela de outro valor do campo extra
        if(requestCode == 191 && resultCode == RESULT_OK) {
            // Strips the blank first and "outro" last entries, adds the new value, sorts, then
            // restores both ends. Example: ["",A,B,outro] with "AB" becomes [A,B], then [A,B,AB],
            // sorted [A,AB,B], and finally ["",A,AB,B,outro].
            campoExtra.remove(0);
            campoExtra.remove(campoExtra.size()-1);
            String valorCampoExtra = data.getStringExtra("valorCampoExtra");
            campoExtra.add(valorCampoExtra);
            Collections.sort(campoExtra);
            campoExtra.add(0, "");
            campoExtra.add(getString(R.string.outro));

            ArrayAdapter<String> campoExtraAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,campoExtra);

            spinnerCampoExtra.setAdapter(campoExtraAdapter);
            // Finds the new value's index for the selection; in the example above the loop stops
            // at position 2. If the value was already present, the list holds it twice and the
            // first match is selected.
            Iterator<String> iterator = campoExtra.iterator();
            int position = 0;
            while(iterator.hasNext()){
                if(iterator.next().compareTo(valorCampoExtra) == 0) {
                    break;
                }
                position++;
            }
            spinnerCampoExtra.setSelection(position, true);
        }

        if(requestCode == REQUEST_ENDERECO && resultCode == RESULT_OK) {
            // The address comes back as a Serializable extra and is sent on the next save; Save is
            // enabled because the address changed.
            this.endereco = (Endereco)data.getSerializableExtra("endereco");
            enableSaveButton(true);
        }


        //para quando chamar a activity onde faz o login no google.
        if (requestCode == RC_SIGN_IN) {
            // The Google result is read from the returned intent and checked in
            // handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);//verifica o resultado.
        }
        // super runs after all local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dialogSimNaoCallback(boolean success, int requestCode) {
        // Runs the save again with verificarCompleto false, so the incomplete-profile dialog is
        // not shown a second time. This happens only when success is true for
        // REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO.
        if(success && requestCode == REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO) {
            salvarModificacoesComVerificacao(false);
        }
    }


    @Override
    public void associarContaAsyncCallback(AssociarContaAsyncCallbackResult result) {
        // The linking wait dialog is removed before one of three messages is shown; a RESULT_OK is
        // shown through showErrorMessage with the success title.
        ViewUtils.removerDialog();
        if(result == AssociarContaAsyncCallbackResult.RESULT_OK) {
            DialogUtil.showErrorMessage(this,R.string.success, R.string.dados_atualizados_com_sucesso);
        }

        if(result == AssociarContaAsyncCallbackResult.RESULT_ERRO) {
            DialogUtil.showErrorMessage(this,R.string.register_error, R.string.error_on_register_try_again);
        }

        if(result == AssociarContaAsyncCallbackResult.RESULT_JA_ASSOCIADO) {
            DialogUtil.showErrorMessage(this, R.string.attention, R.string.nao_foi_possivel_associar_a_conta);
        }

        // Re-reads the associarAoFacebook and associarAoGoogle flags so the labels and the Google
        // button match the current preferences.
        setUpLabelsRedessociais();
    }



    /**
     * Result codes returned by doInBackground and tested in onPostExecute. REGISTER_ERROR is both
     * the default and the value for every failure.
     */
    private class UpdateUserAsync extends AsyncTask<Cliente, Void, Integer> {
        public static final int REGISTER_SUCCESS = 0;
        public static final int REGISTER_CPF_EXISTS = 1;
        public static final int REGISTER_EMAIL_EXISTS = 2;
        public static final int REGISTER_ERROR = 3;
        /**
         * The Cliente built by the save; after a successful update its email decides the reload
         * and the new USER_EMAIL.
         */
        private Cliente cli;
        /**
         * updated and hasErro are written in the background and read in onPostExecute to choose
         * the error message.
         */
        private boolean updated = false;
        private boolean hasErro = false;

        public UpdateUserAsync() {
        }

        protected Integer doInBackground(Cliente... clientes) {
            Integer result = REGISTER_ERROR;
            cli = clientes[0];

            int id_estabelecimento  = PreferencesUtil.getIdEstabelecimento(PerfilDoClienteActivity.this);

            try {
                // checkEmailAndCpf returns null on failure, a Cliente with email set when the
                // email is taken, or one with CPF set when the CPF is taken. The email is tested
                // first, so a double conflict is reported as email; only a Cliente with neither
                // set leads to updateUser.
                Cliente cliente = RemoteDatabase.checkEmailAndCpf(id_estabelecimento,cli.getIdCliente(),cli.getEmail(), cli.getCpf(), PerfilDoClienteActivity.this);

                if(cliente == null) {
                    return REGISTER_ERROR;
                } else if(cliente.getEmail() != null) {
                    return REGISTER_EMAIL_EXISTS;
                } else if(cliente.getCpf() != null) {
                    return REGISTER_CPF_EXISTS;
                } else {
                    updated = RemoteDatabase.updateUser(id_estabelecimento, cli, PerfilDoClienteActivity.this);
                }
            } catch (DatabaseErrorException e) {
                Log.e(RegisterActivity.class.toString(), "" + e.getStackTrace());
                result = REGISTER_ERROR;
                hasErro = true;
                return result;
            }

            // A false result from updateUser yields REGISTER_ERROR without touching local data.
            if(!updated) {
                result = REGISTER_ERROR;
                return result;
            } else {
                // The local copy is updated, then this.cliente is reloaded by the possibly new
                // email, which onPostExecute shows. USER_EMAIL is replaced so later lookups and
                // the promotional-code key use the new email; apply writes it asynchronously.
                ClienteDAO clienteDAO = new ClienteDAO(PerfilDoClienteActivity.this);
                clienteDAO.updateUser(cli);
                PerfilDoClienteActivity.this.cliente = clienteDAO.getCliente(cli.getEmail());

                SharedPreferences sharedPreferences = PerfilDoClienteActivity.this.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("USER_EMAIL", cli.getEmail());
                editor.apply();

                result =  REGISTER_SUCCESS;
            }

            return result;
        }

        protected void onPostExecute(Integer result) {
            ViewUtils.removerDialog();
            // A conflict marks the field with a black-font error and shows a dialog; the form is
            // not reloaded.
            if(result == REGISTER_EMAIL_EXISTS) {
                EditText editTextEmail = (EditText)findViewById(R.id.editTextEmail);
                editTextEmail.setError(Html.fromHtml("<font color='black'>" + getString(R.string.email_not_valid)+"</font>"));
                DialogUtil.showErrorMessage(PerfilDoClienteActivity.this, R.string.attention, R.string.email_already_registered);
            } else if(result == REGISTER_CPF_EXISTS) {
                EditText editTextCpf = (EditText)findViewById(R.id.editTextCpf);
                editTextCpf.setError(Html.fromHtml("<font color='black'>" + getString(R.string.cpf_not_valid)+"</font>"));
                DialogUtil.showErrorMessage(PerfilDoClienteActivity.this, R.string.attention, R.string.cpf_already_registered);
            } else {
                if(result == REGISTER_SUCCESS) {
                    // Shows the reloaded profile. The programmatic radio check inside
                    // populateFields enables Save through the group listener, so the next lines
                    // disable it again and give it focus.
                    populateFields(cliente);
                    Toast.makeText(PerfilDoClienteActivity.this, R.string.dados_atualizados_com_sucesso, Toast.LENGTH_SHORT).show();
                    final Button buttonSave   = (Button)findViewById(R.id.buttonSave);
                    buttonSave.setEnabled(false);
                    buttonSave.refreshDrawableState();
                    buttonSave.requestFocus();
                } else if(hasErro) {
                    DialogUtil.showErrorMessage(PerfilDoClienteActivity.this, R.string.register_error, R.string.error_on_register_try_again);
                } else if(!updated) {
                    DialogUtil.showErrorMessage(PerfilDoClienteActivity.this, R.string.register_error, R.string.error_on_register_try_again);
                }
                PerfilDoClienteActivity.this.isFinishing();
            }

        }
    }


    private class UserInfoAsync extends AsyncTask<String,Void, Cliente> {

        public UserInfoAsync() {

        }


        /**
         * Fetches the profile by email for the stored establishment id; an exception is logged and
         * yields null.
         */
        protected Cliente doInBackground(String... emails) {
            Cliente result = null;
            int id_estabelecimento  = PreferencesUtil.getIdEstabelecimento(PerfilDoClienteActivity.this);

            try {
                result = RemoteDatabase.getUserByEmail(id_estabelecimento, emails[0], PerfilDoClienteActivity.this);
            } catch (DatabaseErrorException e) {
                Log.e(RegisterActivity.class.toString(), ""+e.getStackTrace().toString());
                result = null;
            }
            return result;

        }

        protected void onPostExecute(Cliente cliente) {
            ViewUtils.removerDialog();
            // A fetched profile is cached with clienteDAO.create, so the next onCreate finds it
            // locally. It is then shown; campoExtra is still null on this path, so the spinner is
            // not touched.
            if(cliente != null) {
                ClienteDAO clienteDAO = new ClienteDAO(PerfilDoClienteActivity.this);
                clienteDAO.create(cliente);
                populateFields(cliente);
            } else {
                DialogUtil.showErrorMessage(PerfilDoClienteActivity.this, R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
            }

            PerfilDoClienteActivity.this.isFinishing();

        }

    }

    public void googleLoginButtonClicked(View view) {
        signIn();
    }

    private void signIn() {
        // Uses mGoogleApiClient, which onCreate builds only while the account is not linked to
        // Google; the result returns through onActivityResult with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // Signs out through mGoogleApiClient; the result callback does nothing.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    private void revokeAccess() {
        // Revokes access through mGoogleApiClient; the result callback does nothing.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Google API connection is only logged.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A failed sign-in is only logged. On success the Google account id is linked to
        // this.cliente's id through AssociarAoGoogleAsync, which answers in
        // associarContaAsyncCallback; without a network an OK message is shown instead.
        if (result.isSuccess()) {
            // Login no google com sucesso: associa a conta ao cliente.
            GoogleSignInAccount acct = result.getSignInAccount();
            ViewUtils.removerDialog();
            if(NetworkUtil.isNetworkEnable(PerfilDoClienteActivity.this)) {
                ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.associando_ao_google, PerfilDoClienteActivity.this);
                new AssociarAoGoogleAsync(cliente.getIdCliente(), acct.getId(), PerfilDoClienteActivity.this, PerfilDoClienteActivity.this).execute();
            } else {
                ViewUtils.exibirMensagemOk(R.string.register_error, R.string.error_check_internet_status, this);
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the last position, the "outro" entry, opens the screen for a new value; e.g. with
        // five items that is position 4.
        if(campoExtra.size()-1 == position) {
            inserirValorCampoExtra();
        }
    }


    private void inserirValorCampoExtra() {
        // Passes the extra "NUM_LOJA_DO_CUPOM_A_SER_RESGATADO" with value 1; the reply is handled
        // under request code 191 in onActivityResult.
        Intent intent = new Intent(this, AdicionarOutroCampoExtraActivity.class);
        intent.putExtra("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO", 1);
        startActivityForResult(intent, 191);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private class CodigoTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
           // Validation starts on every change while the text has 10 or more characters. Typing
           // the 10th character triggers one request and an 11th triggers another.
           if(charSequence.length() >= 10) {
                PerfilDoClienteActivity.this.validarCodigoPromocional();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public void validarCodigoPromocionalAsyncCallback(ResultadoValidacaoCodigoPromocional result) {
        // The validation wait dialog is removed before the message for the result is shown.
        ViewUtils.removerDialog();

        switch (result) {
            case ERRO:
                ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
                break;
            case PONTUOU_ANTERIORMENTE:
                ViewUtils.exibirMensagemOk(R.string.voce_ja_possui_cadastro_no_nosso_app, R.string.este_codigo_promocional_e_valido_apenas_para_clientes_novos, this);
                break;
            case DADOS_INVALIDOS:
                ViewUtils.exibirMensagemOk(R.string.dados_de_contato_invalidos, R.string.dados_de_contato_invalidos_msg, this);
                break;
            case CODIGO_INVALIDO:
                ViewUtils.exibirMensagemOk(R.string.codigo_promocional_invalido, R.string.codigo_promocional_invalido_msg, this);
                break;
            case SUCESSO:
                ViewUtils.exibirMensagemOk(R.string.codigo_validado_com_sucesso, R.string.codigo_validado_com_sucesso_msg, this);
                // On success the field is locked and the code saved under the per-email key, so
                // onCreate shows it locked next time.
                editTextCodigoPromocional.setEnabled(false);
                SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                PreferencesUtil.setString("CODIGO_PROMOCIONAL_VALIDADO"+sharedPreferences.getString("USER_EMAIL",""),editTextCodigoPromocional.getText().toString(),this);
                break;
        }

    }

    private void validarCodigoPromocional() {
        // Shows a wait dialog and sends the field's current text;
        // validarCodigoPromocionalAsyncCallback removes the dialog.
        ViewUtils.exibirMensagemAguarde(R.string.validando_codigo, R.string.wait, this);
        ValidarCodigoPromocionalAsync validarCodigoPromocionalAsync = new ValidarCodigoPromocionalAsync(this, this);
        validarCodigoPromocionalAsync.execute(editTextCodigoPromocional.getText().toString());
    }


    /**
     * Enables Save when a field's text differs from the value captured at creation. It never
     * disables Save: typing "Anaa" over "Ana" enables it, and deleting back to "Ana" leaves it
     * enabled.
     */
    protected class OnTextChangeWatcher implements TextWatcher {
        private String oldValue;

        public OnTextChangeWatcher(String oldValue) {
            this.oldValue = oldValue;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(!editable.toString().equals(oldValue)) {
                enableSaveButton(true);
            }
        }
    }
}
