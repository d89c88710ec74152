package com.i3t.ecardfid;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i3t.ecardfid.assync.AgendarServicosAsync;
import com.i3t.ecardfid.assync.AgendarServicosAsyncCallback;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.json.ConfirmacaoAgendamento;
import com.i3t.ecardfid.model.json.HorarioAgendamento;
import com.i3t.ecardfid.model.json.Slot;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.ClickListener;
import com.i3t.ecardfid.view.widget.adapter.HorariosAgendamentoAdapter;
import com.i3t.ecardfid.view.widget.adapter.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Lets the user mark a slot per service for one date and store, then sends the chosen slots to the
 * scheduling API. Dialog answers and API results come back through the implemented callbacks,
 * keyed by the request codes below.
 */
public class HorariosAgendamentoActivity extends ECardFidActivity implements View.OnClickListener, ViewUtils.DialogSimNaoCallback, AgendarServicosAsyncCallback, ViewUtils.DialogOkCallback  {

    private TextView LabelTitle;

    private ImageButton BackImageButtom;

    private TextView textViewTextoTopo;

    private ImageView topImage;

    private RelativeLayout topButtons;

    private Button buttonContinuarAgendamento;

    private RecyclerView recyclerView;

    private static final int REQUEST_FINALIZAR_AGENDAMENTO = 9865;

    //Constantes de activities
    private static final int REQUEST_SELECAO_DE_SERVICO = 6987;
    private static final int REQUEST_ESCOLHER_OUTRO_HORARIO = 6325;
    private static final int REQUEST_CONFIMAR_AGENDAMENTO = 6548;
    private static final int REQUEST_CONFIRMACAO_AGENDAMENTO = 1230;

    //Dados passados da activity anterior
    private ArrayList<HorarioAgendamento> listaHorariosDisponiveis = new ArrayList<HorarioAgendamento>();
    private ArrayList<Slot> slotsHorariosDisponiveis = new ArrayList<Slot>();

    private ArrayList<ItemCardapio> servicosDisponiveis = new ArrayList<ItemCardapio>();

    /**
     * Parallel to servicosAgendados: the service at index i was booked in the slot at index i.
     * Both lists must always be added to and removed from together.
     */
    private ArrayList<Slot> slotsAgendados = new ArrayList<Slot>();

    private ArrayList<ItemCardapio> servicosAgendados = new ArrayList<ItemCardapio>();

    private ArrayList<Integer> idsNos = new ArrayList<Integer>();

    private int selectedTableRow;

    private Date selectedDate;

    private int idLojaSelecionada;

    private Slot slot;

    private ItemCardapio selectedItem;

    private ArrayList<ItemCardapio> servicosSelecionadosCliente = new ArrayList<ItemCardapio>();

    private void findViews() {
        topImage = (ImageView) findViewById(R.id.top_image);
        topButtons = (RelativeLayout) findViewById(R.id.top_buttons);
        LabelTitle = (TextView) findViewById(R.id.LabelTitle);
        BackImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
        textViewTextoTopo = (TextView) findViewById(R.id.textView_textoTopo);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        buttonContinuarAgendamento = (Button) findViewById(R.id.button_continuarAgendamento);

        BackImageButtom.setOnClickListener(this);
        buttonContinuarAgendamento.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == BackImageButtom){
            onBackPressed();
        }else if (v == buttonContinuarAgendamento){
            confirmarAgendamento();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horarios_agendamento);
        findViews();

        //Inicializando dados
        Intent it = getIntent();

        listaHorariosDisponiveis = it.getParcelableArrayListExtra("HORARIOS_AGENDAMENTO");
        selectedDate = (Date) it.getExtras().get("DATA");

        idLojaSelecionada = it.getIntExtra("NUM_LOJA", 0);

        servicosDisponiveis = it.getParcelableArrayListExtra("SERVICOS_DISPONIVEIS");

        servicosSelecionadosCliente = it.getParcelableArrayListExtra("ITENS_SELECIONADOS");

        // The adapter is bound to this list instance, so organizandoHorarios must clear and refill
        // it in place and never reassign it. Otherwise the adapter would keep showing the old
        // list.
        HorariosAgendamentoAdapter mAdapter = new HorariosAgendamentoAdapter(slotsHorariosDisponiveis);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                selectedTableRow = position;

