/*
 * Drives the new-customer sign-up screen. It puts input masks and focus-loss validators on the
 * form fields, packs the form into a Cliente for CreateNewUserAsync, and acts on the server's
 * numeric reply in registerAsyncCallback. Every submission goes through
 * criarNovoCadastroComVerificacao. That method first rejects invalid fields, then, depending on a
 * stored completeness indicator, may warn about blank data and wait for dialogSimNaoCallback
 * before submitting again. The address and a new extra-field value come back from child activities
 * through onActivityResult and are kept in fields that submission reads later. The back button and
 * the back key both lead to a confirmation dialog before the screen closes.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.CreateNewUserAsync;
import com.i3t.ecardfid.assync.CreateNewUserAsyncCallback;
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
import com.i3t.ecardfid.util.ViewUtils.DialogSimNaoCallback;
import com.i3t.ecardfid.view.widget.CpfTextWatcher;
import com.i3t.ecardfid.view.widget.DateTextWatcher;
import com.i3t.ecardfid.view.widget.PhoneTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for three things at once: the async registration reply, the extra-field
 * spinner and the yes/no dialog. Each of those hands this activity back as the callback target.
 */
public class RegisterActivity extends ECardFidActivity implements
		CreateNewUserAsyncCallback, OnItemSelectedListener, DialogSimNaoCallback {

	/**
	 * Built fresh on each submission that has network. registerAsyncCallback reads its email on
	 * success, so it must be set before that callback runs.
	 */
	private Cliente cli;
	private EditText editTextCodigoPromocional;
	/**
	 * Holds the trimmed code from the last submission. It is null only after a code of the wrong
	 * length; a blank field leaves an empty string.
	 */
	private String codigoPromocional;
	private Spinner spinnerCampoExtra;
	/**
	 * Backs the spinner. When it has entries it is laid out as "" at index 0, then the sorted
	 * values, then the "outro" label last, and onItemSelected and onActivityResult depend on that
	 * layout.
	 */
	private List<String> campoExtra;

	/**
	 * Stays null until EnderecoActivity returns RESULT_OK. The completeness check reports it as
	 * missing while it is null.
	 */
	private Endereco endereco;
	/**
	 * Passed to the yes/no dialog and checked again in dialogSimNaoCallback, so the two values
	 * must match.
	 */
	private static final int REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO = 1233;
	private static final int REQUEST_ENDERECO = 909;
	private static final int REQUEST_NOVO_CAMPO_EXTRA = 191;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cadastro_cliente_layout);

		editTextCodigoPromocional = findViewById(R.id.editTextCodigoPromocional);

		ImageButton buttonBack = findViewById(R.id.BackImageButtom);
		buttonBack.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.onBackPressed();
			}
		});

		TextView label = findViewById(R.id.LabelConfiguracoesTitle);
		label.setText(label.getText().toString().toUpperCase(Locale.getDefault()));

		// Each masked field gets a formatting watcher and a listener that validates only when the
		// field loses focus.
		EditText editText = findViewById(R.id.editTextBirthDate);
		TextWatcher dateMask = new DateTextWatcher(editText);
		editText.addTextChangedListener(dateMask);
		editText.setOnFocusChangeListener(birthDateFocusListener);

		editText = findViewById(R.id.editTextPhone);
		TextWatcher phoneMask = new PhoneTextWatcher(editText);
		editText.addTextChangedListener(phoneMask);
		editText.setOnFocusChangeListener(phoneFocusListener);

		editText = findViewById(R.id.editTextCpf);
		TextWatcher cpfMask = new CpfTextWatcher(editText);
		editText.addTextChangedListener(cpfMask);
		editText.setOnFocusChangeListener(cpfFocusListener);

		editText = findViewById(R.id.editTextEmail);
		editText.setOnFocusChangeListener(emailFocusListener);

		editText = findViewById(R.id.editTextPassword);
		editText.setOnFocusChangeListener(senhaFocusListener);

		// The password listener is shared by both password fields, so leaving either one rechecks
		// the pair.
		editText = findViewById(R.id.editTextPasswordConfirmation);
		editText.setOnFocusChangeListener(senhaFocusListener);

		CheckedTextView checkBoxTextView = findViewById(R.id.checkBoxReceiveInfo);
		// The checked state is flipped by hand on every click and becomes receiveMsg at
		// submission.
		checkBoxTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckedTextView c = (CheckedTextView) v;
				c.toggle();
			}
		});

		TextView textViewSignInMsg = findViewById(R.id.textViewSignInMsg);
		textViewSignInMsg.setText(Html.fromHtml(getString(R.string.sign_in_msg)));

		campoExtra = new ArrayList<String>();
		Collections.addAll(campoExtra, getResources().getStringArray(R.array.valores_campo_extra));

		spinnerCampoExtra = findViewById(R.id.spinnerCampoExtra);

		// Example: the array {"B","A"} becomes ["", "A", "B", outro]. Size 4 puts "Other" at
		// position 3, which is what onItemSelected tests for.
		if (campoExtra.size() > 0) {
			Collections.sort(campoExtra);
			campoExtra.add(0, "");
			campoExtra.add(getString(R.string.outro));

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, campoExtra);
			spinnerCampoExtra.setAdapter(dataAdapter);
			spinnerCampoExtra.setOnItemSelectedListener(this);
		} else {
			// With no configured values the extra-field row is hidden, campoExtraValor stays null
			// at submission, and the completeness check skips it.
			View contATecla5 = findViewById(R.id.layoutCampoExtra);
			contATecla5.setVisibility(View.GONE);
		}

		final TextView textViewCpf = findViewById(R.id.textViewCpf);
		final TextView textViewPhone = findViewById(R.id.textViewPhone);
		try {
			if (SharedPreferencesUtil.getValue("CPF_OBRIGATORIO", Boolean.class, this)) {
				textViewCpf.setText("(*) CPF");
			} else {
				textViewCpf.setText("CPF");
			}

			if (SharedPreferencesUtil.getValue("TELEFONE_OBRIGATORIO", Boolean.class, this)) {
				textViewPhone.setText("(*) Telefone");
			} else {
				textViewPhone.setText("Telefone");
			}
		} catch (Exception e) {
			// If the flags can't be read, CPF is labelled optional and the phone is labelled
			// required.
			Log.d("", e.getMessage());
			textViewCpf.setText("CPF");
			textViewPhone.setText("(*) Telefone");
		}



	}

	/**
	 * OnClick for button to register new users
	 * 
	 * @param v
	 */
	public void createNewUser(View v) {
		Log.i(RegisterActivity.class.toString(), "Validating informed data and register a new user.");
		criarNovoCadastroComVerificacao(true);
	}

	/**
	 * Steps run in order: field validation, promo code length, extra-field value, then an optional
	 * completeness check, encryption, the network check and the async send. Validation errors or
	 * an incomplete-data warning return early. Passing false skips only the completeness check.
	 */
	private void criarNovoCadastroComVerificacao(boolean verificar) {
		EditText emailTxt = findViewById(R.id.editTextEmail);
		EditText cpfTxt = findViewById(R.id.editTextCpf);
		EditText nameTxt = findViewById(R.id.editTextName);
		EditText birthDateTxt = findViewById(R.id.editTextBirthDate);
		EditText phoneTxt = findViewById(R.id.editTextPhone);
		EditText passwordTxt = findViewById(R.id.editTextPassword);
		EditText passwordConfirmationTxt = findViewById(R.id.editTextPasswordConfirmation);
		CheckedTextView receberMensagensCheckTxtView = findViewById(R.id.checkBoxReceiveInfo);
		
		RadioButton softIpodBtn = findViewById(R.id.radioButtonMasc);
		RadioButton softAndroidBtn = findViewById(R.id.radioButtonFem);

		String email = emailTxt.getText().toString();
		String cpf = cpfTxt.getText().toString();
		String name = nameTxt.getText().toString();
		String phone = phoneTxt.getText().toString();
		String birthDate = birthDateTxt.getText().toString();
		String password = passwordTxt.getText().toString();
		String confirmation = passwordConfirmationTxt.getText().toString();
		boolean receiveMsg = receberMensagensCheckTxtView.isChecked();
        
	    boolean isMasculino = softIpodBtn.isChecked();
	    // Stays null when neither radio is checked. If both were checked, F would win because it
	    // is tested second.
	    Character sexo = null;
	    
	    if(isMasculino) {
	        sexo = 'M';
	    }
	    
	    if(softAndroidBtn.isChecked())
	        sexo = 'F';

		boolean cpfObrigatorio = false;
		boolean telefoneObrigatorio = false;
		// If reading fails, cpfObrigatorio keeps whatever was assigned before the failure and
		// telefoneObrigatorio is false.
		try {
			cpfObrigatorio = SharedPreferencesUtil.getValue("CPF_OBRIGATORIO", Boolean.class, this);
			telefoneObrigatorio = SharedPreferencesUtil.getValue("TELEFONE_OBRIGATORIO", Boolean.class, this);
		} catch (Exception e) {
			Log.d("", e.getMessage());
			telefoneObrigatorio = false;
		}
		// The promo-code error below is appended to this same list, so every error shows in one
		// dialog.
		List<Integer> erros = ValidateUtils.validarNovoUsuario(email, name, cpf, birthDate, phone, password, confirmation,cpfObrigatorio, telefoneObrigatorio);

		codigoPromocional = editTextCodigoPromocional.getText().toString().trim();
		// A blank code is accepted. Example: "ABC123" has length 6, so it adds the 10-character
		// error and clears the code.
		if(codigoPromocional.length() > 0 && codigoPromocional.length() != 10){
			erros.add(R.string.codigo_promocional_deve_ter_10_caracteres);
			codigoPromocional = null;
		}

		// Any error stops here, before the completeness check or any network work.
		if (erros.size() > 0) {
			DialogUtil.showListErrorMessage(this, R.string.attention, erros);
			return;
		}

		String campoExtraValor = null;
		if(campoExtra.size() > 0) {
			// Position 0 and the "other" entry yield "", which the completeness check below reports
			// as missing.
			int posicaoCampoExtra = spinnerCampoExtra.getSelectedItemPosition();
			campoExtraValor = posicaoCampoExtra == campoExtra.size() - 1 ? "" : campoExtra.get(posicaoCampoExtra);
		}

		// An indicator of 0 disables the completeness check entirely, and verificar is false on
		// the resubmission after the user says yes.
		if(verificar && PreferencesUtil.getIndicadorCadastroCompleto(this)!= 0) {
			StringBuilder msg = new StringBuilder();
			if (nameTxt.getText().toString().trim().length() <= 0) {
				msg.append("- ");
				msg.append(getString(R.string.empty_nome));
				msg.append("\n");
			}
			if (emailTxt.getText().toString().trim().length() <= 0) {
				msg.append("- ");
				msg.append(getString(R.string.empty_email));
				msg.append("\n");
			}
			if (sexo == null) {
				msg.append("- ");
				msg.append(getString(R.string.sexo_empty));
				msg.append("\n");
			}
			if (phoneTxt.getText().toString().trim().length() <= 0) {
				msg.append("- ");
				msg.append(getString(R.string.empty_telefone));
				msg.append("\n");
			}
			if (birthDateTxt.getText().toString().trim().length() <= 0) {
				msg.append("- ");
				msg.append(getString(R.string.empty_data_nasc));
				msg.append("\n");
			}
			if (endereco == null) {
				msg.append("- ");
				msg.append(getString(R.string.endereco_empty));
				msg.append("\n");
			}
			if (cpfTxt.getText().toString().trim().length() <= 0) {
				msg.append("- ");
				msg.append(getString(R.string.empty_cpf));
				msg.append("\n");
			}
			if (campoExtra.size() > 0 && campoExtraValor != null && campoExtraValor.trim().length() <= 0) {
				msg.append("- ");
				msg.append(getString(R.string.campo_extra_empty));
				msg.append("\n");
			}

			// Each missing item has already added one "- item" line, so any non-empty text means
			// something is incomplete.
			if (msg.length() > 0) {
				// Indicator 1 shows only an OK message, so registration can't go ahead with blank
				// data.
				if (PreferencesUtil.getIndicadorCadastroCompleto(this) == 1) {
					ViewUtils.exibirMensagemOk(
							getString(R.string.por_favor_complete_as_informacoes_para_completar_o_seu_cadastro)
							, msg.toString()
							, this);
				} else {
					// Any other non-zero indicator lets the user choose. A yes returns through
					// dialogSimNaoCallback.
					ViewUtils.exibirMensagemSimNao(
							getString(R.string.cadastro_incompleto_deseja_continuar_mesmo_assim)
							, msg.toString()
							, REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO
							, this
							, this);
				}
				return;
			}
		}

		// The password is replaced by its encrypted form before it is put into the Cliente, so the
		// plain text is never set on it.
		password = Encryption.criptografar(password);

		// check network connection
		if (NetworkUtil.isNetworkEnable(this) == true) {
			// create new user
			cli = new Cliente();

			// Blank text fields are left unset on the Cliente. The birth date, password, message
			// flag, address, extra value and sex are always assigned, even when null or empty.
			if (cpf.length() > 0)
				cli.setCpf(cpf);
			if (email.length() > 0)
				cli.setEmail(email);
			if (name.length() > 0)
				cli.setNomeCliente(name);
			if (phone.length() > 0)
				cli.setTelefone(phone);
			cli.setDataNasc(ValidateDate.formatViewDatetoDate(birthDate));
			cli.setSenha(password);
			cli.setReceberMensagens(receiveMsg);
			cli.endereco = endereco;
			cli.valorCampoExtra = campoExtraValor;
	
	
			cli.setSexo(sexo);
			// The wait dialog stays up until registerAsyncCallback or erroContaConfirmada removes
			// it.
			ViewUtils.exibirMensagemAguarde(
					R.string.wait,
					R.string.criando_perfil_de_usuario, this);
			// start async task to sending request message
			new CreateNewUserAsync(cli, this, this).execute();
			
			// hide keyboard
			ViewUtil.hideKeyboard(this, this.getCurrentFocus());			
		} else {
			DialogUtil.showOkButtonMessage(this,
					R.string.error_check_internet_status,
					R.string.register_error);
		}		
	}

	/**
	 * Results come back in onActivityResult under REQUEST_ENDERECO.
	 */
	public void preencherEndereco(View v) {
		Intent intent = new Intent(v.getContext(), EnderecoActivity.class);
		startActivityForResult(intent, REQUEST_ENDERECO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replaces any earlier address. A cancelled result leaves the previous one in place.
		if(requestCode == REQUEST_ENDERECO && resultCode == RESULT_OK){
			endereco = (Endereco) data.getSerializableExtra("endereco");
		}
		// The list is rebuilt so the new value is sorted in among the rest while "" stays first
		// and the "outro" label stays last.
		if(requestCode == REQUEST_NOVO_CAMPO_EXTRA && resultCode == RESULT_OK){
			// Strips the leading "" and the trailing "outro" entry so that only real values are
			// sorted.
			campoExtra.remove(0);
			campoExtra.remove(campoExtra.size()-1);
			String valorCampoExtra = data.getStringExtra("valorCampoExtra");
			campoExtra.add(valorCampoExtra);
			Collections.sort(campoExtra);
			campoExtra.add(0, "");
			campoExtra.add(getString(R.string.outro));
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, campoExtra);
			spinnerCampoExtra.setAdapter(dataAdapter);
			// Example: values ["A","B"] plus a new "C" become ["", "A", "B", "C", outro]. The loop
			// stops at "C", so the index is 3.
			int index = 0;
			for(String c : campoExtra){
				if(c.compareTo(valorCampoExtra) == 0){
					break;
				}
				index++;
			}
			// Selects the new value. It isn't the last position, so onItemSelected does not open
			// the add screen again.
			spinnerCampoExtra.setSelection(index, true);
		}
	}

	// ------------------------------- onClick ------------------------------ \\

	public void cancelRegistration(View v) {

		// Both buttons call the boolean overload. Only yes leaves the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.cancel_registration_msg))
				.setTitle(getString(R.string.attention));
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						cancelRegistration(true);
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						cancelRegistration(false);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void cancelRegistration(boolean confirmation) {
		if (confirmation) {
			// Calls the superclass back handler directly. Going through this class's onBackPressed
			// would open the dialog again.
			super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// A null argument can't match the boolean overload, so this resolves to the View version
		// and shows the confirmation dialog.
		cancelRegistration(null);
	}

	@Override
	public void registerAsyncCallback(int retorno_servidor) {
		// The wait dialog is removed first for every reply code. Codes outside the cases below do
		// nothing more.
		ViewUtils.removerDialog();
		
		switch (retorno_servidor) {
		// On -1 the user is told the contract has ended. After OK, persisted login is turned off
		// and the app returns to MainActivity.
		case -1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.fim_de_contrato_msg))
					.setTitle(getString(R.string.attention));
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// deleta o autologin
							SharedPreferences prefs = getSharedPreferences(
									"SHARED_PREFERENCES_FILE",
									Context.MODE_PRIVATE);
							Editor edit = prefs.edit();
							edit.putBoolean("PERSIST_USER_LOGIN", false);
							edit.apply();

							Intent it = new Intent(RegisterActivity.this,
									MainActivity.class);
							// CLEAR_TOP removes the activities above an existing MainActivity on
							// the back stack before this screen finishes.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
							RegisterActivity.this.finish();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			
			break;
		// On success the email becomes the last logged user and is returned to the caller as
		// USER_EMAIL.
		case REGISTER_SUCCESS:			
			Toast.makeText(this, R.string.register_successfull_done, Toast.LENGTH_SHORT).show();
			PreferencesUtil.setLastLoggedUser(cli.getEmail(), this);
			
			// The promo code is stored per user under "CODIGO_PROMOCIONAL" plus the email. When
			// the code is null, any earlier entry for that email is removed.
			if(codigoPromocional != null){
				PreferencesUtil.setString("CODIGO_PROMOCIONAL" + cli.getEmail(), codigoPromocional, this);
			}else{
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL" + cli.getEmail(), this);
			}
			
			Intent intent=new Intent();
			intent.putExtra("USER_EMAIL", cli.getEmail());
		    setResult(Activity.RESULT_OK,intent);		
			finish();
			
			break;
		case 1:
			// cpf already registered
			DialogUtil.showErrorMessage(this, R.string.attention,
					R.string.cpf_already_registered);
			
			break;
		case 2:
			// email already registered
			DialogUtil.showErrorMessage(this, R.string.attention,
					R.string.email_already_registered);
			break;
		case 3:
			// error on registration
			DialogUtil.showErrorMessage(this, R.string.register_error,
					R.string.error_on_register_try_again);
			break;
		}

	}	

	/**
	 * Clears the wait dialog and shows the account-verification message. The stored
	 * INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO string is filled into its text.
	 */
	@Override
	public void erroContaConfirmada() {
		ViewUtils.removerDialog();
		
		ViewUtils.exibirMensagemOk(
				getString(R.string.verificacao_de_conta_necessaria), 
				getString(
					R.string.verificacao_de_conta_necessaria_msg,
					PreferencesUtil.getString(
						"INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO",
						this)),
				this);
	}

	/**
	 * Checks the date only on focus loss. An empty field clears any error, so the field can be
	 * left blank here and left to the submit-time rules.
	 */
	private OnFocusChangeListener birthDateFocusListener = new OnFocusChangeListener() {
        
        public void onFocusChange(View v, boolean hasFocus){

            if(!hasFocus) {
            	EditText et = findViewById(R.id.editTextBirthDate);
                String birthDate = et.getText().toString();
                // The error text is wrapped in a white font tag before it is shown on the field.
                if(birthDate.trim().length() > 0 && ValidateDate.validateDate(birthDate) == false) {
                	et.setError(Html.fromHtml("<font color='white'>" + getString(R.string.data_nasc_not_valid) +"</font>"));
                }else {
                	et.setError(null);
                }

            }
        }
    };
    
    /**
     * Same pattern as the date field: a CPF is flagged only when non-blank and rejected by
     * ValidateCPF.
     */
    private OnFocusChangeListener cpfFocusListener = new OnFocusChangeListener() {
        
        public void onFocusChange(View v, boolean hasFocus){

            if(!hasFocus) {
            	EditText et = findViewById(R.id.editTextCpf);
            	String cpf = et.getText().toString();
                if(cpf.trim().length() > 0 && ValidateCPF.isCPF(cpf) == false) {
                	et.setError(Html.fromHtml("<font color='white'>" + getString(R.string.cpf_not_valid) +"</font>"));
                }else {
                	et.setError(null);
                }
            }
        }
    };
    
    /**
     * A non-blank email that fails validarEmail gets an error. A blank one clears the error.
     */
    private OnFocusChangeListener emailFocusListener = new OnFocusChangeListener() {
        
        public void onFocusChange(View v, boolean hasFocus){

            if(!hasFocus) {
            	EditText et = findViewById(R.id.editTextEmail);
                String email = et.getText().toString();
                if(email.trim().length() > 0 && ValidateUtils.validarEmail(email) == false) {
                	et.setError(Html.fromHtml("<font color='white'>" + getString(R.string.email_not_valid) +"</font>"));
                }else {
                	et.setError(null);
                }
            }
        }
    };
	
    /**
     * The phone is checked with validarTelefone using true as the second argument, and only when
     * the field is non-blank.
     */
    private OnFocusChangeListener phoneFocusListener = new OnFocusChangeListener() {
        
    	@SuppressLint("NewApi") 
        public void onFocusChange(View v, boolean hasFocus){

            if(!hasFocus) {
            	EditText et = findViewById(R.id.editTextPhone);
                String phone = et.getText().toString();
                if(phone.trim().length() > 0 && ValidateUtils.validarTelefone(phone, true) == false) {
                    
                	et.setError(Html.fromHtml("<font color='white'>" + getString(R.string.telefone_not_valid) +"</font>"));
                }else {
                	et.setError(null);
                }
            }
        }
    };    
    
	/**
	 * Runs when either password field loses focus. The error is always shown on the confirmation
	 * field.
	 */
	private OnFocusChangeListener senhaFocusListener = new OnFocusChangeListener() {

		@SuppressLint("NewApi")
		public void onFocusChange(View v, boolean hasFocus) {

			if (!hasFocus) {
				EditText et = findViewById(R.id.editTextPassword);
				EditText etConf = findViewById(R.id.editTextPasswordConfirmation);
				String senha = et.getText().toString();
				String senhaConf = etConf.getText().toString();
				// The pair is compared only once both are non-blank, so the user can fill the
				// first field without seeing a mismatch error.
				if ((senha.trim().length() > 0 && senhaConf.trim().length() > 0)
						&& !ValidateUtils.validarSenhaUpdate(senha, senhaConf)) {
					etConf.setError(Html
							.fromHtml("<font color='white'>"
									+getString(R.string.passwords_do_not_match)
									+ "</font>"));
				} else {
					etConf.setError(null);
				}
			}
		}
 	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The last position is the "outro" entry added in onCreate. Choosing it opens the screen
		// for entering a new value.
		if(campoExtra.size()-1 == position){
			//Other
			inserirValorCampoExtra();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
			
	}

	private void inserirValorCampoExtra(){
		Intent intent = new Intent(this, AdicionarOutroCampoExtraActivity.class);
		intent.putExtra("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO", 1);
		// The literal 191 equals REQUEST_NOVO_CAMPO_EXTRA, which onActivityResult checks for.
		startActivityForResult(intent, 191);
	}

	@Override
	public void dialogSimNaoCallback(boolean answer, int requestCode) {
		// A true answer resubmits with verificar false, so the incomplete warning is not shown
		// again. False does nothing and leaves the form open.
		if(answer) {
			if (requestCode == REQUEST_CONFIRMAR_CADASTRO_IMCOMPLETO) {
				criarNovoCadastroComVerificacao(false);
			}
		}
	}
}
