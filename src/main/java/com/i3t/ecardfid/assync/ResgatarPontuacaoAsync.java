/*
 * Redeems a store's accumulated points in the background. It checks the contract, selects the
 * local scores eligible for redemption, builds an encrypted QR value, registers the redemption
 * with the server, then marks the scores as redeemed and stores the redemption locally. The
 * contratoAtivo field is written in doInBackground and read in onPostExecute to choose the
 * response code. The Boolean result is null for an inactive contract, false when the server
 * returns no data, and true once the local records are saved.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.Encryption;
import com.i3t.ecardfid.util.PontuacaoUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.webservice.ResumoResgate;
import com.i3t.ecardfid.webservice.WebService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResgatarPontuacaoAsync extends AsyncTask<Void, Void, Boolean> {
    private Context ctx;
    private Loja loja;
    private ResgatarPontuacaoAsyncCallback callback;
    private int idCliente;
    /**
     * Starts true, so when the contract check throws, the field keeps true and the redemption goes
     * ahead.
     */
    private boolean contratoAtivo = true;

    public ResgatarPontuacaoAsync(Context ctx, Loja loja, ResgatarPontuacaoAsyncCallback callback, int idCliente) {
        this.ctx = ctx;
        this.loja = loja;
        this.callback = callback;
        this.idCliente = idCliente;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // On DatabaseErrorException this assignment is skipped and the earlier value stays.
            this.contratoAtivo = RemoteDatabase.isContratoAtivo(PreferencesUtil.getIdEstabelecimento(ctx),ctx);
        } catch (DatabaseErrorException e) {
            Log.d(ResgatarPontuacaoAsync.class.toString(),"ERRO NA COMUNICAÇÃO COM O SERVIDOR");
            e.printStackTrace();
        }
        if(!this.contratoAtivo) {
            // The null result reaches onPostExecute, which pairs it with FINAL_CONTRATO.
            return null;
        }

        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(ctx);

        SharedPreferences pref = ctx.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        // Defaults to 0 when never stored and is forwarded unchanged to the redemption call.
        int indCartaoUnificado = pref.getInt("indCartaoUnificado", 0);

        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(ctx);
        // Eligible scores as of now for this store, given its minimum points; the first element is
        // read after the server answers, so the list must not be empty by then.
        List<Pontuacao> pontuacoesResgate = pontuacaoDAO.getPontuacoesResgate(new Date(), loja.getNumLoja(), idEstabelecimento, loja.getQuantMinimaPontosResgate(), idCliente);

        String numLoja, valorQR;
        numLoja = loja.getNumLoja().toString();

        // Pads the store number to two digits: store 7 becomes "07", store 12 stays "12".
        if (loja.getNumLoja() < 10) {
            numLoja = "0" + numLoja;
        }

        Calendar calendar = Calendar.getInstance();
        String email = pref.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(ctx);
        // Customer found by the stored email; its id is used next, so a matching local record must
        // exist.
        Cliente cliente = clienteDAO.getCliente(email);

        // QR plaintext is padded store number, customer id and store QR string, e.g. "07" + 15 +
        // the store string.
        valorQR = numLoja + cliente.getIdCliente() + loja.getStringQRC();
        // The generation time is appended before encrypting; it comes from the same calendar as
        // the timestamp set below, so both match.
        valorQR = Encryption.criptografar(valorQR + ValidateDate.getDateTimeForSqlite(calendar.getTime()));

        Resgate resgate = new Resgate();

        // -1 stays until the server's id replaces it after the call.
        resgate.setIdResgate(-1);
        resgate.setIdCliente(idCliente);
        resgate.setNumEstabelecimento(idEstabelecimento);
        resgate.setNumLoja(loja.getNumLoja());
        resgate.setStringQRC(valorQR);
        resgate.setTimestampGeracao(calendar.getTime());

        ResumoResgate dados = WebService.resgatarPontuacao(indCartaoUnificado, resgate, ctx);

        // A null response returns before any local score or redemption is touched.
        if (dados == null) {

            return false;
        }

        resgate.setIdResgate(dados.idResgate);
        resgate.setDtValidadeResgate(dados.dtValidadeResgate);

        // Both bounds start at the first score and the loop widens them: for times 10:00, 08:00
        // and 12:00 the result is 08:00 and 12:00.
        Date dtprimerapontuacao = pontuacoesResgate.get(0).getTimestampPontuacao();
        Date dtultimapontuacao = pontuacoesResgate.get(0).getTimestampPontuacao();

        for (Pontuacao pontuacaoit : pontuacoesResgate) {

            // Each score is linked to the redemption id and generation time, set to status 1 and
            // saved one at a time.
            pontuacaoit.setIdResgate(resgate.getIdResgate());
            pontuacaoit.setTimestampResgate(resgate.getTimestampGeracao());
            // status 1: pontuação resgatada
            pontuacaoit.setStatus(1);

            pontuacaoDAO.updatePontuacao(pontuacaoit);

            if (dtprimerapontuacao.compareTo(pontuacaoit.getTimestampPontuacao()) > 0) {

                dtprimerapontuacao = pontuacaoit.getTimestampPontuacao();
            }

            if (dtultimapontuacao.compareTo(pontuacaoit.getTimestampPontuacao()) < 0) {

                dtultimapontuacao = pontuacaoit.getTimestampPontuacao();
            }
        }

        resgate.setDtPrimeiraPontuacao(dtprimerapontuacao);
        resgate.setDtUltimaPontuacao(dtultimapontuacao);
        // The recorded count is the store's minimum, not the size of the list.
        resgate.setQtdDePontuacoesUtilizadas(loja.getQuantMinimaPontosResgate());

        ResgateDAO resgateDAO = new ResgateDAO(ctx);
        resgateDAO.create(resgate);

        // Passes the extra points and their expiry from the server response, along with the saved
        // redemption.
        PontuacaoUtil.verificarPontosAdicionaisResgate(dados.pontosAdicionaisResgate, dados.dataVencimentoPontosAdicionaisResgate, resgate, ctx);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean resgateEfetuado) {
        // Inactive contract yields FINAL_CONTRATO; every other case yields SUCCESS, so the
        // callback must still check the Boolean, which is false when the server gave no data.
        if(!this.contratoAtivo) {
            callback.resgatarPontuacaoAsyncCallback(resgateEfetuado,ResgatarPontuacaoAsyncCallback.FINAL_CONTRATO);
            return;

        }
        callback.resgatarPontuacaoAsyncCallback(resgateEfetuado,ResgatarPontuacaoAsyncCallback.SUCCESS);
    }
}
