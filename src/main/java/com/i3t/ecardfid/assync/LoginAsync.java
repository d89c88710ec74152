/*
 * Signs a user in against the remote database, prepares local data and reports a single
 * LoginAsyncCallback status code. doInBackground runs a fixed sequence: contract check, email
 * check, sign-in, preference flags, local Cliente, account confirmation, then refreshing scores
 * and redemptions. A failure sets a field and returns false, and onPostExecute reads those fields
 * in priority order.
 */
package com.i3t.ecardfid.assync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DatabaseErrorException;
import com.i3t.ecardfid.db.RemoteDatabase;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.webservice.ConfirmarContaWebService;
import com.i3t.ecardfid.webservice.ContratoInativoException;
import com.i3t.ecardfid.webservice.WebService;

import java.util.Date;
import java.util.HashMap;

public class LoginAsync extends AsyncTask<Void, Void, Boolean>
{
	private Context contexto;
	private LoginAsyncCallback callback;
	private String email,senha;
	private boolean emailAlreadyExists = false;
	private boolean loggedIn = false;
	private boolean hasError = false;
	/**
	 * Defaults to true. It becomes false when the contract check fails at the start, or when
	 * refreshing scores throws ContratoInativoException after login.
	 */
	private boolean contratoAtivo = true;
	private boolean erroContaConfirmada = false;
	
	public LoginAsync(String email,String senha,Context contexto,LoginAsyncCallback callback)
	{
		super();
		this.email = email;
		this.senha = senha;
		this.contexto = contexto;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) 
	{
		int numEstabelecimento = PreferencesUtil.getIdEstabelecimento(contexto);

		try
		{
			this.contratoAtivo = RemoteDatabase.isContratoAtivo(numEstabelecimento, contexto);

			if (!this.contratoAtivo)
			{
				return false;
			}
			
			emailAlreadyExists = RemoteDatabase.checkEmail(numEstabelecimento,email,contexto);

			if(!emailAlreadyExists)
			{
				return false;
			}

			HashMap<String, Object> map = RemoteDatabase.signInUser(numEstabelecimento,senha,email,contexto);

			Date dataUltAcesso = (Date) map.get("dataUltAcesso");

			// A null last-access date is treated as wrong credentials: loggedIn stays false, and
			// LOGIN_FAIL is reported.
			if(dataUltAcesso == null)
			{
				loggedIn = false;
				return false;
			}

			// These casts unbox, so the map must hold both keys as Integer values.
			int atualizarDadosLoja = (int) map.get("atualizarDadosLoja");
			int validaResgate = (int) map.get("validaResgate");
			SharedPreferences sharedPreferences = contexto.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("atualizarDadosLoja", atualizarDadosLoja);
			editor.putInt("validaResgate", validaResgate);
			editor.apply();

			loggedIn = true;
			
			ClienteDAO clienteDAO = new ClienteDAO(contexto);
			Cliente cliente = clienteDAO.getCliente(email);

			// A client not yet stored locally is fetched by email and inserted; any failure there
			// is reported as LOGIN_ERROR.
			if(cliente == null)
			{
				try
				{
					cliente = RemoteDatabase.getUserByEmail(numEstabelecimento, email, contexto);
					clienteDAO.create(cliente);
				} catch(Exception e)
				{
					e.printStackTrace();
					hasError = true;
					return false;
				}				
			}
			else
				clienteDAO.updateDataUltAcesso(cliente.getIdCliente(), dataUltAcesso);

			// Runs after the local Cliente is saved, so an unconfirmed account still leaves the
			// client stored and reports CONTA_NAO_CONFIRMADA.
			if (!ConfirmarContaWebService.verificarContaConfirmada(email, numEstabelecimento, contexto)) {
				this.erroContaConfirmada = true;
				return false;
			}
			
			try {
				WebService.atualizarPontuacoes(contexto);
				WebService.atualizarResgates(numEstabelecimento,cliente.getIdCliente(),contexto);
			} catch (ContratoInativoException e) {
				// The method still returns true after this, yet FINAL_CONTRATO is reported,
				// because onPostExecute checks contratoAtivo before result.
				this.contratoAtivo = false;
			}
		} catch (DatabaseErrorException e)
		{
			e.printStackTrace();
			this.hasError = true;
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		// Order matters: contract and confirmation problems override result, and the later
		// branches run only when result is false. Example: an unknown email leaves hasError false
		// and emailAlreadyExists false, so LOGIN_EMAIL_NOT_FOUND is sent.
		if (!this.contratoAtivo) {
			callback.loginAsyncCallback(LoginAsyncCallback.FINAL_CONTRATO);
		}
		else if (this.erroContaConfirmada) {
			callback.loginAsyncCallback(LoginAsyncCallback.CONTA_NAO_CONFIRMADA);
		}
		else if(result)
		{
			callback.loginAsyncCallback(LoginAsyncCallback.LOGIN_SUCCESS);
		}
		else if(hasError)
		{
			callback.loginAsyncCallback(LoginAsyncCallback.lOGIN_ERROR);
		}
		else if(!emailAlreadyExists)
		{
			callback.loginAsyncCallback(LoginAsyncCallback.LOGIN_EMAIL_NOT_FOUND);
		} else if (!loggedIn)
		{
			callback.loginAsyncCallback(LoginAsyncCallback.LOGIN_FAIL);
		}
	}
}
