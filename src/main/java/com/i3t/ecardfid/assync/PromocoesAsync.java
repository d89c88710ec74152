/*
 * Checks in the background whether a current promotion exists for the establishment and reports
 * true or false to the callback. It looks up the customer by the email stored in shared
 * preferences, reads the id and last-modification date of the promotion cached in preferences, and
 * sends them with the establishment id to the promotion service.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Promocao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.PromocaoAgendaWebService;

import java.util.Date;

public class PromocoesAsync extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private PromocoesAsyncCallback callback;

    public PromocoesAsync(Context context, PromocoesAsyncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Boolean retorno = false;
        String userEmail = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(context);
        Cliente cliente = clienteDAO.getCliente(userEmail);
        Promocao promocaoAtual = null;
        // Stays null when no local customer matches the stored email, which defaults to "" when
        // none was saved; the request is still sent.
        Integer idCliente = cliente == null ? null : cliente.getIdCliente();
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);
        Promocao promocao = PreferencesUtil.getPromocao(context);
        Integer idPromocao = promocao == null ? null : promocao.idPromocao;
        // Both the promotion id and its date are null when no promotion is cached.
        Date dtUltimaModificacao = promocao == null ? null : promocao.dtUltimaModificacao;
        try {
            promocaoAtual = PromocaoAgendaWebService.checarPromocoes(idEstabelecimento, idCliente, idPromocao, dtUltimaModificacao, context);
        } catch (ContratoInativoException e) {
            // An inactive contract is only printed; promocaoAtual stays null, so the task reports
            // false.
            e.printStackTrace();
        }
        // True exactly when the service returned a promotion object.
        retorno = promocaoAtual != null ? true : false;

        return retorno;
    }

    @Override
    protected void onPostExecute(Boolean o) {
        super.onPostExecute(o);
        callback.promocoesAsyncCallback(o);
    }
}
