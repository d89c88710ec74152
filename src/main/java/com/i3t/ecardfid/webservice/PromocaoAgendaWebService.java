/*
 * Two parallel queries against WEB_SERVICE_PROMOCOES each fetch one Promocao or one Agenda for an
 * establishment. Each query puts only the optional filters that are non-null and calls
 * executeJSONQuery. When "success" is 1, it maps the returned object field by field: dates through
 * ValidateDate, one required text plus up to two optional ones, and three Base64 images decoded
 * into raw bytes. The result is stored with PreferencesUtil before being returned. A
 * JSONException, a null reply or any other success value gives null, while
 * ContratoInativoException propagates to the caller.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.i3t.ecardfid.model.Agenda;
import com.i3t.ecardfid.model.Promocao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocaoAgendaWebService extends WebServiceAccess {
	private static final String TAG = PromocaoAgendaWebService.class.toString();

    /**
     * idCliente, idPromocaoLocal and dtUltimaModificacao are sent only when non-null; the date
     * goes out in the text form produced by getDateTimeForSqlite.
     */
    public static Promocao checarPromocoes(int numEstabelecimento, Integer idCliente, Integer idPromocaoLocal, Date dtUltimaModificacao, Context context) throws ContratoInativoException{
    	Log.d(TAG, "checarPromocoes::start()");
    	ContentValues params = new ContentValues();
        params.put("type", "verificarPromocoes");
        params.put("numEstabelecimento", numEstabelecimento);
        
        if(idCliente != null) {
        	params.put("idCliente", idCliente);	
        }
        if(idPromocaoLocal != null) {
        	params.put("idPromocaoLocal", idPromocaoLocal);	
        }
        if(dtUltimaModificacao != null) {
        	params.put("dtUltimaModificacao", ValidateDate.getDateTimeForSqlite(dtUltimaModificacao));	
        }

        try {
        	JSONObject result = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_PROMOCOES,context);
        
	        // success is read as an int and must equal 1; a missing key throws JSONException, and
	        // the method then returns null.
	        if(result != null && 1 == result.getInt("success")) { 
	        	
	        	// The optional sql field is only logged and plays no part in the result.
	        	if (!result.isNull("sql")) {
	                Log.d(TAG, "SQL: " + result.getString("sql"));
	            }
	        	
	        	JSONObject jsonPromocao = result.getJSONObject("promocao");
				
				Promocao promocao = new Promocao();
				promocao.idPromocao = jsonPromocao.getInt("idPromocao");
				// The start and end values are parsed as dates, while dtUltimaModificacao is
				// parsed as a datetime.
				promocao.dataInicioPromocao = ValidateDate.formatDbDatetoDate(jsonPromocao.getString("dataInicioPromocao"));
				promocao.dataFimPromocao = ValidateDate.formatDbDatetoDate(jsonPromocao.getString("dataFimPromocao"));
				promocao.dtUltimaModificacao = ValidateDate.formatDbDatetoDatetime(jsonPromocao.getString("dtUltimaModificacao"));
				promocao.txtsPromocao = new ArrayList<String>();
				// textoPromocao is required, and the list ends with 1, 2 or 3 entries depending on
				// which optional keys are non-null; a null textoPromocao1 with textoPromocao2
				// present gives 2 entries, with no gap between them.
				promocao.txtsPromocao.add(jsonPromocao.getString("textoPromocao"));
				if(!jsonPromocao.isNull("textoPromocao1")){
					promocao.txtsPromocao.add(jsonPromocao.getString("textoPromocao1"));	
				}
				if(!jsonPromocao.isNull("textoPromocao2")){
					promocao.txtsPromocao.add(jsonPromocao.getString("textoPromocao2"));	
				}
				promocao.imgsPromocao = new ArrayList<byte[]>();
				
				// All three image keys are required. Base64.decode throws IllegalArgumentException
				// on bad input, and that exception is not among those caught here, so it reaches
				// the caller.
				byte[] rawBitmap1 = Base64.decode(jsonPromocao.getString("img1Promocao"), Base64.DEFAULT);
				promocao.imgsPromocao.add(rawBitmap1);
				
				byte[] rawBitmap2 = Base64.decode(jsonPromocao.getString("img2Promocao"), Base64.DEFAULT);
				promocao.imgsPromocao.add(rawBitmap2);
				
				byte[] rawBitmap3 = Base64.decode(jsonPromocao.getString("img3Promocao"), Base64.DEFAULT);
				promocao.imgsPromocao.add(rawBitmap3);

				// False when the key is absent or null, and true only for the value 1.
				promocao.ocultarPeriodoVigencia = (!jsonPromocao.isNull("ocultarPeriodoVigencia") && 1 == jsonPromocao.getInt("ocultarPeriodoVigencia"));

				// The mapped object is persisted only on this success path; every failure leaves
				// the previously stored one as it was.
				PreferencesUtil.setPromocao(promocao, context);
				Log.d(TAG, "checarPromocoes::end()");
				return promocao ;
	        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "checarPromocoes::end()");
    	return null;
    }

    /**
     * Follows the same flow as checarPromocoes, using the Agenda keys and the verificarAgenda type
     * on the same WEB_SERVICE_PROMOCOES endpoint, but with no ocultarPeriodoVigencia field.
     */
    public static Agenda checarAgenda(int numEstabelecimento, Integer idCliente, Integer idAgendaLocal, Date dtUltimaModificacao, Context context) throws ContratoInativoException{
    	Log.d(TAG, "checarAgenda::start()");
    	ContentValues params = new ContentValues();
        params.put("type", "verificarAgenda");
        params.put("numEstabelecimento", numEstabelecimento);
        
        if(idCliente != null) {
        	params.put("idCliente", idCliente);	
        }
        if(idAgendaLocal != null) {
        	params.put("idAgendaLocal", idAgendaLocal);	
        }
        if(dtUltimaModificacao != null) {
        	params.put("dtUltimaModificacao", ValidateDate.getDateTimeForSqlite(dtUltimaModificacao));	
        }

        try {
        	JSONObject result = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_PROMOCOES,context);
        
	        if(result != null && 1 == result.getInt("success")) { 
	        	
	        	if (!result.isNull("sql")) {
	                Log.d(TAG, "SQL: " + result.getString("sql"));
	            }
	        	
	        	// The local name jsonPromocao holds the "agenda" object here.
	        	JSONObject jsonPromocao = result.getJSONObject("agenda");
				
				Agenda agenda = new Agenda();
				agenda.idAgenda = jsonPromocao.getInt("idAgenda");
				agenda.dataInicioAgenda = ValidateDate.formatDbDatetoDate(jsonPromocao.getString("dataInicioAgenda"));
				agenda.dataFimAgenda = ValidateDate.formatDbDatetoDate(jsonPromocao.getString("dataFimAgenda"));
				agenda.dtUltimaModificacao = ValidateDate.formatDbDatetoDatetime(jsonPromocao.getString("dtUltimaModificacao"));
				agenda.txtsAgenda = new ArrayList<String>();
				// textoAgenda is required; textoAgenda1 and textoAgenda2 are appended only when
				// non-null, giving one to three entries.
				agenda.txtsAgenda.add(jsonPromocao.getString("textoAgenda"));
				if(!jsonPromocao.isNull("textoAgenda1")){
					agenda.txtsAgenda.add(jsonPromocao.getString("textoAgenda1"));	
				}
				if(!jsonPromocao.isNull("textoAgenda2")){
					agenda.txtsAgenda.add(jsonPromocao.getString("textoAgenda2"));	
				}
				agenda.imgsAgenda = new ArrayList<byte[]>();
				
				byte[] rawBitmap1 = Base64.decode(jsonPromocao.getString("img1Agenda"), Base64.DEFAULT);
				agenda.imgsAgenda.add(rawBitmap1);
				
				byte[] rawBitmap2 = Base64.decode(jsonPromocao.getString("img2Agenda"), Base64.DEFAULT);
				agenda.imgsAgenda.add(rawBitmap2);
				
				byte[] rawBitmap3 = Base64.decode(jsonPromocao.getString("img3Agenda"), Base64.DEFAULT);
				agenda.imgsAgenda.add(rawBitmap3);

				// Stored only on success, so null and error results leave the saved Agenda
				// unchanged.
				PreferencesUtil.setAgenda(agenda, context);
				Log.d(TAG, "checarAgenda::end()");
				return agenda ;
	        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "checarAgenda::end()");
    	return null;
    }
}
