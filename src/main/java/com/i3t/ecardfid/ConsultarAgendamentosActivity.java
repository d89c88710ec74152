/*
 * Shows the client's appointments and lets the user cancel one. Each time the screen comes to the
 * foreground, `ConsultarAgendamentosAsync` fetches the list, which fills the `agendamentos` list
 * shown by the `RecyclerView`. Tapping a row opens a yes/no dialog whose code is the row position.
 * A "yes" answer starts `CancelarAgendamentoAsync` for that item. Both background tasks report
 * through callbacks that first remove the wait dialog, and a successful cancel triggers a full
 * reload.
 */
package com.i3t.ecardfid;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.CancelarAgendamentoAsync;
import com.i3t.ecardfid.assync.CancelarAgendamentoAsyncCallback;
import com.i3t.ecardfid.assync.ConsultarAgendamentosAsync;
import com.i3t.ecardfid.assync.ConsultarAgendamentosAsyncCallback;
import com.i3t.ecardfid.model.json.Agendamento;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.SimpleDividerItemDecoration;
import com.i3t.ecardfid.view.widget.adapter.AgendamentoAdapter;
import com.i3t.ecardfid.view.widget.adapter.ClickListener;
import com.i3t.ecardfid.view.widget.adapter.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;

public class ConsultarAgendamentosActivity extends ECardFidActivity implements View.OnClickListener, ViewUtils.DialogSimNaoCallback, ViewUtils.DialogOkCallback, ConsultarAgendamentosAsyncCallback, CancelarAgendamentoAsyncCallback {

    /**
     * Dialog code that `dialogOkCallback` treats as "close the screen". It is attached to the
     * no-network, server-failure and empty-list messages, so confirming any of them finishes the
     * activity.
     */
    private static final int REQUEST_INTERNET_STATUS = 1;

    /**
     * Created in the constructor so that `onCreate` can hand this same instance to the adapter.
     * The callbacks later clear and refill it in place and call `notifyDataSetChanged`, instead of
     * assigning a new list.
     */
    private ArrayList<Agendamento> agendamentos;

    private ImageView topImage;
    private ImageButton BackImageButtom;
    private RelativeLayout topButtons;
    private TextView LabelTitle, textViewTextoTopo;
    private RecyclerView recyclerView;

    public ConsultarAgendamentosActivity() {
        agendamentos = new ArrayList<>();
    }

    private void findViews() {
        topImage = (ImageView)findViewById(R.id.top_image);
        topButtons = (RelativeLayout)findViewById(R.id.top_buttons);
        LabelTitle = (TextView)findViewById(R.id.LabelTitle);
        BackImageButtom = (ImageButton)findViewById(R.id.BackImageButtom);
        textViewTextoTopo = (TextView)findViewById(R.id.textView_textoTopo);
        recyclerView = (RecyclerView)findViewById(R.id.recycleView);

        // The top image opens the site through `openSiteURL` in the base class. The back button
        // behaves like the system back key.
        topImage.setOnClickListener(this);
        BackImageButtom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == BackImageButtom)
            onBackPressed();
        else if(view == topImage)
            openSiteURL(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consultar_agendamentos);
        findViews();

        AgendamentoAdapter agendamentoAdapter = new AgendamentoAdapter(agendamentos);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(agendamentoAdapter);

        // The tapped row's position is passed as the dialog code. This is how
        // `dialogSimNaoCallback` later knows which appointment to cancel: tapping the third row
        // passes 2.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {

            @Override
            public void onClick(View view, int posicao) {

                String titulo = getString(R.string.cancelar_o_agendamento);
                String mensagem = getString(R.string.o_seguinte_servico_sera_cancelado, agendamentos.get(posicao).getNome());

                ViewUtils.exibirMensagemSimNao(titulo, mensagem, posicao, ConsultarAgendamentosActivity.this, ConsultarAgendamentosActivity.this);
            }

