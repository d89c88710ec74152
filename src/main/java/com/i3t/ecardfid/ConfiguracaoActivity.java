/*
 * Builds a menu screen whose entries are shown, hidden or relabelled according to stored
 * preferences and the login flag, and wires each entry's label and icon to open another activity.
 * Flags come from PreferencesUtil and also straight from the "SHARED_PREFERENCES_FILE" store. The
 * login flag read once in onCreate decides which listeners get attached. The rewards entry either
 * opens a screen directly or starts ChecarRecompensasAsync, and this activity receives the result
 * in checarRecompensasAsyncCallback, which closes the wait dialog and shows the outcome. Logout
 * asks for confirmation, then deletes the stored client, clears the login flag and returns to
 * MainActivity.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i3t.ecardfid.assync.ChecarRecompensasAsync;
import com.i3t.ecardfid.assync.ChecarRecompensasAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint warning for inflating a layout with a null parent, which the
 * validate-redemption button inflation in onCreate does.
 */
@SuppressLint("InflateParams")
public class ConfiguracaoActivity extends ECardFidActivity implements ChecarRecompensasAsyncCallback{

	/**
	 * Menu icons filled by configurarImagensMenu. imageViewPromocoes and imageViewAgenda also get
	 * their drawables replaced in onCreate, so that method must run first or those fields are
	 * still null.
	 */
	private ImageView imageViewPerfil;
	private ImageView imageViewRegulamento;
	private ImageView imageViewLocalizarLojas;
	private ImageView imageViewAgenda;
	private ImageView imageViewPromocoes;
	private ImageView imageViewFaleconosco;
	private ImageView imageViewSobreoapp;
	private ImageView imageViewLogout;
	private ImageView imageViewHistoricoPedidos;

	/**
	 * Looks up the nine menu icons and tints each with the app text color. It must be called after
	 * setContentView, because findViewById only searches the inflated layout.
	 */
	private void configurarImagensMenu() {
		imageViewPerfil = (ImageView) findViewById(R.id.imageView_perfil);
		imageViewRegulamento = (ImageView) findViewById(R.id.imageView_regulamento);
		imageViewLocalizarLojas = (ImageView) findViewById(R.id.imageView_localizarLojas);
		imageViewPromocoes = (ImageView) findViewById(R.id.imageView_promocoes);
		imageViewAgenda = (ImageView) findViewById(R.id.imageView_agenda);
		imageViewFaleconosco = (ImageView) findViewById(R.id.imageView_faleconosco);
		imageViewSobreoapp = (ImageView) findViewById(R.id.imageView_sobreoapp);
		imageViewLogout = (ImageView) findViewById(R.id.imageView_logout);
		imageViewHistoricoPedidos = (ImageView) findViewById(R.id.imageView_historicoPedidos);

		imageViewPerfil.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewRegulamento.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewLocalizarLojas.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewPromocoes.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewAgenda.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewFaleconosco.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewSobreoapp.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewLogout.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
		imageViewHistoricoPedidos.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.configuracoes_layout);

		configurarImagensMenu();

		TextView labelSobreTitle = (TextView) findViewById(R.id.LabelSobreTitle);

		TextView labelRegulamentoTitle = (TextView) findViewById(R.id.LabelRegulamentoTitle);

		TextView labeFaleConoscoTitle = (TextView) findViewById(R.id.LabelFaleConoscoTitle);
		ImageButton imageButFaleConosco = (ImageButton) findViewById(R.id.FaleConoscoImageButtom);

		ImageButton imageButPromocoes = (ImageButton) findViewById(R.id.PromocoesImageButtom);
		TextView labelPromocoes = (TextView) findViewById(R.id.LabelPromocoesTitle);

		RelativeLayout promocoesLayout = (RelativeLayout) findViewById(R.id.promocoesRelativeLayout);

