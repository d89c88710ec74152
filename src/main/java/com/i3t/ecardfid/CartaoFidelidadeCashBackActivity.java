/*
 * Shows a cashback loyalty card for the logged-in client. The screen has a store spinner, a
 * balance in reais summed from local score records, a CODE_128 barcode of the client's CPF or
 * phone, and buttons for purchase history, coupon generation and coupon history. Background tasks
 * report back through the callback methods implemented here: sync, store reload, score validation,
 * redemption, coupon generation and confirmation, regulation, promo code and account check. Many
 * callbacks continue a chain by opening a dialog whose id comes back to dialogOkCallback. The
 * static listaLojas is filled in onCreate and read by spinner position throughout. pontosPendentes
 * holds the records a validation call sends. isResumed, set in onResume and cleared in onPause,
 * decides between an on-screen dialog and a system notification.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.ConfirmarResgateCupomAsync;
import com.i3t.ecardfid.assync.ConfirmarResgateCupomAsyncCallback;
import com.i3t.ecardfid.assync.GerarCupomCashBackAsync;
import com.i3t.ecardfid.assync.GerarCupomCashBackAsyncCallback;
import com.i3t.ecardfid.assync.GetCuponsConfirmadosLojaAsync;
import com.i3t.ecardfid.assync.GetCuponsConfirmadosLojaAsyncCallback;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.assync.RegulamentoAsync;
import com.i3t.ecardfid.assync.RegulamentoAsyncCallback;
import com.i3t.ecardfid.assync.ResgatarPontuacaoAsync;
import com.i3t.ecardfid.assync.ResgatarPontuacaoAsyncCallback;
import com.i3t.ecardfid.assync.SendRegistrationToServerAsync;
import com.i3t.ecardfid.assync.SincronizarPontosAsync;
import com.i3t.ecardfid.assync.SincronizarPontosAsyncCallBack;
import com.i3t.ecardfid.assync.UpdateCardapioAsync;
import com.i3t.ecardfid.assync.UpdateCardapioAsyncCallback;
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
import com.i3t.ecardfid.model.Regulamento;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.ClienteUtil;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.LoadPontos;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PontuacaoUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.util.ViewUtils.DialogOkCallback;
import com.i3t.ecardfid.util.ViewUtils.DialogSimNaoCallback;
import com.i3t.ecardfid.webservice.ResultadoValidacaoCodigoPromocional;
import com.i3t.ecardfid.webservice.ResumoValidacao;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/***
 * Atividade que mostra o cartão fidelidade cashback, juntamente com o campo de seleção de loja
 */