                if (!slotsHorariosDisponiveis.get(position).isSelecionado()) {
                    /*
                     * Aqui se o serviço em questão não estiver marcado então
                     * devemos verificar os nós que estão contidos neste horário
                     * e perguntar aos cliente qual serviço ele deseja.
                     */
                    selecionarServicoParaOSlotSelecionado();
                } else {

                    /*

                     * Aqui se o serviço em questão estiver marcado então
                     * devemos remover a marcação dele
                     */

                    removerMarcacaoSlotSelecionado();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void removerMarcacaoSlotSelecionado() {

        ViewUtils.exibirMensagemAguarde(R.string.empty,
                R.string.aguarde_organizando_horarios, this);

        AsyncTask<Void, Void, Void> asyncRemoverMarcacaoDeServico = new AsyncTask<Void, Void,Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // selectedTableRow was set by the click that started this task, so it indexes the
                // list as it was displayed then.
                slot = slotsHorariosDisponiveis.get(selectedTableRow);

                final int indexOf = slotsAgendados.indexOf(slot);

                // indexOf relies on Slot equality. The same index is removed from both lists so
                // the slot/service pairing stays aligned.
                if (indexOf != -1) {
                    slotsAgendados.remove(indexOf);
                    servicosAgendados.remove(indexOf);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ViewUtils.removerDialog();

                organizandoHorarios();
            }
        };

        asyncRemoverMarcacaoDeServico.execute();
    }

