/*
 * Refreshes the locally stored Loja records from the remote database and reports an
 * AsyncRequestResult together with the caller's requestId. doInBackground checks the contract
 * first. It then downloads either the full store list or only the updates. When stores come back,
 * it replaces every local Loja, clears the agenda and promotion data, and saves the unified-card
 * flag. onPostExecute removes the atualizarDadosLoja preference on RESULT_OK before calling back.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.List;

public class GetLojasAsync extends AsyncTask<Void, Void, AsyncRequestResult>
{	
	private GetLojasAsyncCallback callback;
	private Context contexto;
	private int requestId;
	private boolean forcarAtualizacao;
	/**
	 * Starts true, so when the contract check throws, the contract is treated as active and
	 * loading goes on.
	 */
	private boolean contratoAtivo = true;

	public GetLojasAsync(boolean forcarAtualizacao, int requestId, Context contexto, GetLojasAsyncCallback callback)
	{
		super();
		this.forcarAtualizacao = forcarAtualizacao;
		this.requestId = requestId;
		this.contexto = contexto;
		this.callback = callback;
	}

	@Override
	protected AsyncRequestResult doInBackground(Void... arg0) 
	{
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(contexto);
		int idCliente = PreferencesUtil.getIdCLiente(contexto);

		try {
			this.contratoAtivo = RemoteDatabase.isContratoAtivo(PreferencesUtil.getIdEstabelecimento(contexto), contexto);
		} catch (DatabaseErrorException e) {
			Log.d(GetLojasAsync.class.toString(), "ERRO NA COMUNICAÇÃO COM O SERVIDOR");
			e.printStackTrace();
		}

		if (!this.contratoAtivo) {
			return AsyncRequestResult.RESULT_CONTRATO_INATIVO;
		}
		
		List<Loja> listaLojas;
		// A full download happens when forced or when no client id is stored (-1); otherwise only
		// changed data is requested for that client.
		if(forcarAtualizacao || idCliente == -1)
		{
			try {
				listaLojas = RemoteDatabase.getLojas(numEstabelecimento,contexto);
			} catch (DatabaseErrorException e) {
				e.printStackTrace();
				Log.e(GetLojasAsync.class.toString(), e.toString());
				return AsyncRequestResult.RESULT_NOK;
			}
		}
		else
		{
			try
			{
				listaLojas = RemoteDatabase.checarAtualizacaoDadosLojas(idCliente,numEstabelecimento, contexto);
			}
			catch (DatabaseErrorException e)
			{
				e.printStackTrace();
				Log.e(GetLojasAsync.class.toString(), e.toString());
				return AsyncRequestResult.RESULT_NOK;
			}
		}
		
		// Example: a forced download that returns 0 stores yields RESULT_NOK, while an update
		// check returning 0 stores yields RESULT_OK and leaves local data untouched.
		if(listaLojas.size() > 0)
		{			
			//deletar agenda
			PreferencesUtil.removerAgenda(contexto);
			
			//deletar promocoes
			PreferencesUtil.removerPromocao(contexto);
			
			//atualizar lojas
			LojaDAO lojaDAO = new LojaDAO(contexto);
			List<Loja> temp_listaLojas = lojaDAO.getLojas();
			
			// Every existing store is removed before the new list is inserted, so stores absent
			// from the response disappear locally.
			for (Loja loja : temp_listaLojas)
				lojaDAO.removeLoja(loja.getNumLoja());
			
			for(Loja loja : listaLojas)
				lojaDAO.create(loja);
			
			//atualizar nas configs se o estabelecimento usa cartao unificado ou nao
			try
			{
				int indCartaoUnificado = RemoteDatabase.getIndCartaoUnificado(numEstabelecimento, contexto);
				SharedPreferences.Editor editor = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
				editor.putInt("indCartaoUnificado", indCartaoUnificado);
				editor.apply();
			} catch (DatabaseErrorException e) {
				e.printStackTrace();
				Log.e(GetLojasAsync.class.toString(), e.toString());
				// Returning null here makes onPostExecute pass null to the callback and keep the
				// atualizarDadosLoja key, although the stores were already replaced.
				return null;
			}
			
			//remover indicador de atualizacao de lojas
			RemoteDatabase.removeIndicadorAtualizarLojaById(idCliente,numEstabelecimento,contexto);
			
			return AsyncRequestResult.RESULT_OK;
		}
		else if(forcarAtualizacao == true)
		{
			return AsyncRequestResult.RESULT_NOK;
		}
		else
		{
			return AsyncRequestResult.RESULT_OK;
		}
	}
	
	@Override
	protected void onPostExecute(AsyncRequestResult result)
	{
		// A null result fails this check, so the preference key stays.
		if (AsyncRequestResult.RESULT_OK == result) {
			SharedPreferences.Editor editor = this.contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).edit();
			editor.remove("atualizarDadosLoja");
			editor.apply();
		}
		callback.getLojasAsyncCallback(result, requestId);
	}
}
