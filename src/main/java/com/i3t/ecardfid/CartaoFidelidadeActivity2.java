/*
 * Shows a loyalty card for the store picked in a spinner: it counts the client's valid points from
 * the local database, draws a matching points image and enables redeeming once the store's minimum
 * is reached. Scanning a QR code saves a new point locally and sends it, together with any
 * still-pending points sorted by time, to ValidarPontuacoesAsync; the result callback updates or
 * removes each local record by its index in pontosPendentes and may record an automatic
 * redemption. Server work runs through async tasks that report back through the callback
 * interfaces this class implements, several of them preceded by GetLojasAsync with an action code
 * that getLojasAsyncCallback uses to choose the next step. The isResumed flag decides whether
 * outcomes appear as dialogs or as notifications with the text kept in preferences. On resume,
 * request codes handled in dialogOkCallback chain the follow-up messages one after another.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.assync.ResgatarPontuacaoAsync;
import com.i3t.ecardfid.assync.ResgatarPontuacaoAsyncCallback;
import com.i3t.ecardfid.assync.SendRegistrationToServerAsync;
import com.i3t.ecardfid.assync.SincronizarPontosAsync;
import com.i3t.ecardfid.assync.SincronizarPontosAsyncCallBack;
import com.i3t.ecardfid.assync.SincronizarResgatesAsync;
import com.i3t.ecardfid.assync.ValidarCodigoPromocionalAsync;
import com.i3t.ecardfid.assync.ValidarCodigoPromocionalAsyncCallback;
import com.i3t.ecardfid.assync.ValidarPontuacoesAsync;
import com.i3t.ecardfid.assync.ValidarPontuacoesAsyncCallback;
import com.i3t.ecardfid.assync.VerificarContaAsync;
import com.i3t.ecardfid.assync.VerificarContaAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.ClienteUtil;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.LoadPontos;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.webservice.ResultadoValidacaoCodigoPromocional;
import com.i3t.ecardfid.webservice.ResumoValidacao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for the async tasks it starts, so their results come back as calls on this
 * same instance; the tasks receive both a Context and this listener.
 */
