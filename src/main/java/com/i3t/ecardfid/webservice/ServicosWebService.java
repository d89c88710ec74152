/*
 * Syncs the local Prato table with the WEB_SERVICE_SERVICOS endpoint in one call. The request
 * carries the establishment id, the client id only when the saved-login flag is set, the distinct
 * Prato ids already stored, and the last modification date kept in preferences. The reply then
 * drives the local table. The returned date is saved, rows not listed in foodsToKeep are removed
 * through PratoDAO.clean, and each entry in foods is inserted once per store it lists.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.i3t.ecardfid.db.DAO.PratoDAO;
import com.i3t.ecardfid.model.Prato;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.StringUtils;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicosWebService extends WebServiceAccess {
	
	/**
	 * Returns true whenever the JSON parses, even for a null reply, and false only on
	 * JSONException; ContratoInativoException propagates to the caller.
	 */
	public static boolean atualizarServicos(Context context) throws ContratoInativoException{
		ContentValues params = new ContentValues();
        params.put("type", "atualizarServicos");
        
        // Pega idEstabelecimento salvo
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        
        // The client id is sent only when PERSIST_USER_LOGIN in this preferences file is true, and
        // the flag defaults to false.
        SharedPreferences loginPref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
        // Verifica status da checkbox de salvamento de login
		boolean checked = loginPref.getBoolean("PERSIST_USER_LOGIN", false);
		
        if(checked){
        	String idCliente = Integer.toString(PreferencesUtil.getIdCLiente(context));
        	params.put("idCliente", idCliente);
        }
        
        params.put("numEstabelecimento", idEstabelecimento);
        
        PratoDAO pratoDAO = new PratoDAO(context);
        List<Prato> pratos = pratoDAO.getPratos();
        
        if(pratos.size() > 0){
        	List<IdJson> ids = new ArrayList<IdJson>();
        	
        	// Only consecutive duplicates are skipped, since a holds the previous id: ids 4, 4, 7,
        	// 4 send 4, 7, 4. An id is sent just once only when getPratos returns rows grouped by
        	// id.
        	int a=-1;
        	
        	// Envia cada id de prato uma unica vez
        	for(Prato prato : pratos ){
        		if(a != prato.getIdPrato()){
            		ids.add(new IdJson(prato.getIdPrato().toString()));
            		a = prato.getIdPrato();
        		}
        	}
        		
        	// Sent as a Gson array of objects, each with a single text id field, such as
        	// {"id":"4"}.
        	params.put("ids", new Gson().toJson(ids));
        }
        
        // Envia data da ultima modificacao salva em preferencias
        if(	PreferencesUtil.getString("dataUltimaModificacao", context) != null){
        	params.put("dataUltimaModificacao", PreferencesUtil.getString("dataUltimaModificacao", context));
        }
        
        JSONObject json;
        
        try {
	        json = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_SERVICOS,context);

			if(json!=null){
					// Salva data utima modificacao em preferencias
				 	if(!json.isNull("dataUltimaModificacao")){
				 		PreferencesUtil.setString("dataUltimaModificacao", json.getString("dataUltimaModificacao"), context);
				 	}
				 	
				 	// The foodsToKeep values are joined with commas, so [3,8,12] becomes "3,8,12"
				 	// before being passed to clean; when the key is missing, the no-argument clean
				 	// is used.
				 	if(!json.isNull("foodsToKeep")){
				 		JSONArray foodsToKeep = json.getJSONArray("foodsToKeep");
				 		
				 		String ids = "";
				 		
				 		for(int i = 0; i < foodsToKeep.length(); i++){
				 			if(i != 0){
				 				ids += ",";
				 			}
				 			
				 			ids += foodsToKeep.get(i);
				 		}
				 		
				 		pratoDAO.clean(ids);
				 	}else{
				 		pratoDAO.clean();
				 	}

				 	if(!json.isNull("foods")){
				 		JSONArray servicos = json.getJSONArray("foods");
			            
			            for(int i = 0; i < servicos.length(); i++){
			            	// Cria objeto prato baseado no retorno do Json
			            	JSONObject servico = (JSONObject)servicos.get(i);
			            	Prato prato = new Prato();
			            	
			            	// id arrives as a string and is parsed, so a non-numeric value throws
			            	// NumberFormatException.
			            	prato.setIdPrato(Integer.parseInt(servico.getString("id")));
			            	prato.setNomePrato(servico.getString("nome"));
			            	prato.setDtInicioDivulgacao(ValidateDate.formatDbDatetoDatetime(servico.getString("dataInicial")));
			            	prato.setDtFimDivulgacao(ValidateDate.formatDbDatetoDatetime(servico.getString("dataFinal")));
			            	prato.setCurtiu(StringUtils.getStringAsBoolean(servico.getString("curtiu")));
			            	prato.setIdCliente(PreferencesUtil.getIdCLiente(context));
			            	
			            	// A bad Base64 photo only leaves the image unset; the Prato is still
			            	// stored.
			            	try{
			            		byte[] decodedByte = Base64.decode(servico.getString("fotoPrato"), 0);
			            		prato.setImg(decodedByte);
		            		} catch(IllegalArgumentException iae){
		            			iae.printStackTrace();
		            		}
			            	
			            	JSONArray lojas = servico.getJSONArray("lojas");
			            	
			            	// Para cada loja que o servico pertence, insere o servico no banco de dados
			            	for(int a =0; a< lojas.length(); a++){
			            		prato.setIdLoja(Integer.parseInt( (String) lojas.get(a) ));
			            		pratoDAO.create(prato);
			            	}
			            }
			 		}
			}
			return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
	}
	
	/**
	 * Gson serializes it as an object with a single id field that holds the id as text.
	 */
	private static class IdJson{
		String id;
		IdJson(String id){this.id = id;}
	}
}
