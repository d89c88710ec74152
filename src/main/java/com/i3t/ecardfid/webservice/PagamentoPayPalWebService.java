/*
 * Creates a PayPal payment transaction for an order and returns the outcome as a map keyed by
 * ResponseKeys, with the same flow as the PagSeguro call. The establishment and client ids come
 * from PreferencesUtil and are written into the Pedido before Gson serializes it, so the server
 * receives them inside the order JSON. After the server reports success, the order is sent through
 * PedidosWebService.enviarPedido. The checkout URL is returned only when that call also succeeds.
 * getErroEnumCode turns server error codes into PagamentoCode values.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PagamentoPayPalWebService extends WebServiceAccess {

    public HashMap<ResponseKeys, Object> criarTransacao(Pedido pedido, double valor, double valorEntrega, Context context){
        HashMap<ResponseKeys, Object> resposta;
        int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        int idCliente = PreferencesUtil.getIdCLiente(context);

        // Changes the caller's Pedido, so the later enviarPedido call and the caller both see
        // these ids.
        pedido.setNumEstabelecimento(numEstabelecimento);
        pedido.setIdCliente(idCliente);

        String jsonPedido = new Gson().toJson(pedido);

        ContentValues params = new ContentValues();
        // The request carries only the order JSON, the amount and the delivery fee; the ids travel
        // inside the order JSON.
        params.put("pedido", jsonPedido);
        params.put("valor", valor);
        params.put("taxaEntrega", valorEntrega);

        // Every return leaves RESPONSE_CODE set. ERRO_MSG comes with server, transport and
        // exception failures, but not with the ERRO_AO_REGISTRAR_PEDIDO set when enviarPedido
        // returns false.
        resposta = new HashMap<>();
        try {
            JSONObject jsonData = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_PAYPAL, context);
            if (jsonData != null) {
                boolean sucesso = jsonData.getBoolean("sucesso");
                if(sucesso){
                    if(!PedidosWebService.enviarPedido(pedido, true, context)){
                        resposta.put(ResponseKeys.RESPONSE_CODE, PagamentoCode.ERRO_AO_REGISTRAR_PEDIDO);
                    }else{
                        // Read after the order has been sent, so a missing "urlCheckoutPayPal"
                        // gives ERRO_EXCECAO with the order already registered. The URL is stored
                        // under URL_CHECKOUT_PAGSEGURO, which callers must read.
                        String urlCheckout = jsonData.getString("urlCheckoutPayPal");
                        resposta.put(ResponseKeys.RESPONSE_CODE, PagamentoCode.SUCESSO);
                        resposta.put(ResponseKeys.URL_CHECKOUT_PAGSEGURO, urlCheckout);
                    }
                }else{
                    int erroCode = jsonData.getInt("erroCode");
                    String msg = jsonData.getString("erroMsg");
                    resposta.put(ResponseKeys.RESPONSE_CODE, getErroEnumCode(erroCode));
                    resposta.put(ResponseKeys.ERRO_MSG, msg);
                }
            }else{
                resposta.put(ResponseKeys.RESPONSE_CODE, PagamentoCode.ERRO_AO_OBTER_RESPOSTA_DO_SERVIDOR);
                resposta.put(ResponseKeys.ERRO_MSG, "Erro de comunicação com o servidor! Por favor, tente novamente.");
            }
        }catch (ContratoInativoException e) {
            resposta.put(ResponseKeys.RESPONSE_CODE, PagamentoCode.ERRO_EXCECAO);
            resposta.put(ResponseKeys.ERRO_MSG, e.getMessage());

        } catch (JSONException e) {
            resposta.put(ResponseKeys.RESPONSE_CODE, PagamentoCode.ERRO_EXCECAO);
            resposta.put(ResponseKeys.ERRO_MSG, e.getMessage());
        }

        return resposta;
    }

    /**
     * Maps server codes 1 to 5 to ERRO_AO_CHAMAR_PAGSEGURO through ERRO_EXCECAO, in declaration
     * order.
     */
    private PagamentoCode getErroEnumCode(int erroCode){
        PagamentoCode erroEnum;
        switch(erroCode){
            case 1:
                erroEnum = PagamentoCode.ERRO_AO_CHAMAR_PAGSEGURO;
                break;
            case 2:
                erroEnum = PagamentoCode.ERRO_AO_CRIAR_TRANSACAO;
                break;
            case 3:
                erroEnum = PagamentoCode.ERRO_AO_REGISTRAR_TRANSACAO;
                break;
            case 4:
                erroEnum = PagamentoCode.ERRO_AO_REGISTRAR_PEDIDO;
                break;
            case 5:
                erroEnum = PagamentoCode.ERRO_EXCECAO;
                break;

            default:
                erroEnum = PagamentoCode.SUCESSO;
                break;
        }
        return erroEnum;
    }


    /**
     * getErroEnumCode never produces ERRO_AO_OBTER_RESPOSTA_DO_SERVIDOR; criarTransacao sets it
     * only when the reply is null.
     */
    public enum PagamentoCode{
        SUCESSO, ERRO_AO_CHAMAR_PAGSEGURO, ERRO_AO_CRIAR_TRANSACAO, ERRO_AO_REGISTRAR_TRANSACAO, ERRO_AO_REGISTRAR_PEDIDO, ERRO_EXCECAO, ERRO_AO_OBTER_RESPOSTA_DO_SERVIDOR
    }

    /**
     * Keys of the result map. URL_CHECKOUT_PAGSEGURO holds the PayPal checkout URL and is present
     * only together with SUCESSO.
     */
    public enum ResponseKeys{
        RESPONSE_CODE,
        ERRO_MSG,
        URL_CHECKOUT_PAGSEGURO
    }
}