public class CartaoFidelidadeActivity2 extends ECardFidActivity implements AdapterView.OnItemSelectedListener, GetLojasAsyncCallback, ResgatarPontuacaoAsyncCallback,
		ValidarPontuacoesAsyncCallback, SincronizarPontosAsyncCallBack, ViewUtils.DialogOkCallback, LoadPontos, VerificarContaAsyncCallback,
		ViewUtils.DialogSimNaoCallback, ValidarCodigoPromocionalAsyncCallback {

	/**
	 * Has the same value as Activity.RESULT_OK; onActivityResult treats any other result code from
	 * the scanner as a failed read.
	 */
	public static final int QRCODE_RESULT_OK = -1;
	/**
	 * Request code that onActivityResult compares against to recognise the scan started by
	 * lerQRCode; results arriving under other codes are ignored here.
	 */
	private static final int QRCODE_REQUEST_CODE = 49374;
	/**
	 * Action codes handed to GetLojasAsync and echoed back to getLojasAsyncCallback, which uses
	 * them to decide whether to validate pending points, start a points sync or begin a redemption
	 * once the store request finishes.
	 */
	private static final int VALIDAR_PONTUACOES_ASYNC = 0;
	private static final int SINCRONIZAR_PONTUACOES_ASYNC = 1;
	private static final int RESGATAR_PONTUACOES_ASYNC = 2;
	/**
	 * Dialog request code that makes dialogOkCallback call onBackPressed.
	 */
	private static final int VERIFICACAO_DE_CONTA_NECESSARIA = 3;

	/**
	 * Bundle key under which onSaveInstanceState keeps the spinner position for onCreate to
	 * restore.
	 */
	public static final String SELECTED_STORE = "SELECTED_STORE";
	/**
	 * Static, so it is shared by every instance of this screen; its positions line up with the
	 * spinner's adapter, which is why spinner positions are used to index it throughout.
	 */
	private static List<Loja> listaLojas;
	/**
	 * Request codes passed with OK dialogs and matched in dialogOkCallback to chain the next
	 * message: validation result, then automatic redemption, then extra redemption points, then
	 * registration points.
	 */
	private static final int EXIBIR_MENSAGEM_RESGATE_AUTOMATICO = -91;
	private static final int EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE = -92;
	private static final int EXIBICAO_MENSAGEM_VALIDACAO = -88;
	/**
	 * Codes that make dialogOkCallback run validarPontuacoesAsyncCallback again with the stored
	 * result fields.
	 */
	private static final int PONTOS_CONVITE_CADASTRO_MSG = 98765;
	private static final int PONTOS_CONVITE_ENVIADO_CADASTRO_MSG = 987654;
	private static final int EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO = -90;
	private static final int IR_PARA_O_ACEITE_DO_REGULAMENTO = -89;
	/**
	 * Sent with the promotional-code outcome dialogs; its OK reruns checarInicializacaoApp.
	 */
	private static final int CONTINUAR_CHECAGEM_INICIALIZACAO = -819;
	/**
	 * Yes/no request code for the incomplete-profile prompt, answered in dialogSimNaoCallback.
	 */
	private static final int REQUEST_COMPLETAR_CADASTRO_AGORA = 98772;
	/**
	 * Valid point count for the selected store as last computed by setUpScoreDrawable; the success
	 * branch of validation adds to it before the card is recounted.
	 */
	private int pontosValidos;
	/**
	 * Intent extra that holds the scanned text in the scanner's result.
	 */
	public static final String SCAN_RESULT = "SCAN_RESULT";
	/**
	 * True between onResume and onPause; callbacks read it to choose between a dialog and a
	 * notification with a stored message.
	 */
	private boolean isResumed = false;
	/**
	 * Last validation outcome and summary, kept so dialogOkCallback can pass them to
	 * validarPontuacoesAsyncCallback again.
	 */
	private int resultadoValidacao;
	private ResumoValidacao resumoValidacao;
	/**
	 * Points most recently sent for validation, sorted oldest first; the callback pairs result i
	 * with element i, so this must be set to the same list, in the same order, before each
	 * validation starts.
	 */
	private ArrayList<Pontuacao> pontosPendentes;
	/**
	 * Latest location fix, written by getLocation and by the listeners; it keeps its value between
	 * calls.
	 */
	private Location location;
	private LocationManager locationManager;
	/**
	 * Listeners registered by getLocation, kept so a later call and onDestroy can unregister them.
	 */
	private LocationListener networkLocationListener;
	private LocationListener gpsLocationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates the card layout into the shared page's main_content container and hides the
		// shared title bar.
		setContentView(R.layout.default_page_layout);
		LinearLayout main_content = (LinearLayout) findViewById(R.id.main_content);

		LayoutInflater inflater = getLayoutInflater();
		main_content.addView(inflater.inflate(R.layout.cartao_fidelidade_layout2, null));

		View top_title = findViewById(R.id.top_title);
		top_title.setVisibility(View.GONE);

		Button button = (Button) findViewById(R.id.shareButton);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The share button is hidden unless the preferences enable Facebook publishing.
		if (!PreferencesUtil.usaPublicacaoFacebook(this)) {
			button.setVisibility(Button.GONE);
		} else {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CartaoFidelidadeActivity2.this, PublicarNoFacebookActivity.class);
					startActivity(intent);
				}
			});
		}

		// Colours the loyalty button as selected and the configurable menu slots with the normal
		// menu colour, using the targets stored in preferences.
		ECardFidUtil testar = new ECardFidUtil(this, true);
		testar.configureFidelidadeButton((ImageButton) findViewById(R.id.FidelidadeButton), null, R.color.selected_menu_color);
		testar.configureMenuButton(PreferencesUtil.getMenu1(this), null, (ImageButton) findViewById(R.id.menu1Button), R.color.inside_menu_color);
		testar.configureMenuButton(PreferencesUtil.getMenu2(this), null, (ImageButton) findViewById(R.id.menu2Button), R.color.inside_menu_color);
		testar.configureMenuButton(PreferencesUtil.getMenu3(this), null, (ImageButton) findViewById(R.id.menu3Button), R.color.inside_menu_color);
		testar.configureMenuButton(PreferencesUtil.getMenu4(this), null, (ImageButton) findViewById(R.id.menu4Button), R.color.inside_menu_color);

		ImageButton botaoMensagens = (ImageButton) findViewById(R.id.BottomButtonMensagens);
		botaoMensagens.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		botaoMensagens.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity2.this, MensagensActivity.class);
				startActivity(intent);
			}
		});

		testar.configureMenuButton(PreferencesUtil.getMenu5(this), null, (ImageButton) findViewById(R.id.menu5Button), R.color.inside_menu_color);

		ImageButton botaoConfiguracao = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
		botaoConfiguracao.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		botaoConfiguracao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity2.this, ConfiguracaoActivity.class);
				startActivity(intent);
			}
		});

		ImageButton botaoIni = (ImageButton) findViewById(R.id.BottomButtonIni);
		botaoIni.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		botaoIni.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity2.this, MainActivity.class);
				startActivity(intent);
			}
		});

		ImageButton botaoAtualizar = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
		botaoAtualizar.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		// The manual refresh passes true, so the store list is downloaded before the points sync
		// starts.
		botaoAtualizar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				atualizarPontosCliente(true);
			}
		});

		Button botaoHistorico = (Button) findViewById(R.id.buttonHistorico_defaultLoyaltCard);
		botaoHistorico.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity2.this, HistoricoDePontosActivity.class);
				startActivity(intent);
			}
		});

		Button botaoPremios = (Button) findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard);
		botaoPremios.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity2.this, PontosResgatadosActivity.class);
				startActivity(intent);
			}
		});

		Button buttonResgatar = (Button) findViewById(R.id.buttonResgatar_defaultLoyaltCard);
		// Starts disabled; setUpScoreDrawable enables it once the valid points reach the store
		// minimum.
		buttonResgatar.setEnabled(false);
		buttonResgatar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				resgatarCupom();
			}
		});

		ImageView imageViewPontos = (ImageView) findViewById(R.id.ImageView_pontos);
		imageViewPontos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts location requests before the scanner opens so a fix may be ready when the
				// scan result arrives; onActivityResult tries again if this one is still null.
				// Without camera permission the scanner is not opened here and the permission flow
				// takes over.
				location = getLocation();
				if (PermissionUtil.checkCameraPermission(CartaoFidelidadeActivity2.this)) {
					lerQRCode();
				} else {
					PermissionUtil.shouldShowRequestCameraPermissionMessage(CartaoFidelidadeActivity2.this);
				}
			}
		});

		Spinner mFilteredSpinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		// The store list must be loaded and the adapter set before setUpScoreDrawable runs,
		// because it indexes listaLojas by the spinner position; with an empty list the spinner
		// has no selection and that lookup fails.
		listaLojas = new LojaDAO(this).getLojas();
		String[] nomesLojas = new String[listaLojas.size()];
		for (int i = 0; i < listaLojas.size(); i++) {
			nomesLojas[i] = (listaLojas.get(i)).toString();
		}

		mFilteredSpinner.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, nomesLojas);
		mFilteredSpinner.setAdapter(adapter);
		// Restores the store chosen before a recreation; onResume may later replace it with the
		// last used store from preferences.
		if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_STORE)) {
			mFilteredSpinner.setSelection(savedInstanceState.getInt(SELECTED_STORE), true);
		}

		setUpScoreDrawable();
		// Cadastro do device no server
		new SendRegistrationToServerAsync(getApplicationContext()).execute();

		Bundle extras = getIntent().getExtras();
		// An intent extra asks for an immediate sync that skips the store download.
		if (extras != null && extras.getBoolean("CARREGAR_PONTUACOES")) {
			atualizarPontosCliente(false);
		}
	}

	/**
	 * Opens the scanner in CaptureActivityAnyOrientation with rotation allowed; the result comes
	 * back through onActivityResult.
	 */
	private void lerQRCode() {
		IntentIntegrator integrator = new IntentIntegrator(CartaoFidelidadeActivity2.this);
		integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
		integrator.setOrientationLocked(false);
		integrator.initiateScan();
	}

	@Override
	public void setUpScoreDrawable() {
		int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
		// The client is found by the e-mail kept in preferences; the same lookup repeats in many
		// methods below.
		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);

		Button buttonTemPremios = (Button) findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard);
		int qtdResgatesValidos = new ResgateDAO(this).countResgatesValidos(cliente.getIdCliente());
		// Zero or fewer shows the no-prizes text and one uses the singular string; larger counts
		// replace #1, so 4 gives the plural text with 4.
		if (qtdResgatesValidos <= 0) {
			buttonTemPremios.setText(R.string.voce_nao_tem_premios);
		} else if (qtdResgatesValidos == 1) {
			buttonTemPremios.setText(R.string.voce_tem_1_premio);
		} else {
			buttonTemPremios.setText(getString(R.string.voce_tem_x_premios).replace("#1", Integer.toString(qtdResgatesValidos)));
		}

		int qtdDePontos;

		Button buttonResgatar = (Button) findViewById(R.id.buttonResgatar_defaultLoyaltCard);
		View layoutPontosFaltantes = findViewById(R.id.LayoutPontosFaltantes);

		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int numeroLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

		// Counts points valid on today's date for this store, establishment and client.
		pontosValidos = new PontuacaoDAO(this).countPontos(new Date(), numeroLoja, idEstabelecimento, cliente.getIdCliente());
		LojaDAO lojaDAO = new LojaDAO(this);
		Loja loja = lojaDAO.getLoja(numeroLoja);
		qtdDePontos = loja.getQuantMinimaPontosResgate();
		// Example: a minimum of 10 with 7 valid points hides the button and shows the panel with
		// 3; at 10 or more the button appears instead.
		if (pontosValidos >= qtdDePontos) {
			buttonResgatar.setEnabled(true);
			buttonResgatar.refreshDrawableState();
			buttonResgatar.setText(R.string.redeem);
			buttonResgatar.setVisibility(View.VISIBLE);
			layoutPontosFaltantes.setVisibility(View.GONE);
		} else {
			buttonResgatar.setEnabled(false);
			buttonResgatar.refreshDrawableState();
			buttonResgatar.setVisibility(View.GONE);
			layoutPontosFaltantes.setVisibility(View.VISIBLE);
			// The label is set on the hidden button as well, with singular wording when exactly
			// one point is missing.
			if ((qtdDePontos - pontosValidos) == 1)
				buttonResgatar.setText(getString(R.string.more_1_points_to_redeem));
			else
				buttonResgatar.setText(getString(R.string.more_x_points_to_redeem).replace("#1", "" + (qtdDePontos - pontosValidos)));

			ImageView faltamImageView = (ImageView) findViewById(R.id.FaltamXImageView);
			faltamImageView.setColorFilter(ContextCompat.getColor(this, R.color.button_text_color));
			TextView faltamNumberTextView = (TextView) findViewById(R.id.FaltamXNumberTextView);
			faltamNumberTextView.setText(Integer.toString(qtdDePontos - pontosValidos));

			PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
			List<Pontuacao> pontuacoesPendentes = pontuacaoDAO.getPontuacoes(numeroLoja, cliente.getIdCliente());
			View imageWarning = findViewById(R.id.imageViewWarningIcon);
			imageWarning.setVisibility(View.GONE);
			// Exibe o aviso se houver alguma pontuação pendente de validação
			for (Pontuacao pontuacao : pontuacoesPendentes) {
				if (pontuacao.getStatus() == -1) {
					imageWarning.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		int id;

		// Picks the image with exactly that many points for 0 to 29; 30 and above, and any
		// negative count, fall to default and use the 30-point image, so 35 shows point30.
		switch (pontosValidos) {
			case 0:
				id = R.drawable.point0;
				break;
			case 1:
				id = R.drawable.point1;
				break;
			case 2:
				id = R.drawable.point2;
				break;
			case 3:
				id = R.drawable.point3;
				break;
			case 4:
				id = R.drawable.point4;
				break;
			case 5:
				id = R.drawable.point5;
				break;
			case 6:
				id = R.drawable.point6;
				break;
			case 7:
				id = R.drawable.point7;
				break;
			case 8:
				id = R.drawable.point8;
				break;
			case 9:
				id = R.drawable.point9;
				break;
			case 10:
				id = R.drawable.point10;
				break;
			case 11:
				id = R.drawable.point11;
				break;
			case 12:
				id = R.drawable.point12;
				break;
			case 13:
				id = R.drawable.point13;
				break;
			case 14:
				id = R.drawable.point14;
				break;
			case 15:
				id = R.drawable.point15;
				break;
			case 16:
				id = R.drawable.point16;
				break;
			case 17:
				id = R.drawable.point17;
				break;
			case 18:
				id = R.drawable.point18;
				break;
			case 19:
				id = R.drawable.point19;
				break;
			case 20:
				id = R.drawable.point20;
				break;
			case 21:
				id = R.drawable.point21;
				break;
			case 22:
				id = R.drawable.point22;
				break;
			case 23:
				id = R.drawable.point23;
				break;
			case 24:
				id = R.drawable.point24;
				break;
			case 25:
				id = R.drawable.point25;
				break;
			case 26:
				id = R.drawable.point26;
				break;
			case 27:
				id = R.drawable.point27;
				break;
			case 28:
				id = R.drawable.point28;
				break;
			case 29:
				id = R.drawable.point29;
				break;
			default:
				id = R.drawable.point30;
				break;
		}

		ImageView imageViewPontos = (ImageView) findViewById(R.id.ImageView_pontos);
		imageViewPontos.setImageResource(id);
	}

	/**
	 * First step of a redemption: refused offline or while a points sync runs; otherwise it shows
	 * a wait dialog and fetches the stores with RESGATAR_PONTUACOES_ASYNC, continuing in
	 * getLojasAsyncCallback.
	 */
	private void resgatarCupom() {
		if (!NetworkUtil.isNetworkEnable(this)) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
		} else if (SincronizarPontosAsync.isRunning()) {
			Toast.makeText(this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
		} else {
			ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validating, this);
			new GetLojasAsync(false, RESGATAR_PONTUACOES_ASYNC, this, CartaoFidelidadeActivity2.this).execute();
		}
	}

	/**
	 * Repeats the count from setUpScoreDrawable in a local variable, leaving the pontosValidos
	 * field untouched; true when the count reaches the store minimum.
	 */
	private boolean temPontosSuficientes() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int numeroLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);
		int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
		int pontosValidos = new PontuacaoDAO(this).countPontos(new Date(), numeroLoja, idEstabelecimento, cliente.getIdCliente());
		LojaDAO lojaDAO = new LojaDAO(this);
		Loja loja = lojaDAO.getLoja(numeroLoja);
		int qtdDePontos = loja.getQuantMinimaPontosResgate();
		if (pontosValidos >= qtdDePontos) {
			return true;
		}
		return false;
	}

	/**
	 * Runs after a sync started with point validation requested. Without enough points it stops
	 * with a message; offline it only warns; with pending points of the selected store it stores
	 * them in pontosPendentes and fetches the stores with VALIDAR_PONTUACOES_ASYNC; with none
	 * pending it goes straight to the redemption request.
	 */
	private void resgatarCupomPosValidarPontos() {
		if (!temPontosSuficientes()) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.you_do_not_have_sufficient_score, this);
		} else {
			Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			int numeroLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

			String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
			new ClienteDAO(this).getCliente(emailCliente);

			ArrayList<Pontuacao> pontosPendentesResgate = getPontuacoesPendentes();

			if (!NetworkUtil.isNetworkEnable(this)) {
				ViewUtils.exibirMensagemOk(R.string.waiting_validation, R.string.score_saved_locally_validation_needed, this);
			} else if (pontosPendentesResgate.size() > 0) {
				Log.d(CartaoFidelidadeActivity2.class.toString(), "Disparar validação das pontuações pendentes");
				// Oldest first, matching the order in which the validation results are read back.
				Collections.sort(pontosPendentesResgate, new Comparator<Pontuacao>() {
					@Override
					public int compare(Pontuacao p1, Pontuacao p2) {
						return p1.getTimestampPontuacao().compareTo(p2.getTimestampPontuacao());
					}
				});
				pontosPendentes = pontosPendentesResgate;
				ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validating, this);
				new GetLojasAsync(false, VALIDAR_PONTUACOES_ASYNC, this, CartaoFidelidadeActivity2.this).execute();
			} else {
				continueResgateCupom();
			}
		}
	}

	@NonNull
	private ArrayList<Pontuacao> getPontuacoesPendentes() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int numeroLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);

		PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);

		List<Pontuacao> pontuacoes = pontuacaoDAO.getPontuacoes(numeroLoja, cliente.getIdCliente());
		ArrayList<Pontuacao> pontosPendentesResgate = new ArrayList<>();
		for (Pontuacao pontuacao : pontuacoes) {
			if (pontuacao.getStatus() == -1) {
				pontosPendentesResgate.add(pontuacao);
			}
		}
		return pontosPendentesResgate;
	}

	@Override
	public void validarPontuacoesAsyncCallback(int resultado, ResumoValidacao resumoValidacao) {
		ViewUtils.removerDialog();
		// Stored so dialogOkCallback can replay this call.
		resultadoValidacao = resultado;
		this.resumoValidacao = resumoValidacao;
		PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
		switch (resultado) {
			case 2:
				if (isResumed) {
					ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
				} else {
					// Saved so the next resume shows it through checarInicializacaoApp.
					PreferencesUtil.setMensagemValidacao(getString(R.string.nao_foi_possivel_validar_a_pontuacao_atualize_os_pontos_para_que_a_validacao_seja_realizada), this);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(getString(R.string.error))
							.setContentText(getString(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde))
							.setDefaults(Notification.DEFAULT_SOUND + Notification.DEFAULT_VIBRATE)
							.setAutoCancel(true);
					// Each kind of notification here uses its own id, so a newer one of the same
					// kind replaces the older while different kinds stay side by side.
					NotificationManagerCompat.from(this).notify(45, mBuilder.build());
				}
				break;
			case 1:
				String tituloValidacao = getString(R.string.resultado_da_validacao);
				String mensagemValidacao = "";
				StringBuilder messageResultadoValidacao = new StringBuilder();
				// Result i belongs to pontosPendentes element i. With more than one result each
				// block is numbered and labelled, and blank lines separate the blocks.
				for (int i = 0; i < resumoValidacao.resultadosValidacao.size(); i++) {
					if (resumoValidacao.resultadosValidacao.size() > 1) {
						messageResultadoValidacao.append(i + 1).append("\n");
					}
					messageResultadoValidacao.append(getString(R.string.dia_x).replace("#1", ValidateDate.getDateTimeForView(this.pontosPendentes.get(i).getTimestampPontuacao()))).append("\n");
					if (resumoValidacao.resultadosValidacao.size() > 1) {
						messageResultadoValidacao.append(getString(R.string.resultado_2pt)).append(" ");
					}
					switch ((resumoValidacao.resultadosValidacao.get(i)).codigo) {
						case SUCESSO:
							// Marks that the client has scored, which checarInicializacaoApp needs
							// before checking account confirmation.
							PreferencesUtil.setBoolean("jaPontuou", true, this);
							Pontuacao pontuacao = this.pontosPendentes.get(i);
							// Status 0, with the expiry date taken from the result's extra field;
							// the same record is then written once per point.
							pontuacao.setStatus(0);
							pontuacao.setTimestampVencimento(ValidateDate.formatDbDatetoDatetime(resumoValidacao.resultadosValidacao.get(i).extra));
							Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
							// Remembers the store so checarInicializacaoApp selects it again on
							// resume.
							PreferencesUtil.setLastUsedStore(spinner.getSelectedItemPosition(), this);
							int qtdPontosQueSeraoCriados = resumoValidacao.resultadosValidacao.get(i).qtdPontos;
							// A count of zero from the server still yields one point.
							if (qtdPontosQueSeraoCriados == 0) {
								qtdPontosQueSeraoCriados = 1;
							}
							// Cada ponto é gravado com um segundo de diferença do anterior
							for (int j = 0; j < qtdPontosQueSeraoCriados; j++) {
								// Example: 3 points for a scan at 10:00:00 hand the record to
								// updatePontuacao at 10:00:00, 10:00:01 and 10:00:02, leaving its
								// timestamp at 10:00:03.
								pontuacaoDAO.updatePontuacao(pontuacao);
								Calendar timestampConvertido = Calendar.getInstance();
								timestampConvertido.setTime(pontuacao.getTimestampPontuacao());
								timestampConvertido.add(Calendar.SECOND, 1);
								pontuacao.setTimestampPontuacao(timestampConvertido.getTime());
							}
							if (resumoValidacao.resultadosValidacao.size() > 1) {
								messageResultadoValidacao.append(getString(R.string.success)).append("\n");
							}
							mensagemValidacao = getString(R.string.success);
							messageResultadoValidacao.append(getString(R.string.voce_ganhou_1_pontos).replace("#1", qtdPontosQueSeraoCriados + ""));
							// Adjusts the field for this pass; setUpScoreDrawable below recounts
							// it from the database.
							pontosValidos += qtdPontosQueSeraoCriados;
							break;
						case TEMPO_ENTRE_PONTUACOES_INVALIDO:
							// The extra field is treated as seconds, truncated to whole seconds
							// and split into minutes and seconds, each padded to two digits:
							// "125.7" gives 125, so "02:05", which replaces @ in the message.
							// Minutes above 99 print with three digits.
							int minutos = new Double(Double.parseDouble((resumoValidacao.resultadosValidacao.get(i)).extra)).intValue() / 60;
							int segundos = new Double(Double.parseDouble((resumoValidacao.resultadosValidacao.get(i)).extra)).intValue() % 60;
							String dificuldadeMinutos = ((minutos < 10) ? "0" : "") + minutos;
							String timeRemaining = dificuldadeMinutos + ":";
							timeRemaining = timeRemaining + ((segundos < 10) ? "0" : "") + segundos;
							messageResultadoValidacao.append(getString(R.string.wait_x_hours_to_score_again).replace("@", timeRemaining));
							mensagemValidacao = getString(R.string.invalid_score_out_of_time_range_msg);
							// Rejected points are deleted locally; the same happens for the other
							// failure codes below.
							pontuacaoDAO.removePontuacao(this.pontosPendentes.get(i));
							break;
						case QRCODE_INVALIDO:
							// For a single result this text goes only into the title; for several
							// it is also written into the body.
							if (resumoValidacao.resultadosValidacao.size() > 1) {
								messageResultadoValidacao.append(getString(R.string.invalid_qrcode));
							}
							mensagemValidacao = getString(R.string.invalid_qrcode);
							pontuacaoDAO.removePontuacao(this.pontosPendentes.get(i));
							break;
						case LOCALIZACAO_INVALIDA:
							if (resumoValidacao.resultadosValidacao.size() > 1) {
								messageResultadoValidacao.append(getString(R.string.fora_da_zone_de_pontuacao));
							}
							mensagemValidacao = getString(R.string.fora_da_zone_de_pontuacao);
							pontuacaoDAO.removePontuacao(this.pontosPendentes.get(i));
							break;
						case LOJA_INVALIDA:
							if (resumoValidacao.resultadosValidacao.size() > 1) {
								messageResultadoValidacao.append(getString(R.string.invalid_qrcode_for_the_selected_store));
							}
							mensagemValidacao = getString(R.string.invalid_qrcode_for_the_selected_store);
							pontuacaoDAO.removePontuacao(this.pontosPendentes.get(i));
							break;
						// Unknown codes leave the local record as it is and add no text beyond the
						// date line.
						default:
							break;
					}
					if (resumoValidacao.resultadosValidacao.size() > i + 1) {
						messageResultadoValidacao.append("\n\n");
					}
				}
				// With a redemption id in the summary, a local Resgate is stored from its fields
				// and the points at the listed dates are rewritten as belonging to it.
				if (resumoValidacao.idResgate != null) {
					// Read later in dialogOkCallback to show the automatic-redemption message.
					PreferencesUtil.houveResgateAutomatico(true, this);
					ResgateDAO rDAO = new ResgateDAO(this);
					String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
					Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);
					int size = resumoValidacao.pontuacoesUtilizadasResgate.size();
					Resgate resgate = new Resgate();
					resgate.setIdResgate(resumoValidacao.idResgate);
					resgate.setIdCliente(cliente.getIdCliente());
					resgate.setNumEstabelecimento(PreferencesUtil.getIdEstabelecimento(this));
					resgate.setNumLoja(resumoValidacao.numLoja);
					resgate.setStringQRC(resumoValidacao.stringQRC);
					resgate.setTimestampGeracao(resumoValidacao.timestampGeracaoResgate);
					resgate.setDtValidadeResgate(resumoValidacao.dtValidadeResgte);
					// The used dates give the first and last point; the list needs at least one
					// entry, and a single date makes both the same.
					resgate.setDtPrimeiraPontuacao(resumoValidacao.pontuacoesUtilizadasResgate.get(0));
					resgate.setDtUltimaPontuacao(resumoValidacao.pontuacoesUtilizadasResgate.get(size - 1));
					resgate.setQtdDePontuacoesUtilizadas(size);
					rDAO.create(resgate);
					// Each used point is fetched, deleted and created again with the redemption
					// id, its generation time and status 1; a date with no local record is only
					// deleted.
					for (Date dataPontuacao : resumoValidacao.pontuacoesUtilizadasResgate) {
						Pontuacao pontuacao = pontuacaoDAO.getPontuacaoByDate(dataPontuacao, cliente.getIdCliente());
						pontuacaoDAO.removePontuacaoByDate(dataPontuacao, cliente.getIdCliente());
						if (pontuacao != null) {
							pontuacao.setIdResgate(resgate.getIdResgate());
							pontuacao.setTimestampResgate(resgate.getTimestampGeracao());
							pontuacao.setStatus(1);
							pontuacaoDAO.create(pontuacao);
						}
					}
					if (resumoValidacao.pontosAdicionaisResgate != null) {
						// The count is saved before the loop below consumes it on the summary;
						// dialogOkCallback reads this saved value.
						PreferencesUtil.setQtdPontuacoesAdicionaisResgate(resumoValidacao.pontosAdicionaisResgate, this);
						// The extra points copy the redemption's establishment, client, store and
						// QR text and start at its generation time, with status 0 and their own
						// expiry date.
						Pontuacao pontuacao = new Pontuacao(resgate.getNumEstabelecimento(), resgate.getIdCliente(), null, null, -1.0, -1.0, resgate.getStringQRC(), resgate.getTimestampGeracao());
						pontuacao.setIdLoja(resgate.getNumLoja());
						pontuacao.setTimestampVencimento(resumoValidacao.dataVencimentoPontosAdicionaisResgate);
						pontuacao.setStatus(0);
						// Counts down the field on the summary object itself, which is also the
						// stored resumoValidacao, so a replay from dialogOkCallback finds zero and
						// adds no more points. As above, each write is one second after the
						// previous one.
						while (resumoValidacao.pontosAdicionaisResgate > 0) {
							pontuacaoDAO.updatePontuacao(pontuacao);
							Calendar timestampConvertido = Calendar.getInstance();
							timestampConvertido.setTime(pontuacao.getTimestampPontuacao());
							timestampConvertido.add(Calendar.SECOND, 1);
							pontuacao.setTimestampPontuacao(timestampConvertido.getTime());
							resumoValidacao.pontosAdicionaisResgate--;
						}
					}
				}
				setUpScoreDrawable();
				if (isResumed) {
					// Several results take the generic title; a single one uses its own status
					// text as the title.
					String s = resumoValidacao.resultadosValidacao.size() > 1 ? tituloValidacao : mensagemValidacao;
					ViewUtils.exibirMensagemOk(s, messageResultadoValidacao.toString(), EXIBICAO_MENSAGEM_VALIDACAO, this, this);
				} else {
					// While paused, the text is kept for the next resume. The notification opens
					// this screen.
					PreferencesUtil.setMensagemValidacao(messageResultadoValidacao.toString(), this);
					// Tapping the notification opens this screen; FLAG_UPDATE_CURRENT reuses a
					// matching pending intent, replacing its extras.
					Intent intent = new Intent(this, CartaoFidelidadeActivity2.class);
					PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(getString(R.string.validacao_completa))
							.setContentText(getString(R.string.acesse_o_app_para_visualizar_o_resultado))
							.setDefaults(Notification.DEFAULT_SOUND + Notification.DEFAULT_VIBRATE)
							.setContentIntent(resultPendingIntent)
							.setAutoCancel(true);
					NotificationManagerCompat.from(this).notify(46, mBuilder.build());
				}
				break;
			case 3:
				if (isResumed) {
					ViewUtils.exibirMensagemContratoInativo(this);
				} else {
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(getString(R.string.attention))
							.setContentText(getString(R.string.fim_de_contrato_msg))
							.setDefaults(Notification.DEFAULT_SOUND + Notification.DEFAULT_VIBRATE)
							.setAutoCancel(true);
					NotificationManagerCompat.from(this).notify(44, mBuilder.build());
				}
				break;
		}
		// Runs for every outcome, including values no case handles.
		setUpScoreDrawable();
		setUpCorporativeStamp();
	}

	/**
	 * Swaps any open dialog for a redemption wait dialog and sends the selected store and client
	 * id to ResgatarPontuacaoAsync; resgatarPontuacaoAsyncCallback removes the dialog.
	 */
	private void continueResgateCupom() {
		Log.d(CartaoFidelidadeActivity2.class.toString(), "#continueResgateCupom()");
		ViewUtils.removerDialog();
		ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validando_resgate, this);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		Loja loja = listaLojas.get(spinner.getSelectedItemPosition());
		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);
		ResgatarPontuacaoAsync resgatarPontuacaoAsync = new ResgatarPontuacaoAsync(this, loja, CartaoFidelidadeActivity2.this, cliente.getIdCliente());
		resgatarPontuacaoAsync.execute();
	}

	@Override
	public void getLojasAsyncCallback(AsyncRequestResult result, int acao) {
		if (result == AsyncRequestResult.RESULT_CONTRATO_INATIVO) {
			ViewUtils.removerDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences sharedPreferences = CartaoFidelidadeActivity2.this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Sets PERSIST_USER_LOGIN to false, then returns to MainActivity with
					// CLEAR_TOP, which removes the screens above it, and closes this one.
					editor.putBoolean("PERSIST_USER_LOGIN", false);
					editor.apply();
					Intent intent = new Intent(CartaoFidelidadeActivity2.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					CartaoFidelidadeActivity2.this.startActivity(intent);
					CartaoFidelidadeActivity2.this.finish();
				}
			});
			builder.create().show();
		} else if (result == AsyncRequestResult.RESULT_OK) {
			if (acao == RESGATAR_PONTUACOES_ASYNC) {
				// Pending points of the selected store are sent for validation first; with none
				// pending the redemption request starts at once.
				ArrayList<Pontuacao> pontosPendentesResgate = getPontuacoesPendentes();

				if (pontosPendentesResgate.size() > 0) {
					Log.d(CartaoFidelidadeActivity.class.toString(), "Disparar validação das pontuações pendentes");
					Collections.sort(pontosPendentesResgate, new Comparator<Pontuacao>() {
						@Override
						public int compare(Pontuacao p1, Pontuacao p2) {
							return p1.getTimestampPontuacao().compareTo(p2.getTimestampPontuacao());
						}
					});
					// O resultado da validação é lido a partir de pontosPendentes
					pontosPendentes = pontosPendentesResgate;
					new ValidarPontuacoesAsync(pontosPendentes, this, CartaoFidelidadeActivity2.this).execute();
				} else {
					continueResgateCupom();
				}
			} else if (acao == SINCRONIZAR_PONTUACOES_ASYNC) {
				// This branch also runs straight from atualizarPontosCliente(false) with no store
				// request; the client id comes from preferences instead of the e-mail lookup.
				Toast.makeText(CartaoFidelidadeActivity2.this, R.string.synchronizing, Toast.LENGTH_SHORT).show();
				int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(CartaoFidelidadeActivity2.this);
				int idCLiente = PreferencesUtil.getIdCLiente(CartaoFidelidadeActivity2.this);
				new SincronizarPontosAsync(idCLiente, idEstabelecimento, CartaoFidelidadeActivity2.this, CartaoFidelidadeActivity2.this, false).execute();
			} else if (acao == VALIDAR_PONTUACOES_ASYNC) {
				// pontosPendentes was filled by resgatarCupomPosValidarPontos before the store
				// request started.
				new ValidarPontuacoesAsync(pontosPendentes, this, CartaoFidelidadeActivity2.this).execute();
				Log.d(CartaoFidelidadeActivity.class.toString(), "Disparar validação das pontuações");
			}
		} else {
			ViewUtils.removerDialog();
			ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
		}
	}

	@Override
	public void resgatarPontuacaoAsyncCallback(Boolean result, int problemCode) {
		ViewUtils.removerDialog();
		if (problemCode == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences sharedPreferences = CartaoFidelidadeActivity2.this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("PERSIST_USER_LOGIN", false);
					editor.apply();
					Intent intent = new Intent(CartaoFidelidadeActivity2.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					CartaoFidelidadeActivity2.this.startActivity(intent);
					CartaoFidelidadeActivity2.this.finish();
				}
			});
			builder.create().show();
		} else {
			if (result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The spinner is read again inside the OK handler, so the store checked for a
				// survey is the one selected when OK is tapped.
				Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
				PreferencesUtil.setLastUsedStore(spinner.getSelectedItemPosition(), this);
				builder.setMessage(R.string.scores_successfull_redeemed).setTitle(R.string.success);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int numLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
						LojaDAO lojaDAO = new LojaDAO(CartaoFidelidadeActivity2.this);
						Loja loja = lojaDAO.getLoja(numLoja);
						// Stores that force a survey get a second prompt built on the same
						// builder; yes opens the satisfaction survey and closes this screen, no
						// just dismisses it.
						if (loja.isIndForcarPesquisaNoResgate()) {
							builder.setMessage(R.string.sua_opniao_e_muito_importante_para_nos)
									.setTitle(R.string.deseja_avaliar_a_loja_agora);
							builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(CartaoFidelidadeActivity2.this, PesquisaDeSatisfacaoActivity.class);
									CartaoFidelidadeActivity2.this.startActivity(intent);
									CartaoFidelidadeActivity2.this.finish();
								}
							});
							builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.create().show();
						}
					}
				});
				builder.create().show();
			} else {
				ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
			}
			setUpScoreDrawable();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		savedInstanceState.putInt(SELECTED_STORE, spinner.getSelectedItemPosition());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == QRCODE_REQUEST_CODE) {
			Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			if (resultCode == QRCODE_RESULT_OK) {
				String contents = intent.getStringExtra(SCAN_RESULT);
				// Without any fix the point carries 0.0 for latitude and longitude.
				Double latitude = 0.0, longitude = 0.0;
				// Tries once more when the fix requested on the tap was not ready.
				if (this.location == null) {
					this.location = getLocation();
				}
				if (this.location != null) {
					latitude = this.location.getLatitude();
					longitude = this.location.getLongitude();
				}
				Date timestamp = Calendar.getInstance(Locale.getDefault()).getTime();
				String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
				Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);
				int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
				Pontuacao pontuacao = new Pontuacao(idEstabelecimento, cliente.getIdCliente(), cliente.getCpf(), emailCliente, latitude, longitude, contents, timestamp);
				pontuacao.setIdLoja(listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja());
				iniciarValidacaoPontuacao(pontuacao);
			} else {
				Toast.makeText(this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Collects the client's pending points across all stores, adds the new one, sorts oldest first
	 * and saves the new one locally; online it sends the whole list to ValidarPontuacoesAsync,
	 * offline the point waits in the database for a later validation.
	 */
	public void iniciarValidacaoPontuacao(Pontuacao pontuacao) {
		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		Cliente cliente = new ClienteDAO(this).getCliente(emailCliente);
		PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
		ArrayList<Pontuacao> pontos = new ArrayList<>();
		List<Pontuacao> pontuacoes = pontuacaoDAO.getPontuacoesPendentes(cliente.getIdCliente());
		for (Pontuacao pontuacao2 : pontuacoes) {
			// The DAO's list is filtered again so only status -1 records are sent.
			if (pontuacao2.getStatus() == -1) {
				pontos.add(pontuacao2);
			}
		}
		pontos.add(pontuacao);
		Collections.sort(pontos, new Comparator<Pontuacao>() {
			@Override
			public int compare(Pontuacao p1, Pontuacao p2) {
				return p1.getTimestampPontuacao().compareTo(p2.getTimestampPontuacao());
			}
		});
		// Saved only after the query above, so the new point is in the list exactly once.
		pontuacaoDAO.create(pontuacao);
		// Must be the list that is sent, since the callback reads results by index from this
		// field.
		pontosPendentes = pontos;
		if (NetworkUtil.isNetworkEnable(this)) {
			new ValidarPontuacoesAsync(pontos, this, CartaoFidelidadeActivity2.this).execute();
			Log.d(CartaoFidelidadeActivity2.class.toString(), "Disparar validação das pontuações");
			Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			Loja loja = listaLojas.get(spinner.getSelectedItemPosition());
			setUpScoreDrawable();
			// Stores that allow offline scoring show a thank-you that does not block; others keep
			// a wait dialog open until validarPontuacoesAsyncCallback removes it.
			if (loja.isPermitirPontuacaoOffline()) {
				ViewUtils.exibirMensagemOk(R.string.obrigado_pela_preferencia, R.string.nos_iremos_validar_sua_pontuacao_sera_automaticamente, this);
			} else {
				ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validando_pontuacoes, this);
			}
		} else {
			ViewUtils.exibirMensagemOk(R.string.waiting_validation, R.string.score_saved_locally_validation_needed, this);
			setUpScoreDrawable();
		}
	}

	/**
	 * For a corporate client shows the stamp and a date, that of the first point getAllPointsLoja
	 * returns or the registration date when there is none; otherwise both views are hidden. The
	 * client is looked up here by the id in preferences, not by e-mail.
	 */
	private void setUpCorporativeStamp() {
		ImageView corporativeStamp = (ImageView) findViewById(R.id.corporativeStampImageView);
		TextView lastPointText = (TextView) findViewById(R.id.lastPointTextView);
		ClienteDAO clienteDAO = new ClienteDAO(this);
		Cliente cliente = clienteDAO.getCliente(PreferencesUtil.getIdCLiente(this));
		if (cliente.isCorporativo()) {
			corporativeStamp.setColorFilter(getResources().getColor(R.color.button_color));
			corporativeStamp.setVisibility(View.VISIBLE);
			lastPointText.setVisibility(View.VISIBLE);
			PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
			List<Pontuacao> pontuacoes = pontuacaoDAO.getAllPointsLoja(-1, PreferencesUtil.getIdCLiente(this));
			if (pontuacoes.size() > 0) {
				lastPointText.setText(ValidateDate.getDateForView(pontuacoes.get(0).getTimestampPontuacao()));
			} else {
				lastPointText.setText(ValidateDate.getDateForView(cliente.getDataCadastro()));
			}
		} else {
			corporativeStamp.setVisibility(View.GONE);
			lastPointText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the screen as visible before the startup checks, so callbacks they trigger use
		// dialogs.
		isResumed = true;
		setUpCorporativeStamp();
		checarInicializacaoApp();
	}

	/**
	 * Runs the startup checks in order, stopping at the first that shows a message: regulation
	 * acceptance, points for a confirmed account, the daily complete-profile check, account
	 * confirmation, a stored validation message and finally registration points. The
	 * promotional-code check starts its own task first and runs beside the rest; its result dialog
	 * reruns this method.
	 */
	private void checarInicializacaoApp() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int lastUsedStore = PreferencesUtil.getLastUsedStore(this);
		// -1 means no store has been stored yet; otherwise the stored position overrides the one
		// restored in onCreate.
		if (lastUsedStore != -1) {
			spinner.setSelection(lastUsedStore, true);
		}
		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		// The promotional code is stored per client e-mail; a blank or missing value skips the
		// check.
		String codigoPromocional = PreferencesUtil.getString("CODIGO_PROMOCIONAL" + emailCliente, this);
		if (codigoPromocional != null && !codigoPromocional.trim().equals("")) {
			ViewUtils.exibirMensagemAguarde(R.string.validando_codigo, R.string.wait, this);
			ValidarCodigoPromocionalAsync asyncTask = new ValidarCodigoPromocionalAsync(this, CartaoFidelidadeActivity2.this);
			asyncTask.execute(codigoPromocional);
		}
		if (PreferencesUtil.getIndicadorChecarRegulamento(this)) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.para_usar_o_app_e_necessario_aceitar_o_regulamento, IR_PARA_O_ACEITE_DO_REGULAMENTO, this, CartaoFidelidadeActivity2.this);
		} else if (PreferencesUtil.getInt("qtdPontosContaConfirmada", this) != 0) {
			// Shown once, because the key is removed right after.
			ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_x_pontos_por_confirmar_sua_conta, PreferencesUtil.getInt("qtdPontosContaConfirmada", this)), null, this);
			PreferencesUtil.removerValueForKey("qtdPontosContaConfirmada", this);
		} else {
			if (PreferencesUtil.getIndicadorCadastroCompleto(this) == 2) {
				String dataUltimaVerificacao = PreferencesUtil.getString("DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO", this);
				// Verifica o cadastro no máximo uma vez por dia
				if ((dataUltimaVerificacao == null) || !dataUltimaVerificacao.equals(ValidateDate.getDateForSqlite(new Date()))) {
					// The date is stored before the check, so declining the prompt is not asked
					// again the same day; an incomplete profile returns right after the prompt and
					// skips the remaining checks.
					PreferencesUtil.setString("DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO", ValidateDate.getDateForSqlite(new Date()), this);
					if (!ClienteUtil.verificarCadastroCompleto(this)) {
						ViewUtils.exibirMensagemSimNao(getString(R.string.cadastro_incompleto_deseja_completar_o_cadastro_agora), null, REQUEST_COMPLETAR_CADASTRO_AGORA, this, this);
						return;
					}
				}
			}
			// Account verification runs only when the indicator is set and the client has scored
			// at least once; resultadoConfirmacaoConta receives the answer.
			if (PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", this) != null && PreferencesUtil.getBoolean("jaPontuou", this)) {
				ViewUtils.exibirMensagemAguarde(R.string.verificando_confirmacao_de_conta, R.string.wait, this);
				VerificarContaAsync verificarContaAsync = new VerificarContaAsync(this, CartaoFidelidadeActivity2.this);
				verificarContaAsync.execute();
			} else {
				// A validation message saved while the screen was paused is shown with
				// EXIBICAO_MENSAGEM_VALIDACAO, so its OK continues the message chain in
				// dialogOkCallback.
				String messageResultadoValidacao = PreferencesUtil.getMensagemValidacao(this);
				if (messageResultadoValidacao != null) {
					String tituloValidacao = getString(R.string.resultado_da_validacao);
					ViewUtils.exibirMensagemOk(tituloValidacao, messageResultadoValidacao, EXIBICAO_MENSAGEM_VALIDACAO, this, this);
				} else {
					checarMensagemPontosCadastroCompleto();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Libera os bitmaps das imagens
		ImageView iv = (ImageView) findViewById(R.id.ImageView_pontos);
		iv.setImageBitmap(null);
		iv = (ImageView) findViewById(R.id.ParedeImageView);
		iv.setImageBitmap(null);
		// Removing the listeners stops further location callbacks into this destroyed screen.
		if (networkLocationListener != null) {
			locationManager.removeUpdates(networkLocationListener);
		}
		if (gpsLocationListener != null) {
			locationManager.removeUpdates(gpsLocationListener);
		}
	}

	@Override
	public void sincronizarPontosAsyncCallBack(int callBackResult, boolean isValidarPontos) {
		if (callBackResult == 3) {
			ViewUtils.exibirMensagemContratoInativo(this);
		} else if (callBackResult == 1) {
			checarMensagemPontosCadastroCompleto();
			if (isValidarPontos) {
				resgatarCupomPosValidarPontos();
			} else {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.synchronize_successful))
						.setDefaults(Notification.DEFAULT_SOUND + Notification.DEFAULT_VIBRATE)
						.setContentText(getString(R.string.pontos_e_resgates_atualizados_com_sucesso))
						.setAutoCancel(true);
				NotificationManagerCompat.from(this).notify(1, mBuilder.build());
				if (isResumed) {
					setUpScoreDrawable();
				}
			}
		} else if (isValidarPontos) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(getString(R.string.synchronize_error))
					.setDefaults(Notification.DEFAULT_SOUND + Notification.DEFAULT_VIBRATE)
					.setContentText(getString(R.string.informacoes_de_pontos_e_resgates_nao_atualizados_tente_mais_tarde))
					.setAutoCancel(true);
			NotificationManagerCompat.from(this).notify(2, mBuilder.build());
		}
	}

	/**
	 * A store change recomputes the card for the newly selected store.
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		setUpScoreDrawable();
	}

	/**
	 * Returns a new listener on each call, with its own reading counter; every reading replaces
	 * location, and on the fifth the listener unregisters itself if location permission is
	 * granted.
	 */
	public LocationListener getLocationListener() {
		return new LocationListener() {
			int cont = 0;

			@Override
			public void onLocationChanged(Location l) {
				location = l;
				cont++;
				// Para de receber atualizações após a quinta leitura
				if(cont == 5)
				{
					if (PermissionUtil
							.checkLocationPermission(CartaoFidelidadeActivity2.this)) {
						// Unregisters only this listener; the other provider's listener keeps
						// running.
						locationManager.removeUpdates(this);
					}
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		};
	}

	/**
	 * Asks the network provider first and GPS only while there is still no location. Each call
	 * replaces earlier listeners with new ones, with a minimum of 3 ms and 5 m between updates. Returns the last
	 * known location or the previous value; on an exception it logs and returns the unchanged
	 * value.
	 */
	public Location getLocation() {
		try {
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off nothing is requested and the stored value is returned.
			if (isGPSEnabled || isNetworkEnabled) {
				// Tenta obter a localização pela rede; usa o GPS se ainda não houver localização
				if (isNetworkEnabled) {
					if (PermissionUtil.checkLocationPermission(CartaoFidelidadeActivity2.this)) {
						// Unregisters the previous network listener so repeated calls do not stack
						// listeners.
						if (networkLocationListener != null) {
							locationManager.removeUpdates(networkLocationListener);
						}
						networkLocationListener = getLocationListener();
						locationManager
								.requestLocationUpdates(
										LocationManager.NETWORK_PROVIDER,
										3, 5, networkLocationListener);
						Log.d("Network", "Network Enabled");
						if (locationManager != null) {
							// Replaces location with the provider's cached fix, which the platform
							// gives as null when it has none; a null lets the GPS step below run.
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
					}
					else
					{
						PermissionUtil.shouldShowRequestLocationPermissionMessage(CartaoFidelidadeActivity2.this);
					}
				}

				if (isGPSEnabled) {
					// Because location is a field, a fix from an earlier call or a listener also
					// skips the GPS request.
					if (location == null) {
						if (PermissionUtil.checkLocationPermission(CartaoFidelidadeActivity2.this)) {
							if (gpsLocationListener != null) {
								locationManager.removeUpdates(gpsLocationListener);
							}
							gpsLocationListener = getLocationListener();
							locationManager
									.requestLocationUpdates(
											LocationManager.GPS_PROVIDER,
											3, 5, gpsLocationListener);
							Log.d("GPS", "GPS Enabled");
							if (locationManager != null) {
								location = locationManager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							}
						}
						else
						{
							PermissionUtil.shouldShowRequestLocationPermissionMessage(CartaoFidelidadeActivity2.this);
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e(CartaoFidelidadeActivity2.class.toString(), "ERRO AO RECUPERAR LOCALIZAÇÃO");
			e.printStackTrace();
		}

		return location;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 0: {
				// Se a request é cancelada o array de resultados é vazio.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getLocation();
				}
				break;
			}
			case 1: {
				// Se a request é cancelada o array de resultados é vazio.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					lerQRCode();
				} else {
					ViewUtils.exibirMensagemOk(R.string.para_ler_o_qrcode_o_app_precisa_acessar_a_camera, R.string.verifique_as_permissoes_e_tente_novamente, this);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Starts a points sync unless offline or a points or redemption sync is already running. With
	 * downloadInfo the store list is fetched first; without it getLojasAsyncCallback is called
	 * directly as if that fetch had succeeded.
	 */
	public void atualizarPontosCliente(boolean downloadInfo) {

		if (!NetworkUtil.isNetworkEnable(this)) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
		} else if (SincronizarPontosAsync.isRunning() || SincronizarResgatesAsync.isRunning()) {
			Toast.makeText(this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
			if (downloadInfo) {
				new GetLojasAsync(false, SINCRONIZAR_PONTUACOES_ASYNC, this, CartaoFidelidadeActivity2.this).execute();
			} else {
				getLojasAsyncCallback(AsyncRequestResult.RESULT_OK, SINCRONIZAR_PONTUACOES_ASYNC);
			}
		}
	}

	/**
	 * Shows a short notice that a point is still waiting for validation; the View argument is not
	 * used.
	 */
	public void exibirMensagemPontosPendentes(View view) {
		Toast.makeText(this, getString(R.string.pontuacao_com_validacao_pendente), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void dialogOkCallback(int idRequest) {
		if (idRequest == CONTINUAR_CHECAGEM_INICIALIZACAO) {
			checarInicializacaoApp();
		}
		if (idRequest == PONTOS_CONVITE_CADASTRO_MSG || idRequest == PONTOS_CONVITE_ENVIADO_CADASTRO_MSG) {
			validarPontuacoesAsyncCallback(resultadoValidacao, resumoValidacao);
		}
		if (idRequest == EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE) {
			checarMensagemPontosCadastroCompleto();
		}
		if (idRequest == VERIFICACAO_DE_CONTA_NECESSARIA) {
			onBackPressed();
		}
		if (idRequest == EXIBIR_MENSAGEM_RESGATE_AUTOMATICO) {
			int qtdPontuacoesAdicionaisResgate = PreferencesUtil.getQtdPontuacoesAdicionaisResgate(this);
			if (qtdPontuacoesAdicionaisResgate > 0) {
				ViewUtils.exibirMensagemOk(getString(R.string.ganhou_pontos_adicionais_resgate, qtdPontuacoesAdicionaisResgate), getString(R.string.ganhou_pontos_adicionais_resgate_msg, getString(R.string.app_name)), EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE, this, this);
			} else {
				checarMensagemPontosCadastroCompleto();
			}
		}
		if (idRequest == EXIBICAO_MENSAGEM_VALIDACAO) {
			if (PreferencesUtil.houveResgateAutomatico(this)) {
				ViewUtils.exibirMensagemOk(R.string.resgate_concluido, R.string.voce_completou_os_pontos_e_ganhou_um_cupom_para_resgate, EXIBIR_MENSAGEM_RESGATE_AUTOMATICO, this, this);
			} else {
				checarMensagemPontosCadastroCompleto();
			}
		} else if (idRequest == IR_PARA_O_ACEITE_DO_REGULAMENTO) {
			Intent intent = new Intent(this, RecompensasActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * -1 is the default when the key is absent and means nothing to show; the key is removed after
	 * showing, so the message appears once. Its OK code has no branch in dialogOkCallback, so the
	 * chain ends here.
	 */
	private void checarMensagemPontosCadastroCompleto() {
		SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
		int pontosCadastro = sharedPreferences.getInt("EXIBIR_MENSAGEM_PONTOS_CADATRO", -1);
		if (pontosCadastro != -1) {
			ViewUtils.exibirMensagemOk(getString(R.string.voce_recebeu_x_pontos_por_completar_o_cadastro, pontosCadastro), null, EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO, this, this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove("EXIBIR_MENSAGEM_PONTOS_CADATRO");
			editor.apply();
		}
	}

	@Override
	public void resultadoConfirmacaoConta(boolean resultado) {
		ViewUtils.removerDialog();
		if (resultado) {
			if (PreferencesUtil.getInt("qtdPontosContaConfirmada", this) != 0) {
				ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_x_pontos_por_confirmar_sua_conta, PreferencesUtil.getInt("qtdPontosContaConfirmada", this)), null, this);
				PreferencesUtil.removerValueForKey("qtdPontosContaConfirmada", this);
			}
		} else {
			String indicadorConfirmacaoNoSegundoUso = PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", this);
			String mensagemContaInvalida = getString(R.string.verificacao_de_conta_necessaria_msg, indicadorConfirmacaoNoSegundoUso);
			ViewUtils.exibirMensagemOk(getString(R.string.verificacao_de_conta_necessaria), mensagemContaInvalida, this);
		}
	}

	@Override
	public void dialogSimNaoCallback(boolean isYes, int requestCode) {
		if (isYes && requestCode == REQUEST_COMPLETAR_CADASTRO_AGORA) {
			startActivity(new Intent(this, PerfilDoClienteActivity.class));
		}
	}

	@Override
	public void validarCodigoPromocionalAsyncCallback(ResultadoValidacaoCodigoPromocional resultado) {
		ViewUtils.removerDialog();
		String emailCliente = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getString("USER_EMAIL", "");
		switch (resultado) {
			case ERRO:
				ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;
			case DADOS_INVALIDOS:
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL" + emailCliente, this);
				ViewUtils.exibirMensagemOk(R.string.dados_de_contato_invalidos, R.string.dados_de_contato_invalidos_msg, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;
			case CODIGO_INVALIDO:
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL" + emailCliente, this);
				ViewUtils.exibirMensagemOk(R.string.codigo_promocional_invalido, R.string.codigo_promocional_invalido_msg, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;
			case PONTUOU_ANTERIORMENTE:
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL" + emailCliente, this);
				ViewUtils.exibirMensagemOk(R.string.voce_ja_possui_cadastro_no_nosso_app, R.string.este_codigo_promocional_e_valido_apenas_para_clientes_novos, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;
			case SUCESSO:
				String codigoPromocional = PreferencesUtil.getString("CODIGO_PROMOCIONAL" + emailCliente, this);
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL" + emailCliente, this);
				PreferencesUtil.setString("CODIGO_PROMOCIONAL_VALIDADO" + emailCliente, codigoPromocional, this);
				ViewUtils.exibirMensagemOk(R.string.codigo_validado_com_sucesso, R.string.codigo_validado_com_sucesso_msg, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;
		}
	}
}
