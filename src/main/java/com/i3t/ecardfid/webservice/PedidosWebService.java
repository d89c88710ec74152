/*
 * Two static calls talk to the WEB_SERVICE_PEDIDOS endpoint through executeJSONQuery. Each builds
 * a ContentValues request whose "type" key selects the server action, and takes the establishment
 * and client ids from PreferencesUtil. enviarPedido stamps a Pedido with the current time, sends
 * it as Gson JSON and saves its address and coordinates as the last used ones. When the send
 * succeeds and coupons were used, it either refreshes scores from the server or marks local
 * Pontuacao rows as confirmed. getPedidos downloads the full Pedido and Transacao lists and
 * replaces the local tables with them, and both calls report failure as false instead of throwing.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.i3t.ecardfid.db.DAO.ItemPedidoDAO;
import com.i3t.ecardfid.db.DAO.PedidoDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.TransacaoDAO;
import com.i3t.ecardfid.model.ItemPedido;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Transacao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosWebService extends WebServiceAccess {
	
	public static final String TAG = PedidosWebService.class.toString();
	
    /**
     * Returns true only when the server answers with "sucesso" true; a null reply, a false flag,
     * an inactive contract or a malformed reply all give false. naoAbaterCupons is sent as 1 or 0.
     */
    public static boolean enviarPedido(Pedido pedido, boolean naoAbaterCupons, Context context){
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        int numLoja = PreferencesUtil.getLojaSelecionadaCatalogo(context);
        int idCliente = PreferencesUtil.getIdCLiente(context);
		
		// The timestamp is set before serializing so the JSON that is sent carries the moment of
		// sending.
		pedido.setTimestampPedido(ValidateDate.getDateTimeForSqlite(new Date()));
		String pedidoJson = new Gson().toJson(pedido);
		
        String responsavel = "";

        ContentValues params = new ContentValues();
        params.put("type","enviarPedido");
        params.put("numEstabelecimento",idEstabelecimento);
        params.put("numLoja",numLoja);
        params.put("responsavel",responsavel);
        params.put("pedido",pedidoJson);
        params.put("idCliente", idCliente);
        params.put("naoAbaterCupons", naoAbaterCupons?1:0);
        
        // The last address and coordinates are saved before the request, so they are kept even
        // when the send fails.
        PreferencesUtil.setEndereUltimoPedido(pedido.getEndereco(), context);
	    PreferencesUtil.setLatitudeUltimoPedido(pedido.getLatitude(), context);
	    PreferencesUtil.setLongitudeUltimoPedido(pedido.getLongitude(), context);

        JSONObject json = null;
		try {
			json = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_PEDIDOS,context);

			if(json!=null){
				if(json.getBoolean("sucesso")){ 
					if(pedido.getQtdCupons() > 0){
						// The server's timestamp, not the local one set above, is what gets
						// written below as the confirmation date.
						Date timestampPedido = ValidateDate.formatDbDatetoDatetime(json.getString("timestampPedido"));

						// When getSistemaFidelidade returns 0, pontuacoes and resgates are pulled
						// again from the server; any other value updates the local cashback rows
						// directly.
						if(PreferencesUtil.getSistemaFidelidade(context) == 0){
							WebService.atualizarPontuacoes(context);
		            		WebService.atualizarResgates(idEstabelecimento, idCliente, context);
		            	}else{
		            		PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(context);
		            		// Passes 1 as the first argument, the same fixed value getPedidos
		            		// sends as numLoja.
		            		List<Pontuacao> listaCashBack = pontuacaoDAO.getPontuacoesCupomCashBackNaoProcessadoLoja(1, idCliente);

                            // Maior desconto primeiro
                            Collections.sort(listaCashBack, new Comparator<Pontuacao>() {
                                @Override
                                public int compare(Pontuacao lhs, Pontuacao rhs) {
                                    // Sorts by getDesconto in descending order: discounts 5, 20,
                                    // 10 become 20, 10, 5, so the loop below confirms the largest
                                    // ones first.
                                    return (lhs.getDesconto() > rhs.getDesconto())?-1:((lhs.getDesconto() < rhs.getDesconto())?1:0);
                                }
                            });

		            		// Takes the first getQtdCupons entries of the sorted list, so the list
		            		// must hold at least that many or get throws
		            		// IndexOutOfBoundsException; for example, 2 coupons over 20, 10, 5
		            		// confirm the rows with 20 and 10.
		            		for (int i = 0; i < pedido.getQtdCupons(); i++) {
								Pontuacao pontuacao =  listaCashBack.get(i);

			            		pontuacao.setDataConfirmacaoCredito(timestampPedido);
			            		pontuacaoDAO.updatePontuacao(pontuacao);
							}
		            	}
			        }
					// The flag is read again here; it is true because the enclosing branch already
					// checked it.
					return json.getBoolean("sucesso");
				}else{
					return false;
				}
			} else {
				return false;
			}
		} catch (ContratoInativoException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

    }
	
	/**
	 * Returns false on a null reply, an inactive contract or a JSON error. Otherwise it returns
	 * the "sucesso" flag, but the local tables have already been replaced by then, whatever the
	 * flag says.
	 */
	public static boolean getPedidos(Context context){
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        int idCliente = PreferencesUtil.getIdCLiente(context);
        
        ContentValues params = new ContentValues();

        params.put("type","recuperarPedidos");
        params.put("numEstabelecimento",idEstabelecimento);
        // Always asks for store 1, unlike enviarPedido, which sends the store selected in the
        // catalog.
        params.put("numLoja",1);
        params.put("idCliente", idCliente);
        JSONObject json = null;
        try {
        	
            List<Pedido> pedidos = new ArrayList<Pedido>();
            List<Transacao> transacoes = new ArrayList<Transacao>();

            json = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_PEDIDOS,context);
            
            if(json!=null) {
    	        // Extrai os pedidos em array json e cria array de objetos pedido e item pedidos
                JSONArray jsonArray = json.getJSONArray("pedidos");
                
                for(int i = 0; i < jsonArray.length(); i++){
                    // Each element is read with getString and parsed by Gson, so an element can be
                    // a JSON object or a string holding JSON text.
                    String pedidoJson = jsonArray.getString(i);
                    Pedido pedido = new Gson().fromJson(pedidoJson, Pedido.class);
                    pedidos.add(pedido);
                }
                
                // Extrai as transacoes em array json e cria array de objetos transacao
                jsonArray = json.getJSONArray("transacoes");
                
                for(int i = 0; i < jsonArray.length(); i++){
                    String transacaoJson = jsonArray.getString(i);
                    Transacao transacao = new Gson().fromJson(transacaoJson, Transacao.class);
                    transacoes.add(transacao);
                }
                
                // Escreve pedidos
                PedidoDAO pedidoDAO = new PedidoDAO(context);
                ItemPedidoDAO itemPedidoDAO = new ItemPedidoDAO(context);
                
                // Both lists are fully parsed before deleteAll, so a JSON error above leaves the
                // existing rows untouched; from here on the table is wiped and rebuilt from the
                // server copy.
                pedidoDAO.deleteAll();
                for(Pedido p : pedidos) {
                	pedidoDAO.create(p);
                	// Items are written from each Pedido's own list, so getItens must not return
                	// null.
                	for(ItemPedido ip : p.getItens()) {
                		itemPedidoDAO.create(ip);
                	}
                }
                
                // Escreve transacoes
                TransacaoDAO transacaoDAO = new TransacaoDAO(context);
                
                // Transacao rows are replaced in the same delete-then-insert way as the Pedido
                // rows.
                transacaoDAO.deleteAll();
                for(Transacao t : transacoes) {
                	transacaoDAO.create(t);
                }
                
                return json.getBoolean("sucesso");
            }else{
                return false;
            }
        } catch (ContratoInativoException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

	}
}
