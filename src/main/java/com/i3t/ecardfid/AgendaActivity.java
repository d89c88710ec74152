/*
 * Shows the establishment's agenda as a three-page image pager above a WebView of text, using the
 * agenda cached in preferences. onResume renders any cached agenda, or else a wait or no-network
 * message, and then, when online, starts AgendaAsync. Its callback closes the dialog, re-reads
 * preferences and either rebuilds the pager or shows a "no agenda" message whose OK leaves the
 * screen. Page changes swap the WebView text to the matching entry plus the validity period.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i3t.ecardfid.assync.AgendaAsync;
import com.i3t.ecardfid.assync.AgendaAsyncCallback;
import com.i3t.ecardfid.model.Agenda;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;

public class AgendaActivity extends ECardFidFragmentActivity implements AgendaAsyncCallback, ViewUtils.DialogOkCallback {
	/**
	 * The number of pages displayed by the ViewPager indicator.
	 */
	private static final int NUM_PAGES = 3;
	/**
	 * Request code passed to the "no agenda" dialog and matched in dialogOkCallback to close the
	 * screen.
	 */
	private static final int SEM_AGENDA = 313;
	private WebView promocoeswebView;
	private boolean origemTelaConfiguracoes = true;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.default_page_layout);
		
		// The intent extra gives the first value; after recreation the value saved in
		// onSaveInstanceState wins.
		origemTelaConfiguracoes = getIntent().getBooleanExtra("ORIGEM_TELA_CONFIGURACOES", false);
		if (savedInstanceState != null) {
			origemTelaConfiguracoes = savedInstanceState.getBoolean("ORIGEM_TELA_CONFIGURACOES", false);
		}
		
		LinearLayout main = (LinearLayout) findViewById(R.id.main_content);
		main.addView(getLayoutInflater().inflate(R.layout.promocao_layout, null));
		
		getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false);
		
		// The shared layout's top and bottom button bars are hidden for this screen.
		findViewById(R.id.top_buttons).setVisibility(View.GONE);
		findViewById(R.id.bottom_buttons).setVisibility(View.GONE);

		TextView config = (TextView)findViewById(R.id.LabelConfiguracoesTitle);
		config.setText(R.string.agenda);

		ImageButton imageVButton = (ImageButton) findViewById(R.id.BackImageButtom);
		imageVButton.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
		imageVButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		final ECardFidUtil ecardFidUtil = new ECardFidUtil(this, true);
		ImageButton buttonAn1 = (ImageButton) findViewById(R.id.FidelidadeButton);
		ecardFidUtil.configureFidelidadeButton(buttonAn1, null, R.color.inside_menu_color);

		int menu1 = PreferencesUtil.getMenu1(this);
		buttonAn1 = (ImageButton) findViewById(R.id.menu1Button);
		ecardFidUtil.configureMenuButton(menu1,null,buttonAn1, R.color.inside_menu_color);

		int menu2 = PreferencesUtil.getMenu2(this);
		buttonAn1 = (ImageButton) findViewById(R.id.menu2Button);
		ecardFidUtil.configureMenuButton(menu2,null,buttonAn1, R.color.inside_menu_color);

		int menu3 = PreferencesUtil.getMenu3(this);
		buttonAn1 = (ImageButton) findViewById(R.id.menu3Button);
		ecardFidUtil.configureMenuButton(menu3,null,buttonAn1, R.color.inside_menu_color);

		int menu4 = PreferencesUtil.getMenu4(this);
		buttonAn1 = (ImageButton) findViewById(R.id.menu4Button);
		// The menu4 slot gets the selected color while the other slots use the inside menu color.
		ecardFidUtil.configureMenuButton(menu4,null,buttonAn1, R.color.selected_menu_color);

		ImageButton buttonMsg = (ImageButton) findViewById(R.id.BottomButtonMensagens);
		buttonMsg.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		buttonMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgendaActivity.this, MensagensActivity.class);
				AgendaActivity.this.startActivity(intent);
			}
		});

		int menu5 = PreferencesUtil.getMenu5(this);
		buttonAn1 = (ImageButton) findViewById(R.id.menu5Button);
		ecardFidUtil.configureMenuButton(menu5,null,buttonAn1, R.color.inside_menu_color);

		ImageButton buttonConf = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
		buttonConf.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		buttonConf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgendaActivity.this, ConfiguracaoActivity.class);
				AgendaActivity.this.startActivity(intent);
			}
		});
	
		ImageButton buttonHome = (ImageButton) findViewById(R.id.BottomButtonIni);
		buttonHome.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home only finishes this screen, returning to whichever activity opened it.
				finish();
			}
		});
		
		ImageButton buttonRefresh = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
		// Drawn in the unavailable color and given no click listener.
		buttonRefresh.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));
		
		promocoeswebView = (WebView) findViewById(R.id.webView);
		// Starts blank; text arrives once setUpAgenda finds an agenda.
		promocoeswebView.loadData("", "text/html; charset=UTF-8", null);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("ORIGEM_TELA_CONFIGURACOES", origemTelaConfiguracoes);
	
		super.onSaveInstanceState(outState);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
        
        Agenda agenda = PreferencesUtil.getAgenda(this);
        if (agenda != null) {
        	setUpAgenda();
        }
        else {
        	// With no cached agenda, this warns when offline and otherwise shows a wait dialog
        	// that agendaAsyncCallback later removes.
        	if (!NetworkUtil.isNetworkEnable(this)) {
        		ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
        	}
        	else {
        		ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.estamos_buscando_os_dados_da_nossa_agenda, this);
        	}
        }
        
        // When offline, any cached agenda stays on screen and no refresh is requested.
        if(!NetworkUtil.isNetworkEnable(this)) {
        	return;
        }
        
        // Runs even when a cached agenda was just shown, so the cache is refreshed and the pager
        // is rebuilt in the callback.
        new AgendaAsync(this, this).execute();
    }
    
    private void setUpAgenda() {
		try {
			LinearLayout main = (LinearLayout) findViewById(R.id.main_content);
			ViewPager mPager = (ViewPager) main.findViewById(R.id.pager);
			// A new adapter is set on every call, so each refresh rebuilds the pages from the
			// current preferences.
			PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);
			mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Re-reads the agenda on each page change, so the text reflects the latest
					// saved data.
					Agenda agenda = PreferencesUtil.getAgenda(getBaseContext());
					if (agenda != null) {
						String validoPeriodo = getString(R.string.agenda_valida_de_1_a_2)
								.replace("#1", ValidateDate.getDateForView(agenda.dataInicioAgenda))
								.replace("#2", ValidateDate.getDateForView(agenda.dataFimAgenda));
						int index;
						// Fewer texts than pages falls back to the first text: with two texts,
						// page 2 gives index 0.
						if (agenda.txtsAgenda.size() <= position) { // Sem texto para esta pagina, usa o primeiro
							index = 0;
						}
						else {
							index = position;
						}
						// The validity line is the string resource with #1 and #2 replaced by the
						// start and end dates, appended in italics below the page text.
						promocoeswebView.loadData(agenda.txtsAgenda.get(index) + "<br><br><i>" + validoPeriodo + "</i>", "text/html; charset=UTF-8", null);
					}
					
					invalidateOptionsMenu();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	
		// Sets page 0's text directly, since the listener only reacts to later page selections.
		Agenda agenda = PreferencesUtil.getAgenda(this.getBaseContext());
		if (agenda != null) {
			String validoPeriodo = getString(R.string.agenda_valida_de_1_a_2)
					.replace("#1", ValidateDate.getDateForView(agenda.dataInicioAgenda))
					.replace("#2", ValidateDate.getDateForView(agenda.dataFimAgenda));
			promocoeswebView.loadData(agenda.txtsAgenda.get(0) + "<br><br><i>" + validoPeriodo + "</i>", "text/html; charset=UTF-8", null);
		}
	}
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page reads the agenda from preferences again and shows the image at its own
			// position.
			return PromocoesScreenSlidePageFragment.create(position, PreferencesUtil.getAgenda(
					getBaseContext()).imgsAgenda.get(position));
		}
		
		@Override
		public int getCount() {
			// Fixed at three pages regardless of how many images or texts the agenda holds.
			return NUM_PAGES;
		}

	}
	
	@Override
	public void agendaAsyncCallback(boolean returnStatusAgenda) {
		// Closes the wait dialog opened in onResume, if one is showing.
		ViewUtils.removerDialog();
		
		Agenda agenda = PreferencesUtil.getAgenda(getBaseContext());
		
		if (agenda != null) {
			setUpAgenda();
		}
		else {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_existe_agenda_cadastrada, SEM_AGENDA, this, this);
		}
	}
	
	@Override
	public void dialogOkCallback(int codigo) {
		if (codigo == SEM_AGENDA) {
			onBackPressed();
		}
	}
}
