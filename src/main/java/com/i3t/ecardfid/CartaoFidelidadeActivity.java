/*
 * Shows the user's loyalty card for the store picked in a spinner and runs QR-code scoring,
 * validation of pending scores, redemption and sync with the server. setUpScoreDrawable rebuilds
 * the counts and points grid from the local DAOs, setting the shared pontosValidos before
 * atualizarCartaoFidelidade reads it. Each server step first runs GetLojasAsync with a request
 * code, and getLojasAsyncCallback uses that code to start validation, redemption or sync, whose
 * callbacks update the database and the screen. Results that arrive while the activity is not in
 * front become notifications or saved messages, which checarInicializacaoApp shows on the next
 * onResume among its start-up checks.
 */
package com.i3t.ecardfid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.i3t.ecardfid.assync.RegulamentoAsync;
import com.i3t.ecardfid.assync.RegulamentoAsyncCallback;
import com.i3t.ecardfid.assync.ResgatarPontuacaoAsync;
import com.i3t.ecardfid.assync.ResgatarPontuacaoAsyncCallback;
import com.i3t.ecardfid.assync.SendRegistrationToServerAsync;
import com.i3t.ecardfid.assync.SincronizarPontosAsync;
import com.i3t.ecardfid.assync.SincronizarPontosAsyncCallBack;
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
import com.i3t.ecardfid.view.widget.DefaultPointsRowViewAdapter;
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
 * Implements the callback of each async task it starts, so results come back to methods of this
 * activity. listaLojas, pontosPendentes and the saved validation summary are the state shared
 * between a request and its callback.
 */
