/*
 * Posts a user message to Facebook and then asks the server to award points for it. On start, the
 * screen checks the network, shows a wait dialog and fetches a link and a page id.
 * publicarNoFacebook first makes sure the current token has publish_actions, running the login
 * flow when it does not. It then posts the message, link and place to me/feed. A successful post
 * clears the text and sends the current location to PontuarRedesSociaisAsync. The returned score
 * code is mapped to a message.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.i3t.ecardfid.assync.GetLinkPontuarRedesSociaisAsync;
import com.i3t.ecardfid.assync.GetLinkPontuarRedesSociaisAsyncCallback;
import com.i3t.ecardfid.assync.PontuarRedesSociaisAsync;
import com.i3t.ecardfid.assync.PontuarRedesSociaisAsyncCallback;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.webservice.LocationUtil;

import java.util.Arrays;
import java.util.Locale;

public class PublicarNoFacebookActivity extends ECardFidActivity
										implements GetLinkPontuarRedesSociaisAsyncCallback,
												   ViewUtils.DialogOkCallback,
												   PontuarRedesSociaisAsyncCallback,
												   FacebookCallback {

	private static final String TAG = PublicarNoFacebookActivity.class.toString();
	
	/**
	 * Negative ids mark the dialogs whose OK must close the screen in dialogOkCallback.
	 */
	private static final int REQUEST_SEM_MENSAGEM = -9999;
	private static final int REQUEST_SEM_INTERNET = -9998;

	private String link;
	private String facebookPageId;
	private LocationUtil locationUtil;

	private EditText mensagemEditText;

	public CallbackManager callbackManager;
	
	private LoginButton loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publicar_no_facebook_layout);
		
		TextView label = (TextView) findViewById(R.id.LabelTitle);
		label.setText(label.getText().toString().toUpperCase(Locale.getDefault()));
		
		mensagemEditText = (EditText)findViewById(R.id.mensagem);
		
		ImageButton back = (ImageButton)findViewById(R.id.BackImageButtom);
		back.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		locationUtil = new LocationUtil(this);
		// Created before any login so that onActivityResult can forward Facebook results to it.
		callbackManager = CallbackManager.Factory.create();
		
		if(!NetworkUtil.isNetworkEnable(this)) {
            // Tagged REQUEST_SEM_INTERNET so that its OK finishes the screen; the return skips the
            // link fetch.
            ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status,REQUEST_SEM_INTERNET,this,this);
            return;
        }
		
		ViewUtils.exibirMensagemAguarde(R.string.recuperando_informacoes, R.string.wait,this);

		new GetLinkPontuarRedesSociaisAsync(this,this).execute();
	}
	private void pontuarComRedesSociais() {
		if(!NetworkUtil.isNetworkEnable(this)) {
			// Removes the wait dialog that publicarNoFacebook left open.
			ViewUtils.removerDialog();
            ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status,this);
            return;
        }
		
		 new PontuarRedesSociaisAsync(locationUtil.getLocation(), this, this).execute();
	}
	
	private void callPublishPermissionRequest() {

        // The login outcome reaches onSuccess, onCancel or onError only because onActivityResult
        // forwards results to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);

        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /*******************
     * Callbacks
     *******************/
	
    @Override
    protected void onDestroy() {
        // Stops location updates so LocationUtil does not keep calling into a destroyed activity.
        locationUtil.removeListeners();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void getLinkPontuarRedesSociaisAsyncCallback(String link,
			String facebookPageId) {

		ViewUtils.removerDialog();
		
		// Both values null means there is no promotion. If only one is null, it is stored anyway
		// and simply left out of the post.
		if(link==null && facebookPageId==null)	{
			ViewUtils.exibirMensagemOk(R.string.sem_promocaoes_no_momento, R.string.volte_mais_tarde,REQUEST_SEM_MENSAGEM,this,this);
		} else {
			this.link = link;
			this.facebookPageId = facebookPageId;
			
			locationUtil.getLocation();
		}
	}

	@Override
	public void dialogOkCallback(int identificaoDaMensagem) {
		if(identificaoDaMensagem == REQUEST_SEM_MENSAGEM || identificaoDaMensagem==REQUEST_SEM_INTERNET){
			finish();
		}
	}

	@Override
	public void pontuarRedesSociaisAsyncCallback(int pontos) {
		ViewUtils.removerDialog();

		// Codes -1 to -4 each map to their own message, and a positive value is the points won.
		// For example, 5 turns "#1" into "5". Zero or any other negative value only shows a
		// success toast.
		switch (pontos) {
			case -2:
				ViewUtils.exibirMensagemOk(R.string.nao_e_possivel_potuar_novamente, R.string.volte_mais_tarde,this);
				break;
			case -4:
				ViewUtils.exibirMensagemOk(R.string.sem_promocaoes_no_momento, R.string.volte_mais_tarde,this);
				break;
			case -3:
				ViewUtils.exibirMensagemOk(getString(R.string.para_pontuar_e_preciso_estar_no,getString(R.string.app_name)), getString(R.string.venha_nos_visitar),this);
				break;
			case -1:
				ViewUtils.exibirMensagemOk(R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde,this);
				break;
			default:
				if(pontos>0)
					ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_1_pontos).replace("#1",""+pontos),getString(R.string.obrigado_pela_preferencia),this);
				else
					Toast.makeText(this,R.string.publicacao_realizada_com_sucesso,Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	/**
	 * The view argument is not read, so onSuccess can call this method with null. The wait dialog
	 * shown first is closed by whichever path finishes: a post failure, the scoring callback, or
	 * the login callbacks.
	 */
	public void publicarNoFacebook(View view) {
		ViewUtils.exibirMensagemAguarde(R.string.recuperando_informacoes, R.string.wait,this);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Missing the token or the permission starts the login flow; the post is retried from
        // onSuccess once the permission is granted.
        if(accessToken==null || !accessToken.getPermissions().contains("publish_actions")){
            callPublishPermissionRequest();
        }else {
	        Bundle params = new Bundle();
	        params.putString("message", mensagemEditText.getText().toString());
	        
	        if(link!=null)
	        	params.putString("link", link);
	        
	        if(facebookPageId!=null)
	        	params.putString("place", facebookPageId);
	
	        GraphRequest request = new GraphRequest(accessToken, "me/feed/", params, HttpMethod.POST, new GraphRequest.Callback() {
	
	            @Override
	            public void onCompleted(GraphResponse response) {
	            	Log.i(TAG, "post page response::" + response);
	            	
	                // A post counts as done only when the response JSON carries an id.
	                if (response.getJSONObject() == null || response.getJSONObject().isNull("id")) {
	                    ViewUtils.removerDialog();
	                    Toast.makeText(PublicarNoFacebookActivity.this, R.string.nao_foi_possivel_publicar_no_facebook, Toast.LENGTH_SHORT).show();
	                } else {
	                    // The text is cleared only after a confirmed post, so a failed attempt
	                    // keeps what the user typed.
	                    mensagemEditText.setText(null);
	                    pontuarComRedesSociais();
	                }
	            }
	        });
	        
	        request.executeAsync();
        }
    }
	
	@Override
    public void onSuccess(Object o) {
        ViewUtils.removerDialog();
        if(o instanceof LoginResult) {
        	AccessToken accessToken = ((LoginResult)o).getAccessToken();
        	// If the permission was still not granted, nothing more happens; the dialog has
        	// already been removed.
        	if(accessToken.getPermissions().contains("publish_actions")){
        		publicarNoFacebook(null);
            }
        }
    }

    @Override
    public void onCancel() {
    	ViewUtils.removerDialog();
        Toast.makeText(this, R.string.cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
    	ViewUtils.removerDialog();
        Toast.makeText(this,R.string.nao_foi_possivel_recuperar_os_dados_do_facebook,Toast.LENGTH_SHORT).show();
    }
}
