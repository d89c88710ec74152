/*
 * Lets the user pick services for a booking, in one of two modes chosen by whether an ID_NOS list
 * arrives in the extras. Without it, every leaf menu item from the local database is listed, an
 * UpdateCardapioAsync refresh runs and rebuilds the list in onFinishUpdate, and continuing passes
 * all ticked items plus the store number to CalendarioAgendamentoActivity. With it, the store is
 * fixed from NUM_LOJA, only the given items are listed, taps select a single item, and continuing
 * returns that item as the activity result. The curtiu flags on itens are the selection state,
 * shared by the touch listener, the adapter and onClick.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.UpdateCardapioAsync;
import com.i3t.ecardfid.assync.UpdateCardapioAsyncCallback;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.CardapioAdapter;
import com.i3t.ecardfid.view.widget.adapter.ClickListener;
import com.i3t.ecardfid.view.widget.adapter.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class RecursosAgendamentoActivity extends ECardFidActivity implements View.OnClickListener, UpdateCardapioAsyncCallback{

	private ImageView topImage;
	private RelativeLayout topButtons;
	private TextView LabelTitle;
	private ImageButton backImageButtom;
	private TextView textViewTextoLoja;
	private TextView textViewTextoTopo;
	private RecyclerView recyclerView;
	private Spinner spinnerLojas;
	private Button buttonContinuarAgendamento;
	private CardapioAdapter cardapioAdapter;
	private List<ItemCardapio> itens;
	/**
	 * Store number received in the NUM_LOJA extra. It is used to preselect and lock the spinner.
	 */
	private int idLojaSelecionada;
	/**
	 * Non-null only when the caller passed ID_NOS, and it switches the whole screen into
	 * single-item selection mode.
	 */
	private ArrayList<Integer> idsNos;
	/**
	 * Its order matches the spinner entries, so a spinner position indexes directly into this
	 * list.
	 */
	private static List<Loja> listaLojas;
	/**
	 * Set when the local menu was empty at start, so onFinishUpdate knows to confirm the first
	 * download with a toast.
	 */
	private boolean carregandoCardapio = false;


	/**
	 * Método para fazer o findViewByIds()
	 */
	private void findViews() {
		topImage = (ImageView) findViewById(R.id.top_image);
		
		topButtons = (RelativeLayout) findViewById(R.id.top_buttons);		
		LabelTitle = (TextView) findViewById(R.id.LabelTitle);
		backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
		
		textViewTextoLoja = (TextView) findViewById(R.id.textView_textoLoja);
		textViewTextoTopo = (TextView) findViewById(R.id.textView_textoTopo);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycleView);
		buttonContinuarAgendamento = (Button) findViewById(R.id.button_continuarAgendamento);
		spinnerLojas = (Spinner) findViewById(R.id.spinnerLojas);
		
		backImageButtom.setOnClickListener(this);
		buttonContinuarAgendamento.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		// In selection mode, back returns RESULT_CANCELED so the caller knows that nothing was
		// chosen.
		if(v == backImageButtom){
			if(idsNos == null){
				onBackPressed();
			} else{
				this.setResult(RESULT_CANCELED);
				finish();
			}
		} else if(v == buttonContinuarAgendamento){
			
			if(idsNos != null){
				ItemCardapio item = null;
				
				// The first ticked item is returned. The touch listener keeps at most one item
				// ticked in this mode, and if none is ticked a null item is put in the result.
				for(ItemCardapio i : itens){
					if(i.curtiu){
						item = i;
						break;
					}
				}
				
				Intent intent = new Intent();
				intent.putExtra("ITEM_SELECIONADO", item);
				this.setResult(RESULT_OK, intent);
				finish();
			} else{
				continuarAgendamento();
			}
		}
	}
	
	/**
	 * Collects every ticked item, which may be none, and opens the calendar screen with them and
	 * the store chosen in the spinner.
	 */
	private void continuarAgendamento(){
		
		List<ItemCardapio> lista = new ArrayList<>();
		
		for(ItemCardapio i : itens){
			if(i.curtiu){
				lista.add(i);
			}
		}	
		
		Intent intent = new Intent(this, CalendarioAgendamentoActivity.class);
		// The cast holds because lista is created as an ArrayList. Passing it this way also relies
		// on ItemCardapio being Parcelable.
		intent.putParcelableArrayListExtra("ITENS_SELECIONADOS", (ArrayList<? extends Parcelable>) lista);
		intent.putExtra("NUM_LOJA", listaLojas.get(spinnerLojas.getSelectedItemPosition()).getNumLoja());
		this.startActivity(intent);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recursos_agendamento_layout);		
		findViews();
		
		// Obtendo lojas em um array de String
		LojaDAO lojaDAO = new LojaDAO(RecursosAgendamentoActivity.this);
		listaLojas = lojaDAO.getLojas();
		// Spinner labels are the Loja objects' toString values, in the same order as listaLojas.
		String[] todasLojas = new String[listaLojas.size()];
		for(int i = 0; i < listaLojas.size(); i++){
			todasLojas[i] = listaLojas.get(i).toString();
		}
		
		// Montando adapter para o spinner e atribuindo ao mesmo
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RecursosAgendamentoActivity.this,
				R.layout.spinner_item, todasLojas);
		
		spinnerLojas.setAdapter(adapter);
			
		// Obter loja selecionada se houver
		if(this.getIntent().getExtras() != null){
			
			// Obtendo extras passados como parâmetros
			Bundle extras = this.getIntent().getExtras();
			
			buttonContinuarAgendamento.setText(R.string.selecionar);
			
			// Obtendo o id da loja passado como parâmetro
			idLojaSelecionada = extras.getInt("NUM_LOJA");
			
			// Selects the spinner entry whose store number matches the extra. If none matches, the
			// spinner keeps its first entry, and disabling it afterwards stops the user from
			// changing stores.
			for(int i = 0; i < listaLojas.size(); i++){
				if(listaLojas.get(i).getNumLoja().intValue() == idLojaSelecionada){
					spinnerLojas.setSelection(i, true);
					break;
				}
			}
			
			spinnerLojas.setEnabled(false);
			
			// Buscando ids dos nós passados como parâmetros
			idsNos = extras.getIntegerArrayList("ID_NOS");			
		}		
		
		// Se não tiver nós passados como parâmetros então exibir todos os possíveis
		if(idsNos == null){
						
			// Montar cardapio corretamente			
			itens = new ItemCardapioDAO(RecursosAgendamentoActivity.this).carregarNosFolha(false);
						
			// Verificar se já tem um cardapio para ser mostrado
			if(itens.size() == 0){
				// With nothing cached, a wait dialog covers the screen until the refresh ends.
				// Otherwise only a toast is shown, and the list appears when onFinishUpdate builds
				// the adapter.
				if(itens.size() <= 0){
					ViewUtils.exibirMensagemAguarde( R.string.wait, R.string.estamos_buscando_os_dados_para_o_primeiro_uso_da_agenda, RecursosAgendamentoActivity.this );
					carregandoCardapio = true;
				}
			} else{
				Toast.makeText( RecursosAgendamentoActivity.this,
						R.string.carregando_lista_de_servicos, Toast.LENGTH_LONG ).show();
				// Deixar todos os checkboxes desmarcados
				for(ItemCardapio i : itens){
					i.curtiu = false;
				}
			}
			
			// In list-everything mode, the refresh always runs, even when cached items exist.
			new UpdateCardapioAsync(RecursosAgendamentoActivity.this, RecursosAgendamentoActivity.this).execute();
		} else{
			
			itens = new ArrayList<>();
			ItemCardapioDAO dao = new ItemCardapioDAO(this);

			for(Integer i : idsNos){
				// Each id is loaded from the local database and unticked before being shown.
				ItemCardapio item = dao.get(i);
				item.curtiu = false;
				itens.add(item);
			}
			
			cardapioAdapter = new CardapioAdapter(itens, !PreferencesUtil.isUserLoogedIn( RecursosAgendamentoActivity.this ), true );
			
			//Passing adapter to recyclerView
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(cardapioAdapter);
		}				

		// Setando o click listener para o recyclerView
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
				recyclerView, new ClickListener() {
			
			@Override
			public void onClick(View view, final int position) {
								
				//Quando um usuário clica em um serviço
				if(idsNos != null){
					for(ItemCardapio i : itens){
						i.curtiu = false;
					}					
				}
				
				itens.get(position).curtiu = !itens.get(position).curtiu;
				cardapioAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLongClick(View view, int position) {}
		}));
	}

	@Override
	public void onFinishUpdate() {
		// Reloads from the database after the refresh, so any ticks made on the cached list are
		// discarded and all items start unticked.
		itens =  new ItemCardapioDAO(RecursosAgendamentoActivity.this).carregarNosFolha(false);
		//Deixar todos os checkboxes desmarcados
		for(ItemCardapio i : itens){
			i.curtiu = false;
		}
		cardapioAdapter = new CardapioAdapter(itens, !PreferencesUtil.isUserLoogedIn( RecursosAgendamentoActivity.this ), true );
		
		//Passing adapter to recyclerView
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(cardapioAdapter);
		// The success toast appears only after a first-use download. The dialog removal below runs
		// even when no wait dialog was shown.
		if (carregandoCardapio) {
			Toast.makeText(RecursosAgendamentoActivity.this, R.string.dados_atualizados_com_sucesso, Toast.LENGTH_SHORT).show();
		}
		carregandoCardapio = false;
		ViewUtils.removerDialog();
	}

	@Override
	public void onProgressUpdate() {

	}
}
