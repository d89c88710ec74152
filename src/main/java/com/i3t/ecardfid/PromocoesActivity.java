/*
 * Shows a promotion screen: a pager of image slides above a WebView that holds the HTML text for
 * the selected slide. On each resume, a promotion already stored in preferences is shown at once.
 * Otherwise a wait dialog appears, unless there is no network, in which case only a notice is
 * shown and nothing is fetched. Whenever the network is up, PromocoesAsync runs. Its callback
 * reads preferences again and either rebuilds the pager through setUpPromocao or shows a dialog
 * tagged SEM_PROMOCAO whose OK leaves the screen.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i3t.ecardfid.assync.PromocoesAsync;
import com.i3t.ecardfid.assync.PromocoesAsyncCallback;
import com.i3t.ecardfid.model.Promocao;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;

@SuppressWarnings("deprecation")
public class PromocoesActivity extends ECardFidFragmentActivity
								implements PromocoesAsyncCallback,
										   ViewUtils.DialogOkCallback {

	/**
	 * Identifies the "no promotion registered" dialog, so dialogOkCallback can tell its OK apart
	 * from other dialogs.
	 */
	private static final int SEM_PROMOCAO = 312;

	/**
	 * getItem reads imgsPromocao.get(position) for positions 0 to 2, so the stored promotion must
	 * hold at least this many images.
	 */
	private static final int NUM_PAGES = 3;

	private boolean origemTelaConfiguracoes = true;

	private WebView promocoesWebView;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.default_page_layout);
		
		// The intent extra defaults to false; after recreation, the saved-state value below
		// replaces it.
		origemTelaConfiguracoes = this.getIntent().getBooleanExtra("ORIGEM_TELA_CONFIGURACOES", false);
		if(savedInstanceState!=null) {
			origemTelaConfiguracoes = savedInstanceState.getBoolean("ORIGEM_TELA_CONFIGURACOES", false);
		}

		LinearLayout mainContent = (LinearLayout) findViewById(R.id.main_content);

		// The layout is inflated with no parent and attached to main_content on the next line.
		View customView = getLayoutInflater().inflate(R.layout.promocao_layout, null);

		mainContent.addView(customView);
		
		// Hides both button bars of the shared default layout; only the content area and the menu
		// buttons are used here.
		findViewById(R.id.top_buttons).setVisibility(View.GONE);
		findViewById(R.id.bottom_buttons).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.LabelConfiguracoesTitle)).setText(R.string.promocoes);
		
		ImageButton back = (ImageButton) findViewById(R.id.BackImageButtom);
		back.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ECardFidUtil eCardFidUtil = new ECardFidUtil(this, true);

		eCardFidUtil.configureFidelidadeButton((ImageButton) findViewById(R.id.FidelidadeButton),null,R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu1(this),null,(ImageButton) findViewById(R.id.menu1Button),R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu2(this),null,(ImageButton) findViewById(R.id.menu2Button),R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu3(this),null,(ImageButton) findViewById(R.id.menu3Button),R.color.inside_menu_color);
		// Menu 4 gets the selected color while the other menu buttons use the normal inside color.
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu4(this),null,(ImageButton) findViewById(R.id.menu4Button),R.color.selected_menu_color);

		ImageButton mensagens = (ImageButton) findViewById(R.id.BottomButtonMensagens);
		mensagens.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		mensagens.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mensagens = new Intent(PromocoesActivity.this, MensagensActivity.class);
				startActivity(mensagens);
			}
		});
		
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu5(this),null,(ImageButton) findViewById(R.id.menu5Button),R.color.inside_menu_color);

		ImageButton configuracoes = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
		configuracoes.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		configuracoes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent configuracoes = new Intent(PromocoesActivity.this, ConfiguracaoActivity.class);
				startActivity(configuracoes);
			}
		});

		ImageButton ini = (ImageButton) findViewById(R.id.BottomButtonIni);
		ini.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		ini.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton manual = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
		// The update button is only tinted as unavailable and gets no click listener.
		manual.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));
		
		promocoesWebView = (WebView)findViewById(R.id.webView);
		// Clears the WebView until setUpPromocao loads a promotion text.
		promocoesWebView.loadData("", "text/html; charset=UTF-8", null);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	    // Uses the same key that onCreate reads back.
	    savedInstanceState.putBoolean("ORIGEM_TELA_CONFIGURACOES", origemTelaConfiguracoes);
	    super.onSaveInstanceState(savedInstanceState);
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The promotion is read from preferences again each time a page fragment is built, so
			// the pages reflect the latest stored data.
			return PromocoesScreenSlidePageFragment.create(position,PreferencesUtil.getPromocao(PromocoesActivity.this.getBaseContext()).imgsPromocao.get(position));
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}
	@Override
	public void promocoesAsyncCallback(boolean sucesso) {
		// Closes the wait dialog opened in onResume. The success flag is ignored; only what
		// preferences hold decides the outcome.
		ViewUtils.removerDialog();
		
		if(PreferencesUtil.getPromocao(getBaseContext())!=null) {
			setUpPromocao();
		}else {
			ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_existe_promocao_cadastrada,PromocoesActivity.SEM_PROMOCAO, this, this);
		}
	}

	/**
	 * When a promotion is already stored, it is shown first and then refreshed in the background,
	 * so setUpPromocao can run twice per resume.
	 */
	protected void onResume() {
		super.onResume();
		
		if(PreferencesUtil.getPromocao(this)!=null) {
			setUpPromocao();
		}else {
			// With nothing stored and no network, the method returns before the async starts, so
			// no callback follows.
			if(!NetworkUtil.isNetworkEnable(this)) {
	            ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status,this);
	            return;
	        }
			
			ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.estamos_buscando_os_dados_das_nossas_promocoes,this);
		}
		
		// A stored promotion stays on screen when offline; only the refresh is skipped.
		if(!NetworkUtil.isNetworkEnable(this)) return;
		
		new PromocoesAsync(this,this).execute();
	}

	/**
	 * Each call installs a new adapter and page listener and then loads the text for page 0. Any
	 * exception is printed and swallowed, which leaves the screen as it was.
	 */
	private void setUpPromocao() {
		try {
			LinearLayout mainContent = (LinearLayout) findViewById(R.id.main_content);

			ViewPager pager = (ViewPager) mainContent.findViewById(R.id.pager);
			
			pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
			
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					Promocao promocao = PreferencesUtil.getPromocao(getBaseContext());
					if(promocao!=null){
						
						// Replaces #1 and #2 with the formatted start and end dates and appends
						// them in italics after two line breaks.
						String periodoVigencia = "<br><br><i>"+getString(R.string.promocao_valida_de_1_a_2).replace("#1", ValidateDate.getDateForView(promocao.dataInicioPromocao)).replace("#2", ValidateDate.getDateForView(promocao.dataFimPromocao))+"</i>";
						
						if(promocao.ocultarPeriodoVigencia)
							periodoVigencia = "";
						
						// When there are fewer texts than pages, text 0 is shown instead. For
						// example, with one text, page 2 gives index 0.
						int index = promocao.txtsPromocao.size()<=position ? 0:position;
						
						promocoesWebView.loadData(promocao.txtsPromocao.get(index)+periodoVigencia, "text/html; charset=UTF-8", null);
					}
					
					invalidateOptionsMenu();
				}
			});
			
			Promocao promocao = PreferencesUtil.getPromocao(getBaseContext());
			if(promocao!=null){
				String periodoVigencia = "<br><br><i>"+getString(R.string.promocao_valida_de_1_a_2).replace("#1", ValidateDate.getDateForView(promocao.dataInicioPromocao)).replace("#2", ValidateDate.getDateForView(promocao.dataFimPromocao))+"</i>";
				
				if(promocao.ocultarPeriodoVigencia)
					periodoVigencia = "";
				
				// Loads page 0's text directly, because the listener fires only when the page
				// changes, not for the initial page.
				promocoesWebView.loadData(promocao.txtsPromocao.get(0)+periodoVigencia, "text/html; charset=UTF-8", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dialogOkCallback(int identificaoDaMensagem) {
		// Only the no-promotion dialog closes the screen; other OK clicks are ignored.
		if(identificaoDaMensagem==SEM_PROMOCAO) {
				onBackPressed();
		}
	}
}
