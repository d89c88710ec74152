/*
 * Shows the company's institutional page, a pager of image slides above a text, inside the shared
 * default page layout and its menu buttons. onCreate inflates the content and wires the buttons.
 * onResume shows any cached Institucional at once and, whenever the network is up, runs
 * InstitucionalAsync, whose callback closes the wait dialog and redraws. setUpInstitucional builds
 * a fresh adapter and text from the cached object each time, and the adapter reads that cache
 * again for every page instead of keeping the object it was built with.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i3t.ecardfid.assync.InstitucionalAsync;
import com.i3t.ecardfid.assync.InstitucionalAsyncCallback;
import com.i3t.ecardfid.model.Institucional;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

public class SobreAEmpresaActicvity extends ECardFidFragmentActivity {
	
	/**
	 * Number of slides the pager shows once institutional data is cached; getItem indexes imgs
	 * from 0 to NUM_PAGES - 1, so the cached image list needs at least this many entries.
	 */
	private static final int NUM_PAGES = 3;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.default_page_layout);
		
		LinearLayout mainLayoutContent = (LinearLayout)findViewById(R.id.main_content);
		LayoutInflater inflater = getLayoutInflater();

		// Inflated with a null parent, so the layout params of sobre_layout's root are not
		// applied; addView then attaches the view to main_content.
		View child = inflater.inflate(R.layout.sobre_layout, null);
		
		mainLayoutContent.addView(child);
		
		getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false);
		
		getIntent().getBooleanExtra("TIPO_MENU_SEM_LOGIN", false);
		
		findViewById(R.id.top_buttons).setVisibility(View.GONE);
		findViewById(R.id.bottom_buttons).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.LabelConfiguracoesTitle)).setText(R.string.sobre_a_empresa);
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.BackImageButtom);
		btnBack.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				SobreAEmpresaActicvity.this.onBackPressed();
			}
		});

		// The menu4 button is tinted with selected_menu_color and the other menu buttons with
		// inside_menu_color.
		ECardFidUtil eCardFidUtil = new ECardFidUtil(this, true);
		eCardFidUtil.configureFidelidadeButton((ImageButton)findViewById(R.id.FidelidadeButton), null, R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu1(this), null, (ImageButton)findViewById(R.id.menu1Button), R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu2(this), null, (ImageButton)findViewById(R.id.menu2Button), R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu3(this), null, (ImageButton)findViewById(R.id.menu3Button), R.color.inside_menu_color);
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu4(this), null, (ImageButton)findViewById(R.id.menu4Button), R.color.selected_menu_color);
		
		ImageButton btnBottomMensagens = (ImageButton)findViewById(R.id.BottomButtonMensagens);
		btnBottomMensagens.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
		btnBottomMensagens.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent it =  new Intent(SobreAEmpresaActicvity.this, MensagensActivity.class);
				startActivity(it);				
			}
		});
		
		eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu5(this), null, (ImageButton)findViewById(R.id.menu5Button), R.color.inside_menu_color);
		ImageButton btnBottomConfiguracao = (ImageButton)findViewById(R.id.BottomButtonConfiguracao);
		btnBottomConfiguracao.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		btnBottomConfiguracao.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(SobreAEmpresaActicvity.this, ConfiguracaoActivity.class);
				startActivity(it);					
			}
		});
		
		ImageButton btnBottomInicio = (ImageButton)findViewById(R.id.BottomButtonIni);
		btnBottomInicio.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		btnBottomInicio.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Inicio only finishes this activity, going back to whatever is below it.
				SobreAEmpresaActicvity.this.finish();
			}
		});
		
		ImageButton btnBottomAtualizar = (ImageButton)findViewById(R.id.BottomButtonAtualizar);
		// Atualizar is tinted as unavailable and gets no click listener here.
		btnBottomAtualizar.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Cached data is shown at once with no wait dialog; without it, the user is either warned
		// about the network and nothing more happens, or shown a wait dialog.
		if(PreferencesUtil.getInstitucional(this) != null)
			setUpInstitucional();
		else{
			if(!NetworkUtil.isNetworkEnable(this)){
				ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
				return;
			}
			
			ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.estamos_buscando_os_dados_institucionais, this);			
		}			
				
		// Offline with cached data the refresh is skipped; online, data is fetched again even when
		// a cached copy is already on screen.
		if(!NetworkUtil.isNetworkEnable(this))
			return;
		
		new InstitucionalAsync(this, new InstitucionalAsyncCallback() {						
			@Override
			public void institucionalAsyncCallback(boolean bContinueMenu) {
				// bContinueMenu is ignored; the dialog is closed and the screen rebuilt whatever
				// the outcome.
				ViewUtils.removerDialog();
				setUpInstitucional();
			}
		}).execute();
	}
	
	/**
	 * Called from onResume and from the async callback, so it can run twice per resume. Any
	 * exception is only printed, leaving the views as they were.
	 */
	private void setUpInstitucional(){
		try{
			Institucional inst = PreferencesUtil.getInstitucional(getBaseContext());
			ViewPager mPager = (ViewPager)((LinearLayout)findViewById(R.id.main_content)).findViewById(R.id.pager);
			// getInstitucional gives three images or null, so with nothing cached there are no pages.
			ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), inst == null ? 0 : NUM_PAGES);
			// A new adapter replaces the old one on each call, so refreshed images become new
			// pages.
			mPager.setAdapter(mPagerAdapter);
			mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
				@Override
				public void onPageSelected(int position) {
					invalidateOptionsMenu();
				}				
			});			
			
			TextView tv = (TextView)findViewById(R.id.institucionalTextView);
			if(inst != null && inst.texto != null)
				tv.setText(inst.texto);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * As a FragmentStatePagerAdapter it may destroy off-screen page fragments and call getItem
	 * again for that position later.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final int paginas;

        public ScreenSlidePagerAdapter(FragmentManager fm, int paginas) {
            super(fm);
            this.paginas = paginas;
        }

        @Override
        public Fragment getItem(int position){
            // paginas is 0 when setUpInstitucional found no cached object, so this runs only when
            // data was cached then; the image index equals the page position.
            return ScreenSlidePageFragment.create(position, PreferencesUtil.getInstitucional(getBaseContext()).imgs.get(position));
        }

        @Override
        public int getCount(){
            // Fixed when the adapter is made, so paging does not decode the cached images again.
            return paginas;
        }
    }

}
