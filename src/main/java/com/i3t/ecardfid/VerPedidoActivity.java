package com.i3t.ecardfid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.CriarTransacaoPagSeguroAsync;
import com.i3t.ecardfid.assync.CriarTransacaoPayPalAsync;
import com.i3t.ecardfid.assync.EnviarPedidoAsync;
import com.i3t.ecardfid.db.DAO.ConfiguracaoPedidoDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.ConfiguracaoPedido;
import com.i3t.ecardfid.model.ItemPedido;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.util.Constants;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.ClickListener;
import com.i3t.ecardfid.view.widget.adapter.PedidoAdapter;
import com.i3t.ecardfid.view.widget.adapter.RecyclerTouchListener;
import com.i3t.ecardfid.view.widget.adapter.ToolbarActionModeCallback;
import com.i3t.ecardfid.webservice.PagamentoPagSeguroWebService;
import com.i3t.ecardfid.webservice.PagamentoPayPalWebService;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The order's review: its items with their prices and total, and deleting items (a row's trash, or
 * the action mode that a long press on a row opens). "Fazer pedido" asks for the delivery address
 * (SelecaoEnderecoEntregaActivity, then OutroEnderecoEntregaActivity for another address) and the
 * payment (SelecaoFormaPagamentoActivity), then sends the order: directly for card or cash, or
 * through a PagSeguro or PayPal transaction, which registers the order itself and gives the
 * checkout page to pay on.
 *
 * Started with the extra "PEDIDO" (a Pedido): by PedidoCardapioActivity for a result, which gets
 * the edited order back under the same key with RESULT_OK on back, and by HistoricoPedidosActivity
 * with "REPETIR_PEDIDO" true, whose order brings its address, payment and change along.
 */