public class CartaoFidelidadeCashBackActivity extends ECardFidActivity implements OnItemSelectedListener,
						GetLojasAsyncCallback, ValidarPontuacoesAsyncCallback, ResgatarPontuacaoAsyncCallback, SincronizarPontosAsyncCallBack,
						OnItemClickListener, DialogOkCallback, LoadPontos, VerificarContaAsyncCallback, DialogSimNaoCallback, ValidarCodigoPromocionalAsyncCallback, RegulamentoAsyncCallback,
						UpdateCardapioAsyncCallback, GerarCupomCashBackAsyncCallback, GetCuponsConfirmadosLojaAsyncCallback, ConfirmarResgateCupomAsyncCallback{

	/**
	 * Dialog ids handed to ViewUtils and returned to dialogOkCallback, which compares them one by
	 * one. A new id must differ from every other id there, or its OK would also trigger another
	 * dialog's follow-up.
	 */
	private static final int REQUEST_COMPLETAR_CADASTRO_AGORA = 98772;
	private static final int CONTINUAR_CHECAGEM_INICIALIZACAO = -819;
	private static final int EXIBICAO_MENSAGEM_VALIDACAO = -88;
	private static final int IR_PARA_O_ACEITE_DO_REGULAMENTO = -89;
	private static final int EXIBIR_MENSAGEM_RESGATE_AUTOMATICO = -91;
	private static final int EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE = -92;
	private static final int EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO = -90;
	private static final int PONTOS_CONVITE_ENVIADO_CADASTRO_MSG = 987654;
	
	/**
	 * Action codes given to GetLojasAsync and echoed back as acao in getLojasAsyncCallback to pick
	 * the step after the store reload. VERIFICACAO_DE_CONTA_NECESSARIA is used as a dialog id
	 * instead, in resultadoConfirmacaoConta.
	 */
	private static final int VALIDAR_PONTUACOES_ASYNC = 0;
	private static final int SINCRONIZAR_PONTUACOES_ASYNC = 1;
	private static final int RESGATAR_PONTUACOES_ASYNC = 2;
	private static final int VERIFICACAO_DE_CONTA_NECESSARIA = 3;

	private static final int PONTOS_CONVITE_CADASTRO_MSG = 98765;
	/**
	 * Records sent to ValidarPontuacoesAsync, sorted oldest first. The validation callback pairs
	 * result i with element i, so this list must not change between the send and the callback.
	 */
	private ArrayList<Pontuacao> pontosPendentes;
	/**
	 * Kept with resultadoValidacao so that dialogOkCallback can replay
	 * validarPontuacoesAsyncCallback after the invite-points message is dismissed.
	 */
	private ResumoValidacao resumoValidacao;
	private int resultadoValidacao;
	
	/**
	 * Request code matched in onActivityResult. Results under any other request code are ignored
	 * there.
	 */
	private static final int QRCODE_REQUEST_CODE = 49374;
	
	/**
	 * Same value as Activity.RESULT_OK, which the scanner returns on a successful read.
	 */
	public static final int QRCODE_RESULT_OK = -1;
	
	/**
	 * True between onResume and onPause. Callbacks that arrive while false post notifications or
	 * store messages instead of opening dialogs.
	 */
	private boolean isResumed = false;

	/**
	 * Intent extra key holding the scanned QR text.
	 */
	public static final String SCAN_RESULT = "SCAN_RESULT";


	/**
	 * Bundle key holding the spinner position, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	public static final String SELECTED_STORE = "SELECTED_STORE";


	//QRCODE
	private final static int WHITE = 0xFFFFFFFF;


	/**
	 * WHITE above and BLACK are opaque ARGB values that encodeAsBitmap writes for unset and set
	 * barcode modules.
	 */
	private final static int BLACK = 0xFF000000;

	/**
	 * Loaded in onCreate in the same order as the spinner items, so spinner position i maps to
	 * listaLojas.get(i). It is static, so it is shared across instances of this activity. At least
	 * one store is needed: with none, the spinner position is -1 and every lookup by position
	 * throws.
	 */
	private static List<Loja> listaLojas;
	/**
	 * Queue of cashback coupons waiting for the user's confirmation. The head is the coupon shown
	 * in the open prompt, and it is removed when either button is pressed.
	 */
	private List<Pontuacao> cuponsConfirmadosPelasLojas = new ArrayList<Pontuacao>();


	/**
	 * Holds every listener registered through registrarLocationListener, so
	 * removerLocationListeners can unregister them all in getLocation and onDestroy.
	 */
	private LocationManager locationManager;
	private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();
	/**
	 * Count of valid points for the selected store, recomputed by setUpScoreDrawable.
	 */
	private int pontosValidos;
	/**
	 * onItemClick reads this by the clicked position. A negative entry produces the
	 * pending-validation toast.
	 */
	private List<Integer> listaPontosGridView;
	/**
	 * Last location fix. It is set by getLocation and by each listener's onLocationChanged, and
	 * reused by later scans.
	 */
	private Location location;
	
	

	/**
	 * Builds the screen and wires the buttons. It loads the stores into the spinner, then either
	 * starts a background sync or runs atualizarPontosCliente. Finally it renders the barcode and
	 * the balance. The spinner adapter must be set before setUpScoreDrawable and setUpSaldo,
	 * because both index listaLojas by the selected position.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared page layout supplies the menu bar. The card layout is inflated into its
		// main_content container.
		setContentView(R.layout.default_page_layout);

		LinearLayout llBody = (LinearLayout) findViewById(R.id.main_content);
		LayoutInflater inflater = getLayoutInflater();
		View viewHeader = inflater.inflate(R.layout.cartao_fidelidade_chash_back_layout, null);
		llBody.addView(viewHeader);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		findViewById(R.id.top_title).setVisibility(View.GONE);

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		ECardFidUtil util = new ECardFidUtil(this, true);

		ImageButton imageButton = (ImageButton) findViewById(R.id.FidelidadeButton);
		// The loyalty button is tinted with the selected color and the five menu buttons with the
		// inside color, so the user sees that this screen is the one open.
		util.configureFidelidadeButton(imageButton, null, R.color.selected_menu_color);

		// Configura os botões de menu
		imageButton = (ImageButton) findViewById(R.id.menu1Button);
		util.configureMenuButton(PreferencesUtil.getMenu1(this), null, imageButton, R.color.inside_menu_color);

		imageButton = (ImageButton) findViewById(R.id.menu2Button);
		util.configureMenuButton(PreferencesUtil.getMenu2(this), null, imageButton, R.color.inside_menu_color);

		imageButton = (ImageButton) findViewById(R.id.menu3Button);
		util.configureMenuButton(PreferencesUtil.getMenu3(this), null, imageButton, R.color.inside_menu_color);

		imageButton = (ImageButton) findViewById(R.id.menu4Button);
		util.configureMenuButton(PreferencesUtil.getMenu4(this), null, imageButton, R.color.inside_menu_color);

		imageButton = (ImageButton) findViewById(R.id.BottomButtonMensagens);
		imageButton.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activity = new Intent(CartaoFidelidadeCashBackActivity.this, MensagensActivity.class);
				startActivity(activity);
			}
		});

		imageButton = (ImageButton) findViewById(R.id.menu5Button);
		util.configureMenuButton(PreferencesUtil.getMenu5(this), null, imageButton, R.color.inside_menu_color);

		imageButton = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
		imageButton.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activity = new Intent(CartaoFidelidadeCashBackActivity.this, ConfiguracaoActivity.class);
				startActivity(activity);
				// Settings replaces this screen instead of stacking on it. The messages button
				// keeps this screen underneath.
				finish();
			}
		});

		imageButton = (ImageButton) findViewById(R.id.BottomButtonIni);
		imageButton.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Refresh shows "Atualizando..." in the balance field right away. It reloads the menu and
		// calls atualizarPontosCliente(true), which reloads the stores before syncing. setUpSaldo
		// later overwrites the placeholder.
		ImageButton bottomAtualizarButton = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
		bottomAtualizarButton.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		bottomAtualizarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) findViewById(R.id.saldo)).setText("Atualizando...");
				new UpdateCardapioAsync(CartaoFidelidadeCashBackActivity.this, CartaoFidelidadeCashBackActivity.this).execute();
				atualizarPontosCliente(true);
			}
		});


		Button historicoPontuacoesButton = (Button) findViewById(R.id.buttonHistorico_defaultLoyaltCard);
		historicoPontuacoesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent viewHistoricoDePontos = new Intent(CartaoFidelidadeCashBackActivity.this, HistoricoDePontosActivity.class);
				// NUM_LOJA carries the spinner position plus one, not the store number from
				// listaLojas. For example, the third store listed sends 3 whatever its getNumLoja
				// value is.
				viewHistoricoDePontos.putExtra("NUM_LOJA", ((Spinner)findViewById(R.id.spinnerLojas_defaultLoyaltCard)).getSelectedItemPosition()+1);
				startActivity(viewHistoricoDePontos);
			}
		});

		Button btnGerarCupom = (Button) findViewById(R.id.gerarCupomButton);
		btnGerarCupom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gerarCupomCashBack();
			}
		});

		Button historicoButton = (Button) findViewById(R.id.historicoCuponsButton);
		historicoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent viewHistoricoCupom = new Intent(CartaoFidelidadeCashBackActivity.this, HistoricoCupomActivity.class);
				// Same 1-based position convention as the purchase history button above.
				viewHistoricoCupom.putExtra("NUM_LOJA", ((Spinner)findViewById(R.id.spinnerLojas_defaultLoyaltCard)).getSelectedItemPosition()+1);
				startActivity(viewHistoricoCupom);
			}
		});

		 Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		 	
		 	LojaDAO lojaDao = new LojaDAO(this);

			listaLojas = lojaDao.getLojas();

			// Spinner labels come from each Loja's toString, in DAO order, which keeps positions
			// aligned with listaLojas.
			String[] nomesLojas = new String[listaLojas.size()];
			for (int i=0; i<listaLojas.size(); i++){
				nomesLojas[i] = listaLojas.get(i).toString();
			}

			// Each selection change goes to onItemSelected, which recomputes the balance and the
			// coupon buttons for the new store.
			spinner.setOnItemSelectedListener(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, nomesLojas);
			spinner.setAdapter(adapter);

			// Restores the store chosen before the activity was recreated. Without saved state the
			// spinner stays at position 0 here. checarInicializacaoApp may move it later to the
			// last used store.
			if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_STORE)){
				spinner.setSelection(savedInstanceState.getInt(SELECTED_STORE), true);
			}
		 
		// Needs listaLojas and the spinner adapter already set, since it looks up the selected
		// store.
		setUpScoreDrawable();

		//Envia o RegId pro servidor
		new SendRegistrationToServerAsync(getApplicationContext()).execute();
		
		// Without a true CARREGAR_PONTUACOES extra, a sync starts only if the selected store has
		// no local record with status 0. With the extra, atualizarPontosCliente(false) skips the
		// store reload and goes straight to the sync.
		if (getIntent().getExtras()==null || !getIntent().getExtras().getBoolean("CARREGAR_PONTUACOES")) {
			int indexLoja = spinner.getSelectedItemPosition();
			
			int idCliente = PreferencesUtil.getIdCLiente(this);
			int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);

			PontuacaoDAO pontuacaoDao = new PontuacaoDAO(CartaoFidelidadeCashBackActivity.this);

			boolean temPontuacaoValidada = false;
			// Uses the current selection, which is position 0 unless the saved state restored
			// another.
			for (Pontuacao pontuacao:pontuacaoDao.getAllPointsLoja(listaLojas.get(indexLoja).getNumLoja(), idCliente )){
				if (pontuacao.getStatus() == 0){
					temPontuacaoValidada = true;
					break;
				}
			}
			
			// The sync runs with resgatarAposSincronizar false, so its callback posts a
			// notification rather than continuing to a redemption.
			if (!temPontuacaoValidada){
				//Atualiza os pontos/resgates da loja
				new SincronizarPontosAsync(
						idCliente, numEstabelecimento, 
						CartaoFidelidadeCashBackActivity.this, 
						CartaoFidelidadeCashBackActivity.this, false).execute();
			}
		}

		 else {
			 atualizarPontosCliente(false);
		 }

		 	//Mostra o código de barras
			String cpfOuTelefoneOuEmail = "";

			// The barcode content depends on the stored indicator. With 0 it is the CPF. With 1 it
			// is the phone with parentheses, spaces, hyphens and dots stripped, so "(12)
			// 3456-7890" becomes "1234567890". A null phone gives no digits.
			Cliente clienteProcurar;		 					 	
			ClienteDAO clienteDao = new ClienteDAO(CartaoFidelidadeCashBackActivity.this);							 							 	
			clienteProcurar = clienteDao.getCliente(PreferencesUtil.getIdCLiente(this));		

			if (PreferencesUtil.getIndicadorCodigoDeBarras(this)==0) cpfOuTelefoneOuEmail = clienteProcurar.getCpf();
			else if (PreferencesUtil.getIndicadorCodigoDeBarras(this)==1) cpfOuTelefoneOuEmail = clienteProcurar.getTelefone()==null?"":clienteProcurar.getTelefone().replace("(","").replace(")","").replace(" ", "").replace("-","").replace(".","");

		 	 // Largura da tela usada para o código de barras
		 	 
		 	 ImageView imageView = null;
			 imageView = (ImageView) findViewById(R.id.codigo_de_barras); 

			 Display display = getWindowManager().getDefaultDisplay();
			 Point size = new Point();
			 display.getSize(size);
			 // The barcode is drawn at the full display width in pixels and 200 pixels tall.
			 int width = size.x;
			  
			 try 
			 {
			  // new Double(width).intValue() returns width unchanged. A null CPF makes
			  // encodeAsBitmap return null, and the image view is then set to no bitmap.
			  Bitmap bitmap = encodeAsBitmap(cpfOuTelefoneOuEmail, BarcodeFormat.CODE_128, new Double(width).intValue (), 200);
			  imageView.setImageBitmap(bitmap);
			 } catch (Exception e) {
			  // An encoding failure is only printed, and the barcode image is left as it was.
			  System.out.println("Exception Found."+e.getMessage());
			 }

		// Runs last so the balance reflects any saved spinner selection restored above.
		setUpSaldo();

	}

	/**
	 * Renders the selected store's balance and the client's total gain. When cashback redemption
	 * is enabled, it also sets the coupon button state, the amount-missing text and the coupon
	 * counter with its blinking.
	 */
	private void setUpSaldo() {

		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		// The Brazilian locale uses a comma for decimals and a dot for grouping, so 1234.5 is
		// shown as "1.234,50".
		DecimalFormat df = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		String saldo = "R$ " + df.format(getSaldo());
		TextView tvSaldo = (TextView) findViewById(R.id.saldo);
		tvSaldo.setText(saldo);

		TextView tvFaltamXReais = (TextView)findViewById(R.id.faltamXReaisTextView);


		if (!(PreferencesUtil.getDataHoraUltimaSincronizacao(CartaoFidelidadeCashBackActivity.this) == "") || getIntent().getExtras()==null || !getIntent().getExtras().getBoolean("CARREGAR_PONTUACOES")) {

			//Exibe a data da última sincronização do saldo
			TextView tvPontosData = (TextView) findViewById(R.id.saldo_data);
			// The text shown is the one saved by sincronizarPontosAsyncCallBack, formatted by
			// getDateTime as dd/MM/yyyy HH:mm:ss.
			tvPontosData.setText("Saldo em " + PreferencesUtil.getDataHoraUltimaSincronizacao(CartaoFidelidadeCashBackActivity.this));

		}

		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(CartaoFidelidadeCashBackActivity.this);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
		int idCliente = PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this);
		double ganho = 0;
		// Sums the negated desconto of cashback coupon records, queried with store -1 rather than
		// the selected store. Coupons with desconto -10.00 and -5.50 give ganho 15.50.
		for (Pontuacao pontuacao : pontuacaoDao.getPontuacoesCupomCashBackLoja(-1, idCliente)) {
			ganho -= pontuacao.getDesconto();
		}

		TextView ganhoTextView = (TextView)findViewById(R.id.ganhoTextView);
		// A gain of zero or less hides the line entirely rather than showing R$ 0,00.
		if (ganho <= 0 ){
			ganhoTextView.setVisibility(View.GONE);
		}
		else{
			String strGanho = "R$ " + df.format(ganho);
			ganhoTextView.setVisibility(View.VISIBLE);
			ganhoTextView.setText("Você ganhou até o momento " + strGanho);
		}

		// Used below only to decide whether the coupon history button blinks.
		List<Pontuacao> listaPontosCompras = pontuacaoDao.getPontuacoesCupomCashBackLoja(idLoja, idCliente);

		Button geraCupom = (Button) findViewById(R.id.gerarCupomButton);
		Button historicoButton = (Button) findViewById(R.id.historicoCuponsButton);
		Button comprasButton = (Button) findViewById(R.id.buttonHistorico_defaultLoyaltCard);

		// Without cashback redemption, the coupon buttons and the missing-amount text are hidden.
		// The purchases button takes the full width and is relabelled. The early return leaves the
		// coupon counter untouched.
		if (!PreferencesUtil.hasResgateCashBack(this)) {
			geraCupom.setVisibility(View.GONE);
			historicoButton.setVisibility(View.GONE);

			LinearLayout.LayoutParams comprasLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			comprasButton.setLayoutParams(comprasLayoutParams);
			comprasButton.setText("Suas compras");

			tvFaltamXReais.setVisibility(View.GONE);
			return;
		}
		else{
			// With a balance of 12.30 and a minimum of 20.00, the button is disabled and the text
			// reads "Faltam R$ 7,70 para o próximo cupom.". A zero balance always disables the
			// button, even when the minimum is zero.
			double valorTotal = getSaldo();
			double valorMinimoParaResgate = listaLojas.get(spinner.getSelectedItemPosition()).getSaldoMinimoResgate();

			// Re-enabled first on every call because setUpSaldo runs on each store change and
			// resume, and a previous store may have left the button disabled.
			geraCupom.setEnabled(true);
			geraCupom.setTextColor(getApplication().getResources().getColor(R.color.button_text_color));

			if (valorTotal == 0 || valorTotal < valorMinimoParaResgate) {
				geraCupom.setEnabled(false);
				geraCupom.setTextColor(getApplication().getResources().getColor(R.color.dark_grey));

				String mensagemFaltaValor = "Faltam R$ " + df.format(valorMinimoParaResgate - valorTotal) + " para o próximo cupom.";
				tvFaltamXReais.setText(mensagemFaltaValor);
			} else {
				String mensagemFaltaValor = "Você já pode gerar o cupom!";
				tvFaltamXReais.setText(mensagemFaltaValor);
			}
		}

		// The counter shows the number of unprocessed cashback coupons for the selected store.
		List<Pontuacao> listaCupons = pontuacaoDao.getPontuacoesCupomCashBackNaoProcessadoLoja(idLoja, idCliente);
		int numeroPontos = listaCupons.size();

		if (numeroPontos != 0) {
			historicoButton.setEnabled(true);
			historicoButton.setTextColor(getApplication().getResources().getColor(R.color.button_text_color));

			// The button blinks when any cashback record of the selected store has a credit
			// generation date.
			boolean cuponsConfirmar = false;
			for (Pontuacao pontuacao : listaPontosCompras) {
				if (pontuacao.getDataGeracaoCredito() != null) {
					cuponsConfirmar = true;
					break;
				}
			}

			// Fades alpha from 0 to 1 over 200 ms and then reverses, forever, until clearAnimation
			// is called.
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(200);
			animation.setStartOffset(20);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);

			if (cuponsConfirmar) {
				historicoButton.startAnimation(animation);
			} else {
				historicoButton.clearAnimation();
			}

			historicoButton.setText("Seus\ncupons (" + numeroPontos + ")");
		}
		else{
			// With no coupons, the button is disabled and greyed, and any earlier blinking is
			// stopped.
			historicoButton.setText("Seus\ncupons (0)");
			historicoButton.setEnabled(false);
			historicoButton.setTextColor(getApplication().getResources().getColor(R.color.dark_grey));
			historicoButton.clearAnimation();
		}


	}

	/**
	 * Requires network. It shows a wait dialog, rounds the balance and the total value to cents,
	 * and sends both with the selected store number to GerarCupomCashBackAsync. The result arrives
	 * in gerarCupomCashBackAsyncCallback.
	 */
	private void gerarCupomCashBack() {
		if (!NetworkUtil.isNetworkEnable(this)) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
			return;
		}

		ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validating, this);

		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

		double saldo = getSaldo();
		double valorTotal = getValorTotal();

		// Rounding happens on the cent value, so 7.456 becomes Math.round(745.6) = 746 and then
		// 7.46.
		saldo = Math.round(saldo*100);
		saldo /= 100.0;
		valorTotal = Math.round(valorTotal * 100);
		valorTotal /= 100.0;

		new GerarCupomCashBackAsync(this, idLoja, saldo, valorTotal, this).execute();
	}

	/**
	 * Current local time formatted as dd/MM/yyyy HH:mm:ss. It is stored as the last sync time and
	 * shown in setUpSaldo.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	/**
	 * Atualiza os dados do cliente e os pontos válidos da loja selecionada
	 */
	@Override
	public void setUpScoreDrawable() {
		// Carrega as informações default
		int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
		// The client is looked up by the e-mail saved in SHARED_PREFERENCES_FILE. A client row
		// must exist for it, because its name and id are read without a null check.
		String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");

		// Informações do cliente
		ClienteDAO clienteDao = new ClienteDAO(this);
		Cliente cliente = clienteDao.getCliente(userEmail);

		// Nome do cliente
		TextView tvNomeCliente = (TextView) findViewById(R.id.nomeTextView);
		String nomeCliente = cliente.getNomeCliente();
		tvNomeCliente.setText(nomeCliente);

		// Descrição do cliente
		TextView tvDescCliente = (TextView) findViewById(R.id.descClienteTextView);
		String descCliente = PreferencesUtil.getDescricaoCliente(this);
		tvDescCliente.setText(descCliente);

		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		// countPontos takes the current date, so the count depends on when it is called as well as
		// on the store, establishment and client.
		pontosValidos = pontuacaoDao.countPontos(new Date(), idLoja, idEstabelecimento, cliente.getIdCliente());

		atualizarCartaoFidelidade();
	}

	/**
	 * Looks up the selected store and the logged-in client, then queries that store's loyalty-card
	 * records as of now.
	 */
	private void atualizarCartaoFidelidade() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		Loja loja = listaLojas.get(spinner.getSelectedItemPosition());

		String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");
		ClienteDAO clienteDao = new ClienteDAO(this);
		Cliente cliente = clienteDao.getCliente(userEmail);

		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		pontuacaoDao.getPontuacoesLojaCartaoFidelidade(loja.getNumLoja(), cliente.getIdCliente(), new Date());
	}

	/**
	 * Returns true when the points valid now for the selected store reach the store's minimum for
	 * redemption. 9 points against a minimum of 10 gives false, and 10 gives true. The minimum is
	 * read fresh from LojaDAO by store number.
	 */
	private boolean temPontosSuficientes(){
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
		
		String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");
		ClienteDAO clienteDao = new ClienteDAO(CartaoFidelidadeCashBackActivity.this);
		Cliente cliente = clienteDao.getCliente(userEmail);

		int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
		
		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(CartaoFidelidadeCashBackActivity.this);
		int totalPontos = pontuacaoDao.countPontos(new Date(), idLoja, idEstabelecimento, cliente.getIdCliente());
		
		int pontosResgate = new LojaDAO(this).getLoja(idLoja).getQuantMinimaPontosResgate();
		return totalPontos>=pontosResgate;
	}
	
	/**
	 * Checks run in order: enough points first, then network, then pending records. Offline, only
	 * the saved-locally message is shown. With pending records, they are validated through a store
	 * reload with the VALIDAR action. With none, the redemption starts right away through
	 * continueResgateCupom.
	 */
	private void resgatarCupomPosValidarPontos(){
		if (!temPontosSuficientes()){
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.you_do_not_have_sufficient_score, CartaoFidelidadeCashBackActivity.this);
			return;
		}
		
		ArrayList<Pontuacao> pontuacoesPendentes = this.getPontuacoesPendentes();
		
		if (!NetworkUtil.isNetworkEnable(CartaoFidelidadeCashBackActivity.this)){
			
			ViewUtils.exibirMensagemOk(R.string.waiting_validation, R.string.score_saved_locally_validation_needed ,
					CartaoFidelidadeCashBackActivity.this);
			return;
			
		} else if (pontuacoesPendentes.size()>0) {
			Log.d(CartaoFidelidadeCashBackActivity.class.toString(), "Disparar validação das pontuações pendentes");
			// Sorting by score timestamp fixes the order that is both sent and used to match each
			// result back to its record in the validation callback.
			Collections.sort(pontuacoesPendentes, new Comparator<Pontuacao>(){
				@Override
				public int compare(Pontuacao pontuacao1, Pontuacao pontuacao2) {
					return pontuacao1.getTimestampPontuacao().compareTo(pontuacao2.getTimestampPontuacao());
				}
			});
			// Must be assigned before GetLojasAsync starts, because getLojasAsyncCallback hands
			// this field to ValidarPontuacoesAsync.
			pontosPendentes = pontuacoesPendentes;


			ViewUtils.removerDialog();
			ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validating, CartaoFidelidadeCashBackActivity.this);
			
			new GetLojasAsync(false, VALIDAR_PONTUACOES_ASYNC, CartaoFidelidadeCashBackActivity.this, CartaoFidelidadeCashBackActivity.this).execute();
		} else {
			continueResgateCupom();
		}

	}


	@NonNull
	private ArrayList<Pontuacao> getPontuacoesPendentes() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

		String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");
		ClienteDAO clienteDao = new ClienteDAO(CartaoFidelidadeCashBackActivity.this);
		Cliente cliente = clienteDao.getCliente(userEmail);

		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		List<Pontuacao> pontuacoes = pontuacaoDao.getPontuacoes(idLoja, cliente.getIdCliente());

		ArrayList<Pontuacao> pontuacoesPendentes = new ArrayList<Pontuacao>();
		for (Pontuacao pontuacao : pontuacoes){
			if (pontuacao.getStatus() == -1){
				pontuacoesPendentes.add(pontuacao);
			}
		}
		return pontuacoesPendentes;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == QRCODE_REQUEST_CODE) {
			final Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			if (resultCode == QRCODE_RESULT_OK) {
				String qrCode = intent.getStringExtra(SCAN_RESULT);
				
				// Only the first scan asks for a location and registers listeners. Later scans
				// reuse the field, which those listeners keep updating.
				if (this.location==null) this.location = getLocation();	
				
				// Latitude and longitude stay at 0 when no fix is available.
				Double latitude = 0d;
				Double longitude = 0d;
				
				if (location!=null) {
					latitude = this.location.getLatitude();
					longitude = this.location.getLongitude();
				}
				
				Date timestamp = Calendar.getInstance(Locale.getDefault()).getTime();
				
				String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");
				ClienteDAO clienteDao = new ClienteDAO(this);
				Cliente cliente = clienteDao.getCliente(userEmail);
				
				int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
				Pontuacao pontuacao = new Pontuacao(
													idEstabelecimento, 
													cliente.getIdCliente(),
													cliente.getCpf(), 
													userEmail, 
													latitude, 
													longitude, 
													qrCode, 
													timestamp);
				// The store comes from the spinner at the time of the scan, not from the QR
				// content.
				pontuacao.setIdLoja(listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja());

				
				iniciarValidacaoPontuacao(pontuacao);

			} else {
				Toast.makeText(this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Collects the client's status -1 records from every store, not only the selected one. It adds
	 * the new record, sorts all by timestamp and saves the new record. Online, it starts
	 * validation through a store reload. Offline, it shows the saved-locally message and refreshes
	 * the card.
	 */
	public void iniciarValidacaoPontuacao(Pontuacao pontuacao) {
		// Verifica se já existem pontuações pendentes de validação
		// Se houver, adiciona elas as pontuações pendentes e as envia para a validação em conjunto com a atual
		// Caso contrário, atualizar as pontuação como pendente e enviar para a validação

		String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");
		ClienteDAO clienteDao = new ClienteDAO(this);
		Cliente cliente = clienteDao.getCliente(userEmail);

		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		pontosPendentes = new ArrayList<Pontuacao>();
		List<Pontuacao> pontuacoesPendentesClientes = pontuacaoDao.getPontuacoesPendentes(cliente.getIdCliente());
		for (Pontuacao pontuacaoExistente : pontuacoesPendentesClientes ) {
			if (pontuacaoExistente.getStatus()==-1) {
				pontosPendentes.add(pontuacaoExistente);
			}

		}

		// The new record is added before sorting, so it takes its place by timestamp among the
		// older pending ones.
		pontosPendentes.add(pontuacao);

		Collections.sort(pontosPendentes, new Comparator<Pontuacao>() {
			@Override
			public int compare(Pontuacao pontuacao1, Pontuacao pontuacao2) {
				return pontuacao1.getTimestampPontuacao().compareTo(pontuacao2.getTimestampPontuacao());
			}
		});

		// Saved before any network call, so the scan stays stored locally even when offline or
		// when validation later fails.
		pontuacaoDao.create(pontuacao);

		if (NetworkUtil.isNetworkEnable(CartaoFidelidadeCashBackActivity.this)) {
			new GetLojasAsync(false, VALIDAR_PONTUACOES_ASYNC, CartaoFidelidadeCashBackActivity.this, CartaoFidelidadeCashBackActivity.this).execute();

			Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			Loja lojaSelecionada = listaLojas.get(spinner.getSelectedItemPosition());
			atualizarCartaoFidelidade();
			// Stores that allow offline scoring get a thank-you message instead of a wait dialog,
			// so the user is not blocked while validation runs.
			if (lojaSelecionada.isPermitirPontuacaoOffline()) {
				ViewUtils.exibirMensagemOk(R.string.obrigado_pela_preferencia, R.string.nos_iremos_validar_sua_pontuacao_sera_automaticamente, this);
			}
			else {
				ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validando_pontuacoes, CartaoFidelidadeCashBackActivity.this);
			}
		} else {
			ViewUtils.exibirMensagemOk(R.string.waiting_validation, R.string.score_saved_locally_validation_needed, CartaoFidelidadeCashBackActivity.this);
			setUpScoreDrawable();
		}
	}
	
	@Override
	public void validarPontuacoesAsyncCallback(int resultado, ResumoValidacao resumoValidacao) {
		ViewUtils.removerDialog();

		// Stored so that dialogOkCallback can call this method again with the same arguments once
		// the invite message is dismissed.
		resultadoValidacao = resultado;
		this.resumoValidacao = resumoValidacao;

		// The key is cleared before the message is shown, so the replay from dialogOkCallback
		// skips this block and reaches the switch. A value of "0" shows the thank-you text. Any
		// other value shows the points earned with a friend's code.
		String qtdPontosCodigo = PreferencesUtil.getString("qtdPontosCodigo", CartaoFidelidadeCashBackActivity.this);
		if (qtdPontosCodigo!=null) {
			PreferencesUtil.setString("qtdPontosCodigo", null, CartaoFidelidadeCashBackActivity.this);
			if ("0".equals(qtdPontosCodigo)) {
				ViewUtils.exibirMensagemOk(getString(R.string.obrigado_por_se_cadastrar_no_nosso_app), getString(R.string.ok), PONTOS_CONVITE_CADASTRO_MSG, this, this);
				return;
			}
			else {
				ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_pontos_pelo_cadastro_com_o_codigo_de_um_amigo, qtdPontosCodigo), getString(R.string.ok), PONTOS_CONVITE_CADASTRO_MSG, this, this);
				return;
			}
		}
		
		// Same one-shot pattern for points earned by inviting a friend. On replay both keys are
		// null, and the switch below runs.
		String qtdPontosCodigoConvite = PreferencesUtil.getString("qtdPontosCodigoConviteEnviado", CartaoFidelidadeCashBackActivity.this); 
		if (qtdPontosCodigoConvite!=null) {
			PreferencesUtil.setString("qtdPontosCodigoConviteEnviado", null, CartaoFidelidadeCashBackActivity.this);
			ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_pontos_por_convidar_um_amigo, qtdPontosCodigoConvite), getString(R.string.ok), PONTOS_CONVITE_ENVIADO_CADASTRO_MSG, this, this);
			return;
		}
				
		final PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		
		switch (resultado) {
			// Erro ao acessar o servidor
			case 2 : {
				// While paused, the error is saved for checarInicializacaoApp to show on the next
				// resume, and a notification is posted.
				if (isResumed) {
					ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CartaoFidelidadeCashBackActivity.this);
				} else {
					PreferencesUtil.setMensagemValidacao(getString(R.string.nao_foi_possivel_validar_a_pontuacao_atualize_os_pontos_para_que_a_validacao_seja_realizada), this);
					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(this)
									.setSmallIcon(R.mipmap.ic_launcher)
									.setContentTitle(getString(R.string.error))
									.setContentText(getString(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde))
									.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
									.setAutoCancel(true);

					NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CartaoFidelidadeCashBackActivity.this);
					notificationManager.notify(45, mBuilder.build());
				}
				break;

			}
			// Resultado da validação das pontuações
			case 1 : {
				String msgTitulo = getString(R.string.resultado_da_validacao);
				StringBuilder msg = new StringBuilder();
				String msgTexto = "";
				// With more than one result, each entry is numbered and labelled, and the title is
				// the generic one. With a single result, msgTexto holds its short text and is used
				// as the title.
				for (int i=0; i<resumoValidacao.resultadosValidacao.size(); i++){

					if (resumoValidacao.resultadosValidacao.size()>1){
						msg.append(i+1);
						msg.append("\n");
					}
					// Result i is matched to pontosPendentes.get(i). Both lists must have the same
					// length and order, or the wrong record would be changed.
					msg.append(getString(R.string.dia_x).replace("#1", ValidateDate.getDateTimeForView(pontosPendentes.get(i).getTimestampPontuacao())));
					msg.append("\n");

					if (resumoValidacao.resultadosValidacao.size()>1){
						msg.append(getString(R.string.resultado_2pt));
						msg.append(" ");
					}

					switch (resumoValidacao.resultadosValidacao.get(i).codigo) {
						case QRCODE_INVALIDO: {
							if (resumoValidacao.resultadosValidacao.size()>1){
								msg.append(getString(R.string.invalid_qrcode));
							}
							msgTexto = getString(R.string.invalid_qrcode);
							// Rejected records (bad QR, out of zone, wrong store, too soon) are
							// deleted locally, so they are not sent again.
							pontuacaoDao.removePontuacao(pontosPendentes.get(i));
							break;
						}
						case LOCALIZACAO_INVALIDA: {
							if (resumoValidacao.resultadosValidacao.size()>1){
								msg.append(getString(R.string.fora_da_zone_de_pontuacao));
							}
							msgTexto = getString(R.string.fora_da_zone_de_pontuacao);
							pontuacaoDao.removePontuacao(pontosPendentes.get(i));
							break;
						}
						case LOJA_INVALIDA: {
							if (resumoValidacao.resultadosValidacao.size()>1){
								msg.append(getString(R.string.invalid_qrcode_for_the_selected_store));
							}
							msgTexto = getString(R.string.invalid_qrcode_for_the_selected_store);
							pontuacaoDao.removePontuacao(pontosPendentes.get(i));
							break;
						}
						case TEMPO_ENTRE_PONTUACOES_INVALIDO: {
							// extra holds the seconds to wait. "125.0" gives 2 minutes and 5
							// seconds, shown as "02:05" in place of "@".
							int mins = (int) Double.parseDouble(resumoValidacao.resultadosValidacao.get(i).extra)/60;
							int secs = (int) Double.parseDouble(resumoValidacao.resultadosValidacao.get(i).extra)%60;
							String minutes = (mins<10?"0":"")+mins;
							String seconds = (secs<10?"0":"")+secs;
							minutes += ":";
							String min_sec = minutes+=seconds;
							msg.append(getString(R.string.wait_x_hours_to_score_again).replace("@",min_sec));
							msgTexto = getString(R.string.invalid_score_out_of_time_range_msg);
							pontuacaoDao.removePontuacao(pontosPendentes.get(i));
							break;
						}
						// Success marks the record status 0, takes its expiry from extra and
						// remembers the store position for later resumes.
						case SUCESSO: {
							// Seta que o usuário já pontuou
							PreferencesUtil.setBoolean("jaPontuou", true, CartaoFidelidadeCashBackActivity.this);
							int qtdPontosGanhos;
							Pontuacao pontuacao = pontosPendentes.get(i);
							pontuacao.setStatus(0);

							pontuacao.setTimestampVencimento(ValidateDate.formatDbDatetoDatetime(resumoValidacao.resultadosValidacao.get(i).extra));

							Spinner spnSpinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
							PreferencesUtil.setLastUsedStore(spnSpinner.getSelectedItemPosition(), CartaoFidelidadeCashBackActivity.this);
							qtdPontosGanhos = resumoValidacao.resultadosValidacao.get(i).qtdPontos;
							// Zero points from the server count as one.
							if (qtdPontosGanhos==0) qtdPontosGanhos=1;
							// updatePontuacao is called once per point, with the timestamp shifted
							// one second between calls. For 3 points at 10:00:00 the calls use
							// 10:00:00, 10:00:01 and 10:00:02, and the object is left at 10:00:03.
							for (int j=0; j<qtdPontosGanhos;j++) {
								pontuacaoDao.updatePontuacao(pontuacao);
								Calendar cal = Calendar.getInstance();
								cal.setTime(pontuacao.getTimestampPontuacao());
								cal.add(Calendar.SECOND, 1);
								pontuacao.setTimestampPontuacao(cal.getTime());
							}
							
							if (resumoValidacao.resultadosValidacao.size()>1){
								msg.append(getString(R.string.success));
								msg.append("\n");
							}
							msgTexto = getString(R.string.success);
							msg.append(getString(R.string.voce_ganhou_1_pontos).replace("#1", qtdPontosGanhos+""));
							// Raised right away for this message. setUpScoreDrawable below
							// recomputes it from the database anyway.
							pontosValidos = pontosValidos+qtdPontosGanhos;
							break;
						}
					}
					if (resumoValidacao.resultadosValidacao.size()>i+1){
						msg.append("\n\n");
					}
				}

				// A non-null idResgate means the server also created a redemption. The Resgate
				// takes its first and last dates from pontuacoesUtilizadasResgate and its count
				// from the list size, so that list must not be empty.
				if (resumoValidacao.idResgate!=null) {
					PreferencesUtil.houveResgateAutomatico(true, this);

					ResgateDAO resgateDao = new ResgateDAO(this);
		
					String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");
					ClienteDAO clienteDao = new ClienteDAO(CartaoFidelidadeCashBackActivity.this);
					Cliente cliente = clienteDao.getCliente(userEmail);
					
					int index = resumoValidacao.pontuacoesUtilizadasResgate.size();
					Resgate resgate = new Resgate();
					resgate.setIdResgate(resumoValidacao.idResgate);
					resgate.setIdCliente(cliente.getIdCliente());
					resgate.setNumEstabelecimento(PreferencesUtil.getIdEstabelecimento(this));
					resgate.setNumLoja(resumoValidacao.numLoja);
					resgate.setStringQRC(resumoValidacao.stringQRC);
					resgate.setTimestampGeracao(resumoValidacao.timestampGeracaoResgate);
					resgate.setDtValidadeResgate(resumoValidacao.dtValidadeResgte);
					resgate.setDtPrimeiraPontuacao(resumoValidacao.pontuacoesUtilizadasResgate.get(0));
					resgate.setDtUltimaPontuacao(resumoValidacao.pontuacoesUtilizadasResgate.get(index-1));
					resgate.setQtdDePontuacoesUtilizadas(index);

					resgateDao.create(resgate);
					Pontuacao pontuacaoResgate;
					// Each record used by the redemption is read, deleted by date and, if it was
					// found, inserted again with the redemption id, the redemption timestamp and
					// status 1. A date with no local record only triggers the delete.
					for (Date dataPontuacao : resumoValidacao.pontuacoesUtilizadasResgate){
						pontuacaoResgate = pontuacaoDao.getPontuacaoByDate(dataPontuacao, cliente.getIdCliente());
						pontuacaoDao.removePontuacaoByDate(dataPontuacao, cliente.getIdCliente());
						if (pontuacaoResgate!=null) {
							pontuacaoResgate.setIdResgate(resgate.getIdResgate());
							pontuacaoResgate.setTimestampResgate(resgate.getTimestampGeracao());
							pontuacaoResgate.setStatus(1);
							pontuacaoDao.create(pontuacaoResgate);
						}
					}

					PontuacaoUtil.verificarPontosAdicionaisResgate(resumoValidacao.pontosAdicionaisResgate, resumoValidacao.dataVencimentoPontosAdicionaisResgate, resgate, this);
				}

				setUpScoreDrawable();
				
				
				
				// When resumed, the dialog id EXIBICAO_MENSAGEM_VALIDACAO leads dialogOkCallback
				// to the automatic-redemption message or to the survey prompt. When paused, the
				// text is saved for checarInicializacaoApp and a notification opening this
				// activity is posted.
				if (isResumed) {
					if (resumoValidacao.resultadosValidacao.size()>1){
						ViewUtils.exibirMensagemOk(msgTitulo, msg.toString(), EXIBICAO_MENSAGEM_VALIDACAO, this, this);
					}
					else{
						ViewUtils.exibirMensagemOk(msgTexto, msg.toString(), EXIBICAO_MENSAGEM_VALIDACAO, this, this);
					}
				}
				else {
					PreferencesUtil.setMensagemValidacao(msg.toString(), this);

					Intent notificationIntent = new Intent(this, CartaoFidelidadeCashBackActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(this)
								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(getString(R.string.validacao_completa))
								.setContentText(getString(R.string.acesse_o_app_para_visualizar_o_resultado))
								.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
								.setContentIntent(contentIntent)
								.setAutoCancel(true);

					NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CartaoFidelidadeCashBackActivity.this);
					notificationManager.notify(46, mBuilder.build());

				}
				 
				break;
			}
			// Fim de contrato
			case 3 : {
				// The end of contract is shown as a dialog when resumed, or as a notification
				// otherwise.
				if (isResumed) {
					ViewUtils.exibirMensagemContratoInativo(this);
				}
				else {
					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(this)
									.setSmallIcon(R.mipmap.ic_launcher)
									.setContentTitle(getString(R.string.attention))
									.setContentText(getString(R.string.fim_de_contrato_msg))
									.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
									.setAutoCancel(true);

					NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CartaoFidelidadeCashBackActivity.this);
					notificationManager.notify(44, mBuilder.build());
				}
				break;
			}
		}
		// Runs for every resultado, including the early-return-free paths above, so the card
		// always reflects the latest local records.
		setUpScoreDrawable();
	}

	/**
	 * Starts ResgatarPontuacaoAsync for one store. When resumed, it uses the spinner's store and
	 * shows a wait dialog. When paused, it uses the last used store position, which lets it run
	 * from callbacks that arrive in the background.
	 */
	private void continueResgateCupom() {

		Log.d(CartaoFidelidadeCashBackActivity.class.toString(), "#continueResgateCupom()");

		Loja loja;

		if (isResumed) {
			ViewUtils.removerDialog();
			ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validando_resgate, CartaoFidelidadeCashBackActivity.this);

			Spinner spnLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			loja = listaLojas.get(spnLojas.getSelectedItemPosition());
		}
		else {
			// When not resumed, the store comes from the last-used preference (a spinner
			// position), the first one when none was saved.
			int lojaParam = PreferencesUtil.getLastUsedStore(this);

			if (lojaParam!=-1) loja = listaLojas.get(lojaParam);
			else loja = listaLojas.get(0);
		}
		// The result arrives in resgatarPontuacaoAsyncCallback.
		new ResgatarPontuacaoAsync(CartaoFidelidadeCashBackActivity.this, loja, CartaoFidelidadeCashBackActivity.this, PreferencesUtil.getIdCLiente(this)).execute();
	}

	@Override
	public void getLojasAsyncCallback(AsyncRequestResult result, final int acao) {

		if (result == AsyncRequestResult.RESULT_CONTRATO_INATIVO) {
			ViewUtils.removerDialog();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.fim_de_contrato_msg)
					.setTitle(R.string.attention);


			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
										SharedPreferences sharedPrefs = CartaoFidelidadeCashBackActivity.this.getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
										SharedPreferences.Editor editor = sharedPrefs.edit();
										editor.putBoolean("PERSIST_USER_LOGIN", false);
										editor.apply();
										
										ViewUtils.removerDialog(); 
										CartaoFidelidadeCashBackActivity.this.finish();
										
							   }
					   });

			AlertDialog dialog = builder.create();
			dialog.show();

			
			
			return;
		}
		else if (result == AsyncRequestResult.RESULT_OK) {

			if (acao == RESGATAR_PONTUACOES_ASYNC){
				// Redemption continues directly, without checking points again.
				continueResgateCupom();
			} else if (acao==SINCRONIZAR_PONTUACOES_ASYNC) {
				Toast.makeText(CartaoFidelidadeCashBackActivity.this, R.string.synchronizing, Toast.LENGTH_SHORT).show();
				
				int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
				int idCliente = PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this);
				// Synchronization started from here always has resgatarAposSincronizar false.
				new SincronizarPontosAsync(idCliente,
						idEstabelecimento, 
						CartaoFidelidadeCashBackActivity.this,
						CartaoFidelidadeCashBackActivity.this,
						false).execute();
			} else if (acao == VALIDAR_PONTUACOES_ASYNC){
				// Sends the list prepared by the caller before GetLojasAsync started. The results
				// come back in validarPontuacoesAsyncCallback.
				new ValidarPontuacoesAsync(pontosPendentes, CartaoFidelidadeCashBackActivity.this, CartaoFidelidadeCashBackActivity.this).execute();
				Log.d(CartaoFidelidadeCashBackActivity.class.toString(), "Disparar validação das pontuações");
			}

		} else {
			ViewUtils.removerDialog();
			ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CartaoFidelidadeCashBackActivity.this);
		}

	}


	@Override
	public void resgatarPontuacaoAsyncCallback(Boolean retorno, int fimDeContratoAssincrono) {
		ViewUtils.removerDialog();

		// if is not paused
		if (isResumed) {
			
			if (fimDeContratoAssincrono == -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.fim_de_contrato_msg)
						.setTitle(R.string.attention);


				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
										SharedPreferences sharedPrefs = CartaoFidelidadeCashBackActivity.this.getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
										SharedPreferences.Editor editor = sharedPrefs.edit();
										editor.putBoolean("PERSIST_USER_LOGIN", false);
										editor.apply();
										
										ViewUtils.removerDialog(); 
										CartaoFidelidadeCashBackActivity.this.finish();
							   }
					   });

				AlertDialog dialog = builder.create();
				dialog.show();

				return;
			}

			if (retorno){
				Spinner spnLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
				// A successful redemption remembers the store position, so later resumes reselect
				// it and continueResgateCupom can use it when paused.
				PreferencesUtil.setLastUsedStore(spnLojas.getSelectedItemPosition(), this);
				// EXIBIR_MENSAGEM_RESGATE_AUTOMATICO leads dialogOkCallback to the
				// additional-points message, or to the registration-points message when there are
				// none.
				ViewUtils.exibirMensagemOk(R.string.resgate_concluido, R.string.voce_completou_os_pontos_e_ganhou_um_cupom_para_resgate,
						EXIBIR_MENSAGEM_RESGATE_AUTOMATICO, CartaoFidelidadeCashBackActivity.this, this);
			}
			else {
				ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CartaoFidelidadeCashBackActivity.this);
			}

			setUpScoreDrawable();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
 @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putInt(SELECTED_STORE, ((Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard)).getSelectedItemPosition());
        // The position is written before the superclass saves the rest of the state. onCreate
        // reads it back under SELECTED_STORE.
        super.onSaveInstanceState(outState);
    }
 
 

	@Override
	protected void onResume() {
		super.onResume();

		ImageView corporativeStampImageView = (ImageView)findViewById(R.id.corporativeStampImageView);
		TextView lastPointTextView = (TextView)findViewById(R.id.lastPointTextView);
		
		Cliente cliente = new ClienteDAO(this).getCliente(PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this));
		if (cliente.isCorporativo()){
			corporativeStampImageView.setVisibility(View.VISIBLE);
			corporativeStampImageView.setColorFilter(getResources().getColor(R.color.button_color));
			lastPointTextView.setVisibility(View.VISIBLE);
			
			PontuacaoDAO pontuacaoDao = new PontuacaoDAO(CartaoFidelidadeCashBackActivity.this);
			List<Pontuacao> lista = pontuacaoDao.getAllPointsLoja(-1, PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this));
			
			// The date shown is the timestamp of the first record returned for store -1, or the
			// client's registration date when there are no records.
			if (lista.size()>0) lastPointTextView.setText(ValidateDate.getDateForView(lista.get(0).getTimestampPontuacao()));
			else lastPointTextView.setText(ValidateDate.getDateForView(cliente.getDataCadastro()));
			
		} else {
			corporativeStampImageView.setVisibility(View.GONE);
			lastPointTextView.setVisibility(View.GONE);
		}
		
		if (!PreferencesUtil.isUserLoogedIn(this)) finish();

		//Atualiza a tela.
		setUpSaldo();

		// Busca os cupons confirmados pelas lojas
		if (NetworkUtil.isNetworkEnable(this) && PreferencesUtil.hasResgateCashBack(this)){
			new GetCuponsConfirmadosLojaAsync(this, this).execute();
		}

		// Set before the startup checks, so any callback they trigger sees the activity as resumed
		// and opens dialogs.
		isResumed = true;

		checarInicializacaoApp();
	}

 
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Runs a chain of startup checks, in which most steps that open a dialog or start a request
	 * return early. The next resume, or a CONTINUAR_CHECAGEM_INICIALIZACAO dialog, runs the chain
	 * again from the start. The promo-code request does not return, so the checks after it still
	 * run while it is pending.
	 */
	private void checarInicializacaoApp() {
		//Volta a última loja utilizada
		Spinner spnLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int lojaParam = PreferencesUtil.getLastUsedStore(this);
		// Changing the selection triggers onItemSelected, which recomputes the balance for that
		// store.
		if (lojaParam!=-1) spnLojas.setSelection(lojaParam, true);
		
		
		// The promo code key includes the user's e-mail, so each account on the device keeps its
		// own code.
		String codigoPromocional = PreferencesUtil.getString("CODIGO_PROMOCIONAL"+getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", ""), CartaoFidelidadeCashBackActivity.this);
		if (PreferencesUtil.usaIndicacaoDeAmigos(this) && codigoPromocional!=null && !codigoPromocional.trim().equals("")) {
			ViewUtils.exibirMensagemAguarde(R.string.validando_codigo, R.string.wait, this);
			new ValidarCodigoPromocionalAsync(this, this).execute(codigoPromocional);
		}
		
		// While this flag is set, every resume stops here after requesting the regulation.
		// regulamentoAsyncCallback clears it when the client's acceptance date is on or after the
		// regulation's last change, and otherwise sends the client to accept it.
		if (PreferencesUtil.getIndicadorChecarRegulamento(this)) {
			 new RegulamentoAsync(this, this).execute();
			 return;
		}
		
		// A non-zero count is shown once and then removed, so the next run moves on to the next
		// check.
		if (PreferencesUtil.getInt("qtdPontosContaConfirmada", CartaoFidelidadeCashBackActivity.this)!=0) {
			ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_x_pontos_por_confirmar_sua_conta, PreferencesUtil.getInt("qtdPontosContaConfirmada", CartaoFidelidadeCashBackActivity.this)), null, this);
			PreferencesUtil.removerValueForKey("qtdPontosContaConfirmada", CartaoFidelidadeCashBackActivity.this);
			return;
		}
		
		if (PreferencesUtil.getIndicadorCadastroCompleto(this)==2) {
			String dataUltimaVerficicao = PreferencesUtil.getString("DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO", this);
			// Asked at most once per calendar day. The date is saved before the check, so
			// declining is not asked again until the next day.
			if (dataUltimaVerficicao==null ||!dataUltimaVerficicao.equals(ValidateDate.getDateForSqlite(new Date()))) {
				PreferencesUtil.setString("DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO", ValidateDate.getDateForSqlite(new Date()), this);
				if (!ClienteUtil.verificarCadastroCompleto(this)) {
					ViewUtils.exibirMensagemSimNao(getString(R.string.cadastro_incompleto_deseja_completar_o_cadastro_agora), null, REQUEST_COMPLETAR_CADASTRO_AGORA, this, this);
					return;
				}
			}
		}

		
		
		String indicadorConfirmarContaNoSegundoUso = PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", this);
		// The account check runs only once the client has scored at least once, since jaPontuou is
		// set on the first successful validation.
		if (indicadorConfirmarContaNoSegundoUso!=null && PreferencesUtil.getBoolean("jaPontuou", this)){
			ViewUtils.exibirMensagemAguarde(R.string.verificando_confirmacao_de_conta, R.string.wait, this);
			new VerificarContaAsync(this, this).execute();
			return;
		}
		
		String mensagem = PreferencesUtil.getMensagemValidacao(this);
		// A validation message saved while paused takes priority. Otherwise a pending
		// registration-points message, if any, is shown.
		if (mensagem!=null) {
			ViewUtils.exibirMensagemOk(getString(R.string.resultado_da_validacao), mensagem, EXIBICAO_MENSAGEM_VALIDACAO, this, this);
		} else {
			checarMensagemPontosCadastroCompleto();
		}

		setUpScoreDrawable();
	}

	
	

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters every location listener, so none keeps receiving updates after the activity
		// is gone.
		removerLocationListeners();
		super.onDestroy();
	}

	/**
	 * Creates a listener and tracks it, so it can be unregistered later.
	 */
	private LocationListener registrarLocationListener() {
		LocationListener listener = getLocationListener();
		locationListeners.add(listener);
		return listener;
	}

	/**
	 * Clears the list after unregistering, so the next call does not try to remove the same
	 * listeners again.
	 */
	private void removerLocationListeners() {
		for (LocationListener listener : locationListeners) {
			locationManager.removeUpdates(listener);
		}
		locationListeners.clear();
	}

	@Override
	public void sincronizarPontosAsyncCallBack(
			int retorno,
			boolean resgatarAposSincronizar) {
		
		// 3: fim de contrato, 1: sucesso
		if (retorno==3) {
			ViewUtils.exibirMensagemContratoInativo(this);
		}
		else if (retorno==1){
			PreferencesUtil.setDataHoraUltimaSincronizacao(getDateTime(), CartaoFidelidadeCashBackActivity.this);
			setUpSaldo();
			checarMensagemPontosCadastroCompleto();
			
			
			if (resgatarAposSincronizar) {
				resgatarCupomPosValidarPontos();
			} else {
				
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this)
								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(getString(R.string.synchronize_successful))
								.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
								.setContentText(getString(R.string.pontos_e_resgates_atualizados_com_sucesso))
								.setAutoCancel(true);

				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CartaoFidelidadeCashBackActivity.this);
				notificationManager.notify(1, mBuilder.build());
				
				// The card is redrawn only when visible. onResume redraws it anyway on return.
				if (isResumed) setUpScoreDrawable();
			}
			
			
		}
		else if (resgatarAposSincronizar) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CartaoFidelidadeCashBackActivity.this);
		} else {
			
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(getString(R.string.synchronize_error))
							.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
							.setContentText(getString(R.string.informacoes_de_pontos_e_resgates_nao_atualizados_tente_mais_tarde))
							.setAutoCancel(true);

			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CartaoFidelidadeCashBackActivity.this);
			notificationManager.notify(2, mBuilder.build());
		}
		
	}


	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		setUpSaldo();
	}
	
	
	/**
	 * Each listener writes every fix into the activity's location field. It unregisters itself
	 * after its fifth fix if location permission is held. The counter belongs to each listener
	 * instance.
	 */
	public LocationListener getLocationListener(){
		LocationListener locationListener = new LocationListener() {
			
			int cont =0;

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				CartaoFidelidadeCashBackActivity.this.location = location;
				
				cont++;
				if (cont== 5 && PermissionUtil.checkLocationPermission(CartaoFidelidadeCashBackActivity.this)) locationManager.removeUpdates(this);
			}
		};
		return locationListener;
	}

	/**
	 * Unregisters old listeners first, so repeated calls do not pile them up. The network provider
	 * is tried first. GPS is only used when there is still no location. Each provider registers
	 * updates at 3 ms and 5 m and takes its last known fix. The returned field may be null, or a
	 * stale fix from an earlier call.
	 */
	public Location getLocation(){
		try {
            removerLocationListeners();
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            
 
            if (!isGPSEnabled && !isNetworkEnabled) {
            	Log.d("LocationMAnager", "no network provider is enabled");
            } else {
                // First get location from Network Provider
                if (isNetworkEnabled) {
                	if (PermissionUtil.checkLocationPermission(this)){
	                    locationManager.requestLocationUpdates(	LocationManager.NETWORK_PROVIDER,
	                    										3, 	//3 milissegundos
	                    										5, 	//5 metros
	                    										registrarLocationListener());
	                    Log.d("Network", "Network Enabled");
	                    if (locationManager != null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
                	} else {
						// Without permission, no updates are registered and the permission
						// explanation is shown instead.
						PermissionUtil.shouldShowRequestLocationPermissionMessage(CartaoFidelidadeCashBackActivity.this);
					}
                }
                
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    if (location == null) {
	                    	if (PermissionUtil.checkLocationPermission(this)){
	                    		locationManager.requestLocationUpdates(	LocationManager.GPS_PROVIDER,
	                    												3, 	//3 milissegundos
	                    												5, 	//5 metros
	                    												registrarLocationListener());
	                    		Log.d("GPS", "GPS Enabled");
	                    		if (locationManager != null) location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	                    	}  else {
								PermissionUtil.shouldShowRequestLocationPermissionMessage(CartaoFidelidadeCashBackActivity.this);
							}
                    }
                }
            }
 
        } catch (Exception e) {
			// Any exception is logged, and the method still returns whatever the location field
			// already holds.
			Log.e(CartaoFidelidadeCashBackActivity.class.toString(), "ERRO AO RECUPERAR LOCALIZAÇÃO");
        	e.printStackTrace();
        }
         
        return location;
	}
	
	/**
	 * Starts a points sync unless the device is offline or a sync is already running. With
	 * atualizarLojas true, the stores are reloaded first with the SINCRONIZAR action. Otherwise
	 * the callback is called directly with RESULT_OK. Either way it ends in
	 * SincronizarPontosAsync.
	 */
	public void atualizarPontosCliente(boolean atualizarLojas) {
		if (!NetworkUtil.isNetworkEnable(this)) {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
		} else if (SincronizarPontosAsync.isRunning()){
			Toast.makeText(CartaoFidelidadeCashBackActivity.this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
        } else {
			Toast.makeText(CartaoFidelidadeCashBackActivity.this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
			if (atualizarLojas) new GetLojasAsync(false, SINCRONIZAR_PONTUACOES_ASYNC, CartaoFidelidadeCashBackActivity.this, CartaoFidelidadeCashBackActivity.this).execute();
			else getLojasAsyncCallback(AsyncRequestResult.RESULT_OK, SINCRONIZAR_PONTUACOES_ASYNC);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// A negative value marks a record still waiting for validation.
		if (listaPontosGridView.get(position)<0){
			Toast.makeText(this, getString(R.string.pontuacao_com_validacao_pendente), Toast.LENGTH_SHORT).show();
		} 

	}

	@Override
	public void dialogOkCallback(int mensagem) {
		
		if (mensagem == CONTINUAR_CHECAGEM_INICIALIZACAO) {
			checarInicializacaoApp();
		}
		
		if (mensagem == PONTOS_CONVITE_CADASTRO_MSG || mensagem == PONTOS_CONVITE_ENVIADO_CADASTRO_MSG) {
			// Replays the stored validation result after an invite-points message. The keys were
			// cleared, so the replay goes on to the switch.
			validarPontuacoesAsyncCallback(resultadoValidacao, resumoValidacao);
		}
		
		if (mensagem == VERIFICACAO_DE_CONTA_NECESSARIA) {
			onBackPressed();
		}
		if (mensagem == IR_PARA_O_ACEITE_DO_REGULAMENTO) {
			startActivity(new Intent(this, RecompensasActivity.class));
		}
		if (mensagem == EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE) {
			checarMensagemPontosCadastroCompleto();
		}
		// After an automatic redemption, any additional points earned are announced next, with
		// their own id, before the registration-points message.
		if (mensagem == EXIBIR_MENSAGEM_RESGATE_AUTOMATICO) {
			int qtdPontuacoesAdicionaisResgate = PreferencesUtil.getQtdPontuacoesAdicionaisResgate(this);
			if (qtdPontuacoesAdicionaisResgate>0) {
				ViewUtils.exibirMensagemOk(getString(R.string.ganhou_pontos_adicionais_resgate, qtdPontuacoesAdicionaisResgate), getString(R.string.ganhou_pontos_adicionais_resgate_msg, getString(R.string.app_name)), EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE, this, this);
				setUpScoreDrawable();
			}
			else checarMensagemPontosCadastroCompleto();
		}
		if (mensagem == EXIBICAO_MENSAGEM_VALIDACAO){
		
			// Reads the flag that validarPontuacoesAsyncCallback sets when the server returns an
			// automatic redemption.
			if (PreferencesUtil.houveResgateAutomatico(this)) {
				ViewUtils.exibirMensagemOk(R.string.resgate_concluido, R.string.voce_completou_os_pontos_e_ganhou_um_cupom_para_resgate,
				EXIBIR_MENSAGEM_RESGATE_AUTOMATICO, this, this);
			}
			else {
				checarMensagemPontosCadastroCompleto();

				AlertDialog.Builder builder = new AlertDialog.Builder(CartaoFidelidadeCashBackActivity.this);

				Spinner spnLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
				// Remembers the store and offers the satisfaction survey only when the store is
				// set to ask for it on redemption.
				PreferencesUtil.setLastUsedStore(spnLojas.getSelectedItemPosition(), this);
				int numLoja = listaLojas.get(spnLojas.getSelectedItemPosition()).getNumLoja();
				LojaDAO lojaDao = new LojaDAO(this);
				if (lojaDao.getLoja(numLoja).isIndForcarPesquisaNoResgate()) {
					builder.setMessage(R.string.sua_opniao_e_muito_importante_para_nos)
							.setTitle(R.string.deseja_avaliar_a_loja_agora);


					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
											ViewUtils.removerDialog();
											Intent activity = new Intent(CartaoFidelidadeCashBackActivity.this, PesquisaDeSatisfacaoActivity.class);
											startActivity(activity);
								   }
						   });
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
							}
					   });

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
		
	}

	/**
	 * Shows the registration-completion points once. The stored count defaults to -1, meaning
	 * nothing is pending. It is removed right after the dialog opens, so it is not shown again.
	 */
	private void checarMensagemPontosCadastroCompleto() {
		SharedPreferences sharedPrefs = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
		int qtdPontosCadastro = sharedPrefs.getInt("EXIBIR_MENSAGEM_PONTOS_CADATRO", -1);
		if (qtdPontosCadastro!=-1) {
			ViewUtils.exibirMensagemOk(getString(R.string.voce_recebeu_x_pontos_por_completar_o_cadastro, qtdPontosCadastro), null, EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO, this, this);
			
			SharedPreferences.Editor editor = sharedPrefs.edit();
	        editor.remove("EXIBIR_MENSAGEM_PONTOS_CADATRO");
	        editor.apply();
		}
	}

	@Override
	public void resultadoConfirmacaoConta(boolean confirmada) {
		ViewUtils.removerDialog();
		
		if (confirmada) {
			if (PreferencesUtil.getInt("qtdPontosContaConfirmada", CartaoFidelidadeCashBackActivity.this)!=0) {
				ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_x_pontos_por_confirmar_sua_conta, PreferencesUtil.getInt("qtdPontosContaConfirmada", CartaoFidelidadeCashBackActivity.this)), null, this);
				PreferencesUtil.removerValueForKey("qtdPontosContaConfirmada", CartaoFidelidadeCashBackActivity.this);
			}
			
		}
		else {
			String indicadorConfirmarContaNoSegundoUso = PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", this);
			ViewUtils.exibirMensagemOk(getString(R.string.verificacao_de_conta_necessaria), getString(R.string.verificacao_de_conta_necessaria_msg,indicadorConfirmarContaNoSegundoUso), VERIFICACAO_DE_CONTA_NECESSARIA, this, this);
		} 
	}

	@Override
	public void dialogSimNaoCallback(boolean resposta, int requestCode) {
		ViewUtils.removerDialog();
	}

	@Override
	public void regulamentoAsyncCallback(Regulamento regulamento) {
		// A null regulation, a missing change date, a missing client or a missing acceptance date
		// all fall through to the acceptance prompt.
		if (regulamento!=null && regulamento.getDataUltimaAlteracao()!=null) {
			ClienteDAO clienteDao = new ClienteDAO(this);
			Cliente cliente = clienteDao.getCliente(PreferencesUtil.getUserEmail(this));
			
			if (cliente!=null && cliente.getDataAceiteRegulamento()!=null && cliente.getDataAceiteRegulamento().compareTo(regulamento.getDataUltimaAlteracao())>=0) {
				PreferencesUtil.setIndicadorChecarRegulamento(false, this);
				return;
			}
		}
		ViewUtils.exibirMensagemOk(R.string.attention, R.string.para_usar_o_app_e_necessario_aceitar_o_regulamento, IR_PARA_O_ACEITE_DO_REGULAMENTO, this, this);

	}

	
	//QRCODE
	  
	  private Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
			  // Returns null for null content. encodeAsBitmap is declared to throw
			  // WriterException, which onCreate catches.
			  String contentsToEncode = contents;
			  if (contentsToEncode == null) {
			   return null;
			  }
			  Map<EncodeHintType, Object> hints = null;
			  // A character-set hint is added only when guessAppropriateEncoding finds a character
			  // above 0xFF. Otherwise the writer uses its default.
			  String encoding = guessAppropriateEncoding(contentsToEncode);
			  if (encoding != null) {
			   hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			   hints.put(EncodeHintType.CHARACTER_SET, encoding);
			  }
			  MultiFormatWriter writer = new MultiFormatWriter();
			  BitMatrix result;
			  try {
			   // An IllegalArgumentException from the writer yields null rather than a bitmap.
			   result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
			  } catch (IllegalArgumentException iae) {
			   // Unsupported format
			   return null;
			  }
			  int width = result.getWidth();
			  int height = result.getHeight();
			  // The pixel array is row-major. With width 300, the pixel at x 5, y 2 goes to index
			  // 2*300+5 = 605.
			  int[] pixels = new int[width * height];
			  for (int y = 0; y < height; y++) {
			   int offset = y * width;
			   for (int x = 0; x < width; x++) {
			    pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			   }
			  }
			  Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			  bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			  return bitmap;
			 }
	  
	  /**
	   * Returns "UTF-8" if any character is above 0xFF, otherwise null. A digits-only string such
	   * as "1234567890" gives null.
	   */
	  private static String guessAppropriateEncoding(CharSequence contents) {
			  // Very crude at the moment
			  for (int i = 0; i < contents.length(); i++) {
			   if (contents.charAt(i) > 0xFF) {
			    return "UTF-8";
			   }
			  }
			  return null;
			 }

	/**
	 * Sums desconto over the selected store's status 0 records. Values +20.00, +5.50 and -10.00
	 * give 15.50. A negative total is returned as 0.
	 */
	private double getSaldo(){
		BigDecimal total = new BigDecimal(0);
		total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		List<Pontuacao> pontuacoes = pontuacaoDao.getAllPointsLoja(idLoja, PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this));
		for (Pontuacao pontuacao : pontuacoes) {
			BigDecimal newValor = new BigDecimal(pontuacao.getDesconto());
			newValor.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			if (pontuacao.getStatus() == 0) {
				total = total.add(newValor);
			}
		}
		if (total.doubleValue()<0) return 0;
		else return total.doubleValue();
	}

	/**
	 * Same sum as getSaldo but over getValor. A negative total is returned as it is.
	 */
	private double getValorTotal(){
		BigDecimal total = new BigDecimal(0);
		total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
		int idLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();
		PontuacaoDAO pontuacaoDao = new PontuacaoDAO(this);
		List<Pontuacao> pontuacoes = pontuacaoDao.getAllPointsLoja(idLoja, PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this));
		for (Pontuacao pontuacao : pontuacoes) {
			BigDecimal newValor = new BigDecimal(pontuacao.getValor());
			newValor.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			if (pontuacao.getStatus() == 0) {
				total = total.add(newValor);
			}
		}
		return total.doubleValue();
	}

	@Override
	public void validarCodigoPromocionalAsyncCallback(ResultadoValidacaoCodigoPromocional resultadoValidacao) {
		ViewUtils.removerDialog();

		final String userEmail = getSharedPreferences("SHARED_PREFERENCES_FILE", 0).getString("USER_EMAIL", "");

		switch (resultadoValidacao) {

			case ERRO:
				ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;

			case PONTUOU_ANTERIORMENTE:
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+userEmail, this);
				ViewUtils.exibirMensagemOk(R.string.voce_ja_possui_cadastro_no_nosso_app, R.string.este_codigo_promocional_e_valido_apenas_para_clientes_novos, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;

			case DADOS_INVALIDOS:
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+userEmail, this);
				ViewUtils.exibirMensagemOk(R.string.dados_de_contato_invalidos, R.string.dados_de_contato_invalidos_msg, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;

			case CODIGO_INVALIDO:
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+userEmail, this);
				ViewUtils.exibirMensagemOk(R.string.codigo_promocional_invalido, R.string.codigo_promocional_invalido_msg, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;

			case SUCESSO: {
				String codigo = PreferencesUtil.getString("CODIGO_PROMOCIONAL"+userEmail, this);
				PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+userEmail, this);
				PreferencesUtil.setString("CODIGO_PROMOCIONAL_VALIDADO"+userEmail, codigo, this);
				ViewUtils.exibirMensagemOk(R.string.codigo_validado_com_sucesso, R.string.codigo_validado_com_sucesso_msg, CONTINUAR_CHECAGEM_INICIALIZACAO, this, this);
				break;
			}
		}
	}

	@Override
	public void gerarCupomCashBackAsyncCallback(Boolean sucesso) {
		if (sucesso) {
			setUpSaldo();
			ViewUtils.removerDialog();
			ViewUtils.exibirMensagemOk("Geração de cupom", "Cupom gerado com sucesso!", this);
		}
		else {
			ViewUtils.exibirMensagemOk("Geração de cupom", "Não foi posível gerar o cupom. Por favor, tente mais tarde", this);
		}
	}

	private int positionSelectedCupom;
	/**
	 * Store number and timestamp of the coupon at the head of the queue, captured when its prompt
	 * is built. The yes button reads them after the head has been removed from the queue.
	 */
	private int idLojaCupom;
	private Date timestampCupom;

	/**
	 * Queues every coupon whose credit was generated by the store but not yet confirmed. While the
	 * queue still holds coupons, a prompt is open for them, so nothing is queued again.
	 */
	@Override
	public void getCuponsConfirmadosLojaAsyncCallback(Boolean sucesso) {
		if (!cuponsConfirmadosPelasLojas.isEmpty()) return;
		int idCliente = PreferencesUtil.getIdCLiente(CartaoFidelidadeCashBackActivity.this);
		// Queried with store -1 rather than the selected store. A record is queued only when it
		// has a credit generation date and no confirmation date.
		for (Pontuacao pontuacao : new PontuacaoDAO(CartaoFidelidadeCashBackActivity.this).getPontuacoesCupomCashBackNaoProcessadoLoja(-1, idCliente)) {
			if (pontuacao.getDataGeracaoCredito() != null && pontuacao.getDataConfirmacaoCredito() == null) {
				cuponsConfirmadosPelasLojas.add(pontuacao);
			}
		}

		if (cuponsConfirmadosPelasLojas.size() > 0) {
			solicitarConfirmacaoCupom();
		}
	}

	/**
	 * Shows the head coupon with its store name and value. The value is the negated desconto, so
	 * -15.5 is shown as "R$ 15,50". The dialog is not cancelable, so one of the two buttons
	 * dequeues the head.
	 */
	private void solicitarConfirmacaoCupom() {
		LojaDAO lojaDao = new LojaDAO(this);
		DecimalFormat df = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		String nomeLoja = lojaDao.getLoja(cuponsConfirmadosPelasLojas.get(0).getIdLoja()).getNomeLoja();
		String valor = "R$ " + df.format(-cuponsConfirmadosPelasLojas.get(0).getDesconto());
		String texto = "O seu cupom no valor de " + valor + " foi validado pela loja " + nomeLoja + ".\nDeseja confirmar a validação agora?";
		idLojaCupom = cuponsConfirmadosPelasLojas.get(0).getIdLoja();
		timestampCupom = cuponsConfirmadosPelasLojas.get(0).getTimestampPontuacao();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(texto)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cuponsConfirmadosPelasLojas.remove(0);
						ViewUtils.exibirMensagemAguarde(getString(R.string.wait), "Confirmando resgate...", CartaoFidelidadeCashBackActivity.this);
						// The next prompt is not opened here but in
						// confirmarResgateCupomAsyncCallback, so only one confirmation runs at a
						// time.
						new ConfirmarResgateCupomAsync(CartaoFidelidadeCashBackActivity.this, idLojaCupom, timestampCupom, true, CartaoFidelidadeCashBackActivity.this).execute();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Declining only drops the coupon from this queue. The next one is
						// prompted at once, and the declined one can be queued again on a later
						// resume.
						cuponsConfirmadosPelasLojas.remove(0);
						if (cuponsConfirmadosPelasLojas.size() > 0) {
							solicitarConfirmacaoCupom();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void confirmarResgateCupomAsyncCallback(Boolean sucesso) {
		ViewUtils.removerDialog();

		if (cuponsConfirmadosPelasLojas.size() > 0) {
			solicitarConfirmacaoCupom();
		}

		if (sucesso) {
			setUpSaldo();
			ViewUtils.exibirMensagemOk("Confirmação de resgate", "Resgate confirmado com sucesso!", this);
		}
		else {
			ViewUtils.exibirMensagemOk("Confirmação de resgate", "Não foi possível confirmar o resgate. Por favor, tente mais tarde.", this);
		}
	}





	@Override
	public void onProgressUpdate() {
	}

	@Override
	public void onFinishUpdate() {
	}
}
