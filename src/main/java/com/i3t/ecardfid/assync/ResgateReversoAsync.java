/*
 * Validates a reverse redemption with a password for one store. In the background it refreshes the
 * customer's redemptions from the server, then asks the server to validate. When the answer's
 * success code is 1, it deletes the local scores tied to the validated redemption and stores the
 * redemption's validation time. The code is handed to the callback with the store number.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

import java.util.Date;
import java.util.HashMap;

/**
 * Asyncfy the web service call: validarResgateReverso.
 */
public class ResgateReversoAsync extends AsyncTask<Void, Void, Integer> {

    private Context contexto;
    private ResgateReversoAsyncCallback callback;
    private int numLoja;
    private String senha;

    /**
     * Default Constructor.
     * @param numLoja
     * @param senha
     * @param contexto
     * @param callback
     */
    public ResgateReversoAsync(int numLoja, String senha, Context contexto, ResgateReversoAsyncCallback callback) {

        this.contexto = contexto;
        this.callback = callback;
        this.numLoja = numLoja;
        this.senha = senha;
    }

    /**
     * Runs in a background thread.
     * You need to call the web service method in this method.
     * @param voids
     * @return a code indicating the result the proceedings.
     */
    @Override
    protected Integer doInBackground(Void... voids) {

        SharedPreferences preferences = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        String userEmail = preferences.getString("USER_EMAIL", "");
        ClienteDAO dao = new ClienteDAO(contexto);
        // Customer found by the stored email; its id feeds both server calls and the local lookup.
        Cliente cliente = dao.getCliente(userEmail);

        try {
            // Runs before validation; an inactive contract here is only printed and validation is
            // still requested.
            WebService.atualizarResgates(PreferencesUtil.getIdEstabelecimento(contexto), cliente.getIdCliente(), contexto);
        } catch (ContratoInativoException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> resultado = WebService.validarResgateReverso(senha, cliente.getIdCliente(), numLoja, PreferencesUtil.getIdEstabelecimento(contexto), contexto);
        // A null response becomes FAIL (-33), kept apart from the server's codes.
        if (resultado == null) { return ResgateReversoAsyncCallback.FAIL;}
        // Any code other than 1 is returned unchanged without local changes.
        int ret = (Integer) resultado.get("success");
        if (ret == 1) {
            int idResgate = (Integer) resultado.get("idResgate");
            // Scores tied to the redemption are deleted before the redemption itself gets its
            // validation time.
            new PontuacaoDAO(contexto).removePontuacaoByIdResgate(idResgate);
            ResgateDAO resgateDAO = new ResgateDAO(contexto);
            // Lookup by customer and id; the redemption must exist locally since it is used next.
            Resgate resgate = resgateDAO.getResgateById(cliente.getIdCliente(), idResgate);
            resgate.setTimestampValidacao((Date) resultado.get("timestampValidacao"));
            resgateDAO.setValidacao(resgate);
        }
        return ret;
    }

    /**
     * Callback method.
     * Returns result to activity.
     * @param resultado
     */
    @Override
    protected void onPostExecute(Integer resultado) {

        // The store number is passed back alongside the code.
        callback.resgateReversoAsyncCallback(resultado, numLoja);
    }
}