public class VerPedidoActivity extends AppCompatActivity implements EnviarPedidoAsync.EnviarPedidoAsyncCallback,
        CriarTransacaoPagSeguroAsync.CriarTransacaoPagSeguroAsyncCallback, CriarTransacaoPayPalAsync.CriarTransacaoPayPalAsyncCallback {

    private static final int REQUEST_ENDERECO = 1;
    private static final int REQUEST_OUTRO_ENDERECO = 2;
    private static final int REQUEST_FORMA_PAGAMENTO = 3;

    private Pedido pedido;
    private boolean repetirPedido;
    private boolean retirarNaLoja = false;
    private PedidoAdapter pedidoAdapter;
    private ActionMode actionMode;
    private TextView totalTextView;
    private EditText observacaoEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_pedido);

        pedido = getIntent().getParcelableExtra(Constants.PEDIDO);
        repetirPedido = getIntent().getBooleanExtra("REPETIR_PEDIDO", false);

        ImageButton backImageButtom = findViewById(R.id.BackImageButtom);
        backImageButtom.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        backImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        totalTextView = findViewById(R.id.totalTextView);
        observacaoEditText = findViewById(R.id.observacaoEditText);
        observacaoEditText.setText(pedido.getObservacao());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        pedidoAdapter = new PedidoAdapter(pedido.getItens(), trashClickEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(pedidoAdapter);
        // A long press selects a row and opens the action mode; while it is open a tap selects too.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (actionMode != null) {
                    selecionar(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                selecionar(position);
            }
        }));

        findViewById(R.id.buttonFazerPedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fazerPedido();
            }
        });

        contabilizarPedido();
    }

    /**
     * The trash's tag is the item's idNo, so the first line with that idNo goes.
     */
    private View.OnClickListener trashClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idNo = (Integer) view.getTag();
            for (ItemPedido item : pedido.getItens()) {
                if (item.getIdNo() == idNo) {
                    pedido.getItens().remove(item);
                    break;
                }
            }
            pedidoAdapter.notifyDataSetChanged();
            contabilizarPedido();
        }
    };

    /**
     * Toggles the row; the action mode opens with the first selected row and closes with the last.
     */
    private void selecionar(int position) {
        pedidoAdapter.toggleSelection(position);
        int selecionados = pedidoAdapter.getSelectedCount();

        if (selecionados > 0 && actionMode == null) {
            actionMode = startSupportActionMode(new ToolbarActionModeCallback(this, pedidoAdapter, pedido.getItens()));
        } else if (selecionados == 0 && actionMode != null) {
            actionMode.finish();
        }

        if (actionMode != null) {
            actionMode.setTitle(getString(R.string.x_selecionados, selecionados));
        }
    }

    /**
     * The action mode's delete: removes the selected rows. The selection is kept by position, so
     * they go from the highest position down, and the lower ones keep their places meanwhile.
     */
    public void deleteRows() {
        SparseBooleanArray selecionados = pedidoAdapter.getSelectedIds();
        for (int i = selecionados.size() - 1; i >= 0; i--) {
            pedido.getItens().remove(selecionados.keyAt(i));
        }
        // Ending the mode clears the selection and refreshes the rows.
        actionMode.finish();
        contabilizarPedido();
    }

    public void setNullToActionMode() {
        actionMode = null;
    }

    /**
     * The items' total, before delivery fee and discount, in the default locale.
     */
    private void contabilizarPedido() {
        totalTextView.setText(getString(R.string.total_pedido_valor, getString(R.string.preco_real) + " " +
                String.format(Locale.getDefault(), "%.2f", pedido.getValorPedido())));
    }

    /**
     * Back returns the order as edited here.
     */
    @Override
    public void onBackPressed() {
        pedido.setObservacao(observacaoEditText.getText().toString());
        setResult(RESULT_OK, new Intent().putExtra(Constants.PEDIDO, pedido));
        super.onBackPressed();
    }

    private void fazerPedido() {
        if (pedido.getItens().size() == 0) {
            Toast.makeText(this, R.string.nao_ha_nenhum_item_no_pedido, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, SelecaoEnderecoEntregaActivity.class);
        // A repeated order offers its own address, pre-checked.
        if (repetirPedido) {
            intent.putExtra(Constants.ENDERECO, pedido.getEndereco());
        }
        startActivityForResult(intent, REQUEST_ENDERECO);
    }

    private void escolherFormaPagamento() {
        Intent intent = new Intent(this, SelecaoFormaPagamentoActivity.class);
        intent.putExtra(Constants.TOTAL_PEDIDO, pedido.getValorPedido());
        // A repeated order offers its own payment and change again.
        if (repetirPedido) {
            intent.putExtra(Constants.FORMA_PAGAMENTO, pedido.getFormaPagamento());
            intent.putExtra("TROCO_PARA", pedido.getTrocoPara());
        }
        intent.putExtra(Constants.RETIRAR_NA_LOJA, retirarNaLoja);
        startActivityForResult(intent, REQUEST_FORMA_PAGAMENTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled step leaves the order as it was, on this screen.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case REQUEST_ENDERECO:
                String opcao = data.getStringExtra(Constants.OPCAO_ENDERECO_ENTREGA);
                retirarNaLoja = Constants.RETIRAR_NA_LOJA.equals(opcao);
                if (Constants.OUTRO_ENDERECO.equals(opcao)) {
                    startActivityForResult(new Intent(this, OutroEnderecoEntregaActivity.class), REQUEST_OUTRO_ENDERECO);
                } else {
                    pedido.setEndereco(data.getStringExtra(Constants.ENDERECO));
                    pedido.setLatitude(data.getDoubleExtra(Constants.LATITUDE_ENDERECO, 0d));
                    pedido.setLongitude(data.getDoubleExtra(Constants.LONGITUDE_ENDERECO, 0d));
                    escolherFormaPagamento();
                }
                break;
            case REQUEST_OUTRO_ENDERECO:
                // The form gives the address only, without coordinates.
                pedido.setEndereco(data.getStringExtra(Constants.ENDERECO));
                pedido.setLatitude(0d);
                pedido.setLongitude(0d);
                escolherFormaPagamento();
                break;
            case REQUEST_FORMA_PAGAMENTO:
                // Kept on this Pedido: an Intent would not carry the coupons and discount.
                pedido.setFormaPagamento(data.getIntExtra(Constants.FORMA_PAGAMENTO, Constants.PAGAMENTO_COM_CARTAO));
                pedido.setTrocoPara(data.getDoubleExtra("TROCO_PARA", 0d));
                pedido.setQtdCupons(data.getIntExtra("QTD_CUPONS", 0));
                pedido.setTotalDesconto(data.getDoubleExtra("DESCONTO_TOTAL", 0d));
                pedido.setObservacao(observacaoEditText.getText().toString());
                enviarPedido();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Card and cash orders go to the server as they are. PagSeguro and PayPal first make a
     * transaction of the items less the discount, plus the delivery fee; the order is sent by the
     * transaction's web service once it exists.
     */
    private void enviarPedido() {
        ViewUtils.exibirMensagemAguarde(getString(R.string.aguarde).toUpperCase(), getString(R.string.enviando_o_pedido), this);

        double valor = pedido.getValorPedido() - pedido.getTotalDesconto();

        switch (pedido.getFormaPagamento()) {
            case Constants.PAGAMENTO_PAGSEGURO:
                new CriarTransacaoPagSeguroAsync(pedido, PreferencesUtil.getIdCLiente(this), PreferencesUtil.getIdEstabelecimento(this),
                        valor, calcularFrete(), this, this).execute();
                break;
            case Constants.PAGAMENTO_PAYPAL:
                new CriarTransacaoPayPalAsync(pedido, valor, calcularFrete(), this, this).execute();
                break;
            default:
                new EnviarPedidoAsync(pedido, false, this, this).execute();
                break;
        }
    }

    /**
     * The delivery fee as SelecaoFormaPagamentoActivity computes it: the fee of today's order
     * window of store 1 that holds the time now (the last such window), none for a store that only
     * takes pick-up orders or when the client picks the order up.
     */
    private double calcularFrete() {
        double frete = 0;

        Calendar calendar = new GregorianCalendar();
        for (ConfiguracaoPedido configuracaoPedido : new ConfiguracaoPedidoDAO(this).getConfiguracoesPedidoDiaSemana(calendar.get(Calendar.DAY_OF_WEEK), 1)) {
            if (Pedido.horarioValido(configuracaoPedido.getHoraInicio(), configuracaoPedido.getHoraFim())) {
                frete = configuracaoPedido.getFrete();
            }
        }

        Loja loja = new LojaDAO(this).getLoja(PreferencesUtil.getLojaSelecionadaCatalogo(this));
        if (loja.getTipoPedido() == 1 || retirarNaLoja) {
            frete = 0;
        }
        return frete;
    }

    @Override
    public void enviarPedidoAsyncCallback(boolean result) {
        ViewUtils.removerDialog();

        if (result) {
            ViewUtils.exibirMensagemOk(getString(R.string.pedido), getString(R.string.pedido_enviado_com_sucesso), new ViewUtils.DismissCallback() {
                @Override
                public void dismissCallback() {
                    voltarAoInicio();
                }
            }, this);
        } else {
            ViewUtils.exibirMensagemOk(getString(R.string.ops), getString(R.string.nao_foi_possivel_enviar_o_pedido), this);
        }
    }

    @Override
    public void criarTransacaoPagSeguroAsyncCallback(HashMap<PagamentoPagSeguroWebService.ResponseKeys, Object> resposta) {
        ViewUtils.removerDialog();

        if (resposta != null && resposta.get(PagamentoPagSeguroWebService.ResponseKeys.RESPONSE_CODE) == PagamentoPagSeguroWebService.PagamentoCode.SUCESSO) {
            pagar((String) resposta.get(PagamentoPagSeguroWebService.ResponseKeys.URL_CHECKOUT_PAGSEGURO));
        } else {
            erroPagamento(resposta == null ? null : (String) resposta.get(PagamentoPagSeguroWebService.ResponseKeys.ERRO_MSG));
        }
    }

    @Override
    public void criarTransacaoPayPalAsyncCallback(HashMap<PagamentoPayPalWebService.ResponseKeys, Object> resposta) {
        ViewUtils.removerDialog();

        // PayPal's checkout address also comes under URL_CHECKOUT_PAGSEGURO.
        if (resposta != null && resposta.get(PagamentoPayPalWebService.ResponseKeys.RESPONSE_CODE) == PagamentoPayPalWebService.PagamentoCode.SUCESSO) {
            pagar((String) resposta.get(PagamentoPayPalWebService.ResponseKeys.URL_CHECKOUT_PAGSEGURO));
        } else {
            erroPagamento(resposta == null ? null : (String) resposta.get(PagamentoPayPalWebService.ResponseKeys.ERRO_MSG));
        }
    }

    /**
     * The order is registered and its transaction awaits payment: the checkout page opens on top,
     * and leaving it goes back to the main screen.
     */
    private void pagar(String urlCheckout) {
        Toast.makeText(this, R.string.conclua_o_pagamento, Toast.LENGTH_LONG).show();
        voltarAoInicio();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlCheckout)));
    }

    private void erroPagamento(String mensagem) {
        ViewUtils.exibirMensagemOk(getString(R.string.ops), mensagem != null ? mensagem : getString(R.string.nao_foi_possivel_enviar_o_pedido), this);
    }

    /**
     * After an order is sent: the catalogue under this screen closes, and its STACK_CLEAR opens the
     * main screen.
     */
    private void voltarAoInicio() {
        Intent intent = new Intent(this, PedidoCardapioActivity.class);
        intent.putExtra("STACK_CLEAR", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
