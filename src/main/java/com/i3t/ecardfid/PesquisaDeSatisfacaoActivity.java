/*
 * Shows a satisfaction survey in which the user picks a store from a spinner, rates four questions
 * from one to five stars, and sends the answers with an optional comment and an anonymity flag.
 * onCreate builds the shared page frame and loads stores from LojaDAO. It always starts
 * GetLojasAsync, whose callback rebuilds the spinner by calling setUpPage. Selecting a store
 * either shows its four questions or hides the question table. enviar validates the form and posts
 * an AvaliacaoCliente through AvaliacaoClienteAsync, and avaliacaoClienteAsyncCallback reports the
 * outcome. Spinner positions must match indexes in listaLojas, because every handler looks up the
 * store by position.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.AvaliacaoClienteAsync;
import com.i3t.ecardfid.assync.AvaliacaoClienteAsyncCallback;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.AvaliacaoCliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.Date;
import java.util.List;

/**
 * Acts as its own callback for both async requests and as the spinner's selection listener, so
 * every result comes back into the methods below.
 */
public class PesquisaDeSatisfacaoActivity extends ECardFidActivity
        implements AvaliacaoClienteAsyncCallback, AdapterView.OnItemSelectedListener, GetLojasAsyncCallback  {

    /**
     * Store list that backs the spinner. Position i in the spinner is listaLojas.get(i), so this
     * must be reassigned together with the adapter.
     */
    private List<Loja> listaLojas;
    /**
     * Read once in onCreate from the "PERSIST_USER_LOGIN" preference. When true, enviar attaches
     * the client id to the evaluation.
     */
    private boolean loggedIn = false;

    /**
     * Builds the page in order: the shared frame and menus, then the survey form, then the store
     * list, then the refresh request. Later steps look up views that the inflate step adds.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_page_layout);

        // The same file and key are set to false in getLojasAsyncCallback when the contract is
        // inactive.
        SharedPreferences preferences = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        this.loggedIn = preferences.getBoolean("PERSIST_USER_LOGIN", false);

        // The generic page layout has top and bottom button rows that this screen does not use.
        View topButtons = findViewById(R.id.top_buttons);
        topButtons.setVisibility(View.GONE);
        View bottomButtons = findViewById(R.id.bottom_buttons);
        bottomButtons.setVisibility(View.GONE);

        TextView titleTextView = (TextView) findViewById(R.id.LabelConfiguracoesTitle);
        titleTextView.setText(R.string.pesquisa_de_satisfacao);

        ImageButton backButton = (ImageButton) findViewById(R.id.BackImageButtom);
        backButton.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ECardFidUtil fidUtil = new ECardFidUtil(this, true);

        ImageButton fidelidadeButton = (ImageButton) findViewById(R.id.FidelidadeButton);
        fidUtil.configureFidelidadeButton(fidelidadeButton, null, R.color.inside_menu_color);

        ImageButton menu1Button = (ImageButton) findViewById(R.id.menu1Button);
        fidUtil.configureMenuButton(PreferencesUtil.getMenu1(this), null, menu1Button, R.color.inside_menu_color);

        ImageButton menu2Button = (ImageButton) findViewById(R.id.menu2Button);
        fidUtil.configureMenuButton(PreferencesUtil.getMenu2(this), null, menu2Button, R.color.inside_menu_color);

        ImageButton menu3Button = (ImageButton) findViewById(R.id.menu3Button);
        fidUtil.configureMenuButton(PreferencesUtil.getMenu3(this), null, menu3Button, R.color.inside_menu_color);

        ImageButton menu4Button = (ImageButton) findViewById(R.id.menu4Button);
        fidUtil.configureMenuButton(PreferencesUtil.getMenu4(this), null, menu4Button, R.color.inside_menu_color);

        ImageButton BottomButtonMensagens = (ImageButton) findViewById(R.id.BottomButtonMensagens);
        BottomButtonMensagens.setColorFilter(ContextCompat.getColor(this, R.color.inside_menu_color));
        BottomButtonMensagens.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(PesquisaDeSatisfacaoActivity.this, MensagensActivity.class);
                startActivity(i);
            }
        });

        ImageButton menu5Button = (ImageButton) findViewById(R.id.menu5Button);
        fidUtil.configureMenuButton(PreferencesUtil.getMenu5(this), null, menu5Button, R.color.inside_menu_color);

        ImageButton BottomButtonConfiguracao = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
        BottomButtonConfiguracao.setColorFilter(getResources().getColor(R.color.inside_menu_color));
        BottomButtonConfiguracao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(PesquisaDeSatisfacaoActivity.this, ConfiguracaoActivity.class);
                startActivity(i);
            }
        });

        ImageButton BottomButtonIni = (ImageButton) findViewById(R.id.BottomButtonIni);
        BottomButtonIni.setColorFilter(getResources().getColor(R.color.inside_menu_color));
        BottomButtonIni.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The refresh button is only tinted with the unavailable color and gets no click listener.
        ImageButton BottomButtonAtualizar = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
        BottomButtonAtualizar.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));

        // The survey form is inflated into main_content. Its views (rating bars, spinner, toggle,
        // text box) become findable through findViewById only after this call.
        LinearLayout mainContent = (LinearLayout) findViewById(R.id.main_content);
        mainContent.addView(getLayoutInflater().inflate(R.layout.satisfacao_layout, null));

        // In each rating bar's progress drawable, layer 0 gets the not-selected color and layer 2
        // the selected color. Layer 1 is left untouched. With max 5, getProgress later returns 0
        // to 5, and 0 means no star was chosen.
        RatingBar r1 = (RatingBar) mainContent.findViewById(R.id.ratingBar1);
        LayerDrawable stars1 = (LayerDrawable) r1.getProgressDrawable();
        stars1.getDrawable(0).setColorFilter(getResources().getColor(R.color.rating_bar_not_selected_color), PorterDuff.Mode.SRC_ATOP);
        stars1.getDrawable(2).setColorFilter(getResources().getColor(R.color.rating_bar_selected_color), PorterDuff.Mode.SRC_ATOP);
        r1.setMax(5);

        RatingBar r2 = (RatingBar) mainContent.findViewById(R.id.ratingBar2);
        LayerDrawable stars2 = (LayerDrawable) r2.getProgressDrawable();
        stars2.getDrawable(0).setColorFilter(getResources().getColor(R.color.rating_bar_not_selected_color), PorterDuff.Mode.SRC_ATOP);
        stars2.getDrawable(2).setColorFilter(getResources().getColor(R.color.rating_bar_selected_color), PorterDuff.Mode.SRC_ATOP);
        r2.setMax(5);

        RatingBar r3 = (RatingBar) mainContent.findViewById(R.id.ratingBar3);
        LayerDrawable stars3 = (LayerDrawable) r3.getProgressDrawable();
        stars3.getDrawable(0).setColorFilter(getResources().getColor(R.color.rating_bar_not_selected_color), PorterDuff.Mode.SRC_ATOP);
        stars3.getDrawable(2).setColorFilter(getResources().getColor(R.color.rating_bar_selected_color), PorterDuff.Mode.SRC_ATOP);
        r3.setMax(5);

        RatingBar r4 = (RatingBar) mainContent.findViewById(R.id.ratingBar4);
        LayerDrawable stars4 = (LayerDrawable) r4.getProgressDrawable();
        stars4.getDrawable(0).setColorFilter(getResources().getColor(R.color.rating_bar_not_selected_color), PorterDuff.Mode.SRC_ATOP);
        stars4.getDrawable(2).setColorFilter(getResources().getColor(R.color.rating_bar_selected_color), PorterDuff.Mode.SRC_ATOP);
        r4.setMax(5);

        // When stores are already stored locally, the form is built right away. When none exist, a
        // wait dialog covers the screen until getLojasAsyncCallback removes it.
        LojaDAO lojaDAO = new LojaDAO(this);
        listaLojas = lojaDAO.getLojas();

        if(listaLojas.size() <= 0) {
            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), PesquisaDeSatisfacaoActivity.this);
        } else {
            setUpPage();
        }

        // Runs whether or not local stores exist, so setUpPage can run twice: once here and again
        // when the request returns RESULT_OK.
        GetLojasAsync getLojasAsync = new GetLojasAsync(true, 1, this, this);
        getLojasAsync.execute();
    }

    /**
     * Rereads the list from LojaDAO instead of reusing the field, so the spinner reflects the
     * DAO's contents at the time of the call. The spinner, the field and the send button's
     * listener are all reset together.
     */
    public void setUpPage() {
        LojaDAO lojaDAO = new LojaDAO(this);
        listaLojas = lojaDAO.getLojas();

        // Each label comes from Loja.toString(), one per store in list order. This keeps spinner
        // positions aligned with listaLojas indexes. An empty list gives an empty spinner.
        String[] itens = new String[listaLojas.size() ];
        for(int i = 0; i < listaLojas.size(); i++) {
            itens[i] = listaLojas.get(i).toString();
        }

        // Setting the adapter and listener triggers onItemSelected for the initial selection,
        // which shows or hides the question table.
        Spinner spinner = (Spinner) findViewById(R.id.spinnerListaLojas);
        ArrayAdapter adapter = new ArrayAdapter(PesquisaDeSatisfacaoActivity.this, R.layout.spinner_item, itens);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        Button buttonEnviar = (Button) findViewById(R.id.buttonEnviar);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enviar(v);
            }
        });
    }

    /**
     * Checks run in order and each failure shows a dialog and returns: network, then store, then
     * all four ratings. Only after all pass does it show a wait dialog and start the upload, whose
     * result arrives in avaliacaoClienteAsyncCallback.
     */
    public void enviar(View view) {

        // Checked first, so an offline user gets this message even with an incomplete form.
        if (!NetworkUtil.isNetworkEnable(PesquisaDeSatisfacaoActivity.this)) {
            Log.v(PesquisaDeSatisfacaoActivity.class.toString(), "Erro de conexão com a Internet");
            DialogUtil.showErrorMessage(PesquisaDeSatisfacaoActivity.this, R.string.error, R.string.error_check_internet_status);
            return;
        }

        // Relies on spinner positions matching listaLojas indexes, as set up in setUpPage.
        Spinner spinner = (Spinner) findViewById(R.id.spinnerListaLojas);
        Loja loja = listaLojas.get(spinner.getSelectedItemPosition());

        Integer numLoja = loja.getNumLoja();

        // Only a null store number is rejected here. The -1 placeholder is handled in
        // onItemSelected by hiding the questions.
        if(numLoja == null) {
            DialogUtil.showErrorMessage(PesquisaDeSatisfacaoActivity.this, R.string.attention, R.string.selecione_uma_loja_para_avaliar);
            return;
        }

        // Progress is read as an int from 0 to 5 because onCreate set each bar's max to 5.
        RatingBar r1 = (RatingBar) findViewById(R.id.ratingBar1);
        int resposta1 = r1.getProgress();

        RatingBar r2 = (RatingBar) findViewById(R.id.ratingBar2);
        int resposta2 = r2.getProgress();

        RatingBar r3 = (RatingBar) findViewById(R.id.ratingBar3);
        int resposta3 = r3.getProgress();

        RatingBar r4 = (RatingBar) findViewById(R.id.ratingBar4);
        int resposta4 = r4.getProgress();

        // A progress of 0 on any bar counts as an unanswered question. For example, ratings 4, 5,
        // 0, 3 stop here with the "answer all questions" message.
        if(resposta1 == 0 || resposta2 == 0 || resposta3 == 0 || resposta4 == 0) {
            DialogUtil.showErrorMessage(this, R.string.error, R.string.por_favor_responda_todas_as_perguntas);
            return;
        }

        EditText editText = (EditText) findViewById(R.id.editTextSugestaoReclamacao);
        String sugestaoReclamacao = editText.getText().toString();

        // A comment that is empty or only whitespace, such as "   ", is sent as null rather than
        // as an empty string.
        if(sugestaoReclamacao.trim().length() <= 0) {
            sugestaoReclamacao = null;
        }

        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        boolean isAnonimo = toggleButton.isChecked();

        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);

        AvaliacaoCliente avaliacaoCliente = new AvaliacaoCliente();
        // For a logged-in user, the client id is taken from the ClienteDAO record found by the
        // stored e-mail. Otherwise no client id is set on the evaluation.
        if(loggedIn) {
            String email = PreferencesUtil.getUserEmail(this);
            ClienteDAO clienteDAO = new ClienteDAO(this);
            avaliacaoCliente.setIdCliente(clienteDAO.getCliente(email).getIdCliente());
        }

        avaliacaoCliente.setAnonimo(isAnonimo);
        avaliacaoCliente.setDataAvaliacao(new Date());
        avaliacaoCliente.setNumEstabelecimento(idEstabelecimento);
        avaliacaoCliente.setNumLoja(numLoja);
        avaliacaoCliente.setResp1(resposta1);
        avaliacaoCliente.setResp2(resposta2);
        avaliacaoCliente.setResp3(resposta3);
        avaliacaoCliente.setResp4(resposta4);
        avaliacaoCliente.setSugestaoReclamacao(sugestaoReclamacao);

        // The wait dialog stays up until avaliacaoClienteAsyncCallback calls
        // ViewUtils.removerDialog.
        ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), PesquisaDeSatisfacaoActivity.this);
        AvaliacaoClienteAsync avaliacaoClienteAsync = new AvaliacaoClienteAsync(avaliacaoCliente, this, this);
        avaliacaoClienteAsync.execute();

    }

    /**
     * Removes the wait dialog opened in enviar, then branches on the result code: SUCCESS,
     * JA_AVALIOU (store already reviewed), or any other value treated as a server error.
     */
    @Override
    public void avaliacaoClienteAsyncCallback(int resultCode) {
        ViewUtils.removerDialog();

        if(resultCode == SUCCESS) {
            Log.v(PesquisaDeSatisfacaoActivity.class.toString(), "avaliacaoClienteAsyncCallback");

            // If a points value is configured, the success title replaces "#1" in the string with
            // it. For example, 10 turns "#1" into "10". Otherwise a generic success title is used.
            Integer pontos = PreferencesUtil.getIndicadorPontoNaAvaliacao(this);

            if(pontos != null) {
                ViewUtils.exibirMensagemOk(getString(R.string.voce_ganhou_1_pontos).replace("#1", pontos.toString()), getString(R.string.avaliacao_salva_com_sucesso), this);
            }else{
                ViewUtils.exibirMensagemOk(R.string.success, R.string.avaliacao_salva_com_sucesso, this);
            }

            // After a successful send, only the ratings and the comment are cleared. The selected
            // store and the anonymity toggle keep their values.
            RatingBar r1 = (RatingBar) findViewById(R.id.ratingBar1);
            r1.setProgress(0);

            RatingBar r2 = (RatingBar) findViewById(R.id.ratingBar2);
            r2.setProgress(0);

            RatingBar r3 = (RatingBar) findViewById(R.id.ratingBar3);
            r3.setProgress(0);

            RatingBar r4 = (RatingBar) findViewById(R.id.ratingBar4);
            r4.setProgress(0);

            EditText editText = (EditText) findViewById(R.id.editTextSugestaoReclamacao);
            editText.setText("");

        } else if(resultCode == JA_AVALIOU) {
            DialogUtil.showErrorMessage(this, R.string.attention, R.string.store_already_reviewed);
        } else {
            DialogUtil.showErrorMessage(this, R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
        }
    }

    /**
     * Position i indexes listaLojas directly. Every branch clears the ratings, the toggle and the
     * comment, so answers never carry over from one store to another.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        Loja loja = listaLojas.get(i);

        // A store number of -1, or a missing text for any of the four questions, hides the whole
        // question table instead of showing partial questions.
        if(loja.getNumLoja() == -1 || loja.getDescQuestao1() == null || loja.getDescQuestao2() == null || loja.getDescQuestao3() == null || loja.getDescQuestao4() == null) {
            RatingBar r1 = (RatingBar) findViewById(R.id.ratingBar1);
            r1.setProgress(0);

            RatingBar r2 = (RatingBar) findViewById(R.id.ratingBar2);
            r2.setProgress(0);

            RatingBar r3 = (RatingBar) findViewById(R.id.ratingBar3);
            r3.setProgress(0);

            RatingBar r4 = (RatingBar) findViewById(R.id.ratingBar4);
            r4.setProgress(0);

            ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
            toggleButton.setChecked(false);

            LinearLayout table_layout = (LinearLayout) findViewById(R.id.table_layout);
            table_layout.setVisibility(View.GONE);

            EditText editText = (EditText) findViewById(R.id.editTextSugestaoReclamacao);
            editText.setText("");
        } else {
            // Each question is shown as a bold number string followed by the store's text. Both go
            // through Html.fromHtml, so any markup in a question text is rendered.
            TextView textView1 = (TextView) findViewById(R.id.textViewQuestao1);
            textView1.setText(Html.fromHtml("<b>" +getString(R.string.um)+ "</b> " + loja.getDescQuestao1()));

            TextView textView2 = (TextView) findViewById(R.id.textViewQuestao2);
            textView2.setText(Html.fromHtml("<b>" +getString(R.string.dois)+ "</b> " +loja.getDescQuestao2()));

            TextView textView3 = (TextView) findViewById(R.id.textViewQuestao3);
            textView3.setText(Html.fromHtml("<b>" +getString(R.string.tres)+ "</b> " +loja.getDescQuestao3()));

            TextView textView4 = (TextView) findViewById(R.id.textViewQuestao4);
            textView4.setText(Html.fromHtml("<b>" +getString(R.string.quatro)+ "</b> " +loja.getDescQuestao4()));

            // setProgress(0) clears the answer and setNumStars(5) keeps five stars, matching the
            // max of 5 set in onCreate.
            RatingBar r1 = (RatingBar) findViewById(R.id.ratingBar1);
            r1.setProgress(0);
            r1.setNumStars(5);

            RatingBar r2 = (RatingBar) findViewById(R.id.ratingBar2);
            r2.setProgress(0);
            r2.setNumStars(5);

            RatingBar r3 = (RatingBar) findViewById(R.id.ratingBar3);
            r3.setProgress(0);
            r3.setNumStars(5);

            RatingBar r4 = (RatingBar) findViewById(R.id.ratingBar4);
            r4.setProgress(0);
            r4.setNumStars(5);

            ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
            toggleButton.setChecked(false);

            LinearLayout table_layout = (LinearLayout) findViewById(R.id.table_layout);
            table_layout.setVisibility(View.VISIBLE);

            EditText editText = (EditText) findViewById(R.id.editTextSugestaoReclamacao);
            editText.setText("");

        }
    }

    /**
     * Nothing is done when the selection clears, so the form keeps its current state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Called when GetLojasAsync finishes. It always removes the wait dialog first, then takes one
     * of three branches: inactive contract, success, or any other result.
     */
    @Override
    public void getLojasAsyncCallback(AsyncRequestResult result, int responseCode) {

        ViewUtils.removerDialog();

        // On an inactive contract, pressing OK clears the saved login flag and returns to
        // MainActivity. That means the next launch no longer treats the user as logged in.
        if(result == AsyncRequestResult.RESULT_CONTRATO_INATIVO) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.fim_de_contrato_msg).setTitle(R.string.attention);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SharedPreferences preferences = getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    preferencesEditor.putBoolean("PERSIST_USER_LOGIN", false);
                    preferencesEditor.apply();

                    Intent i = new Intent(PesquisaDeSatisfacaoActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                    // MainActivity in the task. finish() then closes this screen as well.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if(result == AsyncRequestResult.RESULT_OK) {
            setUpPage();
        } else {
            // Any other result shows a dialog that cannot be dismissed by cancelling, so the only
            // way out is the back button, which leaves the screen through onBackPressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde).setTitle(R.string.attention).setCancelable(false);
            builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    onBackPressed();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
