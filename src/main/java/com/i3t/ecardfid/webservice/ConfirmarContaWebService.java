/*
 * Calls the corporate-account endpoint (WEB_SERVICE_CONTA_CORPORATIVA) to confirm a client's
 * corporate account by id, by email or by QR code, and to check whether an account is already
 * confirmed; the "type" parameter picks the server action. Every method builds a ContentValues
 * request, sends it through the inherited executeJSONQuery and reads boolean flags from the JSON
 * reply. ContratoInativoException and JSONException are logged and swallowed, so callers see only
 * the fallback return value. verificarContaConfirmada also records its outcome under
 * PreferencesUtil keys. confirmarContaQRCode writes the corporate flag and date into the local
 * Cliente record through ClienteDAO.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmarContaWebService extends WebServiceAccess{
    private static final String TAG = "ConfirmarContaWS";

    /**
     * Função responsável por confirmar uma conta de cliente como corporativa, cadastrando o id do cliente em questão
     * @param idCliente
     * @param numEstabelecimento
     * @param context
     * @return
     */
    public static boolean confirmarConta(int idCliente, int numEstabelecimento, Context context) {
        // Numbers are sent as strings. The result is true only when a reply arrives and its
        // "sucesso" field is true. A null reply, a false flag or either caught exception gives
        // false.
        ContentValues params = new ContentValues();
        params.put("type", "confirmarConta");
        params.put("idCliente", Integer.toString(idCliente));
        params.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        try {
            JSONObject jsonData = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_CONTA_CORPORATIVA, context);
            if(jsonData != null){
                // getBoolean throws JSONException when "sucesso" is absent; that exception is
                // caught below and the method returns false.
                if(jsonData.getBoolean("sucesso")){
                    return true;
                }
            }
        }catch (ContratoInativoException e) {
            Log.d(TAG, "Erro: contrato inativo!");
            e.printStackTrace();
        }
        catch(JSONException e){
            Log.d(TAG, "Erro no tratamento do retorno do banco de dados!");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Função responsável por confirmar uma conta de cliente como corporativa, utilizando o email do cliente em questão
     * @param email
     * @param numEstabelecimento
     * @param context
     * @return
     */
    public static boolean confirmarConta(String email, int numEstabelecimento, Context context){
        // Same request as the id overload, except the client is identified by "email"; the return
        // rules are identical.
        ContentValues params = new ContentValues();
        params.put("type", "confirmarConta");
        params.put("email", email);
        params.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        try {
            JSONObject jsonData = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_CONTA_CORPORATIVA, context);
            if(jsonData != null){
                if(jsonData.getBoolean("sucesso")){
                    return true;
                }
            }
        }catch (ContratoInativoException e) {
            Log.d(TAG, "Erro: contrato inativo!");
            e.printStackTrace();
        }
        catch(JSONException e){
            Log.d(TAG, "Erro no tratamento do retorno do banco de dados!");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false only when the account is not confirmed and the server reports "jaPontuou"
     * true. Every other outcome returns true, including a null reply or a caught exception.
     */
    public static boolean verificarContaConfirmada(String email, int numEstabelecimento, Context context){
        ContentValues params = new ContentValues();
        params.put("type", "verificarContaConfirmada");
        params.put("email", email);
        params.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        try {
            JSONObject jsonData = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_CONTA_CORPORATIVA, context);
            if(jsonData != null){
                boolean sucesso = jsonData.getBoolean("sucesso");
                // Both flags are read before branching. A reply missing "jaPontuou" therefore
                // throws JSONException even when "sucesso" is true, and the method returns true
                // without touching any preference.
                boolean jaPontuou = jsonData.getBoolean("jaPontuou");

                if(sucesso){
                    // On confirmation, the pending-confirmation markers written by the else branch
                    // on an earlier call are cleared.
                    PreferencesUtil.removerValueForKey("jaPontuou", context);
                    PreferencesUtil.removerValueForKey("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", context);
                    // The point count is optional and arrives as a string. For example, "10"
                    // parses to 10, triggers a score refresh and is stored, while "0" is stored
                    // with no refresh. A non-numeric string throws NumberFormatException, which
                    // these catches do not handle.
                    if(!jsonData.isNull("qtdPontosContaConfirmada")){
                        String qtdPontosString = jsonData.getString("qtdPontosContaConfirmada");
                        int qtdPontos = Integer.parseInt(qtdPontosString);

                        //Caso tenha sido dado pontos, atualizar pontuações
                        if(qtdPontos > 0){
                            WebService.atualizarPontuacoes(context);
                        }

                        PreferencesUtil.setInt("qtdPontosContaConfirmada", qtdPontos, context);
                    }

                }else{

                    // Stores the email so that a later call can find a pending confirmation. When
                    // the server says points were already given, the flag is persisted and false
                    // is returned.
                    PreferencesUtil.setString("INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO", email, context);
                    if(jaPontuou){
                        PreferencesUtil.setBoolean("jaPontuou", true, context);
                        return false;
                    }
                }

                return true;
            }
        }catch (ContratoInativoException e) {
            Log.d(TAG, "Erro: contrato inativo!");
            e.printStackTrace();
        }
        catch(JSONException e){
            Log.d(TAG, "Erro no tratamento do retorno do banco de dados!");
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Função responsável por confirmar uma conta de cliente como corporativa, utilizando o qrCode do cliente em questão
     * @param qRCode
     * @param idCliente
     * @param numEstabelecimento
     * @param context
     * @return
     */
    public static int confirmarContaQRCode(String qRCode, int idCliente, int numEstabelecimento, Context context){
        // This endpoint answers with "success" and "error_code". The method returns error_code
        // when success is true, and 0 means the local client was marked corporate. A null reply, a
        // false success or a caught exception returns 1.
        ContentValues params = new ContentValues();
        params.put("type", "confirmarContaQRCode");
        params.put("qrCodeCorporativo", qRCode);
        params.put("idCliente", Integer.toString(idCliente));
        params.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        try {
            JSONObject jsonData = executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_CONTA_CORPORATIVA, context);
            if(jsonData != null){
                if(jsonData.getBoolean("success")){
                    int errorCode = jsonData.getInt("error_code");

                    if(errorCode == 0){
                        ClienteDAO userDAO = new ClienteDAO(context);
                        Cliente cliente = userDAO.getCliente(idCliente);
                        cliente.setCorporativo(true);
                        String dataCorporativoString = jsonData.getString("dataClienteCorporativo");
                        // The server date string is converted with
                        // ValidateDate.formatDbDatetoDate. updateUser then persists the flag and
                        // the date together.
                        Date dataCliente = ValidateDate.formatDbDatetoDate(dataCorporativoString);
                        cliente.setDataCorporativo(dataCliente);
                        userDAO.updateUser(cliente);
                    }

                    return errorCode;
                }
            }
        }catch (ContratoInativoException e) {
            Log.d(TAG, "Erro: contrato inativo!");
            e.printStackTrace();
        }
        catch(JSONException e){
            Log.d(TAG, "Erro no tratamento do retorno do banco de dados!");
            e.printStackTrace();
        }


        return 1;
    }

}
