/*
 * Shows the user's order history, read from local DAOs, in a RecyclerView, and offers three
 * actions per row: an order-detail popup, a payment-transaction popup and a "repeat order" flow.
 * On create, the activity builds the list from whatever is stored locally and then starts
 * GetPedidosAsync. When getPedidosAssyncCallback fires, it rebuilds the list and the adapter from
 * the DAOs. The shared `pedidos` field must be filled by getListaPedidos before any adapter is
 * built from it. Repeating an order first runs GetLojasAsync and checks today's service hours
 * before opening VerPedidoActivity.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.assync.GetPedidosAssyncCallback;
import com.i3t.ecardfid.assync.GetPedidosAsync;
import com.i3t.ecardfid.db.DAO.ConfiguracaoPedidoDAO;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.db.DAO.ItemPedidoDAO;
import com.i3t.ecardfid.db.DAO.PedidoDAO;
import com.i3t.ecardfid.model.ConfiguracaoPedido;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.ItemPedido;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.model.Transacao;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.HistoricoPedidoAdapter;
import com.i3t.ecardfid.view.widget.adapter.ItemPedidoDescricaoAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements GetPedidosAssyncCallback and passes itself into GetPedidosAsync, so the refresh
 * result comes back through getPedidosAssyncCallback on this instance.
 */
public class HistoricoPedidosActivity extends ECardFidActivity implements GetPedidosAssyncCallback {

    private RecyclerView recyclerView;
    private HistoricoPedidoAdapter historicoPedidoAdapter;
    private List<Pedido> pedidos;

