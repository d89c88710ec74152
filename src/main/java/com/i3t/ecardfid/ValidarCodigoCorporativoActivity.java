/*
 * Lets a client become corporate by scanning a QR code. onCreate shows either the scan section or,
 * for a client already marked corporate in the local database, the date since when they are. The
 * scan goes through zxing's IntentIntegrator, whose result comes back in onActivityResult. A good
 * scan shows a wait dialog and starts ValidarCodigoCorporativoAsync, which calls the web service
 * off the UI thread and hands its integer code to validarCodigoCorporativoAsyncCallback. Only the
 * success dialog leads on to dialogOkCallback, which leaves the screen.
 */
package com.i3t.ecardfid;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.webservice.ConfirmarContaWebService;

public class ValidarCodigoCorporativoActivity extends ECardFidActivity implements ValidarCodigoCorporativoAsyncCallback, ViewUtils.DialogOkCallback {

	/**
	 * Must equal the request code IntentIntegrator uses when it starts the scan, or
	 * onActivityResult ignores the scan result.
	 */
	private final static int QRCODE_REQUEST_CODE = 49374;
	public final static String SCAN_RESULT = "SCAN_RESULT";
	/**
	 * Same value as Activity.RESULT_OK.
	 */
	public final static int QRCODE_RESULT_OK = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_validar_codigo_corporativo);
		
		ImageButton btnBackImageButtom = (ImageButton)findViewById(R.id.BackImageButtom);
		btnBackImageButtom.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
		btnBackImageButtom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Button btnLerQRCode = (Button)findViewById(R.id.lerQRCodeButton);
		btnLerQRCode.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Without camera permission the scan is not started and PermissionUtil handles the
				// request instead.
				if(PermissionUtil.checkCameraPermission(getApplicationContext()))
					lerQRCode();
				else
					PermissionUtil.shouldShowRequestCameraPermissionMessage(ValidarCodigoCorporativoActivity.this);
			}
		});
		
		RelativeLayout validarCodigoLayout = (RelativeLayout)findViewById(R.id.validarCodigoLayout);
		RelativeLayout jaEClienteCorporativo = (RelativeLayout)findViewById(R.id.jaEClienteCorporativo);
		
		// The client is looked up by the id stored in preferences; its corporate flag decides
		// which of the two sections is visible.
		Cliente cliente = new ClienteDAO(this).getCliente(PreferencesUtil.getIdCLiente(this));
		if(cliente.isCorporativo()){
			validarCodigoLayout.setVisibility(View.GONE);
			jaEClienteCorporativo.setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.clienteCorporativoDesdeTextView)).setText(getString(R.string.voce_e_nosso_cliente_corporativo_desde, ValidateDate.getDateForView(cliente.getDataCorporativo())));			
			((ImageView)findViewById(R.id.corporativeStampImageView)).setColorFilter(getResources().getColor(R.color.button_color));
		}
		else{
			validarCodigoLayout.setVisibility(View.VISIBLE);
			jaEClienteCorporativo.setVisibility(View.GONE);
		}			
	}
	
	private void lerQRCode(){
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == QRCODE_REQUEST_CODE){
			Spinner spinnerLojas = (Spinner)findViewById(R.id.spinnerLojas_defaultLoyaltCard);
			
			if(resultCode == QRCODE_RESULT_OK){
				// The scanned text is sent unchanged with the stored client and establishment ids;
				// the wait dialog stays until the callback removes it.
				String result = intent.getStringExtra(SCAN_RESULT);
				ViewUtils.exibirMensagemAguarde(R.string.aguarde, R.string.validando_codigo, this);
				
				ValidarCodigoCorporativoAsync validarCodigocorporativoAsync = new ValidarCodigoCorporativoAsync(result, PreferencesUtil.getIdCLiente(this), 
						PreferencesUtil.getIdEstabelecimento(this), this, this);
				validarCodigocorporativoAsync.execute();
				
			}else
				Toast.makeText(this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();										
		}
	}

	/**
	 * 0 shows the success message, 1 a validation problem and 2 an invalid code; any other value
	 * only closes the wait dialog and shows nothing.
	 */
	@Override
	public void validarCodigoCorporativoAsyncCallback(Integer result) {
		ViewUtils.removerDialog();
		
		switch (result) {
		case 0 :
			// Only this dialog passes this activity as DialogOkCallback, so confirming it leaves
			// the screen; the error dialogs keep the user here to scan again.
			ViewUtils.exibirMensagemOk(R.string.parabens, R.string.agora_voce_e_um_cliente_corporativo, 
					1, this, this);
			break;
			
		case 1 :
			ViewUtils.exibirMensagemOk(R.string.ops, R.string.houve_um_problema_ao_validar_o_qrcode_corporativo, this);
			break;
			
		case 2 :
			ViewUtils.exibirMensagemOk(R.string.ops, R.string.o_qrcode_lido_nao_e_valido, this);
			break;
		}
	}

	/**
	 * typeCallback is ignored; every confirmation just goes back.
	 */
	@Override
	public void dialogOkCallback(int typeCallback) {
		onBackPressed();
	}
	
	/**
	 * doInBackground runs the web call on a worker thread and onPostExecute delivers the result on
	 * the UI thread.
	 */
	protected class ValidarCodigoCorporativoAsync extends AsyncTask<Void, Void, Integer> {

	    private String qrCode;
	    private int idCliente;
	    private int numEstabelecimento;
	    private ValidarCodigoCorporativoAsyncCallback callback;
	    private Context context;

	    public ValidarCodigoCorporativoAsync(String qrCode, int idCliente, int numEstabelecimento, ValidarCodigoCorporativoAsyncCallback callback, Context context) {
	        this.qrCode = qrCode;
	        this.idCliente = idCliente;
	        this.numEstabelecimento = numEstabelecimento;
	        this.callback = callback;
	        this.context = context;
	    }

	    @Override
	    protected Integer doInBackground(Void... params) {
	    	return ConfirmarContaWebService.confirmarContaQRCode(qrCode, idCliente, numEstabelecimento, context);
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
	        callback.validarCodigoCorporativoAsyncCallback(result);
	    }
	}
}
