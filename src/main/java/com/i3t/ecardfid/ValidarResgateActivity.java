/*
 * Lets a store administrator pick a store, scan a customer's coupon QR code and confirm its
 * redemption. The button click saves the chosen store's number in the static lojaid, remembers the
 * spinner position, and starts a ZXing scan once camera permission is granted. The scan result
 * goes from onActivityResult to validarResgateAdmin, which runs ChecarResgateAsync. Its callback
 * passes the returned map to completarResgate, which either rejects the coupon, opens
 * ResgateMultipoActivity, or asks for confirmation and runs ValidarResgateAsync. lojaid must be
 * set by a button click before any of the later steps read it.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.i3t.ecardfid.assync.ChecarResgateAsync;
import com.i3t.ecardfid.assync.ChecarResgateCallback;
import com.i3t.ecardfid.assync.ValidarResgateAsync;
import com.i3t.ecardfid.assync.ValidarResgateAsyncCallback;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ValidarResgateActivity extends ECardFidActivity implements AdapterView.OnItemSelectedListener, ChecarResgateCallback, ValidarResgateAsyncCallback {
    
    /**
     * Passed to ChecarResgateAsync as the request code; checarResgateCallback receives it back but
     * does not branch on it.
     */
    public static final int REQUEST_VALIDAR_RESGATE = 987;
    /**
     * Compared with the activity result code of the scan; -1 is the value of Activity.RESULT_OK.
     */
    public static final int QRCODE_RESULT_OK = -1;
    /**
     * Static, so every instance of this activity shares it; it is written on each button click and
     * read by completarResgate and resgatarCupom.
     */
    private static int lojaid;
    /**
     * Filled in onCreate and used to build the spinner adapter in the same order, so a spinner
     * position is also an index into this list.
     */
    private List<Loja> listaLojas;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validar_resgate_layout);
       
        ImageButton backButton =(ImageButton) findViewById(R.id.BackImageButtom);
        backButton.setOnClickListener(new View.OnClickListener(){
	       public void onClick(View v){
	    	   onBackPressed();
	        }
	
        });
        
        Button btnValidarResgate = (Button) findViewById(R.id.buttonValidarResgateAdmin);
        //aciona a leitura do QRCode
		btnValidarResgate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				Spinner spLojas = (Spinner) findViewById(R.id.spinnerListaLojasAdmin);
				// The spinner position maps straight to the list index, because the adapter holds
				// each store's toString() in list order.
				lojaid = listaLojas.get(spLojas.getSelectedItemPosition()).getNumLoja();
				
				//guarda a preferencia do usuario
				PreferencesUtil.setLastUsedStore(spLojas.getSelectedItemPosition(), ValidarResgateActivity.this);
				
				if(PermissionUtil.checkCameraPermission(ValidarResgateActivity.this)){
					
					lerQRCode();
				}else{
					
					// When permission is missing, the scan is not started here; it starts later
					// from onRequestPermissionsResult if the user grants access.
					PermissionUtil.shouldShowRequestCameraPermissionMessage(ValidarResgateActivity.this);
					
				}
				

			}
		});
		
		
		Spinner lojas = (Spinner) findViewById(R.id.spinnerListaLojasAdmin);
		LojaDAO lojaDao = new LojaDAO(this);
		listaLojas = lojaDao.getLojas(); 
		String[] store = new String[listaLojas.size()];
        for (int i = 0; i< listaLojas.size(); i++ ){
        	store[i] = listaLojas.get(i).toString();
        }
        lojas.setOnItemSelectedListener(this);
        ArrayAdapter adaptLoja = new ArrayAdapter(ValidarResgateActivity.this, 
        R.layout.spinner_item, store);
        lojas.setAdapter(adaptLoja);

    }//Fim onCreate
    
    
    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		
		// Only request code 1 is handled; a granted first result starts the scan, anything else
		// explains that the camera is needed.
		if(requestCode == 1){

			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				lerQRCode();
				
			}else{
				ViewUtils.exibirMensagemOk(R.string.para_ler_o_qrcode_o_app_precisa_acessar_a_camera,
						R.string.verifique_as_permissoes_e_tente_novamente, ValidarResgateActivity.this);
				
			}
			
		}
		
	} 
    

    
    private void lerQRCode(){
    	
		IntentIntegrator qrCode = new IntentIntegrator(this);
		// The custom capture activity and the unlocked orientation let the scanner follow device
		// rotation; the result comes back through onActivityResult.
		qrCode.setCaptureActivity(CaptureActivityAnyOrientation.class);
		qrCode.setOrientationLocked(false);
		qrCode.initiateScan();
    
    }
    
    
    @Override
    protected void onResume(){
    	super.onResume();
    	//seleciona a loja que o usuario escolheu por ultimo
		Spinner lojas = (Spinner) findViewById(R.id.spinnerListaLojasAdmin);
		// -1 means no store was saved yet, so the spinner keeps its default first item.
		int lastUsedStore = PreferencesUtil.getLastUsedStore(ValidarResgateActivity.this); 
        if(lastUsedStore!=-1){
         	lojas.setSelection(lastUsedStore, true);
        }
    }
    
    

    /**
     * reqCode here holds the activity result code, not the request code.
     */
    public void validarResgateAdmin(int reqCode, Intent data) {
    	
    	Log.v(getClass().toString(),"Result Code: "+reqCode);
    	
        //capturando o resultado da intent
        if (reqCode == QRCODE_RESULT_OK) {
        	String idResgate = data.getStringExtra("SCAN_RESULT");
        	// Strips single quotes from the scanned text, so a payload of '123' becomes 123 before
        	// it is sent.
        	idResgate=idResgate.replaceAll("'", "");
        	
        	if(NetworkUtil.isNetworkEnable(this)){
        		
        		// The waiting dialog stays up until checarResgateCallback calls removerDialog.
        		ViewUtils.exibirMensagemAguarde(R.string.validating, R.string.wait, this);
        		new ChecarResgateAsync(idResgate, this, this, REQUEST_VALIDAR_RESGATE).execute();
        	}else{
        		
        		ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, this);
        	}

        }else{
        	//retorna -1 se leu corretamente
        	//qualquer outro numero o QRCode não foi lido
        	Toast.makeText(this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();
        }
    }
    
    
    
    @Override
	public void onActivityResult(int reqCode, int retCode, Intent data) {
    	
    	// The request code is ignored, so every activity result reaching this screen is treated as
    	// a scan result.
    	validarResgateAdmin(retCode, data);
    }
    
    
    public void resgatarCupom(int idResgate) {
    	
    	ViewUtils.exibirMensagemAguarde(R.string.validating, R.string.wait, this);
    	// Redeems for the store in lojaid; the outcome arrives in validarResgateAsyncCallback,
    	// which closes the waiting dialog.
    	new ValidarResgateAsync(idResgate, lojaid, this, this).execute();
    }//fim resgatarCupom
    
    
    
    /**
     * Checks run in a fixed order: already redeemed, then expired, then wrong store, then
     * multi-coupon award, and only then a single confirmation.
     */
    private void completarResgate(final HashMap<String, Object> result) {

    	if(result.containsKey("timestampValidacao")){
			
			ViewUtils.exibirMensagemOk(getString(R.string.cupom_resgatado_anteriormente), 
			getString(R.string.este_cupom_foi_resgatado_em_x, 
					ValidateDate.getDateTimeForView( (Date) result.get("timestampValidacao"))), this);
		   return;
    	}else if(result.containsKey("dtValidadeResgate")){
			
			ViewUtils.exibirMensagemOk(getString(R.string.cupom_vencido), 
					getString(R.string.este_cupom_venceu_em_x, 
							ValidateDate.getDateTimeForView( (Date) result.get("dtValidadeResgate"))), this);
		   return;
    	}else{
    		
    		int idLoja = (int) result.get("NUM_LOJA");
    		
    		LojaDAO lojaDao = new LojaDAO(this);
    		Loja loja = lojaDao.getLoja(idLoja);
    		Loja lojaAdmin = lojaDao.getLoja(lojaid);
    		
			// A coupon from another store is refused unless both stores have indCartaoUnificado 1;
			// for example NUM_LOJA 5 scanned at store 3 passes only if both 5 and 3 are unified.
			if (idLoja != lojaid &&  (loja.getIndCartaoUnificado() != 1 || lojaAdmin.getIndCartaoUnificado() != 1)) {
				String message = getString(R.string.redeem_to_wrong_store).replace("#1", Integer.toString(lojaid));
				ViewUtils.exibirMensagemOk(getString(R.string.attention), message, this);
				return;
			}
			
			final Cliente cliente =  (Cliente) result.get("CLIENTE");
			
			// A non-null ResgatePremiacao sends the whole award, the store and the customer data
			// to ResgateMultipoActivity instead of redeeming here.
			if(result.get("ResgatePremiacao")!=null){
				
				// Placeholders #1, #2 and #3 are replaced with the customer name, the average days
				// between scores and the date of the first score.
				String infoMessage = getString(R.string.o_cliente_potuou_a_cada_x_dias).replace("#1", cliente.getNomeCliente())
		    			.replace("#2", Double.toString((Double) result.get("avgDias") ))
		    			.replace("#3", ValidateDate.getDateTimeForView((Date) result.get("dtPrimeiraPontuacao")) );
				
				Intent intentP = new Intent(this, ResgateMultipoActivity.class);
				intentP.putExtra("ResgatePremiacao", (HashMap) result.get("ResgatePremiacao"));
				intentP.putExtra("loja", lojaid);
				intentP.putExtra("qtdCupons", (int)result.get("qtdCupons"));
				intentP.putExtra("infoResgateMultiplo", infoMessage);
				intentP.putExtra("validarResgateReverso", false);
				intentP.putExtra("nomeCliente", cliente.getNomeCliente());
				intentP.putExtra("idCliente", cliente.getIdCliente());
				
				startActivity(intentP);
				return;

			}
		    	
		    	
			// Captured as final so the dialog's positive button can pass it to resgatarCupom.
			final int idResgate = (int) result.get("ID_RESGATE");
			
			String message = getString(R.string.confirm_reddem_to_client).replace("#1", cliente.getNomeCliente())
			.replace("#2", Double.toString((Double) result.get("avgDias")))
			.replace("#3", ValidateDate.getDateTimeForView((Date) result.get("dtPrimeiraPontuacao")) );
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			 
			.setCancelable(false)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					// Only Yes redeems; No just closes the dialog and nothing is sent.
					resgatarCupom(idResgate);
					
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
    	}
    }//fim completarResgate
    

	/**
	 * Selection events are ignored; the chosen store is read from the spinner at click time
	 * instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}


	@Override
	public void checarResgateCallback(final HashMap<String, Object> result, int responseCode, int requestCode) {
		
		ViewUtils.removerDialog();
		
		// Response code 2 is checked before the map, so a server failure is reported even if a
		// result was returned.
		if(responseCode == 2){
			ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, ValidarResgateActivity.this);
			return;
			
		}
		
		if(result!=null){
			
			// An incomplete registration still allows redemption, but only after the admin
			// confirms it in the dialog below.
			if((boolean) result.get("cadastroCompleto")){
				//cadastro completo
				completarResgate(result);
			
			}else{
				//cadastro incompleto
				final Cliente cliente =  (Cliente) result.get("CLIENTE");
				String message = getString(R.string.confirm_reddem_to_client_without_cadastro).replace("#1", cliente.getNomeCliente());
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
				 
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						completarResgate(result);
						
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			
			}
			
		}else{
			
			// A null map with any other response code is reported as an invalid QR code.
			ViewUtils.exibirMensagemOk(R.string.invalid_qrcode, R.string.invalid_qrcode, this);
		}
		
		
		
	}


	@Override
	public void validarResgateAsyncCallback(Boolean result) {
		
		ViewUtils.removerDialog();
		
		// The Boolean has three outcomes: null reports an unreachable server, true a success with
		// a sound, false an error.
		if(result == null){
			
			ViewUtils.exibirMensagemOk(R.string.attention,
			R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
			
		}else if (result) {
			//sucesso na validacao do resgate
			ViewUtils.exibirMensagemOk(R.string.success,
					R.string.scores_successfull_redeemed, this);
			
			MediaPlayer mp = MediaPlayer.create(this, R.raw.ta_da);
			// Releasing the player on completion frees it once the sound has finished playing.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			
			
		}else{
			
			ViewUtils.exibirMensagemOk(R.string.error,
					R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
		}		
		
	}
	

    

}//fim ValidarResgate
