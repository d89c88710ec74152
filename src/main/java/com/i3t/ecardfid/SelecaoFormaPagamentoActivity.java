/*
 * Lets the customer pick how to pay for an order and how many discount coupons to apply, then
 * hands the choice back to the caller through setResult. onCreate works out the delivery fee from
 * today's order configurations and the store, adds it to the TOTAL_PEDIDO extra, and calls
 * countQtdCuponsUteis to cap how many coupons the spinner offers. The spinner listener turns the
 * chosen count into descontoTotal. The order-button handler maps the checked radio button's
 * position to a FORMA_PAGAMENTO code and, for cash, checks the change amount against the
 * discounted total; the fields carry this shared state between the listeners.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.db.DAO.ConfiguracaoPedidoDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.model.ConfiguracaoPedido;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SelecaoFormaPagamentoActivity extends ECardFidActivity {
    /**
     * Order total including the delivery fee but before coupon discounts; set once in onCreate and
     * read by the spinner and order-button listeners.
     */
    private double totalPedido = 0;
    /**
     * Highest coupon count offered in the spinner, computed by countQtdCuponsUteis; zero hides the
     * coupon section and makes every result send QTD_CUPONS as 0.
     */
    private int qtdCupons = 0;
    /**
     * Cashback coupons loaded and sorted in countQtdCuponsUteis, filled only when
     * sistemaFidelidade is not 0; the spinner listener reads its first entries in that same order.
     */
    private List<Pontuacao> cupons;
    /**
     * Positive amount the chosen coupons take off totalPedido, capped at totalPedido when they
     * exceed it; stays 0 while no coupon is chosen.
     */
    private double descontoTotal = 0;
    /**
     * Last text the change-field watcher wrote itself, so it can tell its own setText apart from
     * user typing.
     */
    private String current = "";
    /**
     * Delivery fee: the last matching time-window configuration wins, and pickup orders force it
     * back to 0.
     */
    private double frete = 0;
    int sistemaFidelidade = 0;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 selects fixed-value redemptions counted through ResgateDAO; any other value selects
        // cashback coupons from PontuacaoDAO, both here and in the spinner listener.
        sistemaFidelidade = PreferencesUtil.getSistemaFidelidade(this);

        setContentView(R.layout.selecao_forma_pagamento_layout);
        // Touches outside the window do not dismiss it.
        setFinishOnTouchOutside(false);

        ConfiguracaoPedidoDAO configuracaoPedidoDAO = new ConfiguracaoPedidoDAO(this);

        Date dataDoPedido = new Date();

        Calendar dataDoPedidoCalendar = new GregorianCalendar();

        dataDoPedidoCalendar.setTime(dataDoPedido);

        // Configurations for today's weekday; Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7.
        List<ConfiguracaoPedido> configuracoesPedido =
                configuracaoPedidoDAO.getConfiguracoesPedidoDiaSemana(
                        dataDoPedidoCalendar.get(Calendar.DAY_OF_WEEK),
                        1);

        // Each configuration whose start and end hours include the current time overwrites frete,
        // so with overlapping windows the one listed last decides; with none matching the fee
        // stays 0.
        for (ConfiguracaoPedido configuracaoPedido : configuracoesPedido) {
            if (Pedido.horarioValido(configuracaoPedido.getHoraInicio(), configuracaoPedido.getHoraFim())) {
                frete = configuracaoPedido.getFrete();
            }
        }

        //PAG SEGURO
        RadioButton formaPagamento2 = (RadioButton) findViewById(R.id.formaPagamento2);

        //Obtêm os dados da loja
        int numLoja = PreferencesUtil.getLojaSelecionadaCatalogo(this);
        LojaDAO lojaDAO = new LojaDAO(this);
        Loja loja = lojaDAO.getLoja(numLoja);

        //se loja nao tiver as credenciais do sistema de pagamentos não deixa o usuario usar esse recurso
        if (loja.getEmailPagSeguro() == null || loja.getEmailPagSeguro().equals("") || loja.getTokenPagSeguro() == null || loja.getTokenPagSeguro().equals("")) {
            // GONE keeps the button as a child of the group, so the child positions the order
            // button relies on stay the same when a gateway is hidden.
            formaPagamento2.setVisibility(View.GONE);
        }

        //PAYPAL
        RadioButton formaPagamento3 = (RadioButton) findViewById(R.id.formaPagamento3);

        //se loja nao tiver as credenciais do sistema de pagamentos não deixa o usuario usar esse recurso
        if (loja.getClienteIdPayPal() == null || loja.getClienteIdPayPal().equals("") || loja.getSecretPayPal() == null || loja.getSecretPayPal().equals("")) {
            formaPagamento3.setVisibility(View.GONE);
        }

        //se for p/ retirar na loja o frete deve ser 0
        if (loja.getTipoPedido() == 1 || getIntent().getBooleanExtra("Retirar na loja", false))
            frete = 0;

        final EditText trocoEditText = (EditText) findViewById(R.id.trocoEditText);

        // Pre-fills the change amount from an earlier choice; 0 or a negative value leaves the
        // field empty.
        if (getIntent().hasExtra("TROCO_PARA")) {
            double troco = getIntent().getDoubleExtra("TROCO_PARA", 0.0);

            if (troco > 0)
                trocoEditText.setText(String.format(Locale.getDefault(), "%.2f", troco));
        }

        // Treats typed digits as cents and reformats on every change, e.g. typing 1, 2, 3, 4, 5
        // gives 12345 / 100 = 123.45, which a US currency format renders as $123.45 and the
        // replacements turn into 123,45.
        trocoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(current)){
                    // The listener is detached while rewriting the text because setText would call
                    // onTextChanged again and recurse; each exit path reattaches it.
                    trocoEditText.removeTextChangedListener(this);

                    // Only digits count, so separators and symbols the watcher inserted earlier
                    // are dropped before reparsing.
                    String cleanString = s.toString().replaceAll("[^0-9]", "");

                    //Campo vazio: nada a formatar
                    if (cleanString.isEmpty()) {
                        current = "";
                        trocoEditText.addTextChangedListener(this);
                        return;
                    }

                    double parsed = Double.parseDouble(cleanString);
                    String formatted = NumberFormat.getCurrencyInstance().format((parsed/100));

                    formatted = formatted.replace("$", "").replace(".", ",").replace("R", "");

                    current = formatted;
                    trocoEditText.setText(formatted);
                    // Keeps the cursor at the end so further digits shift into the cents.
                    trocoEditText.setSelection(formatted.length());

                    trocoEditText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //CARREGA A ÚLTIMA FORMA DE PAGAMENTO QUE O CLIENTE UTILIZOU PARA O PEDIDO ANTERIOR
        if (getIntent().hasExtra("FORMA_PAGAMENTO")) {
            // 0 means cash: it checks formaPagamento1 and enables the change field, while any
            // other saved code checks formaPagamento0 and disables it. The group listener is
            // attached only further down, so the enabled state has to be set here directly.
            int formaPagamento = getIntent().getIntExtra("FORMA_PAGAMENTO", -1);

            if (formaPagamento != -1) {
                RadioButton formaPagamento0 = (RadioButton) findViewById(R.id.formaPagamento0);
                RadioButton formaPagamento1 = (RadioButton) findViewById(R.id.formaPagamento1);

                if (formaPagamento == 0) {//DINHEIRO
                    formaPagamento1.setChecked(true);
                    trocoEditText.setEnabled(true);
                }
                else {
                    formaPagamento0.setChecked(true);
                    trocoEditText.setEnabled(false);
                }
            }
        }

        final RadioGroup formaPagamentoRadioGroup = (RadioGroup) findViewById(R.id.formaPagamentoRadioGroup);

        formaPagamentoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);

                // Decides by the button's visible label, so only a button whose text reads
                // dinheiro in any case enables change entry; clearing the text also resets the
                // watcher's current to empty.
                if (!Objects.equals(((RadioButton)radioButton).getText().toString().toLowerCase(), "dinheiro")) {
                    trocoEditText.setEnabled(false);
                    trocoEditText.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(trocoEditText.getWindowToken(), 0);
                } else {
                    trocoEditText.setEnabled(true);
                    trocoEditText.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(trocoEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        //Obtêm o total do pedido+frete
        Intent intent = getIntent();
        // A missing TOTAL_PEDIDO reads as 0; frete has already been zeroed above for pickup
        // orders.
        totalPedido = intent.getDoubleExtra("TOTAL_PEDIDO", 0);
        totalPedido += frete; //acrescenta o frete que o cliente terá que pagar

        //Recupera a view de selecão de quantidades
        final LinearLayout qtdCuponsLayout = (LinearLayout) findViewById(R.id.selecaoQtdCuponsLinearLayout);
        final Spinner selectQtdCuponsSpinner = (Spinner) findViewById(R.id.selectQtdCuponsSpinner);
        // Shown with the discounted total only when coupons are available; countQtdCuponsUteis
        // below fills qtdCupons from totalPedido, which already includes the fee, so coupons can
        // also cover delivery.
        final TextView valorCompraTextView = (TextView) findViewById(R.id.valorCompraTextView);

        //Verifica a quantidade maxima disponivel de cupons uteis para essa purchase
        countQtdCuponsUteis(totalPedido);

        //Se nao possui cupons
        if (qtdCupons == 0) {
            qtdCuponsLayout.setVisibility(View.GONE);
            valorCompraTextView.setVisibility(View.GONE);
        }
        else {
            qtdCuponsLayout.setVisibility(View.VISIBLE);
            valorCompraTextView.setVisibility(View.VISIBLE);

            //Monta o array auxiliar
            Integer[] qtdCuponsInt = new Integer[qtdCupons + 1];

            // Entries run from 0 to qtdCupons, so the selected position equals the chosen count;
            // with qtdCupons 3 the list is [0, 1, 2, 3].
            for (int i = 0; i <= qtdCupons; i++)
                qtdCuponsInt[i] = i;

            //Cria o adapter
            final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
                    R.layout.spinner_item, qtdCuponsInt);

            selectQtdCuponsSpinner.setAdapter(adapter);

            // Android also calls this for the initial selection at position 0, which sets
            // descontoTotal to 0 and shows the full total.
            selectQtdCuponsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //Obtêm a quantidade de cupons escolhida pelo usuário
                    int qtdCupons = Integer.parseInt(parent.getItemAtPosition(position).toString());

                    BigDecimal desconto = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_EVEN);

                    // In cashback mode the first qtdCupons entries of the sorted cupons list are
                    // summed, and subtracting descontos that the counting loop treats as negative
                    // yields a positive discount; otherwise each coupon is worth the stored
                    // redemption value, e.g. 3 coupons of 5.00 give 15.00.
                    if (sistemaFidelidade != 0)
                        for (int i=0; i<qtdCupons; i++)
                            desconto = desconto.subtract(new BigDecimal(cupons.get(i).getDesconto()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    else
                        desconto = desconto.add(new BigDecimal(PreferencesUtil.getValorCupomResgate(SelecaoFormaPagamentoActivity.this) * qtdCupons).setScale(2, BigDecimal.ROUND_HALF_EVEN));

                    BigDecimal totalPedido = new BigDecimal(SelecaoFormaPagamentoActivity.this.totalPedido);

                    //Calcula o desconto do cupon e subtrai do totalPedido
                    totalPedido = totalPedido.subtract(desconto);
                    totalPedido = totalPedido.setScale(2, BigDecimal.ROUND_HALF_EVEN);

                    descontoTotal = desconto.doubleValue();

                    // In cashback mode the discount can exceed the total, since
                    // countQtdCuponsUteis includes the coupon that overshoots; e.g. total 25.00
                    // with three 10.00 coupons chosen gives 25 - 30 < 0, so 0.00 is shown and
                    // descontoTotal becomes 25.00.
                    if (totalPedido.doubleValue() < 0) {
                        totalPedido = new BigDecimal(0);

                        descontoTotal = SelecaoFormaPagamentoActivity.this.totalPedido;
                    }

                    // Uses Brazilian separators regardless of the device locale, e.g. 1234.5 shows
                    // as 1.234,50.
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("pt","BR"));
                    DecimalFormat decimalFormat = new DecimalFormat("##,###,###,##0.00", otherSymbols);

                    valorCompraTextView.setText(getString(R.string.valor_da_compra_2pts, "R$ " + decimalFormat.format(totalPedido.doubleValue())));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    return;
                }
            });
        }

        Button buttonPedir = (Button) findViewById(R.id.buttonPedir);

        buttonPedir.setOnClickListener( new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                int selectedId = formaPagamentoRadioGroup.getCheckedRadioButtonId();

                View selectedRadioButton = formaPagamentoRadioGroup.findViewById(selectedId);
                // The position among the group's children, hidden ones included, picks the code:
                // positions 0, 1 and 2 return 2, 3 and 1, and position 3 is cash with code 0; -1
                // means nothing is checked.
                final int selectedIndex = formaPagamentoRadioGroup.indexOfChild(selectedRadioButton);


                // Only shows a message; no branch below matches -1, so the screen stays open.
                if (selectedIndex == -1) {
                    Toast.makeText(SelecaoFormaPagamentoActivity.this,
                            "Por favor, selecione a forma de pagamento que você usuará.",
                            Toast.LENGTH_SHORT).show();
                }

                // Each non-cash branch returns its code, the chosen coupon count (the spinner
                // position, or 0 when the spinner was hidden) and descontoTotal, then closes.
                if (selectedIndex == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("FORMA_PAGAMENTO", 2);
                    intent.putExtra("QTD_CUPONS", qtdCupons > 0 ? selectQtdCuponsSpinner.getSelectedItemPosition() : 0);
                    intent.putExtra("DESCONTO_TOTAL", descontoTotal);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else if (selectedIndex == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("FORMA_PAGAMENTO", 3);
                    intent.putExtra("QTD_CUPONS", qtdCupons > 0 ? selectQtdCuponsSpinner.getSelectedItemPosition() : 0);
                    intent.putExtra("DESCONTO_TOTAL", descontoTotal);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else if (selectedIndex == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("FORMA_PAGAMENTO", 1);
                    intent.putExtra("QTD_CUPONS", qtdCupons > 0 ? selectQtdCuponsSpinner.getSelectedItemPosition() : 0);
                    intent.putExtra("DESCONTO_TOTAL", descontoTotal);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else if (selectedIndex == 3) {
                    try {
                        double troco;

                        // An empty field means no change is needed and is stored as 0.
                        if (Objects.equals(trocoEditText.getText().toString().trim(), "")) {
                            troco = 0;
                        }
                        else {
                            try {
                                // Keeps digits and separators, removes every separator that has
                                // another one after it so only the last acts as the decimal point,
                                // then turns a comma into a dot; e.g. 1.234,56 becomes 1234,56 and
                                // then 1234.56.
                                troco = Double.parseDouble(trocoEditText.getText().toString().replaceAll("[^0-9,.]", "").replaceAll("[,.](?=.*[,.])", "").replace(',', '.'));
                            } catch (NumberFormatException e) {
                                Toast.makeText(SelecaoFormaPagamentoActivity.this,
                                        "Por favor, forneça um valor válido.",
                                        Toast.LENGTH_SHORT).show();

                                return;
                            }
                        }

                        // A positive amount must exceed the discounted total: with total 50.00 and
                        // discount 10.00, 40.00 is rejected and 50.00 accepted, while 0 always
                        // passes.
                        if (troco <= totalPedido - descontoTotal && troco > 0) {
                            ViewUtils.exibirMensagemOk(getString(R.string.ops), "O valor para troco deve ser maior que o valor total do pedido\n(R$ " + String.format(Locale.getDefault(), "%.2f", totalPedido - descontoTotal) + ").", SelecaoFormaPagamentoActivity.this);
                        }
                        else {
                            Intent intent = new Intent();
                            // Only the cash branch returns TROCO_PARA.
                            intent.putExtra("TROCO_PARA", troco);
                            intent.putExtra("FORMA_PAGAMENTO", 0);
                            intent.putExtra("QTD_CUPONS", qtdCupons > 0 ? selectQtdCuponsSpinner.getSelectedItemPosition() : 0);
                            intent.putExtra("DESCONTO_TOTAL", descontoTotal);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(SelecaoFormaPagamentoActivity.this,
                                "Por favor, forneça um valor válido.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button buttonCancelar = (Button) findViewById(R.id.buttonCancelar);
        buttonCancelar.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Cancel returns no extras.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * Sets qtdCupons to the largest coupon count worth offering for the given total and, in
     * cashback mode, loads and sorts cupons for the spinner listener. qtdCupons is reset first, so
     * each early return leaves the count reached so far.
     */
    private void countQtdCuponsUteis(double totalPedido) {
        qtdCupons = 0;

        int idCliente = PreferencesUtil.getIdCLiente(this);

        //Verifica qual é o modelo de fidelidade
        int sistemaFidelidade = this.sistemaFidelidade;

        //Usuario ponto x cartoes, verifica os cupons restantes
        if (sistemaFidelidade == 0) {
            float valorCupomResgate = PreferencesUtil.getValorCupomResgate(this);

            // A zero redemption value offers no coupons.
            if (valorCupomResgate == 0)
                return;

            //Obtêm a quantidade de resgates de cupon ainda não utilizados
            ResgateDAO resgateDAO = new ResgateDAO(SelecaoFormaPagamentoActivity.this);

            int qtdCuponsToResgate = resgateDAO.countResgatesValidos(PreferencesUtil.getIdCLiente(this));
            float totalCupons = 0;

            // Counts only coupons whose combined value stays within the total, e.g. value 10,
            // total 25 and 5 valid redemptions: 10 and 20 fit, 30 exceeds, so qtdCupons is 2.
            for (int i = 1; i <= qtdCuponsToResgate; i++) {
                totalCupons = i * valorCupomResgate;

                if (totalCupons > totalPedido)
                    return;

                qtdCupons++;
            }
        }
        else {//Usuario cartoes, verifica a quantidade de cupons restantes com valor maior que totalPedido
            PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);

            cupons = pontuacaoDAO.getPontuacoesCupomCashBackNaoProcessadoLoja(1,
                    idCliente);

            // Sorts by descending desconto; if the stored descontos are negative, as the negation
            // below assumes, the smallest discount comes first, e.g. -2, -10, -5 sorts to -2, -5,
            // -10.
            Collections.sort(cupons, new Comparator<Pontuacao>() {
                @Override
                public int compare(Pontuacao lhs, Pontuacao rhs) {
                    // equals compares the boxed values, so equal amounts return 0 and keep their
                    // relative order, because Collections.sort is stable.
                    if (lhs.getDesconto().equals(rhs.getDesconto())) {
                        return 0;
                    } else if (lhs.getDesconto() > rhs.getDesconto()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            //Valor acumulado dos cupons encontrados
            double acumuladoDoDesconto = 0;

            //Procura a quantidade de cupons restantes para resgate
            for (Pontuacao pontuacao : cupons) {
                // The coupon is counted before the test, so the one that reaches or passes the
                // total is included, e.g. total 25 with three 10.00 coupons gives 3; the spinner
                // listener then caps the overshoot.
                acumuladoDoDesconto += (-1 * pontuacao.getDesconto());

                qtdCupons++;

                if (acumuladoDoDesconto >= totalPedido)
                    return;
            }
        }
    }
}
