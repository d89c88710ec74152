/*
 * Synchronises the customer's scores with the server in the background: sends pending local scores
 * for validation, then runs the complete-registration check and refreshes scores and redemptions.
 * It returns 1 when all calls finish or 3 when any reports an inactive contract, and passes the
 * code with the caller's resgatar flag to the callback. A static flag, readable by isRunning(),
 * marks a sync in progress.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

import java.util.ArrayList;

public class SincronizarPontosAsync extends AsyncTask<Void, Void, Integer> {
    private Context ctx;
    /**
     * Not used by the sync; only handed back to the callback.
     */
    private boolean resgatar;
    private SincronizarPontosAsyncCallBack callback;
    private int idEstabelecimento, idCliente;
    /**
     * Shared by all instances: set at the start of doInBackground and cleared in onPostExecute.
     */
    private static boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    public SincronizarPontosAsync(int idCliente, int idEstabelecimento, Context ctx, SincronizarPontosAsyncCallBack callback, boolean resgatar) {

        this.idCliente = idCliente;
        this.idEstabelecimento = idEstabelecimento;
        this.ctx = ctx;
        this.callback = callback;
        this.resgatar = resgatar;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        isRunning = true;

        ArrayList<Pontuacao> pontuacoes;
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(ctx);

        pontuacoes = pontuacaoDAO.getPontuacoesPendentes(this.idCliente);

        try {
            // The validation call is skipped when nothing is pending; the refresh calls run
            // regardless.
            if (pontuacoes.size() > 0) {
                WebService.validarPontuacoes(pontuacoes, idCliente, idEstabelecimento, ctx);
            }

            // Calls run in this order; an inactive contract at any step skips the remaining ones
            // and returns 3.
            WebService.checarPontuacaoCadastroCompleto(ctx);
            WebService.atualizarPontuacoes(ctx);
            WebService.atualizarResgates(idEstabelecimento, idCliente, ctx);

        } catch (ContratoInativoException e) {
            // 3: contrato inativo
            return 3;
        }

        // 1: sincronização concluída
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        isRunning = false;
        callback.sincronizarPontosAsyncCallBack(result, resgatar);
    }
}