    /**
     * Chooses the unit price of a composite item made of two menu entries. No code here changes
     * it, so composite items always take the higher of the two prices. With entries at 30.0 and
     * 45.0, the three modes give 45.0, 30.0 and 37.5.
     */
    private int indCobrancaPedidoItemComposto = PRECO_MAIS_CARO;
    public static final int PRECO_MAIS_CARO = 0;
    public static final int PRECO_MAIS_BARATO = 1;
    public static final int PRECO_MEDIO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_pedidos);

        ImageButton backImageButton = findViewById(R.id.BackImageButtom);
        backImageButton.setColorFilter(getResources().getColor(R.color.top_menu_text_color));

        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the adapter is created and before the size check below, because both
        // read the `pedidos` field that this call assigns.
        getListaPedidos();

        recyclerView = findViewById(R.id.recyclerViewPedidos);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each listener casts view.getTag(), so the adapter must tag the description and repeat
        // views with a Pedido and the transaction view with a Transacao.
        historicoPedidoAdapter = new HistoricoPedidoAdapter(pedidos, descricaoPedido, repetirPedido, dadosTransacao);
        recyclerView.setAdapter(historicoPedidoAdapter);

        // With nothing stored locally, the screen is useless offline, so the activity closes once
        // the message is dismissed; online, a blocking wait dialog covers the fetch. With stored
        // orders, they are shown at once and only a toast marks the background refresh.
        if(pedidos.size() == 0){

            if (!NetworkUtil.isNetworkEnable(HistoricoPedidosActivity.this)) {

                ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, new ViewUtils.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        onBackPressed();
                    }
                }, HistoricoPedidosActivity.this);

            } else {
                ViewUtils.exibirMensagemAguarde(getString(R.string.aguarde), "Estamos buscando o histórico de pedidos...", this);
                GetPedidosAsync getPedidosAsync = new GetPedidosAsync(HistoricoPedidosActivity.this, this);
                getPedidosAsync.execute();
            }
        }else{

            Toast.makeText(this, "Verificando atualizações", Toast.LENGTH_LONG).show();
            GetPedidosAsync getPedidosAsync = new GetPedidosAsync(HistoricoPedidosActivity.this, this);
            getPedidosAsync.execute();
        }

    }

    @Override
    public void getPedidosAssyncCallback(boolean result) {
        // The boolean result is ignored, so the list is reloaded from the DAOs even after a failed
        // fetch. A new layout manager and adapter replace the old ones instead of notifying the
        // existing adapter.
        ViewUtils.removerDialog();

        getListaPedidos();

        recyclerView = findViewById(R.id.recyclerViewPedidos);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        historicoPedidoAdapter = new HistoricoPedidoAdapter(pedidos, descricaoPedido, repetirPedido, dadosTransacao);
        recyclerView.setAdapter(historicoPedidoAdapter);
    }

    /**
     * Loads every stored order and fills in each item's name and unit price from the menu entries
     * it references. An order is dropped from the list as soon as any of its items points to a
     * menu entry that cannot be found, so orders for items no longer on the menu are hidden.
     */
    private void getListaPedidos(){
        PedidoDAO pedidoDAO = new PedidoDAO(this);
        ItemPedidoDAO itemPedidoDAO = new ItemPedidoDAO(this);
        ItemCardapioDAO itemCardapioDAO = new ItemCardapioDAO(this);

        pedidos = pedidoDAO.getAllPedidos();

        Iterator<Pedido> iterator = pedidos.iterator();

        while (iterator.hasNext()) {
            Pedido pedido = iterator.next();
            List<ItemPedido> itensPedido = itemPedidoDAO.getItensPedido(pedido.getIdPedido());

            for (ItemPedido itemPedido : itensPedido) {
                ItemCardapio itemCardapio = itemCardapioDAO.get(itemPedido.getIdNo());

                if(itemCardapio == null){
                    // Removing through the iterator avoids a ConcurrentModificationException. The
                    // break skips the order's remaining items, which are not needed once the order
                    // is dropped.
                    iterator.remove();
                    break;
                }

                // An idNo2 of 0 marks a single-entry item, which takes the entry's own name and
                // price. Any other value names a second entry, for example "Calabresa/Mussarela".
                if(itemPedido.getIdNo2() == 0){
                    itemPedido.setNome(itemCardapio.nome);
                    itemPedido.setValorUnitario(itemCardapio.preco);
                } else {
                    ItemCardapio itemCardapio2 = itemCardapioDAO.get(itemPedido.getIdNo2());

                    if(itemCardapio2 != null){
                        itemPedido.setNome(itemCardapio.nome + "/" + itemCardapio2.nome);

                        switch (indCobrancaPedidoItemComposto){
                            case PRECO_MAIS_CARO: itemPedido.setValorUnitario(Math.max(itemCardapio.preco, itemCardapio2.preco)); break;
                            case PRECO_MAIS_BARATO: itemPedido.setValorUnitario(Math.min(itemCardapio.preco, itemCardapio2.preco)); break;
                            case PRECO_MEDIO: {
                                BigDecimal preco1 = new BigDecimal(itemCardapio.preco);
                                BigDecimal preco2 = new BigDecimal(itemCardapio2.preco);
                                // Example: 30.0 and 45.0 give 30.00 + 45 = 75.00, divided by 2 =
                                // 37.50, stored as 37.5.
                                BigDecimal preco = preco1.setScale(2).add(preco2).divide( new BigDecimal(2));
                                itemPedido.setValorUnitario(preco.doubleValue());
                                break;
                            }
                            default: {
                                BigDecimal preco1 = new BigDecimal(itemCardapio.preco);
                                BigDecimal preco2 = new BigDecimal(itemCardapio2.preco);
                                BigDecimal preco = preco1.setScale(2).add(preco2).divide( new BigDecimal(2));
                                itemPedido.setValorUnitario(preco.doubleValue());
                                break;
                            }
                        }

                    } else {
                        iterator.remove();
                        break;
                    }
                }
            }
            // This also runs for an order just removed after a break, but that order is no longer
            // in `pedidos`, so nothing shown is affected.
            pedido.addItens(itensPedido);
        }
    }

    /**
     * Opens the detail popup for the Pedido stored in the clicked view's tag.
     */
    private View.OnClickListener descricaoPedido = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Pedido pedido = (Pedido) view.getTag();
            popupDescricaoItem(pedido);
        }
    };

    /**
     * Opens the transaction popup for the Transacao stored in the clicked view's tag.
     */
    private View.OnClickListener dadosTransacao = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Transacao transacao = (Transacao) view.getTag();
            popupTransacao(transacao);
        }
    };

    /**
     * Repeats an order only during today's service hours. It checks for network, fetches stores
     * with GetLojasAsync, and then decides from the locally stored hour settings for the current
     * weekday. Outside those hours it shows the day's intervals instead of opening the order
     * screen.
     */
    private View.OnClickListener repetirPedido = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final Pedido pedido = (Pedido) view.getTag();

            if (!NetworkUtil.isNetworkEnable(HistoricoPedidosActivity.this)) {

                ViewUtils.exibirMensagemOk(R.string.attention, R.string.error_check_internet_status, new ViewUtils.DismissCallback() {
                    @Override
                    public void dismissCallback() {

                    }
                }, HistoricoPedidosActivity.this);

            } else {
                ViewUtils.exibirMensagemAguarde(getString(R.string.aguarde).toUpperCase(), "Verificando horários.", HistoricoPedidosActivity.this);

                GetLojasAsync getLojasAsync = new GetLojasAsync(false, 0, HistoricoPedidosActivity.this, new GetLojasAsyncCallback() {
                    @Override
                    public void getLojasAsyncCallback(AsyncRequestResult result, int indexEstabelecimentoCarregado) {

                        // The callback's result and store index are ignored; the hour check below
                        // always runs on whatever settings the DAO holds at this point.
                        ViewUtils.removerDialog();

                        ConfiguracaoPedidoDAO configuracaoPedidoDAO = new ConfiguracaoPedidoDAO(HistoricoPedidosActivity.this);

                        Date data = new Date();
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(data);
                        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday. The same value
                        // selects the DAO rows and the phrase below.
                        int dia = cal.get(Calendar.DAY_OF_WEEK);

                        List<ConfiguracaoPedido> configuracaoPedidoList = configuracaoPedidoDAO.getConfiguracoesPedidoDiaSemana(dia, 1);

                        // The initial value only matters if no case matches; the switch covers all
                        // seven days.
                        String diaPorExtenso = "Na segunda-feira";

                        switch (dia) {
                            case Calendar.SUNDAY:
                                diaPorExtenso = "No domingo";
                                break;
                            case Calendar.MONDAY:
                                diaPorExtenso = "Na segunda-feira";
                                break;
                            case Calendar.TUESDAY:
                                diaPorExtenso = "Na terça-feira";
                                break;
                            case Calendar.WEDNESDAY:
                                diaPorExtenso = "Na quarta-feira";
                                break;
                            case Calendar.THURSDAY:
                                diaPorExtenso = "Na quinta-feira";
                                break;
                            case Calendar.FRIDAY:
                                diaPorExtenso = "Na sexta-feira";
                                break;
                            case Calendar.SATURDAY:
                                diaPorExtenso = "No sábado";
                                break;
                        }

                        StringBuilder mensagemHorarios = new StringBuilder(diaPorExtenso).append(" nosso horário de atendimento pelo App é\n");

                        boolean horarioValido = false;

                        int i = 0;
                        for(ConfiguracaoPedido configuracaoPedido : configuracaoPedidoList){

                            String horaInicio = configuracaoPedido.getHoraInicio();
                            String horaFim = configuracaoPedido.getHoraFim();

                            // Every interval except the last ends with " e" and a line break, and
                            // the last ends with a period. Settings 11:00:00–14:00:00 and
                            // 18:00:00–23:00:00 give "de 11:00h às 14:00h e\nde 18:00h às
                            // 23:00h.". The substring calls require hour strings of at least five
                            // characters.
                            if(i < configuracaoPedidoList.size() - 1){
                                mensagemHorarios.append("de ").append(horaInicio.substring(0, 5)).append("h às ").append(horaFim.substring(0, 5)).append("h e\n");
                            }else{
                                mensagemHorarios.append("de ").append(horaInicio.substring(0, 5)).append("h às ").append(horaFim.substring(0, 5)).append("h.");
                            }

                            i++;

                            // One open interval is enough to allow the repeat, but the loop keeps
                            // going so the message lists every interval. If the day has no
                            // settings, horarioValido stays false and the message shows only the
                            // opening sentence.
                            if(Pedido.horarioValido(horaInicio, horaFim)){
                                horarioValido = true;
                            }
                        }

                        if(!horarioValido){
                            String titulo = getString(R.string.ops);

                            ViewUtils.exibirMensagemOk(titulo, mensagemHorarios.toString(), new ViewUtils.DismissCallback() {
                                @Override
                                public void dismissCallback() {
                                }
                            }, HistoricoPedidosActivity.this);
                        } else {
                            Intent intent = new Intent(HistoricoPedidosActivity.this, VerPedidoActivity.class);
                            // The order travels as an extra, so Pedido must be Serializable or
                            // Parcelable. REPETIR_PEDIDO tells VerPedidoActivity that the order
                            // comes from the history.
                            intent.putExtra("PEDIDO", pedido);
                            intent.putExtra("REPETIR_PEDIDO", true);
                            startActivity(intent);
                        }

                    }
                });

                getLojasAsync.execute();
            }
        }
    };

    /**
     * Fills the order-detail popup. The parsed timestamp `d` is used both for the displayed date
     * and for the 24-hour age check on the status.
     */
    private void popupDescricaoItem(Pedido pedido){

        LinearLayout linearLayout = findViewById(R.id.historicoPedidoLinearLayout);
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.popup_descricao_pedido, (ViewGroup) findViewById(R.id.popUpDescricaoPedidoLinearLayout), false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        TextView dataPedidoTextView = view.findViewById(R.id.dataPedidoTextView);

        Date d = ValidateDate.formatDbDatetoDatetime(pedido.getTimestampPedido());
        dataPedidoTextView.setText(ValidateDate.getDateTimeForView(d));

        TextView formaPagamentoTextView = view.findViewById(R.id.formaPagamentoTextView);

        // Only 0 (cash) and 1 (card) are mapped; any other code leaves the text from the layout.
        if(pedido.getFormaPagamento() == 0){
            formaPagamentoTextView.setText("Dinheiro");
        }else if(pedido.getFormaPagamento() == 1){
            formaPagamentoTextView.setText("Cartão");
        }

        TextView enderecoTextView = view.findViewById(R.id.enderecoTextView);
        enderecoTextView.setText(pedido.getEndereco());

        TextView observacaoTextView = view.findViewById(R.id.observacaoTextView);

        // A null or empty observation is shown as "-" so the field never appears blank.
        if(pedido.getObservacao() == null || pedido.getObservacao().equals("")){
            observacaoTextView.setText("-");
        }else{
            observacaoTextView.setText(pedido.getObservacao());
        }

        TextView statusTextView = view.findViewById(R.id.statusTextView);

        // pedidos pendentes feitos há mais de 24 horas aparecem como cancelados
        long back24 = new Date().getTime() - (1000 * 60 * 60 * 24);
        // 1000*60*60*24 = 86,400,000 ms fits in an int. The cutoff is exactly 24 hours before now,
        // measured on the device clock.
        Date data24 = new Date(back24);

        // Statuses 2 and 3 are final and shown regardless of age. Statuses 0 and 1, and any
        // unknown code, turn into "Cancelado" once older than the cutoff; for example, a status-1
        // order placed 30 hours ago shows "Cancelado".
        switch(pedido.getStatus()){
            case 0:
                if(d.compareTo(data24) < 0) {
                    statusTextView.setText("Cancelado");
                } else {
                    statusTextView.setText("Aguardando atendimento");
                }
                break;
            case 1:
                if(d.compareTo(data24) < 0) {
                    statusTextView.setText("Cancelado");
                } else {
                    statusTextView.setText("Em andamento...");
                }
                break;
            case 3:
                statusTextView.setText("Rejeitado");
                break;
            case 2:
                statusTextView.setText("Atendido");
                break;
            default:
                if(d.compareTo(data24) < 0) {
                    statusTextView.setText("Cancelado");
                } else {
                    statusTextView.setText("Aguardando atendimento");
                }
                break;
        }

        RecyclerView listaItensRecyclerView = view.findViewById(R.id.listaItensRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listaItensRecyclerView.setLayoutManager(layoutManager);
        listaItensRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<ItemPedido> itensPedido = pedido.getItens();
        ItemPedidoDescricaoAdapter itemPedidoDescricaoAdapter = new ItemPedidoDescricaoAdapter(itensPedido);
        listaItensRecyclerView.setAdapter(itemPedidoDescricaoAdapter);

        TextView subTotaTextView = view.findViewById(R.id.subTotaTextView);
        // Amounts use the device's default locale, so the decimal separator can be a comma or a
        // point.
        subTotaTextView.setText(getString(R.string.preco_real) + " " + String.format(Locale.getDefault(),"%.2f", pedido.getValorPedido()));

        TextView descontoTextView = view.findViewById(R.id.descontoTextView);
        descontoTextView.setText("-" + getString(R.string.preco_real) + " " + String.format(Locale.getDefault(),"%.2f", pedido.getTotalDesconto()));

        // Example: valorPedido 50.0 and totalDesconto 5.0 give 45.0. The delivery fee is not part
        // of this number, hence the suffix on the label.
        double total = pedido.getValorPedido() - pedido.getTotalDesconto();

        TextView totalTextView = view.findViewById(R.id.totalTextView);
        totalTextView.setText(getString(R.string.preco_real) + " " + String.format(Locale.getDefault(),"%.2f", total) + " (+ taxa de entrega)");

        // The popup takes 80% of the screen width and 75% of its height. It is offset by half of
        // the remaining space, which centers it: on 1080x1920 it is 864x1440 at (108, 240).
        // ColorDrawable(0) gives it a fully transparent window background.
        PopupWindow mPopupWindow = new PopupWindow(view, (int)(width * 0.8), (int)(height * 0.75), true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(linearLayout, Gravity.NO_GRAVITY, (int)(width * 0.2/2), (int)(height * 0.25/2));
    }

    /**
     * Fills the payment-transaction popup. The presence of a PayPal payment id decides which code
     * is shown, how the payment method is labelled and whether the reference code is visible.
     */
    private void popupTransacao(Transacao transacao){

        LinearLayout linearLayout = findViewById(R.id.historicoPedidoLinearLayout);
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.popup_dados_transacao, (ViewGroup) findViewById(R.id.popUpTransacaoLinearLayout), false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        TextView codigoTransacaoTextView = view.findViewById(R.id.codigoTransacaoTextView);

        // A PagSeguro transaction code takes priority over a PayPal id. If both are null, the text
        // from the layout stays.
        if(transacao.getCodigoTransacaoPagseguro() != null) {
            codigoTransacaoTextView.setText(transacao.getCodigoTransacaoPagseguro());
        }else if (transacao.getPayPalPaymentId() != null) {
            codigoTransacaoTextView.setText(transacao.getPayPalPaymentId());
        }

        TextView valorCompraTextView = view.findViewById(R.id.valorCompraTextView);
        // The transaction value is formatted to two decimals with the device locale, the same way
        // as the order popup.
        valorCompraTextView.setText("R$ " + String.format(Locale.getDefault(),"%.2f", transacao.getValor()));

        TextView dataTransacaoTextView = view.findViewById(R.id.dataTransacaoTextView);
        Date data = ValidateDate.formatDbDatetoDatetime(transacao.getTimestampTransacao());
        dataTransacaoTextView.setText(ValidateDate.getDateTimeForView(data));

        TextView statusTextView = view.findViewById(R.id.statusTextView);
        statusTextView.setText(transacao.getDescStatus());

        TextView formaPagamentoTextView = view.findViewById(R.id.formaPagamentoTextView);

        // A PayPal id always shows the PayPal label. Otherwise the description supplied by the
        // transaction is used.
        if(transacao.getPayPalPaymentId() != null) {
            formaPagamentoTextView.setText(R.string.paypal);
        }else{
            formaPagamentoTextView.setText(transacao.getDescFormaPagamento());
        }

        TextView codigoReferenciaTextView = view.findViewById(R.id.codigoReferenciaTextView);

        // The reference code applies only to non-PayPal payments, so it is hidden with GONE, which
        // also frees its space in the layout.
        if(transacao.getPayPalPaymentId() != null) {
            codigoReferenciaTextView.setVisibility(View.GONE);
        }else{
            codigoReferenciaTextView.setVisibility(View.VISIBLE);
            codigoReferenciaTextView.setText(transacao.getCodigoReferenciaPagseguro());
        }

        // Same sizing and centered placement as the order-detail popup, based on the current
        // display metrics.
        PopupWindow mPopupWindow = new PopupWindow(view, (int)(width * 0.8), (int)(height * 0.75), true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(linearLayout, Gravity.NO_GRAVITY, (int)(width * 0.2/2), (int)(height * 0.25/2));
    }
}
