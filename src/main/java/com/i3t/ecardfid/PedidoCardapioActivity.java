/*
 * Lets a customer browse a store's menu tree one level at a time and build an order, which is kept
 * in memory with its running total shown in the bottom bar. Each level comes from the local
 * database through loadCardapio. Which level that is depends on a stack of opened parent items
 * whose top sits at index 0. UpdateCardapioAsync refreshes the data in the background and reloads
 * the list through its callbacks. At start a store request checks today's ordering hours and
 * stores a lock flag, which the plus button reads before it adds anything. Plus and minus taps
 * edit order lines, composite items can be ordered whole or as two halves over two taps, and the
 * bottom bar hands the order to VerPedidoActivity, whose result replaces it.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.CurtirItemCardapioAsync;
import com.i3t.ecardfid.assync.CurtirItemCardapioAsyncCallback;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.assync.UpdateCardapioAsync;
import com.i3t.ecardfid.assync.UpdateCardapioAsyncCallback;
import com.i3t.ecardfid.db.DAO.ConfiguracaoPedidoDAO;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.ConfiguracaoPedido;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.ItemPedido;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.util.ImageUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.ClickListener;
import com.i3t.ecardfid.view.widget.adapter.PredidoCardapioAdapter;
import com.i3t.ecardfid.view.widget.adapter.RecyclerTouchListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PedidoCardapioActivity extends AppCompatActivity implements UpdateCardapioAsyncCallback,
        View.OnClickListener, CurtirItemCardapioAsyncCallback {
    /**
     * Names for the values of indCobrancaPedidoItemComposto. The price switch in gerenciarPedido
     * uses the same numbers as literals: 0, 1, and any other value.
     */
    public static final int PRECO_MAIS_CARO = 0;
    public static final int PRECO_MAIS_BARATO = 1;
    public static final int PRECO_MEDIO = 2;
    private final int REQUEST_CONFIRMAR_SAIDA = -46;
    private static final int REQUEST_ADICIONAR_AO_PEDIDO = 9865;
    private static final int REQUEST_VER_PEDIDO = 3265;
    /**
     * True only when the local menu was empty at start and the background update has not finished
     * yet. While it is true, list taps just show a toast. onFinishUpdate clears it.
     */
    private boolean carregandoCardapio = false;
    private boolean adcionarAoPedidoAberto = false;
    private boolean stackClear = false;
    /**
     * halfSelect and noHalf hold the first half of a two-flavour item between two plus taps.
     * gerenciarPedido resets both after every add.
     */
    private boolean halfSelect = false;
    private ItemCardapio noHalf = null;
    /**
     * Pricing rule for two-half items, read from store 1 in onCreate. 0 charges the dearer half, 1
     * the cheaper half, and any other value the average of both.
     */
    private int indCobrancaPedidoItemComposto = 0;

    private RecyclerView recyclerView;
    /**
     * Items of the level now shown. loadCardapio replaces this list on each call, and the touch
     * listener indexes it by adapter position.
     */
    private List<ItemCardapio> itens;
    /**
     * Path of opened parent items, with the newest at index 0. An empty list means the root level,
     * and the list's size is the depth that the breadcrumb buttons mirror.
     */
    private List<ItemCardapio> pilhaItensCardapioPai;
    private PredidoCardapioAdapter pedidoCardapioAdapter;
    private Pedido pedido;
    private TextView textViewVerPedido;
    private TextView pedidoIndisponivelTextView;
    private View relativeLayoutBottom;
    private ImageView imageViewPedido;
    private Button buttonNivel1;
    private Button buttonNivel2;
    private Button buttonNivel3;
    private LinearLayout linearLayout_caminho;
    private RelativeLayout top_title;
    private ImageView top_image;
    private TextView outraMetadeTextView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_cardapio);

        ImageButton historicoPedidosImageButtom = findViewById(R.id.historicoPedidosImageButtom);
        historicoPedidosImageButtom.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        historicoPedidosImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PedidoCardapioActivity.this, HistoricoPedidosActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        relativeLayoutBottom = findViewById(R.id.relativeLayout_bottom);
        textViewVerPedido = findViewById(R.id.textView_verPedido);
        imageViewPedido = findViewById(R.id.imageView_pedido);
        imageViewPedido.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        buttonNivel1 = findViewById(R.id.button_nivel1);
        buttonNivel2 = findViewById(R.id.button_nivel2);
        buttonNivel3 = findViewById(R.id.button_nivel3);
        linearLayout_caminho = findViewById(R.id.linearLayout_caminho);
        top_title = findViewById(R.id.top_title);
        top_image = findViewById(R.id.top_image);
        outraMetadeTextView = findViewById(R.id.outraMetadeTextView);
        pedidoIndisponivelTextView = findViewById(R.id.pedidoIndisponivelTextView);

        // The bottom bar and the three breadcrumb buttons share this activity's onClick, which
        // tells them apart by object identity.
        relativeLayoutBottom.setOnClickListener(this);
        buttonNivel1.setOnClickListener(this);
        buttonNivel2.setOnClickListener(this);
        buttonNivel3.setOnClickListener(this);

        // Registered once here: startListView runs on every reload and only swaps the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (carregandoCardapio) {
                    Toast.makeText(PedidoCardapioActivity.this, R.string.recuperando_itens, Toast.LENGTH_SHORT).show();
                } else {
                    // Only non-leaf items open a level here. Leaf items are handled by the plus,
                    // minus and item listeners that are passed to the adapter.
                    if (!itens.get(position).isFolha) {
                        pilhaItensCardapioPai.add(0, itens.get(position));
                        // Depth 1 labels the second breadcrumb and depth 2 labels the third.
                        // Deeper levels push onto the stack without changing any button, so a
                        // third nested category leaves the buttons showing the first two.
                        if (pilhaItensCardapioPai.size() == 1) {
                            buttonNivel2.setText(pilhaItensCardapioPai.get(0).nome);
                            buttonNivel2.setVisibility(View.VISIBLE);
                        }
                        if (pilhaItensCardapioPai.size() == 2) {
                            buttonNivel3.setText(pilhaItensCardapioPai.get(0).nome);
                            buttonNivel3.setVisibility(View.VISIBLE);
                        }
                        loadCardapio();
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The pricing rule is read from store 1 in the local table, not from the catalogue's
        // selected store.
        indCobrancaPedidoItemComposto = new LojaDAO(this).getLoja(1).getIndCobrancaPedidoItemComposto();

        // With the STACK_CLEAR extra, onCreate only launches MainActivity and returns, so the
        // order, stack and list are never created. onResume and onClick also return early in this
        // case.
        if(getIntent().hasExtra("STACK_CLEAR")){
            stackClear = true;
            Intent intent = new Intent(PedidoCardapioActivity.this, MainActivity.class);
            startActivity(intent);
            return;
        }

        ImageButton backImageButtom = findViewById(R.id.BackImageButtom);
        backImageButtom.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        backImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation only when the order has items and the list is at
                // the root level. Inside a category, onBackPressed just pops one level, so the
                // order stays intact.
                if (pedido.getItens().size() != 0 && pilhaItensCardapioPai.size() <= 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PedidoCardapioActivity.this);
                    alertDialogBuilder.setMessage(R.string.deseja_cancelar_o_pedido).setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // When the activity was opened with STACK_CLEAR, MainActivity
                                    // is started instead of going back.
                                    if(stackClear){
                                        Intent intent = new Intent(PedidoCardapioActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }else{
                                        onBackPressed();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                } else {
                    if(stackClear){
                        Intent intent = new Intent(PedidoCardapioActivity.this, MainActivity.class);
                        startActivity(intent);
                    }else{
                        onBackPressed();
                    }
                }
            }
        });

        // Without a network the user can only dismiss a message, which goes back. The menu still
        // loads from the local database below, because this branch does not return.
        if(! NetworkUtil.isNetworkEnable(this)){
            ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, new ViewUtils.DismissCallback() {
                @Override
                public void dismissCallback() {
                    onBackPressed();
                }
            }, this);
        }else{
            ViewUtils.exibirMensagemAguarde(getString(R.string.aguarde).toUpperCase(), "Verificando disponibilidade de atendimento.", this);
            // Once the store list request returns, today's ordering windows for the catalogue's
            // selected store decide whether orders are open right now.
            new GetLojasAsync(false, 0, this, new GetLojasAsyncCallback() {
                @Override
                public void getLojasAsyncCallback(AsyncRequestResult asyncRequestResult, int totalLojas) {
                    ViewUtils.removerDialog();
                    boolean atendeHoje = false;

                    ConfiguracaoPedidoDAO configuracaoPedidoDAO = new ConfiguracaoPedidoDAO(PedidoCardapioActivity.this);
                    Date date = new Date();
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The switch
                    // below maps each value to a weekday phrase.
                    int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    List<ConfiguracaoPedido> configuracaoPedidoList = configuracaoPedidoDAO.getConfiguracoesPedidoDiaSemana(
                            dayWeek, PreferencesUtil.getLojaSelecionadaCatalogo(PedidoCardapioActivity.this));

                    String diaString = "Às segundas-feiras";
                    switch (dayWeek) {
                        case 1:
                            diaString = "Aos domingos";
                            break;
                        case 2:
                            diaString = "Às segundas-feiras";
                            break;
                        case 3:
                            diaString = "Às terças-feiras";
                            break;
                        case 4:
                            diaString = "Às quartas-feiras";
                            break;
                        case 5:
                            diaString = "Às quintas-feiras";
                            break;
                        case 6:
                            diaString = "Às sextas-feiras";
                            break;
                        case 7:
                            diaString = "Aos sábados";
                            break;
                    }

                    StringBuilder string = new StringBuilder(diaString).append(" nosso horário de atendimento pelo App é\n");
                    int cont = 0;
                    // Each window except the last ends with " e" and a new line, and the last ends
                    // with a full stop. Each hour is cut to its first five characters, so it must
                    // have at least five: a value such as 18:00:00 prints as 18:00, and two
                    // windows read "de 11:00h às 14:00h e" followed by "de 18:00h às 23:00h.".
                    for (ConfiguracaoPedido configuracaoPedido : configuracaoPedidoList) {
                        String horaInicio = configuracaoPedido.getHoraInicio();
                        String horaFim = configuracaoPedido.getHoraFim();

                        if(cont < (configuracaoPedidoList.size() - 1)) {
                            string.append("de ").append(horaInicio, 0, 5).append("h às ").append(horaFim, 0, 5).append("h e\n");
                        }else{
                            string.append("de ").append(horaInicio, 0, 5).append("h às ").append(horaFim, 0, 5).append("h.");
                        }
                        cont++;

                        // A single window that contains the current time is enough to open
                        // ordering for today.
                        if(Pedido.horarioValido(horaInicio, horaFim)){
                            atendeHoje = true;
                        }
                    }
                    // With no window today, the schedule text is replaced by a plain closed-today
                    // message, and atendeHoje stays false.
                    if(configuracaoPedidoList.size() == 0){
                        string = new StringBuilder("Esta loja não faz atendimento online ").append(diaString.toLowerCase()).append(".");
                    }

                    int codigoUltimaLojaSelecionada = PreferencesUtil.getLojaSelecionadaCatalogo(PedidoCardapioActivity.this);
                    Loja ultimaLojaSelecionada = new LojaDAO(PedidoCardapioActivity.this).getLoja(codigoUltimaLojaSelecionada);

                    // Closed now: the lock preference is set for plusClickEvent, the bottom bar is
                    // hidden and the schedule is shown. Open, but the store's tipoPedido is -1:
                    // only the notice is shown, and the lock preference is not written. Otherwise
                    // the lock is cleared and the bar is shown.
                    if(! atendeHoje) {
                        PreferencesUtil.setPedidoTrancado(true, PedidoCardapioActivity.this);
                        relativeLayoutBottom.setVisibility(View.GONE);
                        pedidoIndisponivelTextView.setVisibility(View.VISIBLE);
                        pedidoIndisponivelTextView.setText(R.string.atencao_nao_estamos_atendendo_agora);
                        ViewUtils.exibirMensagemOk(getString(R.string.ops), string.toString(), PedidoCardapioActivity.this);
                    }else if(ultimaLojaSelecionada.getTipoPedido() == -1){
                        pedidoIndisponivelTextView.setVisibility(View.VISIBLE);
                        pedidoIndisponivelTextView.setText(R.string.atencao_esta_loja_nao_possui_atendimento_online);
                    }else{
                        PreferencesUtil.setPedidoTrancado(false, PedidoCardapioActivity.this);
                        relativeLayoutBottom.setVisibility(View.VISIBLE);
                        pedidoIndisponivelTextView.setVisibility(View.GONE);
                    }
                }
            }).execute();
        }

        // The order and the stack must exist before loadCardapio runs. loadCardapio reads the
        // stack, and startListView passes the order's items to the adapter.
        pedido = new Pedido();

        pilhaItensCardapioPai = new ArrayList<>();

        loadCardapio();

        // An empty root means nothing is cached yet, so list taps are blocked until the update
        // below finishes.
        if(itens.size() <= 0) {
            Toast.makeText(this, getString(R.string.recuperando_itens), Toast.LENGTH_SHORT).show();
            carregandoCardapio = true;
        }

        // The background update calls onProgressUpdate and onFinishUpdate, and each of them
        // reloads the current level.
        UpdateCardapioAsync updateCardapioAsync = new UpdateCardapioAsync(this, this);
        updateCardapioAsync.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(getIntent().hasExtra("STACK_CLEAR")) {
            return;
        }

        adcionarAoPedidoAberto = false;

        // Reloading here builds a new adapter around the current order. This matters after
        // onActivityResult, which Android calls before onResume, has replaced the order with the
        // one returned by VerPedidoActivity.
        loadCardapio();
        contabilizarPedido();
    }

    private View.OnClickListener minusClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's tags carry the quantity to set and the menu item. A quantity of 0 removes
            // the line.
            int qtd = (int) view.getTag(R.string.QTD_KEY);
            ItemCardapio itemCardapio = (ItemCardapio) view.getTag(R.string.ID_NO_KEY);
            ItemPedido novoItem = new ItemPedido();
            novoItem.setQuantidade(qtd);
            novoItem.setNome(itemCardapio.nome);
            novoItem.setIdNo(itemCardapio.idNo);
            novoItem.setObservacoes(null);
            novoItem.setValorUnitario(itemCardapio.preco);

            //Verifica se o item já existe no pedido.
            for (ItemPedido item : pedido.getItens()) {
                // Only whole-item lines, with idNo2 of 0, are matched, so half-and-half lines are
                // never changed here. The removal inside the for-each is followed at once by
                // break, so the iterator is not used again after the list changes.
                if (item.getIdNo() == itemCardapio.idNo && item.getIdNo2() == 0) {
                    novoItem.setQuantidade(qtd);
                    pedido.getItens().remove(item);
                    break;
                }
            }

            // The rebuilt line takes the old one's place. For example, a tag of 2 on an item
            // ordered 3 times leaves one line with quantity 2, and a tag of 0 leaves no line.
            if (qtd > 0) {
                pedido.addItem(novoItem);
            }

            pedidoCardapioAdapter.notifyDataSetChanged();

            contabilizarPedido();
        }
    };

    private View.OnClickListener plusClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The lock flag written by the store request in onCreate and the selected store's
            // tipoPedido can each refuse the add, with a toast.
            boolean pedidoTrancado = PreferencesUtil.getPedidoTrancado(view.getContext());
            int codigoUltimaLojaSelecionada = PreferencesUtil.getLojaSelecionadaCatalogo(view.getContext());
            Loja ultimaLojaSelecionada = new LojaDAO(view.getContext()).getLoja(codigoUltimaLojaSelecionada);

            if(pedidoTrancado){
                Toast.makeText(view.getContext(), R.string.atencao_nao_estamos_atendendo_agora, Toast.LENGTH_SHORT).show();
                return;
            }

            if(ultimaLojaSelecionada.getTipoPedido() == -1){
                Toast.makeText(view.getContext(), R.string.atencao_esta_loja_nao_possui_atendimento_online, Toast.LENGTH_SHORT).show();
                return;
            }

            int qtd = (int) view.getTag(R.string.QTD_KEY);
            final ItemCardapio no = (ItemCardapio) view.getTag(R.string.ID_NO_KEY);

            // indItemComposto 0 marks a plain item. Any other value offers a whole-or-half choice,
            // unless a first half is already waiting.
            if(no.indItemComposto == 0){
                gerenciarPedido(no);
                linearLayout_caminho.setVisibility(View.VISIBLE);
                relativeLayoutBottom.setVisibility(View.VISIBLE);
                top_title.setVisibility(View.VISIBLE);
                top_image.setVisibility(View.VISIBLE);
                outraMetadeTextView.setVisibility(View.GONE);
            }else{
                if(! halfSelect) {
                    ViewUtils.DialogSimNaoCallback dialogSimNaoCallback = new ViewUtils.DialogSimNaoCallback() {
                        @Override
                        public void dialogSimNaoCallback(boolean bSim, final int op) {
                            if (bSim) {
                                gerenciarPedido(no);
                                linearLayout_caminho.setVisibility(View.VISIBLE);
                                relativeLayoutBottom.setVisibility(View.VISIBLE);
                                top_title.setVisibility(View.VISIBLE);
                                top_image.setVisibility(View.VISIBLE);
                                outraMetadeTextView.setVisibility(View.GONE);
                            } else {
                                // Choosing "METADE" stores this item as the first half. It also
                                // hides the breadcrumbs, bottom bar and header and shows the
                                // prompt for the other half, so the next plus tap on a composite
                                // item goes to the else branch below.
                                halfSelect = true;
                                noHalf = no;
                                linearLayout_caminho.setVisibility(View.GONE);
                                relativeLayoutBottom.setVisibility(View.GONE);
                                top_title.setVisibility(View.GONE);
                                top_image.setVisibility(View.GONE);
                                outraMetadeTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    };


                    ViewUtils.exibirMensagemSimNao(
                            getString(R.string.pedido).toUpperCase(),
                            "Adiconar " + no.nome + " à lista de pedidos.\nSelecione a opção 'METADE' caso queira um pizza com dois sabores.",
                            "INTEIRA",
                            "METADE",
                            0,
                            dialogSimNaoCallback,
                            PedidoCardapioActivity.this);
                }else{
                    // Second half: gerenciarPedido pairs this item with noHalf and then restores
                    // the hidden views.
                    gerenciarPedido(no);
                    linearLayout_caminho.setVisibility(View.VISIBLE);
                    relativeLayoutBottom.setVisibility(View.VISIBLE);
                    top_title.setVisibility(View.VISIBLE);
                    top_image.setVisibility(View.VISIBLE);
                    outraMetadeTextView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Adds one unit of the tapped item to the order, either to a matching line or as a new line,
     * then ends any half selection. When noHalf is set, a line matches the pair in either order.
     * When both halves are the same item, it matches the plain whole-item line instead.
     */
    private void gerenciarPedido(ItemCardapio no){
        boolean containsItem = false;
        for(int x = 0; x < pedido.getItens().size(); x++){
            if(noHalf == null){
                if(pedido.getItens().get(x).getIdNo() == no.idNo && pedido.getItens().get(x).getIdNo2() == 0){
                    int qtdx = pedido.getItens().get(x).getQuantidade() + 1;
                    Toast.makeText(this, pedido.getItens().get(x).getNome() + " adicionado à lista de pedidos", Toast.LENGTH_SHORT).show();
                    pedido.getItens().get(x).setQuantidade(qtdx);
                    containsItem = true;
                    break;
                }
            }else{
                // For example, halves A (id 5) then B (id 8) make a line with idNo 8 and idNo2 5.
                // Picking B and then A later matches the second condition and raises that line's
                // quantity.
                if(
                        (pedido.getItens().get(x).getIdNo() == no.idNo && pedido.getItens().get(x).getIdNo2() == noHalf.idNo) ||
                        (pedido.getItens().get(x).getIdNo() == noHalf.idNo && pedido.getItens().get(x).getIdNo2() == no.idNo) ||
                        (noHalf.idNo == no.idNo && pedido.getItens().get(x).getIdNo() == no.idNo && pedido.getItens().get(x).getIdNo2() == 0)
                ){
                    int qtdx = pedido.getItens().get(x).getQuantidade() + 1;
                    Toast.makeText(this, pedido.getItens().get(x).getNome() + " adicionado à lista de pedidos", Toast.LENGTH_SHORT).show();
                    pedido.getItens().get(x).setQuantidade(qtdx);
                    containsItem = true;
                    break;
                }
            }
        }

        if(! containsItem){
            ItemPedido novoItem = new ItemPedido();
            novoItem.setQuantidade(1);
            novoItem.setIdNo(no.idNo);

            // Choosing the same item for both halves falls through to the else branch, which
            // orders it whole.
            if(noHalf != null && noHalf.idNo != no.idNo){
                novoItem.setNome(noHalf.nome + " / " + no.nome);
                novoItem.setIdNo2(noHalf.idNo);

                // Preço do item composto: 0 = mais caro, 1 = mais barato, demais = média
                switch (indCobrancaPedidoItemComposto) {
                    case 0:
                        novoItem.setValorUnitario(Math.max(noHalf.preco, no.preco));
                        break;
                    case 1:
                        novoItem.setValorUnitario(Math.min(noHalf.preco, no.preco));
                        break;
                    default:
                        // Average example: 30.00 plus 45.0 is 75.00, and dividing by 2 gives
                        // 37.50. Dividing by 2 always ends in a finite decimal, so divide needs no
                        // rounding mode here.
                        novoItem.setValorUnitario(BigDecimal.valueOf(noHalf.preco).setScale(2).add(BigDecimal.valueOf(no.preco)).divide(new BigDecimal(2)).doubleValue());
                        break;
                }
            }else{
                novoItem.setNome(no.nome);
                novoItem.setIdNo2(0);
                novoItem.setValorUnitario(no.preco);
            }
            novoItem.setObservacoes(null);
            Toast.makeText(this, novoItem.getNome() + " adicionado à lista de pedidos", Toast.LENGTH_SHORT).show();
            pedido.addItem(novoItem);
        }

        // The half state is cleared on every add, whether or not a first half was pending.
        halfSelect = false;
        noHalf = null;
        pedidoCardapioAdapter.notifyDataSetChanged();
        contabilizarPedido();
    }

    private View.OnClickListener itemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view tag holds the menu item whose details popup opens.
            ItemCardapio itemCardapio = (ItemCardapio) view.getTag();
            popupItemCardapio(itemCardapio);
        }
    };

    /**
     * Loads the children of the stack top, or the root when the stack is empty. Every reload then
     * installs a fresh adapter.
     */
    private void loadCardapio() {
        if (pilhaItensCardapioPai.size() <= 0) {
            itens = new ItemCardapioDAO(this).carregarRaiz(true);
        } else {
            itens = new ItemCardapioDAO(this).carregar(pilhaItensCardapioPai.get(0).idNo, true);
        }

        startListView();
    }

    private void startListView() {
        // A new adapter and layout manager are made on each call. The touch listener added in
        // onCreate stays on the RecyclerView across these swaps.
        pedidoCardapioAdapter = new PredidoCardapioAdapter(itens, pedido.getItens(), false, minusClickEvent, plusClickEvent, itemClickEvent);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(pedidoCardapioAdapter);
    }

    @Override
    public void onProgressUpdate() {
        // Removes any dialog on screen and reloads the current level while the update is still
        // running.
        ViewUtils.removerDialog();
        loadCardapio();
    }

    @Override
    public void onFinishUpdate() {
        // The success toast appears only if the user saw the "retrieving items" notice, which
        // happens when the menu was empty at start.
        if (carregandoCardapio) {
            Toast.makeText(this, R.string.dados_atualizados_com_sucesso, Toast.LENGTH_SHORT).show();
        }

        carregandoCardapio = false;
        loadCardapio();
    }

    @Override
    public void onBackPressed() {
        // Inside the menu tree, back pops one level and hides the breadcrumb of the level being
        // left: at depth 2 the third button, at depth 1 the second. At the root, the default
        // behaviour closes the activity.
        if (pilhaItensCardapioPai != null && pilhaItensCardapioPai.size() > 0) {
            if (pilhaItensCardapioPai.size() == 2) {
                buttonNivel3.setVisibility(View.INVISIBLE);
            }
            if (pilhaItensCardapioPai.size() == 1) {
                buttonNivel2.setVisibility(View.INVISIBLE);
            }
            pilhaItensCardapioPai.remove(0);
            loadCardapio();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // In the STACK_CLEAR case onCreate skipped all setup, so every click is ignored.
        if (stackClear) {
            return;
        }
        if (view == relativeLayoutBottom) {
            // The order travels as the PEDIDO extra and comes back in onActivityResult under the
            // same key.
            if(pedido.getItens().size() > 0) {
                Intent intent = new Intent(PedidoCardapioActivity.this, VerPedidoActivity.class);
                intent.putExtra("PEDIDO", pedido);
                startActivityForResult(intent, REQUEST_VER_PEDIDO);
            }else{
                Toast.makeText(this, "Não há nenhum item na lista.", Toast.LENGTH_SHORT).show();
            }
        } else if (view == buttonNivel1) {
            // The first breadcrumb always returns to the root and hides both deeper buttons.
            pilhaItensCardapioPai.clear();
            buttonNivel2.setVisibility(View.INVISIBLE);
            buttonNivel3.setVisibility(View.INVISIBLE);
            loadCardapio();
        } else if (view == buttonNivel2) {
            // At depth 2 or deeper this pops back to depth 1. At depth 1 it only reloads.
            while (pilhaItensCardapioPai.size() > 1) {
                pilhaItensCardapioPai.remove(0);
            }
            buttonNivel3.setVisibility(View.INVISIBLE);
            loadCardapio();
        } else if (view == buttonNivel3) {

        }
    }

    /**
     * Sums unit price times quantity over all lines and skips lines with no price. For example, 2
     * × 35.0 + 1 × 12.5 = 82.5, shown with two decimals in the device locale, such as 82,50 where
     * the comma is the decimal sign.
     */
    private void contabilizarPedido() {
        double valor = 0;

        for (ItemPedido item : pedido.getItens()) {
            if (item.getValorUnitario() != null) {
                valor += item.getValorUnitario() * item.getQuantidade();
            }
        }

        textViewVerPedido.setText(getString(R.string.ver_pedido_valor, getString(R.string.preco_real) + " " +
                String.format(Locale.getDefault(), "%.2f", valor)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replaces the order, and data must then carry the PEDIDO extra. Any other
        // result keeps the current order.
        if(requestCode == REQUEST_VER_PEDIDO){
            if(resultCode == RESULT_OK) {
                pedido = (Pedido) data.getExtras().get("PEDIDO");
                contabilizarPedido();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Popup state is kept in fields so that the like listener can still reach the shown item and
     * its view after popupItemCardapio returns.
     */
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private View container;
    private ItemCardapio itemCardapioSelecionado;

    private void popupItemCardapio(ItemCardapio selecionado) {
        itemCardapioSelecionado = selecionado;

        DrawerLayout linearLayout = findViewById(R.id.drawer_layout);
        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        container = layoutInflater.inflate(R.layout.popup_item_cardapio, (ViewGroup) findViewById(R.id.popupItemCardapio), false);

        // The screen size in pixels is used to size and place the popup.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        //DADOS ---
        TextView nomeItem = container.findViewById(R.id.nomeItem);
        nomeItem.setText(selecionado.nome);

        TextView descItem = container.findViewById(R.id.descItem);
        // Both text fields are cleared first, so only a non-blank description and a positive price
        // are ever shown.
        descItem.setText("");
        if(selecionado.descricao != null && ! selecionado.descricao.trim().equals("")) {
            descItem.setText(selecionado.descricao);
        }

        TextView precoItem = container.findViewById(R.id.precoItem);
        precoItem.setText("");
        if(selecionado.preco != null && selecionado.preco > 0) {
            precoItem.setText(getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", selecionado.preco));
        }
        //SE O ITEM TIVER FOTO, SETAR A MESMA
        ImageView fotoItem = container.findViewById(R.id.fotoItem);
        // A greyscale launcher icon is the placeholder. When the item has photo bytes, they are
        // decoded into a bitmap that replaces it.
        Drawable d = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
        fotoItem.setImageDrawable(ImageUtil.convertToGrayscale(d));

        if (selecionado.foto != null) {
            byte[] byteArray = selecionado.foto;
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
            fotoItem.setImageBitmap(bmp);
        }

        ImageView curtirItem = container.findViewById(R.id.curtirItem);
        // The like control appears only for leaf items and a logged-in user. Its icon starts from
        // the item's stored flag.
        if(selecionado.isFolha && PreferencesUtil.isUserLoogedIn(this)){
            curtirItem.setVisibility(View.VISIBLE);
            if(selecionado.curtiu) {
                curtirItem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like));
            }else{
                curtirItem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_unlike));
            }

            curtirItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // curtirItem flips itemCardapioSelecionado.curtiu before the check below, so
                    // the icon follows the new value.
                    curtirItem(itemCardapioSelecionado);
                    ImageView curtirItem = container.findViewById(R.id.curtirItem);

                    if(! itemCardapioSelecionado.curtiu) {
                        curtirItem.setImageDrawable(ContextCompat.getDrawable(PedidoCardapioActivity.this, R.drawable.ic_unlike));
                    }else{
                        curtirItem.setImageDrawable(ContextCompat.getDrawable(PedidoCardapioActivity.this, R.drawable.ic_like));
                    }
                }
            });
        }else{
            curtirItem.setVisibility(View.GONE);
        }
        // The like button's word shows with it.
        container.findViewById(R.id.curtirRotulo).setVisibility(curtirItem.getVisibility());

        //FIM DADOS ---

        popupWindow = new PopupWindow(container, (int) (width * 0.8), (int) (height * .75), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is 80% of the screen wide and 75% tall, and each offset is half the spare
        // space, which centres it. On a 1080 × 1920 screen it is 864 × 1440, placed at 108, 240.
        popupWindow.showAtLocation(linearLayout, Gravity.NO_GRAVITY, (int) (width * 0.2 / 2), (int) (height * 0.25 / 2));
    }

    /**
     * The toggled value is written locally and the list reloaded before the request starts. The
     * in-memory flag flips before the request, which sends it.
     */
    private void curtirItem(ItemCardapio selecionado){
        new ItemCardapioDAO(this).update(selecionado.idNo, null, null, null, ! selecionado.curtiu, null, 0);
        loadCardapio();
        selecionado.curtiu = ! selecionado.curtiu;
        new CurtirItemCardapioAsync(selecionado, this, this).execute();
    }

    @Override
    public void curtirItemCardapioAsyncCallback(boolean b, ItemCardapio selecionado) {
        // On failure the user gets a message naming the item, and the like goes back to what it was.
        if(! b){
            Toast.makeText(this, getString(R.string.nao_foi_possivel_curti_descurtir_o_item_x_tente_mais_tarde, selecionado.nome), Toast.LENGTH_SHORT).show();
            // The flag is flipped back first, so the local write stores the restored value.
            selecionado.curtiu = ! selecionado.curtiu;
            new ItemCardapioDAO(this).update(selecionado.idNo, null, null, null, selecionado.curtiu, null, 0);
        }
    }
}
