/*
 * Sends a parking reservation request to the calculator endpoint and translates the numeric
 * "status" of the reply into a ReservaResposta code. The code is stored under key 0 of a HashMap,
 * with any extra detail under key 1.
 */
package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;

import com.i3t.ecardfid.util.ValidateDate;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class EstacionamentoWebService {

    public static HashMap<Integer, Object> fazerReserva(int numEstabelecimento, int numLoja, int idCliente, Date dataInicio, Date dataFim, double valor, Context context){
        // Stays null when executeJSONQuery returns null, so callers must check for null before
        // reading keys.
        HashMap<Integer, Object> resposta = null;

        ContentValues params = new ContentValues();
        params.put("type", "fazerReserva");
        params.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        params.put("numLoja", Integer.toString(numLoja));
        params.put("idCliente", Integer.toString(idCliente));
        params.put("dataInicio", ValidateDate.getDateTimeForSqlite(dataInicio));
        params.put("dataFim", ValidateDate.getDateTimeForSqlite(dataFim));
        // valor goes in as a double, the ids as strings, and both dates in ValidateDate's SQLite
        // datetime format.
        params.put("valor", valor);

        try {
            JSONObject jsonData = WebServiceAccess.executeJSONQuery(params, WebServiceResolverCode.WEB_SERVICE_CALCULADORA, context);
            if(jsonData != null){
                resposta = new HashMap<>();
                int codResposta = jsonData.getInt("status");
                // A status outside 0 to 4 leaves the map empty rather than null. Status 3 adds the
                // server's "exception" value under key 1, and status 4 adds the parsed "dataFim"
                // there as a Date.
                switch (codResposta){
                    case 0:
                        resposta.put(0, ReservaResposta.SUCESSO);
                        break;
                    case 1:
                        resposta.put(0, ReservaResposta.SEM_VAGAS);
                        break;
                    case 2:
                        resposta.put(0, ReservaResposta.INDISPONIVEL);
                        break;
                    case 3:
                        resposta.put(0, ReservaResposta.SERVER_ERROR);
                        resposta.put(1, jsonData.get("exception"));
                        break;
                    case 4:
                        resposta.put(0, ReservaResposta.DATE_OUT_OF_BOUNDS);
                        String dataString = jsonData.getString("dataFim");
                        Date dataFimEstacionamento = ValidateDate.formatDbDatetoDate(dataString);
                        resposta.put(1, dataFimEstacionamento);
                        break;
                }
            }
        }catch (Exception e){
            // Any exception, such as a missing JSON field, replaces the partial map with
            // SERVER_ERROR and the exception message.
            resposta = new HashMap<>();
            resposta.put(0, ReservaResposta.SERVER_ERROR);
            resposta.put(1, e.getMessage());
        }

        return resposta;
    }


    /**
     * Codes for key 0, assigned by the switch in declaration order to statuses 0 through 4.
     */
    public enum ReservaResposta{
        SUCESSO, SEM_VAGAS, INDISPONIVEL, SERVER_ERROR, DATE_OUT_OF_BOUNDS
    }

}