            @Override
            public void onLongClick(View view, int position) {
            }

        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs in `onResume` rather than in `onCreate`, so the list is fetched again
        // every time the screen returns to the foreground, not only when it is first created.
        carregarAgendamentosCliente();
    }

    private void carregarAgendamentosCliente(){
        // The wait dialog is shown before the task starts, and each callback removes it. Without a
        // network, the OK dialog carries `REQUEST_INTERNET_STATUS`, so the screen closes after the
        // user confirms.
        if( NetworkUtil.isNetworkEnable(this) ) {
            ViewUtils.exibirMensagemAguarde(R.string.carregendo_agendamentos, R.string.empty,
                    ConsultarAgendamentosActivity.this);
            new ConsultarAgendamentosAsync(this, this).execute();
        }else
            ViewUtils.exibirMensagemOk(R.string.error_check_internet_status,
                    R.string.empty, ConsultarAgendamentosActivity.REQUEST_INTERNET_STATUS, this, this);
    }

    @Override
    public void dialogSimNaoCallback(boolean sim, int codigo) {

        // The confirmation dialog is removed first on both answers, so the wait dialog shown on
        // "yes" does not stack on top of it.
        ViewUtils.removerDialog();
        if (sim) {
            ViewUtils.exibirMensagemAguarde(R.string.cancelando_o_agendamento, R.string.empty,
                    ConsultarAgendamentosActivity.this);
            // Here `codigo` is the row position captured at tap time, used as an index into
            // `agendamentos`.
            new CancelarAgendamentoAsync(agendamentos.get(codigo), this, this).execute();
        }
    }

    @Override
    public void dialogOkCallback(int codigo) {

        // Any other code leaves the screen open. For example, the "could not cancel" message uses
        // the overload without a code and keeps the user on the list.
        if (codigo == REQUEST_INTERNET_STATUS)
            finish();
    }

    @Override
    public void cancelarAgendamentoAsyncCallback(Boolean sucesso) {

        ViewUtils.removerDialog();
        // There are three outcomes: `null` means the server could not be reached (the screen
        // closes after OK), `true` means the appointment was cancelled, and `false` means the
        // server refused.
        if (sucesso != null) {
            if (sucesso) {
                // Clearing the list and notifying before the reload makes the cancelled item
                // disappear at once, while the new query is still running.
                agendamentos.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                Toast.makeText(this, R.string.agendamento_cancelado_com_sucesso, Toast.LENGTH_SHORT).show();
                carregarAgendamentosCliente();
            }
            else {
                ViewUtils.exibirMensagemOk(
                        R.string.nao_foi_possivel_cancelar_o_agendamento_por_favor_tente_mais_tarde,
                        R.string.empty, ConsultarAgendamentosActivity.this);
            }
        }
        else {
            ViewUtils.exibirMensagemOk(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde,
                    R.string.empty, ConsultarAgendamentosActivity.REQUEST_INTERNET_STATUS,
                    ConsultarAgendamentosActivity.this, ConsultarAgendamentosActivity.this);
        }
    }

    @Override
    public void consultarAgendamentosAsyncCallback(Agendamento[] array) {

        ViewUtils.removerDialog();

        // A `null` array means the server failed, and an empty array means the client has no
        // appointments. Both show an OK dialog with `REQUEST_INTERNET_STATUS`, so either one ends
        // the screen.
        if (array != null) {
            if (array.length > 0) {
                // The contents are replaced rather than appended, so repeated resumes do not
                // duplicate rows.
                agendamentos.clear();
                Collections.addAll(agendamentos, array);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                ViewUtils.exibirMensagemOk(R.string.nao_existem_agendamentos,
                        R.string.voce_nao_possue_agendamentos_agende_um_servico_atraves_do_nosso_app_e_aproveite,
                        REQUEST_INTERNET_STATUS, ConsultarAgendamentosActivity.this, this);
            }
        } else {
            ViewUtils.exibirMensagemOk(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde,
                    R.string.empty, REQUEST_INTERNET_STATUS, ConsultarAgendamentosActivity.this, this);
        }
    }
}
