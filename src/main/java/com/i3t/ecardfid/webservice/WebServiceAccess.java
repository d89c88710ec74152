package com.i3t.ecardfid.webservice;

import android.content.ContentValues;
import android.content.Context;

import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the web service classes: posts the values, form-encoded, to the path chosen by
 * WebServiceResolver and returns the JSON object of the reply.
 */
public class WebServiceAccess {

    /**
     * Returns null on any failure (URL, connection, HTTP or an empty/invalid reply), as
     * RemoteDatabase does. Throws ContratoInativoException when the reply has "contratoAtivo"
     * false or 0; a reply without that key counts as an active contract.
     */
    public static JSONObject executeJSONQuery(ContentValues values, WebServiceResolverCode code, Context context) throws ContratoInativoException, JSONException {
        JSONObject response;
        try {
            response = RemoteDatabase.executeJSONQuery(WebServiceResolver.getWebServiceSufix(code, context), values);
        } catch (DatabaseErrorException e) {
            return null;
        }

        // Contrato inativo: false, 0, "false" ou "0". Sem a chave, o contrato e considerado ativo.
        String contratoAtivo = response == null ? null : String.valueOf(response.opt(WebServiceContants.CONTRATO_ATIVO));
        if ("false".equals(contratoAtivo) || "0".equals(contratoAtivo)) {
            throw new ContratoInativoException();
        }
        return response;
    }
}