    /**
     * Este metodo é responsável por verificar os nodes
     * contidos no recurso do slot clicado e por fim
     * exibir o dialogo para o usuário escolher o serviço.
     *
     */
    private void selecionarServicoParaOSlotSelecionado() {

        ViewUtils.exibirMensagemAguarde(R.string.empty,
                R.string.aguarde_organizando_horarios, this);

        AsyncTask<Void, Void, Void> asyncSelecionarIdNos = new AsyncTask<Void, Void,Void>() {

            // Reset for each node below; it is true when that node's service is already booked in
            // some slot.
            private boolean servicoJaEstaAgendado;

            @Override
            protected Void doInBackground(Void... voids) {

                //Limpando a lista de nós
                idsNos.clear();

                // Pegando o slot selecionado
                slot = slotsHorariosDisponiveis.get(selectedTableRow);

                //Pegando todos os nós da lista de horários disponíveis
                for (HorarioAgendamento horario : listaHorariosDisponiveis) {

                    // Se o ID do recurso não for igual o id do recurso do slot selecionado
                    if (horario.getIdRecurso() != slot.getIdRecurso()) {
                        continue;
                    }

                    // Se chegamos aqui é porque encontramos o tal id do recurso!

                    // Obtendo todos os nós desta lista
                    for (int idNo : horario.getIdNo()) {

                        // Only nodes whose service is not booked yet are offered, so one service
                        // can't be booked twice.
                        servicoJaEstaAgendado = false;

                        for (ItemCardapio servico : servicosAgendados) {
                            if (servico.idNo == idNo) {
                                servicoJaEstaAgendado = true;
                                break;
                            }
                        }

                        if (!servicoJaEstaAgendado) {
                            // Salvando no array de servicos
                            idsNos.add(idNo);
                        }
                    }

                    // Only the first horario with the slot's resource id is used; any later one
                    // with the same id is ignored.
                    break;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                ViewUtils.removerDialog();

                // No free node means the click does nothing. One node is booked directly without
                // asking. Several open a picker screen.
                if (idsNos.size() > 0) {

                    if (idsNos.size() == 1) {
                        //Pegando o serviço do banco de dados

                        ItemCardapioDAO itemBD = new ItemCardapioDAO(HorariosAgendamentoActivity.this);
                        selectedItem = itemBD.get(idsNos.get(0));

                        adicionarMarcacaoDeHorario();
                    } else {
                        //Abrindo a página de seleção de serviço
                        Intent it = new Intent(HorariosAgendamentoActivity.this, RecursosAgendamentoActivity.class);

                        it.putIntegerArrayListExtra("ID_NOS", idsNos);
                        String dataSelecionada = ValidateDate.getDateForView(selectedDate);

                        StringBuilder strBuilder = new StringBuilder(dataSelecionada);


                        String labelTitleText;
                        String horaDoServico;

                        horaDoServico = slot.getHoraInicio();
                        // The picker's title is the formatted date, a space, then the slot start
                        // time.
                        labelTitleText = strBuilder.append(" " + horaDoServico).toString();

                        it.putExtra("TITLE", labelTitleText);
                        it.putExtra("NUM_LOJA", idLojaSelecionada);

                        startActivityForResult(it, REQUEST_SELECAO_DE_SERVICO);
                    }
                }

            }
        };

        asyncSelecionarIdNos.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECAO_DE_SERVICO) {

            // A cancelled picker leaves the slot unmarked; only RESULT_OK books it.
            if(resultCode == RESULT_OK) {
                selectedItem = (ItemCardapio) data.getExtras().get("ITEM_SELECIONADO");
                adicionarMarcacaoDeHorario();
            }

            // Returning here keeps this request code from reaching the superclass.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Este metodo é responsável por atualizar a tela e adicionar a marcação na lista e no card de horários
     *
     */
    private void adicionarMarcacaoDeHorario() {
        //Adicionando recursos marcados

        Slot slot = slotsHorariosDisponiveis.get(selectedTableRow);
        // This local slot hides the field of the same name. The row is marked with the chosen
        // service's name before the list is rebuilt.
        slot.setNomeSelecao(selectedItem.nome);
        slot.setSelecionado(true);

        slotsAgendados.add(slot);
        servicosAgendados.add(selectedItem);

        organizandoHorarios();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is where the list is first filled. It is rebuilt
        // again on every return to the screen.
        organizandoHorarios();
    }

    /**
     * Esse metodo rearranja a lista de slots
     * disponiveis com base nos slots selecionados.
     *
     * Ela sempre será chamada sempre que houver
     * alguma alteração (inclusão ou exclusão na lista
     * de slots agendados)
     *
     */
    private void organizandoHorarios() {

        ViewUtils.exibirMensagemAguarde(R.string.empty,
                R.string.aguarde_organizando_horarios, this);

        AsyncTask<Void, Void, Void> asyncOrganizandoHorarios = new AsyncTask<Void, Void, Void>() {
            private final ArrayList<Slot> novosSlots = new ArrayList<Slot>();

            @Override
            protected Void doInBackground(Void... voids) {
                boolean idSlotForaDaLista;
                boolean boolIsSelecionado;
                boolean slotSelecionadoAcimaDeUmAgendado = false;

                ItemCardapioDAO itemBD = new ItemCardapioDAO(HorariosAgendamentoActivity.this);

                // Rebuilt from scratch on each call from the full listaHorariosDisponiveis, so
                // slots hidden earlier come back once their bookings are removed.
                novosSlots.clear();

                for (HorarioAgendamento horario : listaHorariosDisponiveis) {

                    for (Slot slot : horario.getSlots()) {
                        // Booked slots are always kept, whatever the checks below find.
                        boolIsSelecionado = slotsAgendados.contains(slot);
                        slotSelecionadoAcimaDeUmAgendado = false;

                        // A slot is hidden if its compareTo against any booked slot returns
                        // exactly -1.
                        for (Slot slotAgendado : slotsAgendados) {
                            //Verificando se o slot atual é menor (compareTo) que algum slot já agendado;
                            //nesse caso ele deve desaparecer junto com os recursos contidos nele
                            if (slot.compareTo(slotAgendado) == -1) {
                                slotSelecionadoAcimaDeUmAgendado = true;
                                break;
                            }
                        }



                        // Stays true only when every node of this horario already has a booked
                        // service. It also stays true when the horario has no nodes.
                        idSlotForaDaLista = true;

                        //Verificando se todos os serviços dentro do slot já foram selecionados
                        for (int idNo : horario.getIdNo()) {

                            boolean servicoNaoAgendado = true;

                            for (ItemCardapio servicoAgendado : servicosAgendados) {
                                if (idNo == servicoAgendado.idNo) {
                                    servicoNaoAgendado = false;
                                }
                            }

                            if (servicoNaoAgendado) {
                                idSlotForaDaLista = false;
                                break;
                            }
                        }

                        //É necessario verificar também que o horário já selecionado
                        //não seja diferente do horário selecionado atual

                        boolean servicosNaoExistirao = (servicosAgendados.size() > 0 && idSlotForaDaLista);


                        // A slot is shown if it is booked, or if it is not before a booked slot
                        // and still has an unbooked service. Example: nodes [3, 7] with service 3
                        // booked leaves 7 open, so the slot stays. With nodes [3] only, it is
                        // hidden.
                        boolean cond1 = boolIsSelecionado;
                        //Obtendo os serviços possíveis ao cliente considerando os que já foram selecionados
                        boolean cond2 = servicosNaoExistirao || slotSelecionadoAcimaDeUmAgendado;

                        // setSelecionado is written on every kept slot, which also clears the flag
                        // of a slot just unbooked.
                        if (cond1 || !cond2) {
                            slot.setSelecionado(boolIsSelecionado);

                            slot.setIdRecurso(horario.getIdRecurso());

                            StringBuilder strBuilder = new StringBuilder();

                            for (int idNo : horario.getIdNo()) {
                                ItemCardapio itemCardapio = itemBD.get(idNo);

                                boolean servicoJaEscolhido = false;

                                for (ItemCardapio itemSelecionado : servicosAgendados) {
                                    if (itemSelecionado.idNo == itemCardapio.idNo) {
                                        servicoJaEscolhido = true;
                                        break;
                                    }
                                }

                                if (!servicoJaEscolhido) {
                                    // The separator goes only between names. Unbooked services "A"
                                    // and "B" give "A, B", and a single one gives "A".
                                    if (strBuilder.toString().compareTo("") != 0) {
                                        strBuilder.append(", ");
                                    }

                                    strBuilder.append(itemCardapio.nome);
                                }


                            }

                            String descricaoServicos = strBuilder.toString();

                            slot.setDesc(descricaoServicos);

                            novosSlots.add(slot);
                        }
                    }
                }

                //ordenando a lista
                Collections.sort(novosSlots, new Comparator<Slot>() {
                    @Override
                    public int compare(Slot lhs, Slot rhs) {
                        // Start times are compared as strings. This matches clock order only when
                        // all times share the same fixed-width format, e.g. "09:00" before
                        // "10:00".
                        return lhs.getHoraInicio().compareTo(rhs.getHoraInicio());
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ViewUtils.removerDialog();

                // The adapter is told about the rebuilt list only after the background pass ends.
                slotsHorariosDisponiveis.clear();
                slotsHorariosDisponiveis.addAll(novosSlots);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        };

        asyncOrganizandoHorarios.execute();


    }

    private void confirmarAgendamento() {

        // Nothing booked yet: the user is only told to book something first, and no request is
        // sent.
        if (servicosAgendados.size() <= 0) {

            ViewUtils.exibirMensagemOk(R.string.nao_existem_servicos_agendados, R.string.agende_um_ou_mais_servicos_para_continuar,
                    R.string.agendar_servicos_faltantes, this);
        } else {

            StringBuilder strServicosFaltantes = new StringBuilder();

            boolean existeServicoPendente = false;

            boolean servicoSelecionado;

            // Lists every available service whose idNo matches no booked service.
            for (ItemCardapio servicoPendente : servicosDisponiveis) {

                servicoSelecionado = false;

                for (ItemCardapio servicoSelecionadoSlot : servicosAgendados) {
                    if (servicoPendente.idNo == servicoSelecionadoSlot.idNo) {
                        servicoSelecionado = true;
                        break;
                    }
                }

                if (!servicoSelecionado) {

                    // Both branches add a newline, so each missing name is on its own line and the
                    // block starts on a new line. Missing A and B give "\n- A\n- B".
                    if (strServicosFaltantes.toString().compareTo("") != 0) {
                        strServicosFaltantes.append("\n");
                    } else {
                        strServicosFaltantes.append("\n");
                    }

                    strServicosFaltantes.append("- ");
                    strServicosFaltantes.append(servicoPendente.nome);

                    existeServicoPendente = true;
                }
            }

            /**
             * Existe um ou mais serviços não agendados, perguntar
             * se deseja realmente continuar o agendamento
             *
             */
            if (existeServicoPendente) {

                // The positive answer means "book the missing ones" and only closes the dialog.
                // The negative answer ("ignore") goes on to the final confirmation.
                ViewUtils.exibirMensagemSimNao(getString(R.string.existem_servicos_sem_agendamento_continuar_agendamento),
                        getString(R.string.servicos_nao_agendados) + strServicosFaltantes.toString(),
                        getString(R.string.agendar_servicos_faltantes),
                        getString(R.string.ignorar_servicos_faltantes),
                        REQUEST_CONFIMAR_AGENDAMENTO,
                        HorariosAgendamentoActivity.this,
                        HorariosAgendamentoActivity.this);


            } else {
                finalizarAgendamento();
            }
        }
    }

    private void finalizarAgendamento() {

        /**
         * Nesta etapa iremos agendar o serviço selecionado.
         */
        ViewUtils.exibirMensagemSimNao(R.string.agendar_os_servicos,
                R.string.empty, REQUEST_FINALIZAR_AGENDAMENTO, this, this);
    }

    @Override
    public void dialogSimNaoCallback(boolean sim, int requestCode) {
        ViewUtils.removerDialog();

        if (requestCode == REQUEST_CONFIMAR_AGENDAMENTO) {
            // Here a "no" continues, because the negative button is the one that ignores the
            // missing services.
            if (!sim) {
                finalizarAgendamento();
            }
        } else if (requestCode == REQUEST_FINALIZAR_AGENDAMENTO){
            if (sim) {

                agendarServicos();

            }
        }

    }

    private void agendarServicos() {

        // No request is made without a network connection; only an error message is shown.
        if(NetworkUtil.isNetworkEnable(this)){

             /* Cria dialog de "Agendando Serviço" e faz a requisição na API*/
            ViewUtils.exibirMensagemAguarde(R.string.empty,R.string.agendando_servicos,this);

            // The booked lists are passed in their paired order, so the slot and service at each
            // index go together.
            AgendarServicosAsync agendarServicosAsync = new AgendarServicosAsync(selectedDate,servicosAgendados,slotsAgendados,idLojaSelecionada, this, this);
            agendarServicosAsync.execute();

        }else{
            ViewUtils.exibirMensagemOk(R.string.error_check_internet_status,R.string.empty,this);

        }

    }

    /**
     * Processa a resposta da API de agendamento de serviços.
     *
     * Pode existir os seguintes casos:
     *
     * 1) Caso ocorra algum erro de conexão ou de integração com o webservice o parâmetro "confirmacaoAgendamento"
     * retornará nulo, e o app exibe uma mensagem pedindo para tentar novamente mais tarde.
     *
     * 2) Caso ocorra normalmente a execução do serviço porém nenhum serviço foi agendado,
     * o app pede para escolher outro horário e retorna à tela de calendário de agendamento.
     *
     * 3) Caso a execução do serviço também ocorra normalmente e ao menos um serviço seja agendado,
     * o app informa que estamos aguardando a confirmação e segue para a tela de agendamento.
     */

    @Override
    public void agendarServicosAsyncCallback(ConfirmacaoAgendamento confirmacaoAgendamento) {
        ViewUtils.removerDialog();

        //Foi possível estabelecer comunicação com o webserver
        if (confirmacaoAgendamento != null) {

            //Foi possível agendar ao menos 1 serviço
            if (confirmacaoAgendamento.getServicosAgendados().size() > 0) {

                // This request code makes dialogOkCallback open the scheduling screen.
                ViewUtils.exibirMensagemOk(R.string.servicos_agendados,
                        R.string.servicos_agendados_com_sucesso_aguarde_a_confirmacao,
                        REQUEST_CONFIRMACAO_AGENDAMENTO, this, this);
            } else {
                //Nenhum serviço foi agendado, deve-se pedir para que o cliente escolha outro horário

                ViewUtils.exibirMensagemOk(R.string.nao_foi_possivel_agendar_os_servicos,
                        R.string.escolha_um_horario_diferente_e_tente_novamente,
                        REQUEST_ESCOLHER_OUTRO_HORARIO,
                        this,
                        this);
            }
        } else{
            //Ocorreu uma exceção na comunicação
            ViewUtils.exibirMensagemOk(R.string.nao_foi_possivel_realizar_o_agendamento,
                    R.string.tente_novamente_mais_tarde, this);
        }
    }

    @Override
    public void dialogOkCallback(int requestCode) {

        // Only the two request codes below act on OK. Messages shown without a request code do
        // nothing here.
        if (requestCode == REQUEST_ESCOLHER_OUTRO_HORARIO) {
            //Retornando para o calendário de agendamento

            Intent it = new Intent(getApplicationContext(), CalendarioAgendamentoActivity.class);
            it.putParcelableArrayListExtra("ITENS_SELECIONADOS",servicosSelecionadosCliente);
            it.putExtra("NUM_LOJA", idLojaSelecionada);

            // CLEAR_TOP finishes the activities above an existing calendar instance, including
            // this one, instead of stacking a new copy.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        } else {
            //Retornando para a tela de agendamento

            if (requestCode == REQUEST_CONFIRMACAO_AGENDAMENTO) {

                // Same flag: returns to the scheduling screen and drops the screens opened on top
                // of it.
                Intent it = new Intent(getApplicationContext(), AgendamentoActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        }

    }
}