public class CartaoFidelidadeActivity extends ECardFidActivity implements
        AdapterView.OnItemSelectedListener, GetLojasAsyncCallback,
        ValidarPontuacoesAsyncCallback, ResgatarPontuacaoAsyncCallback,
        SincronizarPontosAsyncCallBack,GridView.OnItemClickListener,
        ViewUtils.DialogOkCallback,
        LoadPontos, VerificarContaAsyncCallback,ViewUtils.DialogSimNaoCallback,
        ValidarCodigoPromocionalAsyncCallback, RegulamentoAsyncCallback {
    
    /**
     * Resultado de uma pontuação válida para o QRCODE
     */
    public static final int QRCODE_RESULT_OK              = Activity.RESULT_OK;
    /**
     * Intent extra key read in onActivityResult to get the scanned text.
     */
    public static final String SCAN_RESULT                = "SCAN_RESULT";
    /**
     * Bundle key for the spinner position, written in onSaveInstanceState and read back in
     * onCreate after a recreation.
     */
    public static final String SELECTED_STORE             = "SELECTED_STORE";
    /**
     * onActivityResult handles a result only when its request code equals this value, so it must
     * match the code the scanner integrator uses when initiateScan starts the capture activity.
     */
    private static final int QRCODE_REQUEST_CODE          = 49374;
	/**
	 * Request codes passed to GetLojasAsync and compared in getLojasAsyncCallback to choose
	 * validation, sync or redemption. Only their being distinct matters.
	 */
	private static final int VALIDAR_PONTUACOES_ASYNC     = 0;
	private static final int SINCRONIZAR_PONTUACOES_ASYNC = 1;
	private static final int RESGATAR_PONTUACOES_ASYNC    = 2;
    /**
     * Used as a dialog request code, not for GetLojasAsync: OK on the account-verification message
     * leaves the screen.
     */
    private static final int VERIFICACAO_DE_CONTA_NECESSARIA = 3;

    /**
     * Request codes given to OK dialogs, which dialogOkCallback uses to pick the next step.
     * EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO has no branch there, so that dialog ends its
     * chain.
     */
    private static final int EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO = -90;
    private static final int EXIBICAO_MENSAGEM_VALIDACAO = -88;
    private static final int EXIBIR_MENSAGEM_RESGATE_AUTOMATICO = -91;
    private static final int EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE = -92;
    private static final int CONTINUAR_CHECAGEM_INICIALIZACAO = -819;
    private static final int IR_PARA_O_ACEITE_DO_REGULAMENTO = -89;
    /**
     * Request codes of the invite bonus messages. Their OK replays validarPontuacoesAsyncCallback
     * with the saved result.
     */
    private static final int PONTOS_CONVITE_CADASTRO_MSG = 98765;
    private static final int PONTOS_CONVITE_ENVIADO_CADASTRO_MSG = 987654;

    /**
     * True between onResume and onPause. Async callbacks read it to show dialogs when the activity
     * is in front, and fall back to notifications or saved messages otherwise.
     */
    private boolean isResumed = false;
    /**
     * Scores sent for validation, sorted by scan time. It is set before a VALIDAR request and read
     * by index when the results arrive.
     */
    private ArrayList<Pontuacao> pontosPendentes;

    /**
     * Instância da lista de lojas do usuário
     */
    private static List<Loja> listaLojas;
    /**
     * Integers drawn in the points grid, kept so onItemClick can read the tapped cell. Negative
     * entries stand for scores awaiting validation.
     */
    private List<Integer> listaPontosGridView;

    private LocationManager locationManager;
    /**
     * Every listener handed to locationManager, kept so all of them can be unregistered before new
     * requests and on destroy.
     */
    private final List<LocationListener> locationListeners = new ArrayList<>();
    /**
     * Latest known location. getLocation and the listeners write it, and it is read when a scan
     * result is turned into a score.
     */
    private Location location;
    /**
     * Valid points of the selected store. setUpScoreDrawable recomputes it and each successful
     * validation raises it, before atualizarCartaoFidelidade compares it with the store minimum.
     */
    private int pontosValidos;
    /**
     * Last validation summary and, on the next field, its result code. They are kept so the OK
     * handler of an invite message can replay validarPontuacoesAsyncCallback with the same values.
     */
    private ResumoValidacao resumoValidacao;
    private int resultadoValidacao;
    /**
     * Request code of the yes/no prompt for completing the registration, checked in
     * dialogSimNaoCallback.
     */
    private static final int REQUEST_COMPLETAR_CADASTRO_AGORA = 98772;

    /**
     * Builds the screen in a fixed order: layout, menu buttons, then the store spinner.
     * setUpScoreDrawable is called only after listaLojas and the spinner adapter exist, because it
     * indexes listaLojas by spinner position. Device registration and an optional sync start last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The card layout is inflated into the main_content container of the page layout, so every
        // findViewById below searches that combined tree.
        setContentView(R.layout.default_page_layout);
        LinearLayout mainLinearLayout = (LinearLayout) this.findViewById(R.id.main_content);
        mainLinearLayout.addView(getLayoutInflater().inflate(R.layout.cartao_fidelidade_layout, null));
        // Orientação fixa em retrato
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //esconder a tela de título
        View tela = this.findViewById(R.id.top_title);
        tela.setVisibility(View.GONE);

        //ativacao do button de compartilhar
        Button shareButton = (Button) findViewById(R.id.shareButton);

        // getLocation and removerLocationListeners call this manager directly, so it is assigned
        // before any click listener that can reach them is set.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The share button shows only when PreferencesUtil.usaPublicacaoFacebook returns true.
        // Otherwise it is hidden and gets no listener.
        if(!PreferencesUtil.usaPublicacaoFacebook(this)){
            shareButton.setVisibility(View.GONE);
        }else{
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CartaoFidelidadeActivity.this, PublicarNoFacebookActivity.class);
                    CartaoFidelidadeActivity.this.startActivity(intent);
                }
            });
        }


        // The fidelity button is tinted with the selected colour. Each numbered menu button is set
        // up from its own PreferencesUtil.getMenuN entry with the inside colour.
        ECardFidUtil util = new ECardFidUtil(this, true);
		ImageButton menu_button;

        ImageButton base_menu_button = (ImageButton) findViewById(R.id.FidelidadeButton);
        util.configureFidelidadeButton(base_menu_button, null, R.color.selected_menu_color);

		menu_button = (ImageButton) findViewById(R.id.menu1Button);
		util.configureMenuButton(PreferencesUtil.getMenu1(this), null, menu_button, R.color.inside_menu_color);

		menu_button = (ImageButton) findViewById(R.id.menu2Button);
		util.configureMenuButton(PreferencesUtil.getMenu2(this), null, menu_button, R.color.inside_menu_color);

        menu_button = (ImageButton) findViewById(R.id.menu3Button);
        util.configureMenuButton(PreferencesUtil.getMenu3(this),null,menu_button, R.color.inside_menu_color);

        menu_button = (ImageButton) findViewById(R.id.menu4Button);
        util.configureMenuButton(PreferencesUtil.getMenu4(this),null,menu_button, R.color.inside_menu_color);

        // The messages, settings and start buttons are wired here directly. The start button
        // finishes this activity, which returns to whichever activity opened it.
        menu_button = (ImageButton) findViewById(R.id.BottomButtonMensagens);
        menu_button.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartaoFidelidadeActivity.this, MensagensActivity.class);
                CartaoFidelidadeActivity.this.startActivity(intent);
            }
        });
        menu_button = (ImageButton) findViewById(R.id.menu5Button);
        util.configureMenuButton(PreferencesUtil.getMenu5(this),null,menu_button, R.color.inside_menu_color);

		menu_button = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
		menu_button.setColorFilter(ContextCompat.getColor(CartaoFidelidadeActivity.this, R.color.inside_menu_color));

		menu_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity.this, ConfiguracaoActivity.class);
				CartaoFidelidadeActivity.this.startActivity(intent);
			}
		});

        menu_button = (ImageButton) findViewById(R.id.BottomButtonIni);
        menu_button.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //volta para a activity anterior
                finish();
            }
        });

        // Refresh passes true, so the store list is fetched again before points are synchronised
        // (see atualizarPontosCliente).
        menu_button = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
        menu_button.setColorFilter(ContextCompat.getColor(CartaoFidelidadeActivity.this, R.color.inside_menu_color));

        menu_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                atualizarPontosCliente(true);
            }
        });

		Button botaoHistorico = (Button) findViewById(R.id.buttonHistorico_defaultLoyaltCard);
		botaoHistorico.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CartaoFidelidadeActivity.this, HistoricoDePontosActivity.class);
				CartaoFidelidadeActivity.this.startActivity(intent);
			}
		});

        Button botaoPontosResgatados = (Button) findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard);
        botaoPontosResgatados.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartaoFidelidadeActivity.this, PontosResgatadosActivity.class);
                CartaoFidelidadeActivity.this.startActivity(intent);
            }
        });

        // The redeem button starts disabled. atualizarCartaoFidelidade enables and shows it only
        // when pontosValidos reaches the store minimum.
        Button resgatarButton = (Button) findViewById(R.id.buttonResgatar_defaultLoyaltCard);
        resgatarButton.setEnabled(false);
        resgatarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resgatarCupom();
            }
        });

		Button botaoPontuar = (Button) findViewById(R.id.buttonPontuar_defaultLoyaltCard);
		botaoPontuar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Location is requested before the scanner opens, so updates can arrive while the
                // camera is in use, and onActivityResult asks again only if the field is still
                // null. Without camera permission no scan starts here; onRequestPermissionsResult
                // with code 1 opens it once permission is granted.
                location = getLocation();
                if (PermissionUtil.checkCameraPermission(CartaoFidelidadeActivity.this)){
                    lerQRCode();
                } else {
                    PermissionUtil.shouldShowRequestCameraPermissionMessage(CartaoFidelidadeActivity.this);
                }
			}
		});

		Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        // listaLojas is reloaded from LojaDAO on each creation, and the spinner names are built
        // from it in the same order. A spinner position is therefore also an index into
        // listaLojas, and every lookup by position relies on that and on the list holding at least
        // one store.
        listaLojas = new LojaDAO(CartaoFidelidadeActivity.this).getLojas();
		String[] nomesLojas = new String[listaLojas.size()];
		
		for (int i = 0; i < listaLojas.size(); i++) {
			nomesLojas[i] = listaLojas.get(i).toString();
		}
		
		spinnerLojas.setOnItemSelectedListener(this);
		
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this,
                R.layout.spinner_item, nomesLojas);
		
		spinnerLojas.setAdapter(adapter);

        // A saved bundle takes precedence over the preference. After a recreation the spinner
        // returns to the position written by onSaveInstanceState, and only a fresh start uses the
        // last-used store.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SELECTED_STORE)) {
                int index = savedInstanceState.getInt(SELECTED_STORE);
                spinnerLojas.setSelection(index, true);
            }
        } else {

            // A stored value of -1 leaves the spinner at its default item. Any exception while
            // reading or applying the stored position resets the preference to 0 and selects the
            // first store.
            try {
                int lastUsedStore = PreferencesUtil.getLastUsedStore(CartaoFidelidadeActivity.this);
                if (lastUsedStore != -1) {
                    spinnerLojas.setSelection(lastUsedStore, true);
                }
            }catch (Exception e){
                PreferencesUtil.setLastUsedStore(0,this);
                spinnerLojas.setSelection(0, true);
            }

        }

        // Fills the counts, the prize button and the grid for whichever store is now selected.
        setUpScoreDrawable();

        // Registration is sent on every creation, built with the application context rather than
        // the activity.
        SendRegistrationToServerAsync registrationAsync = new SendRegistrationToServerAsync(getApplicationContext());
        registrationAsync.execute();

        // An extra CARREGAR_PONTUACOES set to true starts a sync without refreshing stores first.
        // A missing key reads as false, so nothing starts.
        if (getIntent().getExtras() != null) {
            boolean exibir = getIntent().getExtras().getBoolean("CARREGAR_PONTUACOES");
            if (exibir) {
                atualizarPontosCliente(false);
            }
        }
	}
	
	/**
	 * Opens the zxing scanner with CaptureActivityAnyOrientation and orientation unlocked. The
	 * scan result comes back through onActivityResult.
	 */
	private void lerQRCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
	}

    /**
     * Recomputes pontosValidos for the selected store from PontuacaoDAO.countPontos as of now,
     * then sets the prize button text from the count of valid redemptions and redraws the card.
     * The client is looked up by the USER_EMAIL preference, with an empty string as default, and
     * its id is read directly, so a stored client for that email is expected.
     */
    @Override
    public void setUpScoreDrawable(){
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(email);
        Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        Loja loja = listaLojas.get(spinnerLojas.getSelectedItemPosition());

        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        this.pontosValidos = pontuacaoDAO.countPontos(new Date(), loja.getNumLoja(), idEstabelecimento,
                cliente.getIdCliente());
        ResgateDAO resgateDAO = new ResgateDAO(this);
        Button botaoPontosResgatados = (Button) findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard);
        int qtdPontos = resgateDAO.countResgatesValidos(cliente.getIdCliente());

        // Example: 0 valid redemptions shows the no-prize text, 1 shows the single-prize text, and
        // 3 replaces #1 in the plural text with 3. A negative count also takes the first branch.
        if(qtdPontos <= 0){
            botaoPontosResgatados.setText(R.string.voce_nao_tem_premios);
        }else if(qtdPontos == 1){
            botaoPontosResgatados.setText(R.string.voce_tem_1_premio);
        } else {
            botaoPontosResgatados.setText(getString(R.string.voce_tem_x_premios)
                    .replace("#1",Integer.toString(qtdPontos)));
        }

        // pontosValidos must be set before this call, because atualizarCartaoFidelidade compares
        // it with the store minimum.
        atualizarCartaoFidelidade();
    }

    /**
     * Shows either the enabled redeem button or the missing-points panel, then rebuilds the points
     * grid. It reads pontosValidos as left by setUpScoreDrawable or by a successful validation,
     * and takes the threshold from the copy of the store in listaLojas.
     */
    private void atualizarCartaoFidelidade() {
        Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        Loja loja = listaLojas.get(spinnerLojas.getSelectedItemPosition());
        Button button = (Button) findViewById(R.id.buttonResgatar_defaultLoyaltCard);
        View layoutPontosFaltantes = findViewById(R.id.LayoutPontosFaltantes);
        TextView faltamXTextView, faltamXNumberTextView;
        int pontos = loja.getQuantMinimaPontosResgate();

        // Example: with a minimum of 10, 10 valid points enables and shows the button. With 7
        // points the button is hidden and the panel shows 3. The button text is still set in the
        // hidden case, using the singular text when exactly one point is missing.
        if(pontosValidos >= pontos) {
            button.setEnabled(true);
            button.refreshDrawableState();
            button.setText(R.string.redeem);
            button.setVisibility(View.VISIBLE);
            layoutPontosFaltantes.setVisibility(View.GONE);
        }else{
            button.setEnabled(false);
            button.refreshDrawableState();
            button.setVisibility(View.GONE);
            layoutPontosFaltantes.setVisibility(View.VISIBLE);

            if (pontos - pontosValidos == 1 ) {
                button.setText(getString(R.string.more_1_points_to_redeem));
            } else {
                button.setText(getString(R.string.more_x_points_to_redeem)
                        .replace("#1", "" + (pontos - pontosValidos)));
            }

            faltamXTextView = (TextView) findViewById(R.id.textView_Faltam_X);
            faltamXTextView.setTextColor(ContextCompat.getColor(CartaoFidelidadeActivity.this, R.color.button_faltam_x_pontos));

            ImageView imageView = (ImageView) findViewById(R.id.FaltamXImageView);
            imageView.setColorFilter(ContextCompat.getColor(this, R.color.icone_faltam_x_pontos));

            faltamXNumberTextView = (TextView) findViewById(R.id.FaltamXNumberTextView);
            faltamXNumberTextView.setText(Integer.toString(pontos - pontosValidos));
        }

        SharedPreferences sp = getSharedPreferences(
                "SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(email);

        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);

        List<Pontuacao> pontuacoes = pontuacaoDAO
                .getPontuacoesLojaCartaoFidelidade(loja.getNumLoja(),
                        cliente.getIdCliente(), new Date());

        // The grid data comes from ECardFidUtil.getPointsAsIntegerList, sized by the store minimum
        // and the column and minimum-line preferences. The same column preference is applied to
        // the GridView so the cells line up, and the list is kept in listaPontosGridView for
        // onItemClick.
        listaPontosGridView = ECardFidUtil.getPointsAsIntegerList(pontuacoes, loja.getQuantMinimaPontosResgate(),
                PreferencesUtil.getNumColumnsCartaoFidelidade(CartaoFidelidadeActivity.this),
                PreferencesUtil.getMinLinesCartaoFidelidade(CartaoFidelidadeActivity.this), CartaoFidelidadeActivity.this);

        DefaultPointsRowViewAdapter defaultPointsAdapter = new DefaultPointsRowViewAdapter(
                CartaoFidelidadeActivity.this, listaPontosGridView);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        int numColumns = PreferencesUtil.getNumColumnsCartaoFidelidade(CartaoFidelidadeActivity.this);
        gridview.setNumColumns(numColumns);
        gridview.setAdapter(defaultPointsAdapter);
        gridview.setOnItemClickListener(CartaoFidelidadeActivity.this);
    }


    /**
     * Called by the redeem button. It stops when there is no network or a sync is running.
     * Otherwise it shows a wait dialog and refreshes the stores with the redeem code, so
     * getLojasAsyncCallback makes the request through continueResgateCupom.
     */
    private void resgatarCupom() {

        if(!NetworkUtil.isNetworkEnable(CartaoFidelidadeActivity.this)){
            ViewUtils.exibirMensagemOk(R.string.attention,
                    R.string.error_check_internet_status, this);
        } else {
            if (SincronizarPontosAsync.isRunning()) {
                Toast.makeText(CartaoFidelidadeActivity.this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validating, this);
            GetLojasAsync getLojasAsync = new GetLojasAsync(false, RESGATAR_PONTUACOES_ASYNC, this, this);
            getLojasAsync.execute();
        }
    }

    /**
     * Counts valid points for the selected store as of now and compares them with the minimum of
     * the store record read again from LojaDAO by its number, rather than with the copy in
     * listaLojas. Example: 9 points against a minimum of 10 returns false.
     */
    private boolean temPontosSuficientes() {
        Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        Loja loja = listaLojas.get(spinnerLojas.getSelectedItemPosition());

        SharedPreferences sp = getSharedPreferences(
                "SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(email);
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        int pontos = pontuacaoDAO.countPontos(new Date(), loja.getNumLoja(), idEstabelecimento,
                cliente.getIdCliente());

        LojaDAO lojaDAO = new LojaDAO(this);
        loja = lojaDAO.getLoja(loja.getNumLoja());

        boolean temPontosSuficientes = pontos >= loja.getQuantMinimaPontosResgate();
        return temPontosSuficientes;
    }

    /**
     * Redemption step reached after a sync that allows it. It stops with a message when points are
     * short, and without network it only says that scores await validation. With network, pending
     * scores of the selected store are validated first, and only when none are pending does it go
     * on to continueResgateCupom.
     */
    private void resgatarCupomPosValidarPontos() {

        if (!temPontosSuficientes()) {
            ViewUtils.exibirMensagemOk(R.string.attention,
                    R.string.you_do_not_have_sufficient_score, this);
            return;
        }

        ArrayList<Pontuacao> pontuacoesPendentes = getPontuacoesPendentes();

        if (!NetworkUtil.isNetworkEnable(CartaoFidelidadeActivity.this)) {
            ViewUtils.exibirMensagemOk(R.string.waiting_validation,
                    R.string.score_saved_locally_validation_needed, this);
        } else {
            if (pontuacoesPendentes.size() > 0) {
                Log.d(CartaoFidelidadeActivity.class.toString(), "Disparar validação das pontuações pendentes");

                // Sorting by scan time before storing the list matters because
                // validarPontuacoesAsyncCallback pairs each result with the score at the same
                // index. pontosPendentes must be set before GetLojasAsync starts, since the
                // VALIDAR branch of getLojasAsyncCallback passes that field on.
                Collections.sort(pontuacoesPendentes, new Comparator<Pontuacao>() {
                    @Override
                    public int compare(Pontuacao o1, Pontuacao o2) {
                        return o1.getTimestampPontuacao().compareTo(o2.getTimestampPontuacao());
                    }
                });
                pontosPendentes = pontuacoesPendentes;

                // The open dialog is removed before the wait dialog is shown, so only one is on
                // screen.
                ViewUtils.removerDialog();
                ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validating, this);

                GetLojasAsync getLojasAsync = new GetLojasAsync(false, VALIDAR_PONTUACOES_ASYNC, this, this);
                getLojasAsync.execute();
            } else {
                continueResgateCupom();
            }
        }
    }

    /**
     * Returns the current client's scores for the selected store that still have status -1. When
     * none are pending the result is an empty list, never null.
     */
    @NonNull
    private ArrayList<Pontuacao> getPontuacoesPendentes() {
        Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        Loja loja = listaLojas.get(spinnerLojas.getSelectedItemPosition());

        SharedPreferences sp = getSharedPreferences(
                "SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(email);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        List<Pontuacao> pontuacoes = pontuacaoDAO.getPontuacoes(loja.getNumLoja(), cliente.getIdCliente());

        ArrayList<Pontuacao> pontuacoesPendentes = new ArrayList<>();
        for (Pontuacao p : pontuacoes) {
            // -1: pendente de validação
            if (p.getStatus() == -1) {
                pontuacoesPendentes.add(p);
            }
        }
        return pontuacoesPendentes;
    }

	/**
	 * Handles only results with QRCODE_REQUEST_CODE. A positive result builds a new score for the
	 * selected store with the scanned text, the current time and the best known location, then
	 * passes it to iniciarValidacaoPontuacao. Any other result code shows only a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if (requestCode == QRCODE_REQUEST_CODE) {
            Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
	    	if (resultCode == QRCODE_RESULT_OK) {
	    		String scanResult = intent.getStringExtra(SCAN_RESULT);
                if (location == null) {
                    location = getLocation();
                }
                // When no location is known, the score is sent with latitude and longitude both 0.
                Double latitude = 0d, longitude = 0d;
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                Date timestampPontuacao = Calendar.getInstance(Locale.getDefault()).getTime();

                SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                String email = sp.getString("USER_EMAIL", "");
                ClienteDAO clienteDAO = new ClienteDAO(this);
                Cliente cliente = clienteDAO.getCliente(email);
                int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
                Pontuacao pontuacao = new Pontuacao(idEstabelecimento, cliente.getIdCliente(), cliente.getCpf(),
                        email, latitude, longitude, scanResult, timestampPontuacao);
                pontuacao.setIdLoja(listaLojas.get(spinnerLojas.getSelectedItemPosition()).getNumLoja());

                iniciarValidacaoPontuacao(pontuacao);
            } else {
	    		Toast.makeText(CartaoFidelidadeActivity.this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();
	    	}
	    }
	}

    /**
     * Collects the client's pending scores across all stores, adds the new one, sorts them by scan
     * time and saves the new score locally before anything is sent. With network, validation goes
     * through GetLojasAsync with the VALIDAR code and the card is redrawn at once. Without network
     * the score stays saved and the user is told it awaits validation.
     */
    public void iniciarValidacaoPontuacao(Pontuacao pontuacao) {
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(email);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        pontosPendentes = new ArrayList<>();
        // The pending list is read before the new score is written, and the new score is appended
        // by hand right after, so it enters pontosPendentes through that append.
        for (Pontuacao p : pontuacaoDAO.getPontuacoesPendentes(cliente.getIdCliente())) {
            if (p.getStatus() == -1) {
                pontosPendentes.add(p);
            }
        }
        // Adiciona a pontuação nova na lista de pendentes
        pontosPendentes.add(pontuacao);

        Collections.sort(pontosPendentes, new Comparator<Pontuacao>() {
            @Override
            public int compare(Pontuacao o1, Pontuacao o2) {
                return o1.getTimestampPontuacao().compareTo(o2.getTimestampPontuacao());
            }
        });
        // Salva a nova pontuação no banco antes da validação
        pontuacaoDAO.create(pontuacao);

        if (NetworkUtil.isNetworkEnable(CartaoFidelidadeActivity.this)) {
            GetLojasAsync getLojasAsync = new GetLojasAsync(false, VALIDAR_PONTUACOES_ASYNC, this, this);
            getLojasAsync.execute();

            Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
            Loja loja = listaLojas.get(spinnerLojas.getSelectedItemPosition());

            atualizarCartaoFidelidade();

            // Stores that allow offline scoring get a thank-you message, and the result arrives
            // later. For other stores a wait dialog stays up until validarPontuacoesAsyncCallback
            // removes it.
            if (loja.isPermitirPontuacaoOffline()) {
                ViewUtils.exibirMensagemOk(R.string.obrigado_pela_preferencia,
                        R.string.nos_iremos_validar_sua_pontuacao_sera_automaticamente, this);
            } else {
                ViewUtils.exibirMensagemAguarde(R.string.wait,
                        R.string.validando_pontuacoes, this);
            }
        } else {
            ViewUtils.exibirMensagemOk(R.string.waiting_validation,
                    R.string.score_saved_locally_validation_needed, this);
            setUpScoreDrawable();
        }
    }

    /**
     * Shows the corporate stamp and a date only for corporate clients, looking the client up by
     * the stored id rather than by email. The date is that of the first entry returned by
     * getAllPointsLoja, or the registration date when the list is empty.
     */
    private void setUpCorporativeStamp() {
        ImageView corporativeStamp = (ImageView)findViewById(R.id.corporativeStampImageView);
        TextView lastPointTextView = (TextView) findViewById(R.id.lastPointTextView);

        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(PreferencesUtil.getIdCLiente(this));

        if (cliente.isCorporativo()) {
            corporativeStamp.setColorFilter(getResources().getColor(R.color.button_color));
            corporativeStamp.setVisibility(View.VISIBLE);
            lastPointTextView.setVisibility(View.VISIBLE);

            PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
            List<Pontuacao> pontuacoes = pontuacaoDAO.getAllPointsLoja(-1, PreferencesUtil.getIdCLiente(this));
            if (pontuacoes.size() > 0){
                String date = ValidateDate.getDateForView(pontuacoes.get(0).getTimestampPontuacao());
                lastPointTextView.setText(date);
            } else {
                String date = ValidateDate.getDateForView(cliente.getDataCadastro());
                lastPointTextView.setText(date);
            }

        } else {
            corporativeStamp.setVisibility(View.GONE);
            lastPointTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the server's validation summary into local changes and a message. Invite bonus
     * messages waiting in preferences come first and end the call. Their keys are cleared before
     * display and the arguments are kept in fields, so the OK handler can call this method again
     * with the same values and reach the switch.
     */
    @Override
    public void validarPontuacoesAsyncCallback(int resultadoValidacao, ResumoValidacao resumoValidacao) {

        ViewUtils.removerDialog();
        this.resultadoValidacao = resultadoValidacao;
        this.resumoValidacao = resumoValidacao;

        // Example: a qtdPontosCodigo of "0" shows the thank-you for registering, while "5" shows
        // the message about points earned with a friend's code, with 5 filled in.
        String qtdPontos = PreferencesUtil.getString("qtdPontosCodigo", CartaoFidelidadeActivity.this);
        if (qtdPontos != null) {
            PreferencesUtil.setString("qtdPontosCodigo", null, CartaoFidelidadeActivity.this);
            if (qtdPontos.equals("0")) {
                ViewUtils.exibirMensagemOk(getString(R.string.obrigado_por_se_cadastrar_no_nosso_app),
                        getString(R.string.ok), PONTOS_CONVITE_CADASTRO_MSG, CartaoFidelidadeActivity.this, this);
            } else {
                ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_pontos_pelo_cadastro_com_o_codigo_de_um_amigo,qtdPontos),
                        getString(R.string.ok), PONTOS_CONVITE_CADASTRO_MSG, CartaoFidelidadeActivity.this, this);
            }
            return;
        }

        // The sender-side bonus is checked only after the receiver-side one, so each call shows at
        // most one invite message.
        qtdPontos = PreferencesUtil.getString("qtdPontosCodigoConviteEnviado", CartaoFidelidadeActivity.this);
        if (qtdPontos != null) {
            PreferencesUtil.setString("qtdPontosCodigoConviteEnviado", null, CartaoFidelidadeActivity.this);
            ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_pontos_por_convidar_um_amigo, qtdPontos),
                    getString(R.string.ok), PONTOS_CONVITE_ENVIADO_CADASTRO_MSG, CartaoFidelidadeActivity.this, this);
            return;
        }

        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(CartaoFidelidadeActivity.this);

        // 1: sucesso, 2: erro de acesso ao servidor, 3: fim de contrato
        switch (resultadoValidacao){
            case 2:
                // In front, the error is shown at once. Otherwise a retry message is saved for
                // checarInicializacaoApp to show on the next resume, and a notification is posted.
                // Each kind of notification uses its own id, so a new one replaces only one of the
                // same kind.
                if(isResumed) {
                    ViewUtils.exibirMensagemOk(R.string.error,
                            R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
                }else{
                    PreferencesUtil.setMensagemValidacao(getString(R.string.nao_foi_possivel_validar_a_pontuacao_atualize_os_pontos_para_que_a_validacao_seja_realizada), CartaoFidelidadeActivity.this);
                    NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.error))
                            .setContentText(getString(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde))
                            .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    notificationManager.notify(45, builderNotification.build());
                }
                break;
            // An ended contract shows the inactive-contract dialog when in front, or posts a
            // notification under its own id otherwise.
            case 3:
                if(isResumed) {
                    ViewUtils.exibirMensagemContratoInativo(this);
                }else{
                    NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.attention))
                            .setContentText(getString(R.string.fim_de_contrato_msg))
                            .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    notificationManager.notify(44, builderNotification.build());
                }
                break;
            case 1:

                // Builds one message from all results. With several results each is numbered and
                // labelled. With a single result, resultadoUnico becomes the dialog title and the
                // body holds the date and any details.
                String title = getString(R.string.resultado_da_validacao);
                StringBuilder stringBuilder = new StringBuilder();
                String resultadoUnico = "";
                for (int i = 0; i < resumoValidacao.resultadosValidacao.size(); i++) {
                    if (resumoValidacao.resultadosValidacao.size() > 1) {
                        stringBuilder.append(i + 1);
                        stringBuilder.append("\n");
                    }
                    // Result i is paired with pontosPendentes.get(i), so the results must come
                    // back one per score, in the order the sorted list was sent.
                    stringBuilder.append(getString(R.string.dia_x).replace("#1", ValidateDate.getDateTimeForView(pontosPendentes.get(i).getTimestampPontuacao())));
                    stringBuilder.append("\n");

                    if (resumoValidacao.resultadosValidacao.size() > 1) {
                        stringBuilder.append(getString(R.string.resultado_2pt));
                        stringBuilder.append(" ");
                    }

                    Pontuacao p;
                    switch (resumoValidacao.resultadosValidacao.get(i).codigo) {
                        case TEMPO_ENTRE_PONTUACOES_INVALIDO:
                            // extra holds a waiting time in seconds, shown as zero-padded minutes
                            // and seconds. The cast applies to the parsed double before the
                            // integer division and remainder. Example: "125.0" gives minutes 2 and
                            // seconds 5, shown as "02:05". The rejected score is then deleted
                            // locally.
                            int minutes = (int) Double.parseDouble(resumoValidacao.resultadosValidacao.get(i).extra) / 60;
                            int seconds = (int) Double.parseDouble(resumoValidacao.resultadosValidacao.get(i).extra) % 60;
                            String timeResult = (minutes < 10 ? "0" : "") + minutes;
                            timeResult += ":";
                            timeResult += (seconds < 10 ? "0" : "") + seconds;
                            stringBuilder.append(getString(R.string.wait_x_hours_to_score_again)
                                    .replace("@", timeResult));
                            resultadoUnico = getString(R.string.invalid_score_out_of_time_range_msg);
                            p = pontosPendentes.get(i);
                            pontuacaoDAO.removePontuacao(p);
                            break;
                        case SUCESSO:
                            // Records that the user has scored at least once, which
                            // checarInicializacaoApp requires before it checks account
                            // confirmation.
                            PreferencesUtil.setBoolean("jaPontuou", true,CartaoFidelidadeActivity.this);
                            // marca a pontuação como validada (status 0)
                            p = pontosPendentes.get(i);
                            p.setStatus(0);
                            // For a success, extra carries the expiry date in database format,
                            // parsed into the score's expiry timestamp.
                            Date dataVencimento = ValidateDate.formatDbDatetoDatetime(resumoValidacao.resultadosValidacao.get(i).extra);
                            p.setTimestampVencimento(dataVencimento);
                            Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
                            // A successful score also saves the selected spinner position as the
                            // last-used store.
                            PreferencesUtil.setLastUsedStore(spinnerLojas.getSelectedItemPosition(),this);
                            int numeroDePontosAdicionados = resumoValidacao.resultadosValidacao.get(i).qtdPontos;
                            // A reported count of 0 counts as one point. Example: 3 points for a
                            // score scanned at time t calls updatePontuacao with t, t+1s and t+2s,
                            // leaves p at t+3s, and adds 3 to pontosValidos.
                            if (numeroDePontosAdicionados == 0)  numeroDePontosAdicionados = 1;
                            // grava um registro por ponto ganho, avançando um segundo a cada registro
                            for (int contador = 0; contador < numeroDePontosAdicionados; contador++) {
                                pontuacaoDAO.updatePontuacao(p);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(p.getTimestampPontuacao());
                                calendar.add(Calendar.SECOND, 1);
                                p.setTimestampPontuacao(calendar.getTime());
                            }
                            if (resumoValidacao.resultadosValidacao.size() > 1) {
                                stringBuilder.append(getString(R.string.success));
                                stringBuilder.append("\n");
                            }
                            resultadoUnico = getString(R.string.success);
                            stringBuilder.append(getString(R.string.voce_ganhou_1_pontos)
                                    .replace("#1", "" + numeroDePontosAdicionados));
                            this.pontosValidos += numeroDePontosAdicionados;
                            break;
                        // Invalid QR code, wrong store and out-of-zone results each delete the
                        // pending score locally. Their text goes into the body only when several
                        // results are listed; otherwise it becomes the title.
                        case QRCODE_INVALIDO:
                            if (resumoValidacao.resultadosValidacao.size() > 1) {
                                stringBuilder.append(getString(R.string.invalid_qrcode));
                            }
                            resultadoUnico = getString(R.string.invalid_qrcode);
                            p = pontosPendentes.get(i);
                            pontuacaoDAO.removePontuacao(p);
                            break;
                        case LOJA_INVALIDA:
                            if (resumoValidacao.resultadosValidacao.size() > 1) {
                                stringBuilder.append(getString(R.string.invalid_qrcode_for_the_selected_store));
                            }
                            resultadoUnico = getString(R.string.invalid_qrcode_for_the_selected_store);
                            p = pontosPendentes.get(i);
                            pontuacaoDAO.removePontuacao(p);
                            break;
                        case LOCALIZACAO_INVALIDA:
                            if (resumoValidacao.resultadosValidacao.size() > 1) {
                                stringBuilder.append(getString(R.string.fora_da_zone_de_pontuacao));
                            }
                            resultadoUnico = getString(R.string.fora_da_zone_de_pontuacao);
                            p = pontosPendentes.get(i);
                            pontuacaoDAO.removePontuacao(p);
                            break;
                        default:
                            break;
                    }
                    // A blank line is added after every result except the last, separating the
                    // results.
                    if (resumoValidacao.resultadosValidacao.size() > i + 1) {
                        stringBuilder.append("\n\n");
                    }
                }

                // A non-null idResgate means the server redeemed automatically during validation.
                // The flag set here makes the OK handler of the validation message go on to the
                // redemption message.
                if (resumoValidacao.idResgate != null) {

                    PreferencesUtil.houveResgateAutomatico(true,this);
                    ResgateDAO resgateDAO = new ResgateDAO(CartaoFidelidadeActivity.this);
                    SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                    String email = sp.getString("USER_EMAIL", "");
                    ClienteDAO clienteDAO = new ClienteDAO(CartaoFidelidadeActivity.this);
                    Cliente cliente = clienteDAO.getCliente(email);

                    // pontuacoesUtilizadasResgate is used as non-empty and ordered: its first and
                    // last dates become the first and last scores of the redemption, and its size
                    // the count. Example: 10 dates give index 0 as first, index 9 as last and 10
                    // used scores.
                    int tamanho = resumoValidacao.pontuacoesUtilizadasResgate.size();
                    Resgate resgate = new Resgate();
                    resgate.setIdResgate(resumoValidacao.idResgate);
                    resgate.setIdCliente(cliente.getIdCliente());
                    resgate.setNumEstabelecimento(PreferencesUtil.getIdEstabelecimento(this));
                    resgate.setNumLoja(resumoValidacao.numLoja);
                    resgate.setStringQRC(resumoValidacao.stringQRC);
                    resgate.setTimestampGeracao(resumoValidacao.timestampGeracaoResgate);
                    resgate.setDtValidadeResgate(resumoValidacao.dtValidadeResgte);
                    resgate.setDtPrimeiraPontuacao(resumoValidacao.pontuacoesUtilizadasResgate.get(0));
                    resgate.setDtUltimaPontuacao(resumoValidacao.pontuacoesUtilizadasResgate.get(tamanho - 1));
                    resgate.setQtdDePontuacoesUtilizadas(tamanho);

                    resgateDAO.create(resgate);

                    // regrava as pontuações utilizadas como resgatadas (status 1)
                    for (Date d : resumoValidacao.pontuacoesUtilizadasResgate) {
                        // Each used score is fetched, deleted and written again with the
                        // redemption id, the redemption time and status 1. When no score matches a
                        // date, the delete still runs and nothing is written back.
                        Pontuacao pontuacaoUtilizada = pontuacaoDAO.getPontuacaoByDate(d, cliente.getIdCliente());
                        pontuacaoDAO.removePontuacaoByDate(d, cliente.getIdCliente());
                        if (pontuacaoUtilizada != null) {
                            pontuacaoUtilizada.setIdResgate(resgate.getIdResgate());
                            pontuacaoUtilizada.setTimestampResgate(resgate.getTimestampGeracao());
                            pontuacaoUtilizada.setStatus(1);
                            pontuacaoDAO.create(pontuacaoUtilizada);
                        }
                    }
                    // Extra points granted with the redemption are handed to PontuacaoUtil
                    // together with their expiry date and the new redemption.
                    PontuacaoUtil.verificarPontosAdicionaisResgate(resumoValidacao.pontosAdicionaisResgate, resumoValidacao.dataVencimentoPontosAdicionaisResgate, resgate, this);
                }
                setUpScoreDrawable();

                // In front, the message is shown with EXIBICAO_MENSAGEM_VALIDACAO, whose OK
                // continues the chain in dialogOkCallback. In the background the text is saved for
                // the next resume, and the notification opens this activity through a
                // PendingIntent.
                if (isResumed) {
                    ViewUtils.exibirMensagemOk(resumoValidacao.resultadosValidacao.size() > 1 ? title : resultadoUnico, stringBuilder.toString(), EXIBICAO_MENSAGEM_VALIDACAO, this, this);
                }else{
                    PreferencesUtil.setMensagemValidacao(stringBuilder.toString(), CartaoFidelidadeActivity.this);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                            new Intent(this, CartaoFidelidadeActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.validacao_completa))
                            .setContentText(getString(R.string.acesse_o_app_para_visualizar_o_resultado))
                            .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    notificationManager.notify(46, builderNotification.build());
                }
                break;
            default:
                break;
        }
        // Every result code that reaches the switch, unknown ones included, ends by redrawing the
        // counts and the corporate stamp.
        setUpScoreDrawable();
        setUpCorporativeStamp();
    }

	/**
	 * Starts the redemption request. In front, the store comes from the spinner. Otherwise it is
	 * the store at the stored last-used spinner position, or the first store if none is stored.
	 */
	private void continueResgateCupom() {
        Loja loja;
        Log.d(CartaoFidelidadeActivity.class.toString(), "#continueResgateCupom()");
		// In front, the current wait dialog is replaced by the redemption one before the request
		// starts. resgatarPontuacaoAsyncCallback removes it.
		if (isResumed) {
            ViewUtils.removerDialog();
            ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.validando_resgate, this);
            final Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
            loja = listaLojas.get(spinnerLojas.getSelectedItemPosition());
        } else {
            int lastUsedStore = PreferencesUtil.getLastUsedStore(CartaoFidelidadeActivity.this);
            if (lastUsedStore != -1) {
                loja = listaLojas.get(lastUsedStore);
            } else {
                loja = listaLojas.get(0);
            }
        }

        // The client is passed by its stored id, and the outcome arrives in
        // resgatarPontuacaoAsyncCallback.
        ResgatarPontuacaoAsync resgatarPontuacaoAsync = new ResgatarPontuacaoAsync(
        		CartaoFidelidadeActivity.this, loja, this, PreferencesUtil.getIdCLiente(this));
        resgatarPontuacaoAsync.execute();
	}
	
	/**
	 * Runs after a store refresh. An inactive contract logs the user out. RESULT_OK continues with
	 * redemption, sync or validation according to the code given to GetLojasAsync. Any other
	 * result removes the dialog and shows a server error.
	 */
	@Override
	public void getLojasAsyncCallback(AsyncRequestResult result, int RESGATAR_OU_VALIDAR_PONTUACOES) {
        if(result == AsyncRequestResult.RESULT_CONTRATO_INATIVO){
            ViewUtils.removerDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage(R.string.fim_de_contrato_msg)
                    .setTitle(R.string.attention);

            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // OK clears PERSIST_USER_LOGIN, then opens MainActivity with
                            // FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
                            SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("PERSIST_USER_LOGIN", false);
                            editor.apply();

                            Intent intentMain = new Intent(CartaoFidelidadeActivity.this, MainActivity.class);
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            CartaoFidelidadeActivity.this.startActivity(intentMain);
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }else if(result == AsyncRequestResult.RESULT_OK){
            // The RESGATAR and VALIDAR branches leave their wait dialog for the next callback to
            // remove. The SINCRONIZAR branch shows a toast and starts the sync with the stored
            // client and establishment ids.
            if (RESGATAR_OU_VALIDAR_PONTUACOES == RESGATAR_PONTUACOES_ASYNC) {
                continueResgateCupom();
            } else if (RESGATAR_OU_VALIDAR_PONTUACOES == SINCRONIZAR_PONTUACOES_ASYNC) {
                Toast.makeText(CartaoFidelidadeActivity.this, R.string.synchronizing, Toast.LENGTH_SHORT).show();
                int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(CartaoFidelidadeActivity.this);
                int idCliente = PreferencesUtil.getIdCLiente(CartaoFidelidadeActivity.this);

                SincronizarPontosAsync sincronizarPontosAsync = new SincronizarPontosAsync(
                        idCliente, idEstabelecimento, CartaoFidelidadeActivity.this, CartaoFidelidadeActivity.this, false);
                sincronizarPontosAsync.execute();
            } else if (RESGATAR_OU_VALIDAR_PONTUACOES == VALIDAR_PONTUACOES_ASYNC) {
                // this.pontosPendentes must already be set by the caller; it is passed on as it
                // is.
                ValidarPontuacoesAsync validarPontuacoesAsync = new ValidarPontuacoesAsync(this.pontosPendentes, this, this);
                validarPontuacoesAsync.execute();
                Log.d(CartaoFidelidadeActivity.class.toString(), "Disparar validação das pontuações");
            }
        } else {
            ViewUtils.removerDialog();
            ViewUtils.exibirMensagemOk(R.string.error,
                    R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
        }
    }

	/**
	 * With codigoResgate -1 and the activity in front, the user is logged out as in
	 * getLojasAsyncCallback. Otherwise results are shown only in front: success saves the store
	 * position and shows the redemption message, whose OK checks for extra points, and failure
	 * shows a server error. In the background, removing the dialog is the only effect.
	 */
	@Override
	public void resgatarPontuacaoAsyncCallback(Boolean success, int codigoResgate) {
        ViewUtils.removerDialog();

        // -1: fim de contrato
        if (isResumed && codigoResgate == -1) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage(R.string.fim_de_contrato_msg)
                    .setTitle(R.string.attention);

            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("PERSIST_USER_LOGIN", false);
                            editor.apply();

                            Intent intentMain = new Intent(CartaoFidelidadeActivity.this, MainActivity.class);
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            CartaoFidelidadeActivity.this.startActivity(intentMain);
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            if (isResumed) {
                if (success) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
                    PreferencesUtil.setLastUsedStore(spinnerLojas.getSelectedItemPosition(),this);

                    ViewUtils.exibirMensagemOk(R.string.resgate_concluido,
                            R.string.voce_completou_os_pontos_e_ganhou_um_cupom_para_resgate, EXIBIR_MENSAGEM_RESGATE_AUTOMATICO, this, this);
                } else {
                    ViewUtils.exibirMensagemOk(R.string.attention,
                            R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
                }

                setUpScoreDrawable();
            }
        }
	}

    /**
     * The selected spinner position is stored under SELECTED_STORE before the superclass call, and
     * onCreate restores it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        savedInstanceState.putInt(SELECTED_STORE, spinnerLojas.getSelectedItemPosition());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * isResumed is set first, so callbacks that arrive from now on show dialogs instead of
     * notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.isResumed = true;
        setUpCorporativeStamp();

        checarInicializacaoApp();
    }

    /**
     * Runs the start-up checks in a fixed order and stops at the first one that opens a blocking
     * step: regulation, account-confirmation bonus, incomplete registration, then second-use
     * confirmation. The promo-code check does not return, so the later checks still run while the
     * code is validated. Dialogs shown with CONTINUAR_CHECAGEM_INICIALIZACAO call this method
     * again on OK, and cleared flags let it move past the step just shown.
     */
    private void checarInicializacaoApp() {
        Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE",
                Context.MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL","");

        // The promo code is kept per user, under a key ending with the email. It is validated only
        // when referral is enabled and the code is not blank after trimming.
        String codigoPromocional = PreferencesUtil.getString("CODIGO_PROMOCIONAL"+email, CartaoFidelidadeActivity.this);
        if (PreferencesUtil.usaIndicacaoDeAmigos(CartaoFidelidadeActivity.this) && codigoPromocional != null && !codigoPromocional.trim().equals("")){
            ViewUtils.exibirMensagemAguarde(R.string.validando_codigo,R.string.wait,CartaoFidelidadeActivity.this);
            new ValidarCodigoPromocionalAsync(this, this).execute(codigoPromocional);
        }

        // While the regulation flag is set, RegulamentoAsync decides whether acceptance is needed,
        // and no other check runs on this pass.
        if (PreferencesUtil.getIndicadorChecarRegulamento(CartaoFidelidadeActivity.this)) {
            Toast.makeText(CartaoFidelidadeActivity.this, R.string.verificando_regulamento, Toast.LENGTH_SHORT).show();
            new RegulamentoAsync(CartaoFidelidadeActivity.this,this).execute();
            return;
        }

        // A nonzero bonus is shown once. The key is removed right after, so the next pass moves
        // on.
        if (PreferencesUtil.getInt("qtdPontosContaConfirmada", this) != 0) {
            ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_x_pontos_por_confirmar_sua_conta, PreferencesUtil.getInt("qtdPontosContaConfirmada", this)), null, this);
            PreferencesUtil.removerValueForKey("qtdPontosContaConfirmada", CartaoFidelidadeActivity.this);
            return;
        }

        // Runs only when the indicator equals 2, and at most once per value of
        // getDateForSqlite(new Date()). The date is saved before the check, so declining the
        // prompt does not bring it back until that value changes.
        if (PreferencesUtil.getIndicadorCadastroCompleto(this) == 2) {

            String dataUltimaVerificacao = PreferencesUtil.getString("DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO", this);
            if (dataUltimaVerificacao == null || !dataUltimaVerificacao.equals(ValidateDate.getDateForSqlite(new Date()))) {
                PreferencesUtil.setString("DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO",ValidateDate.getDateForSqlite(new Date()), this);
                if (!ClienteUtil.verificarCadastroCompleto(CartaoFidelidadeActivity.this)){
                    ViewUtils.exibirMensagemSimNao(getString(R.string.cadastro_incompleto_deseja_completar_o_cadastro_agora),null,REQUEST_COMPLETAR_CADASTRO_AGORA,this,this);
                    return;
                }
            }
        }

        // The account check starts only when the second-use indicator string exists and the user
        // has already scored, a flag set on a successful validation.
        if (PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", CartaoFidelidadeActivity.this) != null && PreferencesUtil.getBoolean("jaPontuou", CartaoFidelidadeActivity.this)) {

            ViewUtils.exibirMensagemAguarde(R.string.verificando_confirmacao_de_conta,R.string.wait,CartaoFidelidadeActivity.this);
            new VerificarContaAsync(this, this).execute();
            return;
        }

        // A validation result saved while in the background is shown now with
        // EXIBICAO_MENSAGEM_VALIDACAO, so its OK continues the same chain as a live result.
        // Without one, any pending registration bonus message is shown instead.
        String mensagemValidacao = PreferencesUtil.getMensagemValidacao(CartaoFidelidadeActivity.this);

        if (mensagemValidacao != null) {
            ViewUtils.exibirMensagemOk(getString(R.string.resultado_da_validacao), mensagemValidacao, EXIBICAO_MENSAGEM_VALIDACAO,CartaoFidelidadeActivity.this, this);
        } else {
            checarMensagemPontosCadastroCompleto();
        }
        // Every pass that gets this far redraws the counts and grid.
        setUpScoreDrawable();
    }

    /**
     * isResumed turns false here, so results from now on become notifications or saved messages.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    /**
     * All location listeners are unregistered before the activity is torn down, so none keeps
     * writing to location afterwards.
     */
    @Override
    protected void onDestroy() {
        removerLocationListeners();
        super.onDestroy();
    }

    /**
     * Creates a listener and records it in locationListeners, so removerLocationListeners can
     * later unregister every listener handed to the manager.
     */
    private LocationListener registrarLocationListener() {
        LocationListener listener = getLocationListener();
        locationListeners.add(listener);
        return listener;
    }

    /**
     * Unregisters each recorded listener and empties the list. With an empty list nothing is
     * called.
     */
    private void removerLocationListeners() {
        for (LocationListener listener : locationListeners) {
            locationManager.removeUpdates(listener);
        }
        locationListeners.clear();
    }

	/**
	 * Handles the end of a sync. Code 3 shows the inactive-contract dialog. Code 1 first shows any
	 * registration bonus, then either continues redemption when the sync allows it, or posts a
	 * success notification and redraws when in front. Any other code reports failure as a dialog
	 * when redemption was allowed, and as a notification otherwise.
	 */
	@Override
	public void sincronizarPontosAsyncCallBack(int resultado, boolean podeAcionarResgate) {
        // 3: fim de contrato, 1: sucesso
        if(resultado == 3){
            ViewUtils.exibirMensagemContratoInativo(this);
        }else if(resultado == 1){
            checarMensagemPontosCadastroCompleto();

            if (podeAcionarResgate) {
                resgatarCupomPosValidarPontos();
            } else {
                NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.synchronize_successful))
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setContentText(getString(R.string.pontos_e_resgates_atualizados_com_sucesso))
                        .setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.notify(1, builderNotification.build());

                if (isResumed) {
                    setUpScoreDrawable();
                }
            }
        } else {
            if(podeAcionarResgate) {
                ViewUtils.exibirMensagemOk(R.string.attention,
                        R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, CartaoFidelidadeActivity.this);
            } else {
                NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.synchronize_error))
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setContentText(getString(R.string.informacoes_de_pontos_e_resgates_nao_atualizados_tente_mais_tarde))
                        .setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.notify(2, builderNotification.build());
            }
        }
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View adapterView,
			int position, long Id) {
		/**
		 * Quando muda a loja do spinner, exibe na tela a
		 * quantidade atual de pontos na loja 
		 */
		setUpScoreDrawable();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

    /**
     * Each listener has its own counter. It copies every reading into the location field and
     * unregisters itself after the fifth one, provided location permission is still granted.
     */
    public LocationListener getLocationListener() {
        LocationListener locationListener = new LocationListener() {
            int cont = 0;
            @Override
            public void onLocationChanged(Location location) {
                CartaoFidelidadeActivity.this.location = location;
                cont++;
                if (cont == 5) {
                    if (PermissionUtil.checkLocationPermission(CartaoFidelidadeActivity.this)) {
                        locationManager.removeUpdates(this);
                    }
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        return locationListener;
    }

    /**
     * Clears old listeners, then asks the network provider first and the GPS provider only while
     * location is still null. Each provider used gets a tracked listener and gives its last known
     * position. Because location is a field, a value left by an earlier call also skips the GPS
     * step. With both providers off, or on any exception, the current field value is returned,
     * which may be null.
     */
    public Location getLocation() {
        try {
            removerLocationListeners();
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                Log.d("LocationMAnager", "no network provider is enabled");
            } else {
                if (isNetworkEnabled) {
                    if (PermissionUtil.checkLocationPermission(CartaoFidelidadeActivity.this)) {
                        // Updates are requested at most every 3 milliseconds and after a move of
                        // at least 5 metres; the GPS request uses the same settings.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                3,
                                5,
                                registrarLocationListener());
                        Log.d("Network", "Network Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    } else {
                        PermissionUtil.shouldShowRequestLocationPermissionMessage(CartaoFidelidadeActivity.this);
                    }
                }
                if (isGPSEnabled) {
                    if (location == null) {
                        if (PermissionUtil.checkLocationPermission(CartaoFidelidadeActivity.this)) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    3,
                                    5,
                                    registrarLocationListener());
                            Log.d("GPS", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        } else {
                            PermissionUtil.shouldShowRequestLocationPermissionMessage(CartaoFidelidadeActivity.this);
                        }
                    }
                }

            }

        } catch (Exception e) {
            Log.e(CartaoFidelidadeActivity.class.toString(), "ERRO AO RECUPERAR LOCALIZAÇÃO");
            e.printStackTrace();
        }
        return location;
    }

    /**
     * A granted location permission retries getLocation. A granted camera permission opens the
     * scanner, while a denial or empty result shows how to allow the camera. A denied location
     * request is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 0: permissão de localização, 1: permissão de câmera
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    location = getLocation();
                }
            }
            break;
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    lerQRCode();
                }
                else {
                    ViewUtils.exibirMensagemOk(R.string.para_ler_o_qrcode_o_app_precisa_acessar_a_camera, R.string.verifique_as_permissoes_e_tente_novamente, this);
                }
            }
        }
    }

    /**
     * Starts a points sync when there is network and none is running. With true, the stores are
     * refreshed first through GetLojasAsync. With false, the callback is called directly with
     * RESULT_OK, which goes straight to SincronizarPontosAsync.
     */
    public void atualizarPontosCliente(boolean indAtualizarLojas) {
        if(!NetworkUtil.isNetworkEnable(CartaoFidelidadeActivity.this)) {
            ViewUtils.exibirMensagemOk(R.string.attention,
                    R.string.error_check_internet_status, this);
        } else {
            if (SincronizarPontosAsync.isRunning()) {
                Toast.makeText(CartaoFidelidadeActivity.this, R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(CartaoFidelidadeActivity.this,R.string.synchronizing_please_wait, Toast.LENGTH_SHORT).show();
            if (indAtualizarLojas) {
                GetLojasAsync getLojasAsync = new GetLojasAsync(false, SINCRONIZAR_PONTUACOES_ASYNC, this, this);
                getLojasAsync.execute();
            } else {
                getLojasAsyncCallback(AsyncRequestResult.RESULT_OK, SINCRONIZAR_PONTUACOES_ASYNC);
            }
        }
    }

    /**
     * Grid values below zero mark scores still awaiting validation, and tapping one shows a toast.
     * Tapping any other cell does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listaPontosGridView.get(position) < 0) {
            Toast.makeText(CartaoFidelidadeActivity.this,
                    getString(R.string.pontuacao_com_validacao_pendente),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues a dialog chain according to the request code the OK dialog was shown with. The
     * codes checked are all distinct, so each call runs at most one branch.
     */
    @Override
    public void dialogOkCallback(int requestCode) {

        if (requestCode == CONTINUAR_CHECAGEM_INICIALIZACAO) {
            checarInicializacaoApp();
        }
        // Calls validarPontuacoesAsyncCallback again with the saved result. The invite key was
        // cleared before its message, so the next invite message or the result switch runs.
        if(requestCode == PONTOS_CONVITE_CADASTRO_MSG || requestCode == PONTOS_CONVITE_ENVIADO_CADASTRO_MSG) {
            validarPontuacoesAsyncCallback(resultadoValidacao, resumoValidacao);
        }

        // Account not yet confirmed: OK leaves this screen through onBackPressed.
        if(requestCode == VERIFICACAO_DE_CONTA_NECESSARIA) {
            onBackPressed();
        }

        if (requestCode == EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE) {
            checarMensagemPontosCadastroCompleto();
        }

        // After the redemption message, any extra points from the redemption are announced, and
        // their OK then shows a pending registration bonus. With no extra points it goes straight
        // to that bonus.
        if (requestCode == EXIBIR_MENSAGEM_RESGATE_AUTOMATICO) {
            int qtdPontos = PreferencesUtil.getQtdPontuacoesAdicionaisResgate(this);
            if (qtdPontos > 0) {
                ViewUtils.exibirMensagemOk(getString(R.string.ganhou_pontos_adicionais_resgate, qtdPontos),
                        getString(R.string.ganhou_pontos_adicionais_resgate_msg,getString(R.string.app_name)),
                        EXIBIR_MENSAGEM_PONTOS_ADICIONAIS_RESGATE, this, this);
                setUpScoreDrawable();
            } else {
                checarMensagemPontosCadastroCompleto();
            }
        }

        // After a validation message, an automatic redemption leads to the redemption message.
        // Otherwise the registration bonus is checked and the store position is saved. If the
        // store forces a survey, the user is asked whether to rate now, and yes opens the survey
        // and finishes this activity.
        if (requestCode == EXIBICAO_MENSAGEM_VALIDACAO) {
            boolean houve_resgate_automatico = PreferencesUtil.houveResgateAutomatico(CartaoFidelidadeActivity.this);
            if (houve_resgate_automatico) {
                ViewUtils.exibirMensagemOk(R.string.resgate_concluido,
                        R.string.voce_completou_os_pontos_e_ganhou_um_cupom_para_resgate, EXIBIR_MENSAGEM_RESGATE_AUTOMATICO, this, this);
            } else {
                checarMensagemPontosCadastroCompleto();

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas_defaultLoyaltCard);
                PreferencesUtil.setLastUsedStore(spinnerLojas.getSelectedItemPosition(),CartaoFidelidadeActivity.this);
                int numLoja = listaLojas.get(spinnerLojas.getSelectedItemPosition()).getNumLoja();
                LojaDAO lojaDAO = new LojaDAO(CartaoFidelidadeActivity.this);
                Loja loja = lojaDAO.getLoja(numLoja);


                if (loja.isIndForcarPesquisaNoResgate()) {
                    alertDialogBuilder.setMessage(R.string.sua_opniao_e_muito_importante_para_nos)
                            .setTitle(R.string.deseja_avaliar_a_loja_agora);

                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(CartaoFidelidadeActivity.this, PesquisaDeSatisfacaoActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                    alertDialogBuilder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }else if(requestCode == IR_PARA_O_ACEITE_DO_REGULAMENTO) {
            // The regulation notices shown by regulamentoAsyncCallback use this code, so their OK
            // opens RecompensasActivity.
            startActivity(new Intent(CartaoFidelidadeActivity.this, RecompensasActivity.class));
        }
    }

    /**
     * A stored value other than -1 is the number of points for completing the registration. It is
     * shown once and the key is removed, so the default -1 afterwards means nothing is left to
     * show.
     */
    private void checarMensagemPontosCadastroCompleto() {
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        int pontosExibirCadastro = sp.getInt("EXIBIR_MENSAGEM_PONTOS_CADATRO", -1);
        if (pontosExibirCadastro != -1) {
            ViewUtils.exibirMensagemOk(getString(R.string.voce_recebeu_x_pontos_por_completar_o_cadastro, pontosExibirCadastro), null, EXIBICAO_MENSAGEM_PONTOS_DO_CADASTRO_COMPLETO,this, this);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("EXIBIR_MENSAGEM_PONTOS_CADATRO");
            editor.apply();
        }
    }

    /**
     * A confirmed account gets its bonus message once, as in checarInicializacaoApp. An
     * unconfirmed one sees a message built with the second-use indicator value, and its OK leaves
     * the screen.
     */
    @Override
    public void resultadoConfirmacaoConta(boolean isConfirmada) {
        ViewUtils.removerDialog();
        if (isConfirmada) {
            if (PreferencesUtil.getInt("qtdPontosContaConfirmada", this) != 0) {
            ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_x_pontos_por_confirmar_sua_conta, PreferencesUtil.getInt("qtdPontosContaConfirmada", this)), null, this);
                PreferencesUtil.removerValueForKey("qtdPontosContaConfirmada", CartaoFidelidadeActivity.this);
            }
        } else {
            String indicadorConfirmacao = PreferencesUtil.getString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", CartaoFidelidadeActivity.this);

            ViewUtils.exibirMensagemOk(getString(R.string.verificacao_de_conta_necessaria), getString(R.string.verificacao_de_conta_necessaria_msg, indicadorConfirmacao), VERIFICACAO_DE_CONTA_NECESSARIA, this, this);
        }
    }

    /**
     * Only a yes on the incomplete-registration prompt opens the profile. A no, or any other code,
     * just closes the dialog.
     */
    @Override
    public void dialogSimNaoCallback(boolean button, int requestCode) {
        ViewUtils.removerDialog();
        if(button && requestCode == REQUEST_COMPLETAR_CADASTRO_AGORA) {
            startActivity(new Intent(CartaoFidelidadeActivity.this, PerfilDoClienteActivity.class));
        }
    }

    /**
     * Every outcome shows a dialog with CONTINUAR_CHECAGEM_INICIALIZACAO, so OK resumes
     * checarInicializacaoApp. Only ERRO keeps the stored code, so the next start-up check tries it
     * again; the other failures delete it.
     */
    @Override
    public void validarCodigoPromocionalAsyncCallback(ResultadoValidacaoCodigoPromocional resultado) {

        ViewUtils.removerDialog();
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        String email = sp.getString("USER_EMAIL", "");

        String promocionalValido;
        switch (resultado){
            case ERRO:
               ViewUtils.exibirMensagemOk(R.string.error,
                       R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde,
                       CONTINUAR_CHECAGEM_INICIALIZACAO,CartaoFidelidadeActivity.this,this);
                break;
            case CODIGO_INVALIDO:
                PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+email,CartaoFidelidadeActivity.this);
                ViewUtils.exibirMensagemOk(R.string.codigo_promocional_invalido,
                        R.string.codigo_promocional_invalido_msg,
                        CONTINUAR_CHECAGEM_INICIALIZACAO,CartaoFidelidadeActivity.this,this);
                break;
            case DADOS_INVALIDOS:
                PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+email,CartaoFidelidadeActivity.this);
                ViewUtils.exibirMensagemOk(R.string.dados_de_contato_invalidos,
                        R.string.dados_de_contato_invalidos_msg,
                        CONTINUAR_CHECAGEM_INICIALIZACAO,CartaoFidelidadeActivity.this,this);
                break;
            case PONTUOU_ANTERIORMENTE:
                PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+email,CartaoFidelidadeActivity.this);
                ViewUtils.exibirMensagemOk(R.string.voce_ja_possui_cadastro_no_nosso_app,
                        R.string.este_codigo_promocional_e_valido_apenas_para_clientes_novos,
                        CONTINUAR_CHECAGEM_INICIALIZACAO,CartaoFidelidadeActivity.this,this);
                break;
            // On success the code moves from the pending key to the validated key for the same
            // email.
            case SUCESSO:
                promocionalValido = PreferencesUtil.getString("CODIGO_PROMOCIONAL"+email,CartaoFidelidadeActivity.this);
                PreferencesUtil.removerValueForKey("CODIGO_PROMOCIONAL"+email,CartaoFidelidadeActivity.this);
                PreferencesUtil.setString("CODIGO_PROMOCIONAL_VALIDADO"+email,promocionalValido,CartaoFidelidadeActivity.this);
                ViewUtils.exibirMensagemOk(R.string.codigo_validado_com_sucesso,
                        R.string.codigo_validado_com_sucesso_msg,
                        CONTINUAR_CHECAGEM_INICIALIZACAO,CartaoFidelidadeActivity.this,this);
                break;
        }
    }


    /**
     * Acceptance is required unless the client has an acceptance date on or after the regulation's
     * last change. Only in that case is the check flag cleared, so later start-ups skip
     * RegulamentoAsync. A null regulation, a missing change date, a missing client or a missing
     * acceptance date all lead to the acceptance notice.
     */
    @Override
    public void regulamentoAsyncCallback(Regulamento regulamento) {
        if (regulamento == null) {
            ViewUtils.exibirMensagemOk(R.string.attention,
                    R.string.para_usar_o_app_e_necessario_aceitar_o_regulamento,
                    IR_PARA_O_ACEITE_DO_REGULAMENTO, CartaoFidelidadeActivity.this, this);
        } else {
            if (regulamento.getDataUltimaAlteracao() != null) {
                ClienteDAO clienteDAO = new ClienteDAO(CartaoFidelidadeActivity.this);
                Cliente cliente = clienteDAO.getCliente(PreferencesUtil.getUserEmail(CartaoFidelidadeActivity.this));

                if (cliente != null && cliente.getDataAceiteRegulamento() != null) {
                    // Example: an acceptance before the last change compares below zero and shows
                    // the notice, while an acceptance at or after it clears the flag.
                    if (cliente.getDataAceiteRegulamento().compareTo(regulamento.getDataUltimaAlteracao()) >= 0) {
                        PreferencesUtil.setIndicadorChecarRegulamento(false, CartaoFidelidadeActivity.this);
                    } else {
                        ViewUtils.exibirMensagemOk(R.string.attention,
                                R.string.para_usar_o_app_e_necessario_aceitar_o_regulamento,
                                IR_PARA_O_ACEITE_DO_REGULAMENTO, CartaoFidelidadeActivity.this, this);
                    }
                } else {
                    ViewUtils.exibirMensagemOk(R.string.attention,
                            R.string.para_usar_o_app_e_necessario_aceitar_o_regulamento,
                            IR_PARA_O_ACEITE_DO_REGULAMENTO, CartaoFidelidadeActivity.this, this);
                }
            } else {
                ViewUtils.exibirMensagemOk(R.string.attention,
                        R.string.para_usar_o_app_e_necessario_aceitar_o_regulamento,
                        IR_PARA_O_ACEITE_DO_REGULAMENTO, CartaoFidelidadeActivity.this, this);
            }
        }
    }
}
