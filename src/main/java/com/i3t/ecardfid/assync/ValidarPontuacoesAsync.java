/*
 * Sends a batch of score records to the server for validation on a background thread, then runs
 * the complete-registration check. It passes a numeric outcome and the server's summary to the
 * callback on the UI thread. The outcome is kept in resultCode, which doInBackground writes and
 * onPostExecute reads after the background step ends.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.ResumoValidacao;
import com.i3t.ecardfid.webservice.WebService;

import java.util.ArrayList;

public class ValidarPontuacoesAsync extends AsyncTask<Void, Void, ResumoValidacao>
{
	private ArrayList<Pontuacao> pontuacoes;
    private ValidarPontuacoesAsyncCallback callback;
	private int resultCode = 1;//1 = sucesso 2 = erro de validacao 3 = contrato inativo
    private Context context;
	
	public ValidarPontuacoesAsync(ArrayList<Pontuacao> pontuacoes, ValidarPontuacoesAsyncCallback callback, Context context)
	{	
		this.pontuacoes = pontuacoes;
		this.callback = callback;
        this.context = context;
	}		

	@Override
	protected ResumoValidacao doInBackground(Void... params) 
	{
        ClienteDAO clienteDAO = new ClienteDAO(context);

        // The result of getCliente is dereferenced directly, so a local Cliente row for the stored
        // e-mail must exist.
        int idUsuario = clienteDAO.getCliente(PreferencesUtil.getUserEmail(context)).getIdCliente();
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(context);

        ResumoValidacao resumo = null;

        try
        {
            resumo = WebService.validarPontuacoes(pontuacoes, idUsuario, idEstabelecimento, context);
            //deve vir depois de validar as pontuacoes
            WebService.checarPontuacaoCadastroCompleto(context);
            if(resumo == null) {
                resultCode = 2;
            }else{
                resultCode = 1;
            }
        }
        catch(ContratoInativoException ex)
        {
            // This is reached whether validarPontuacoes or the later check throws. In the second
            // case resumo is already set, so the callback gets code 3 together with a non-null
            // summary.
            resultCode = 3;
        }
		
		return resumo;
	}		
	
	@Override
	protected void onPostExecute(ResumoValidacao resultado) 
	{
		callback.validarPontuacoesAsyncCallback(resultCode, resultado);
	}
}
