/*
 * Shows the stored messages of the client whose email is saved in preferences, as a list inside a
 * shared page frame, and sets up the bottom menu buttons around it. onCreate builds the view,
 * wires the button and list listeners, then calls loadMsgs. loadMsgs finds the client, reads that
 * client's messages into the msgs field, and rebinds both the list adapter and the count label.
 * Tapping a row opens a confirmation dialog; confirming deletes the message at that row's position
 * in msgs and calls loadMsgs again, so msgs and the adapter stay built from the same list.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.MensagemDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.MensagemCliente;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.view.widget.MessagesRowViewAdapter;

import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class MensagensActivity extends ECardFidActivity {
	
	/**
	 * Set only by loadMsgs and handed to the adapter as is, so a list row position can be used
	 * directly as an index into it when deleting.
	 */
	private List<MensagemCliente> msgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_page_layout);
		
		LinearLayout l = (LinearLayout) findViewById(R.id.main_content);
		// Inflated without a parent and then appended into the frame's main_content container, so
		// the messages layout sits inside the common page layout.
		l.addView(getLayoutInflater().inflate(R.layout.mensagens_layout, null));
				
		// JUSTIFICATIVA: Retirar o título padrão
		View topTitle = findViewById(R.id.top_title);
		topTitle.setVisibility(View.GONE);
				
		// configurar menu
		ECardFidUtil util = new ECardFidUtil(this,true);
		
		util.configureFidelidadeButton( (ImageButton)findViewById(R.id.FidelidadeButton),null,R.color.inside_menu_color);
		util.configureMenuButton(PreferencesUtil.getMenu1(this), null, (ImageButton)findViewById(R.id.menu1Button),R.color.inside_menu_color);
		util.configureMenuButton(PreferencesUtil.getMenu2(this), null, (ImageButton)findViewById(R.id.menu2Button),R.color.inside_menu_color);
		util.configureMenuButton(PreferencesUtil.getMenu3(this), null, (ImageButton)findViewById(R.id.menu3Button),R.color.inside_menu_color);
		util.configureMenuButton(PreferencesUtil.getMenu4(this), null, (ImageButton)findViewById(R.id.menu4Button),R.color.inside_menu_color);
		
		ImageButton ib = (ImageButton) findViewById(R.id.BottomButtonMensagens);
		// The messages button gets the selected tint and no click listener, which marks this
		// screen as the current one.
		ib.setColorFilter(ContextCompat.getColor(this,R.color.selected_menu_color));
		
		util.configureMenuButton(PreferencesUtil.getMenu5(this), null, (ImageButton)findViewById(R.id.menu5Button),R.color.inside_menu_color);
		
		ib = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
		ib.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		ib.setOnClickListener(
			   new View.OnClickListener() {
				    public void onClick(View v) {
				        Intent myIntent = new Intent(MensagensActivity.this,
				                ConfiguracaoActivity.class);
				        MensagensActivity.this.startActivity(myIntent);
				    };
			 });
		
		ib = (ImageButton) findViewById(R.id.BottomButtonIni);
		ib.setColorFilter(getResources().getColor(R.color.inside_menu_color));
		ib.setOnClickListener(
			   new View.OnClickListener() {
				    public void onClick(View v) {
				        MensagensActivity.this.finish();
				    };
			 });
		
		ib = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
		// The refresh button is tinted as unavailable and given no listener, so tapping it does
		// nothing here.
		ib.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));
		
		// título em maiúsculas
		TextView tv = (TextView) findViewById(R.id.LabelConfiguracoesTitle);
		// Upper-cased at runtime with the device locale, so the string resource itself can stay in
		// normal case.
		tv.setText(tv.getText().toString().toUpperCase(Locale.getDefault()));
		
		
		ib = (ImageButton) findViewById(R.id.BackImageButtom);
		ib.setOnClickListener(
			   new View.OnClickListener() {
				    public void onClick(View v) {
				    	MensagensActivity.this.onBackPressed();
				    };
			 });
		
		
		
		ListView lv = (ListView) findViewById(R.id.listViewMesages);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View view,
		              final int position, long id) {

		    AlertDialog.Builder adb = new AlertDialog.Builder(MensagensActivity.this);
		    adb.setMessage(R.string.deseja_excluir_a_mensagem).setTitle(R.string.confirmar_exclusao);
		    adb.setNegativeButton(R.string.no,
		            new DialogInterface.OnClickListener() {
		               // Empty on purpose: choosing no only dismisses the dialog and leaves the
		               // message in place.
		               public void onClick(DialogInterface dialog, int which) {
		               }
		            });
		    adb.setPositiveButton(R.string.yes,
		            new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   MensagemDAO dao = new MensagemDAO(MensagensActivity.this);
		            	   // The tapped position indexes msgs, which lines up with the adapter's
		            	   // rows because both were built by the same loadMsgs call.
		            	   dao.delete( msgs.get(position) );
		            	   // Reloading rebuilds the adapter and the count, so the deleted row
		            	   // disappears and positions match msgs again for the next tap.
		            	   loadMsgs();
		               }
		            });
		    AlertDialog ad = adb.create();
		    ad.show(); 

		}
		});
		
		// First load runs after every listener is attached; the list listener only reads msgs when
		// a row is tapped.
		loadMsgs();
	}
	
	public void loadMsgs(){
		
		ClienteDAO dao = new ClienteDAO(this);
		// Messages are keyed by this client's id, so the list shows only the messages of the user
		// whose email is saved in preferences.
		Cliente c = dao.getCliente(PreferencesUtil.getUserEmail(this));
		MensagemDAO msgDAO = new MensagemDAO(this);
		msgs = msgDAO.list(c.getIdCliente());

		ListView lv = (ListView) findViewById(R.id.listViewMesages);
        // A new adapter is set on each call instead of updating the old one, so the list always
        // shows the msgs just read.
        lv.setAdapter(new MessagesRowViewAdapter(this, msgs));

        TextView qtdeMsgs = (TextView) findViewById(R.id.textViewMsg);
        // The "#1" placeholder in the resource text is replaced by the count; with 3 messages it
        // becomes "3".
        qtdeMsgs.setText( getString(R.string.voce_tem_x_mensagens).replace("#1",""+msgs.size()) );
		
	}
	
}
