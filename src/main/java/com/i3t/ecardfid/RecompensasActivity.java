/*
 * Shows the rules text in a WebView and lets a logged-in user accept it. onCreate builds the
 * screen, inflates the rules layout into main_content, and then does one of two things: it
 * restores the HTML from the saved state, or it starts RegulamentoAsync, whose result arrives in
 * regulamentoAsyncCallback. Accepting the rules goes through aceitarRegulamento, then
 * AceiteRegulamentoAsync, then aceiteRegulamentoAsyncCallback, which stores the acceptance date on
 * the local Cliente record and clears the check-rules preference indicator. The fields
 * regulamentoCarregado and regulamento hold the loaded HTML, and onSaveInstanceState saves it so a
 * recreated activity skips the server request.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i3t.ecardfid.assync.AceiteRegulamentoAsync;
import com.i3t.ecardfid.assync.AceiteRegulamentoAsyncCallback;
import com.i3t.ecardfid.assync.RegulamentoAsync;
import com.i3t.ecardfid.assync.RegulamentoAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Regulamento;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.Date;

public class RecompensasActivity extends ECardFidActivity implements AceiteRegulamentoAsyncCallback, RegulamentoAsyncCallback {

    /**
     * Set to true only once HTML has actually been shown, either fetched or restored;
     * onSaveInstanceState uses it to decide whether there is anything to save.
     */
    private boolean regulamentoCarregado = false;
    /**
     * The HTML currently shown in the WebView, kept so it can be put into the saved-state bundle.
     */
    private String regulamento;
    private static final String REGULAMENTO_KEY = "REGULAMENTO_KEY";

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_page_layout);
        // Login state comes from the "PERSIST_USER_LOGIN" preference and defaults to false when
        // the key is absent. When false, the accept button is disabled further below.
        SharedPreferences mSharedPreferences = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        final boolean logado = mSharedPreferences.getBoolean("PERSIST_USER_LOGIN",
                false);

        findViewById(R.id.top_buttons).setVisibility(View.GONE);
        findViewById(R.id.bottom_buttons).setVisibility(View.GONE);
        TextView txtView = (TextView) findViewById(R.id.LabelConfiguracoesTitle);
        txtView.setText(R.string.regulamento);

        ImageButton backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
        backImageButtom.setColorFilter(getResources().getColor(R.color.top_menu_text_color));

        backImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One ECardFidUtil instance configures the fidelity button and all five menu buttons, and
        // each menu button takes its target from the matching PreferencesUtil.getMenuN entry.
        ECardFidUtil util = new ECardFidUtil(this, true);
        // Configura botão para obter cartão Fidelidade
        ImageButton btnFidelidade = (ImageButton) findViewById(R.id.FidelidadeButton);
        util.configureFidelidadeButton(btnFidelidade, null, R.color.inside_menu_color);

        // Configura o primeiro botão do menu inferior direito
        ImageButton menuButton1 = (ImageButton) findViewById(R.id.menu1Button);
        util.configureMenuButton(PreferencesUtil.getMenu1(this), null,
                menuButton1, R.color.inside_menu_color);

        // Configura o segundo botão do menu inferior direito
        ImageButton menuButton2 = (ImageButton) findViewById(R.id.menu2Button);
        util.configureMenuButton(PreferencesUtil.getMenu2(this), null,
                menuButton2, R.color.inside_menu_color);

        // Configura o terceiro botão do menu inferior direito
        ImageButton menuButton3 = (ImageButton) findViewById(R.id.menu3Button);
        util.configureMenuButton(PreferencesUtil.getMenu3(this), null,
                menuButton3, R.color.inside_menu_color);

        // Configura o quarto botão do menu inferior direito
        ImageButton menuButton4 = (ImageButton) findViewById(R.id.menu4Button);
        // The fourth menu button gets the selected colour while every other menu button gets the
        // inside colour.
        util.configureMenuButton(PreferencesUtil.getMenu4(this), null,
                menuButton4, R.color.selected_menu_color);


        // Configura o botão Mensagens
        ImageButton btnMensagens = (ImageButton) findViewById(R.id.BottomButtonMensagens);
        btnMensagens.setColorFilter(ContextCompat.getColor(this,R.color.inside_menu_color));
        btnMensagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecompensasActivity.this,
                        MensagensActivity.class);
                startActivity(intent);
            }
        });

        // Configura o quinto botão do menu inferior direito
        ImageButton menuButton5 = (ImageButton) findViewById(R.id.menu5Button);
        util.configureMenuButton(PreferencesUtil.getMenu5(this), null,
                menuButton5, R.color.inside_menu_color);

        ImageButton btnConfig = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
        btnConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecompensasActivity.this,
                        ConfiguracaoActivity.class);
                startActivity(intent);
            }
        });


        // The start button only finishes this activity, returning to whatever screen is beneath it
        // in the back stack.
        ImageButton bottomButtonIni = (ImageButton) findViewById(R.id.BottomButtonIni);
        bottomButtonIni.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton bottomButtonAtualizar = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
        // The refresh button is only tinted with the unavailable colour, and no click listener is
        // attached to it on this screen.
        bottomButtonAtualizar.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));

        LinearLayout ll = (LinearLayout) findViewById(R.id.main_content);
        // The layout is inflated with a null parent and attachToRoot false, then added to
        // main_content by hand. The InflateParams suppression on onCreate covers this.
        View v = getLayoutInflater().inflate( R.layout.regulamento_layout, null, false );
        ll.addView(v);
        final Button b = (Button) ll.findViewById(R.id.aceitarRegulamento);
        b.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                RecompensasActivity.this.aceitarRegulamento(v);

            }
        });

        final WebView webView = (WebView) ll.findViewById(R.id.webView1);

        // Links clicked inside the rules are loaded in this same WebView. Returning true tells the
        // WebView that the load was already handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        // Guests can read the rules but cannot accept them: the acceptance label is hidden and the
        // accept button is disabled.
        if (!logado) {
            findViewById(R.id.layoutLabel).setVisibility(View.GONE);
            b.setEnabled(false);
            b.refreshDrawableState();
            b.requestFocus();
        }

        // A saved copy of the HTML avoids a new server request after recreation, such as a
        // rotation, and it also re-arms the saved state for the next save.
        if (savedInstanceState != null && savedInstanceState.getString(REGULAMENTO_KEY) != null) {

            webView.loadData(savedInstanceState.getString(REGULAMENTO_KEY), "text/html; charset=UTF-8", null);
            regulamentoCarregado = true;
            regulamento = savedInstanceState.getString(REGULAMENTO_KEY);

        } else {
            // When there is no network, only an error message is shown and regulamentoCarregado
            // stays false, so nothing is saved and the next recreation tries the fetch again.
            if (NetworkUtil.isNetworkEnable(this)) {
                ViewUtils.exibirMensagemAguarde(R.string.wait, R.string.recuperando_regulamento, RecompensasActivity.this);
                new RegulamentoAsync(this, RecompensasActivity.this).execute();
            } else {
                webView.loadData("<b><h2>" + getResources().getString(R.string.html_verificar_internet_msg),
                        "text/html; charset=UTF-8", null);
            }
        }




    }

    /**
     * Called by the accept button. It checks connectivity before showing the wait dialog, and the
     * server's answer comes back in aceiteRegulamentoAsyncCallback.
     */
    public void aceitarRegulamento(View v) {


        if (NetworkUtil.isNetworkEnable(this)) {
            ViewUtils.exibirMensagemAguarde( getString(R.string.wait), getString(R.string.salvando_dados), RecompensasActivity.this );

            new AceiteRegulamentoAsync(this, RecompensasActivity.this).execute();
        } else {
            DialogUtil.showErrorMessage(this, R.string.attention, R.string.error_check_internet_status);
        }


    }
    @Override
    public void aceiteRegulamentoAsyncCallback(Date dataAceite) {
        // The wait dialog is removed first on both the failure path and the success path.
        ViewUtils.removerDialog();
        // A null date means the server call did not succeed, so the local record and the button
        // are left unchanged.
        if (dataAceite == null) {
            DialogUtil.showErrorMessage(this, R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
        } else {
            PreferencesUtil.setIndicadorChecarRegulamento(false, this);
            ClienteDAO dao = new ClienteDAO(this);
            // The local client record is looked up by the stored user email, then updated with the
            // date the server returned.
            Cliente cliente = dao.getCliente(PreferencesUtil.getUserEmail(this));
            cliente.setDataAceiteRegulamento(dataAceite);
            dao.updateDataAceiteRegulamento(cliente);
            TextView textView = (TextView) findViewById(R.id.regulamentoLabel);
            // The "#1" placeholder in the string resource is replaced with the acceptance date
            // formatted for display.
            textView.setText(getString(R.string.regulamento_aceito_em_x).replace("#1", ValidateDate.getDateTimeForView(cliente.getDataAceiteRegulamento())));
            Button b = (Button) findViewById(R.id.aceitarRegulamento);
            b.setEnabled(false);
            b.refreshDrawableState();
            // The success dialog's OK listener is empty, so tapping OK only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.regulamento_aceito_com_sucesso).setTitle(R.string.success);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saving only after a successful load means that a failed or offline attempt leads to a
        // fresh request when the activity is recreated.
        if (regulamentoCarregado) {
            outState.putString(REGULAMENTO_KEY, regulamento);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void regulamentoAsyncCallback(Regulamento reg) {
        ViewUtils.removerDialog();
        final WebView webView = (WebView) RecompensasActivity.this.findViewById(R.id.webView1);
        TextView textView = (TextView) findViewById(R.id.regulamentoLabel);
        // A null result means the rules could not be fetched: an error is shown in the WebView and
        // the acceptance label is blanked.
        if (reg == null) {
            webView.loadData("<b><h2>" +
                            getResources().getString(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde),
                    "text/html; charset=UTF-8", null);

            textView.setText("");
        } else {

            webView.loadData(reg.getRegulamento(), "text/html; charset=UTF-8", null);
            regulamentoCarregado = true;
            regulamento = reg.getRegulamento();

            // The acceptance is shown as current only if it is not older than the last rules
            // change. Example: if the acceptance date is later than or equal to the change date,
            // compareTo returns 0 or more, so the label shows the acceptance and the button is
            // disabled. If the rules changed after the acceptance, the button keeps the state set
            // in onCreate. When the server sends no change date, this whole check is skipped.
            if (reg.getDataUltimaAlteracao() != null) {
                ClienteDAO dao = new ClienteDAO(this);
                Cliente cliente = dao.getCliente(PreferencesUtil.getUserEmail(this));
                if (cliente != null && cliente.getDataAceiteRegulamento() != null && cliente.getDataAceiteRegulamento().compareTo(reg.getDataUltimaAlteracao()) >= 0) {

                    textView.setText(getString(R.string.regulamento_aceito_em_x).replace("#1", ValidateDate.getDateTimeForView(cliente.getDataAceiteRegulamento())));
                    Button b = (Button) findViewById(R.id.aceitarRegulamento);
                    b.setEnabled(false);
                    b.refreshDrawableState();
                    PreferencesUtil.setIndicadorChecarRegulamento(false, this);
                }
            }

        }
    }
}