		// When the promotions-menu flag is true the row is hidden. Otherwise the row becomes a
		// rewards entry with its own label and icon, except for card type 4. Example: flag false
		// and card type 2 gives a visible row labelled with R.string.recompensas.
		if(PreferencesUtil.getIndicadorExibirMenuPromocoes(this)){
			promocoesLayout.setVisibility(View.GONE);
		}else{
			//se for o tipo "4" não existe a opção de recompensas
			if(PreferencesUtil.getTipoCartaoFidelidade(this) == 4){
				promocoesLayout.setVisibility(View.GONE);
			}else{
				promocoesLayout.setVisibility(View.VISIBLE);
				labelPromocoes.setText(getString(R.string.recompensas));
				
				imageViewPromocoes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.recompensas));
			}
		}

		ImageButton imageButAgenda = (ImageButton) findViewById(R.id.AgendaImageButtom);
		TextView labelAgenda = (TextView) findViewById(R.id.LabelAgendaTitle);

		//AGENDA
		if(!PreferencesUtil.getIndicadorExibirMenuAgenda(this)){
			labelAgenda.setText(getString(R.string.agenda));
			
			imageViewAgenda.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_agenda));
		}else{
			if(PreferencesUtil.getTemAgendamento(this)){
				labelAgenda.setText(getString(R.string.agendamento));
				
				imageViewAgenda.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.agendamento));
			}else{
				labelAgenda.setText(getString(R.string.sobre_a_empresa));
				
				imageViewAgenda.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_info_black));
			}
		}

		TextView labelLocalizarLojas = (TextView) findViewById(R.id.LabelLocalizarLojas);
		ImageButton imageButLocalizarLojas = (ImageButton) findViewById(R.id.LocalizarLojasImageButtom);

		TextView labelPerfilTitle = (TextView) findViewById(R.id.LabelPerfilTitle);
		ImageButton imageButPerfil = (ImageButton) findViewById(R.id.PerfilImageButtom);

		TextView labelSairTitle = (TextView) findViewById(R.id.LabelSairTitle);
		ImageButton imageButSair = (ImageButton)findViewById(R.id.SairImageButton);
		imageButSair.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		ImageButton imageButBack = (ImageButton)findViewById(R.id.BackImageButtom);
		imageButBack.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));

		ImageButton imageButSobre = (ImageButton)findViewById(R.id.SobreImgButtom);
		imageButSobre.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		ImageButton imageButRegulamento = (ImageButton)findViewById(R.id.RegulamentoImageButtom);
		imageButRegulamento.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		// Mode 0 is Context.MODE_PRIVATE. The login flag read here is reused by the branch that
		// attaches the profile, logout and contact listeners and is not read again. A login change
		// while this screen is open only shows once onCreate runs again.
		SharedPreferences settings = getSharedPreferences("SHARED_PREFERENCES_FILE", 0); 
		int indicadorValidaResgate = settings.getInt("validaResgate", 0);

		boolean userLoogedIn = settings.getBoolean("PERSIST_USER_LOGIN", false);

		// The validate-redemption option needs both a logged-in user and validaResgate equal to 1.
		// A missing key reads as 0 and hides it.
		if(userLoogedIn && indicadorValidaResgate == 1){

			// Inflated with no parent and attached on the next lines. The label and button lookups
			// after that find these views through the activity only because addView has already
			// run.
			View vwValidarResgate = getLayoutInflater().inflate(R.layout.validar_resgate_button_layout, null);

			//insere a opção de validar resgate no menu
			LinearLayout layoutInsertButtomValidarResgateButtom = (LinearLayout) findViewById(R.id.insertValidarResgateButton);
			layoutInsertButtomValidarResgateButtom.addView(vwValidarResgate);

			TextView labelValidarTitle = (TextView) findViewById(R.id.LabelValidarTitle);
			ImageButton imageButValidar = (ImageButton) findViewById(R.id.ValidarImgButtom);

			OnClickListener validarResgateClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ConfiguracaoActivity.this, ValidarResgateActivity.class);
					startActivity(intent);
				}
			};
			labelValidarTitle.setOnClickListener(validarResgateClickListener);
			imageButValidar.setOnClickListener(validarResgateClickListener);
			imageButValidar.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		}

		// Although the label and button carry the "regulamento" names, both open
		// RecompensasActivity.
		OnClickListener recompensasClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, RecompensasActivity.class);
				startActivity(intent);
			}
		};

		labelRegulamentoTitle.setOnClickListener(recompensasClickListener);
		imageButRegulamento.setOnClickListener(recompensasClickListener);

		OnClickListener sobreClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, AboutActivity.class);
				startActivity(intent);

			}
		};

		labelSobreTitle.setOnClickListener(sobreClickListener);
		imageButSobre.setOnClickListener(sobreClickListener);

		// The on-screen back arrow behaves the same as the system back key.
		imageButBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// A true promotions flag opens PromocoesActivity directly. Otherwise it asks the server
		// for the rewards list, first checking connectivity; with no network it shows an error and
		// returns before any dialog or task is started.
		OnClickListener promocoesClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(PreferencesUtil.getIndicadorExibirMenuPromocoes(v.getContext())){
					Intent intent = new Intent(v.getContext(), PromocoesActivity.class);
					startActivity(intent);
				}else{
					
					if(!NetworkUtil.isNetworkEnable(ConfiguracaoActivity.this)){
						ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status,
								ConfiguracaoActivity.this);
						return;
					}
					
					// The wait dialog stays open until checarRecompensasAsyncCallback calls
					// ViewUtils.removerDialog.
					ViewUtils.exibirMensagemAguarde(R.string.recuperando_informacoes, R.string.wait,ConfiguracaoActivity.this);
					
					int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(v.getContext());
					
					SharedPreferences settings = getSharedPreferences("SHARED_PREFERENCES_FILE", 0); 
					
					// Stays null when nobody is logged in, so the task receives no client id in
					// that case.
					Integer idCliente = null;
					
					boolean userLoogedIn = settings.getBoolean("PERSIST_USER_LOGIN", false);
					if(userLoogedIn){
						String email = settings.getString("USER_EMAIL", "");			   
						// The client is looked up by the stored e-mail, not by the stored client
						// id used elsewhere on this screen.
						Cliente cliente = new ClienteDAO(ConfiguracaoActivity.this).getCliente(email);				   
						
						idCliente = cliente.getIdCliente();
					}
					
					// This activity is passed as both of the last two arguments; it implements
					// ChecarRecompensasAsyncCallback.
					new ChecarRecompensasAsync(idEstabelecimento, idCliente, ConfiguracaoActivity.this, ConfiguracaoActivity.this).execute();
					
				}
			}
		};

		labelPromocoes.setOnClickListener(promocoesClickListener);
		imageButPromocoes.setOnClickListener(promocoesClickListener);
		imageButPromocoes.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		// The extras tell each target screen that it was opened from here: AgendaActivity gets
		// ORIGEM_TELA_CONFIGURACOES and SobreAEmpresaActicvity gets TIPO_MENU_SEM_LOGIN.
		OnClickListener agendaClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PreferencesUtil.getIndicadorExibirMenuAgenda(v.getContext())){
					Intent intent = new Intent(v.getContext(), AgendaActivity.class);
					intent.putExtra("ORIGEM_TELA_CONFIGURACOES", true);
					startActivity(intent);
				}else{
					Intent intent = new Intent(v.getContext(), SobreAEmpresaActicvity.class);
					intent.putExtra("TIPO_MENU_SEM_LOGIN", true);
					startActivity(intent);
				}
			}
		};

		labelAgenda.setOnClickListener(agendaClickListener);
		imageButAgenda.setOnClickListener(agendaClickListener);
		imageButAgenda.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		OnClickListener localizarLojasClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), LocalizarLojasActivity.class);
				startActivity(intent);				
			}
		};

		labelLocalizarLojas.setOnClickListener(localizarLojasClickListener);
		imageButLocalizarLojas.setOnClickListener(localizarLojasClickListener);
		imageButLocalizarLojas.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		RelativeLayout clienteCorporativoLayout = (RelativeLayout) findViewById(R.id.clienteCorporativoLayout);

		// The corporate-client row appears only when all three hold: the QR-code agreement flag is
		// set, a client row exists for the stored id, and the user is logged in.
		Cliente cliente = new ClienteDAO(this).getCliente(PreferencesUtil.getIdCLiente(this));

		if(PreferencesUtil.getIndicadorValidaConvenioQrCode(this) && 
				(cliente != null && PreferencesUtil.isUserLoogedIn(this))){
			clienteCorporativoLayout.setVisibility(View.VISIBLE);
		}else{
			clienteCorporativoLayout.setVisibility(View.GONE);
		}

		OnClickListener clienteCorporativoClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, ValidarCodigoCorporativoActivity.class);
				startActivity(intent);
			}
		};
		
		TextView labelClienteCorporativo = (TextView) findViewById(R.id.LabelClienteCorporativo);
		ImageButton clienteCorporativoImageButton = (ImageButton) findViewById(R.id.clienteCorporativoButton);
		
		labelClienteCorporativo.setOnClickListener(clienteCorporativoClickListener);
		clienteCorporativoImageButton.setOnClickListener(clienteCorporativoClickListener);

		// Only logged-in users get listeners on logout, profile and contact. In the other branch
		// those rows are hidden, so they can never be tapped.
		if(userLoogedIn){

			OnClickListener sairClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmLogout();				
				}
			};

			labelSairTitle.setOnClickListener(sairClickListener);
			imageButSair.setOnClickListener(sairClickListener);
			imageButSair.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

			OnClickListener perfilClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ConfiguracaoActivity.this, PerfilDoClienteActivity.class);
					startActivity(intent);
				}
			};

			labelPerfilTitle.setOnClickListener(perfilClickListener);
			imageButPerfil.setOnClickListener(perfilClickListener);
			imageButPerfil.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

			OnClickListener faleConoscoClickLister = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ConfiguracaoActivity.this, FaleConoscoActivity.class);
					startActivity(intent);
				}
			};

			labeFaleConoscoTitle.setOnClickListener(faleConoscoClickLister);		
			imageButFaleConosco.setOnClickListener(faleConoscoClickLister);
			imageButFaleConosco.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

		}else{

			labelSairTitle.setTextColor(ContextCompat.getColor(this, R.color.unavailable_label_color));
			imageButSair.setColorFilter(ContextCompat.getColor(this, R.color.unavailable_menu_first_page_color));

			labelPerfilTitle.setTextColor(ContextCompat.getColor(this, R.color.unavailable_label_color));
			imageButPerfil.setColorFilter(ContextCompat.getColor(this, R.color.unavailable_menu_first_page_color));

			labeFaleConoscoTitle.setTextColor(ContextCompat.getColor(this, R.color.unavailable_label_color));
			imageButFaleConosco.setColorFilter(ContextCompat.getColor(this, R.color.unavailable_label_color));

			// Hiding whole rows removes profile, logout and contact from the menu for users who
			// are not logged in.
			View vwPerfil = findViewById(R.id.perfilLayout);
			vwPerfil.setVisibility(View.GONE);

			View vwSair = findViewById(R.id.sairLayout);
			vwSair.setVisibility(View.GONE);

			View vwFaleConosco = findViewById(R.id.faleConoscoLayout);
			vwFaleConosco.setVisibility(View.GONE);
			vwFaleConosco.setVisibility(View.GONE);

		}

		RelativeLayout historicoPedidosLayout = (RelativeLayout) findViewById(R.id.historicoPedidosLayout);

		// The order-history row only appears when temPedidos is true. Its listener sits on the
		// whole row rather than on the icon.
		if(!PreferencesUtil.temPedidos(this)){
			historicoPedidosLayout.setVisibility(View.GONE);
		}else{
			historicoPedidosLayout.setVisibility(View.VISIBLE);
			ImageButton imgBtnHistoricoPedidos = (ImageButton) findViewById(R.id.historicoPedidosImageButtom);
			imgBtnHistoricoPedidos.setColorFilter(ContextCompat.getColor(this, R.color.texto_app_color));

			historicoPedidosLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Login is checked at click time, not from the flag read in onCreate, so a
					// user who is not logged in gets a prompt to log in instead of the history
					// screen.
					if(PreferencesUtil.isUserLoogedIn(ConfiguracaoActivity.this)){

						Intent intent = new Intent(ConfiguracaoActivity.this, HistoricoPedidosActivity.class);
						startActivity(intent);
					}else{
						ViewUtils.exibirMensagemOk(R.string.ops, R.string.faca_login_para_ter_acesso_ao_historico_de_pedidos,
								ConfiguracaoActivity.this);
					}
				}
			});
		}

	}

	/**
	 * The dialog cannot be cancelled by back or an outside tap, so the user must choose. Choosing
	 * "no" only dismisses it; choosing "yes" runs logout.
	 */
	public void confirmLogout() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.confirm_logout_msg)
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				logout();
			}
		})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Deletes the local client row for the stored id, sets PERSIST_USER_LOGIN to false and returns
	 * to MainActivity, finishing this screen so back cannot reach it.
	 */
	public void logout() {

		ClienteDAO clienteDAO = new ClienteDAO(this);
		clienteDAO.delete(PreferencesUtil.getIdCLiente(this));

		SharedPreferences sp1 = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
		Editor Ed = sp1.edit();
		Ed.putBoolean("PERSIST_USER_LOGIN", false);	       
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// MainActivity already reads the login flag as false.
		Ed.apply();

		Intent newIntent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing MainActivity in
		// the task instead of adding a new one on top.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(newIntent);
		finish();

	}

	@Override
	public void checarRecompensasAsyncCallback(HashMap<Integer, String> recompensas, int extraCode) {
		
		ViewUtils.removerDialog();
		
		// contrato inativo
		if(extraCode == 3){
			ViewUtils.exibirMensagemContratoInativo(this);
		}
		
		// erro ao acessar o servidor
		if(extraCode == 2){
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde,
					this);
		}
		
		// operação executada com sucesso
		if(extraCode == 1){
			
			// Keys are sorted ascending before formatting. Each key other than -1 becomes a plural
			// string, with the key used both as the count and as the first format argument and the
			// value as the second. "\n\n" is added only when another key follows. Example: {1:"A",
			// 3:"B"} gives the text for 1, a blank line, then the text for 3.
			StringBuilder msgRecompensas = new StringBuilder();
			
			List<Integer> keysList = new ArrayList<Integer>();
			keysList.addAll(recompensas.keySet());
			
			Collections.sort(keysList);
			
			for(int i = 0; i < keysList.size(); i++){
				
				int key = keysList.get(i);
				String valor = recompensas.get(key);
				
				// Key -1 is added as the raw value with no separator. Since -1 sorts first,
				// {-1:"X", 2:"Y"} gives "X" followed directly by the text for 2. An empty map
				// shows an empty message.
				if(key != -1){
					msgRecompensas.append(this.getResources().getQuantityString(R.plurals.usando_x_cupons_y_premio, key, key, valor));
				
					if(i < keysList.size() - 1){
						msgRecompensas.append("\n\n");
					}
					
				}else{
					msgRecompensas.append(valor);
				}
				
			}
			
			ViewUtils.exibirMensagemOk(getString(R.string.recompensas_uppercase), msgRecompensas.toString(), this);
			
		}
		
	}
	
	/**
	 * Only forwards to the superclass; this screen handles no activity results itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
