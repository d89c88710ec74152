/*
 * Lists the user's orders in a RecyclerView, one row per Pedido in list order. Binding numbers the
 * row and shows the date, the net value and a status derived from both the status code and the
 * order's age. It also previews up to two item names and looks up the linked Transacao in the
 * local database to colour a transaction button. The three click listeners come from the caller;
 * each clickable view carries its Pedido or Transacao as a tag, which is how a listener knows what
 * was tapped.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.TransacaoDAO;
import com.i3t.ecardfid.model.ItemPedido;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.model.Transacao;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoricoPedidoAdapter extends RecyclerView.Adapter<HistoricoPedidoAdapter.MyViewHolder> {

    private List<Pedido> pedidos;
    /**
     * Shared by the description button and the whole row layout, so tapping either triggers the
     * same action.
     */
    private View.OnClickListener clickDescriptionEvent;
    private View.OnClickListener clickRepeatEvent;
    private View.OnClickListener clickTransactionEvent;

    /**
     * Looks up the row's child views once per inflated layout, so binding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView seqNumTextView;
        TextView dataPedidoTextView;
        TextView valorTextView;
        TextView statusTextView;
        TextView itensPedidoTextView;
        ImageButton descricaoPedidoImageButton;
        ImageButton repetirPedidoImageButton;
        ImageButton transacaoImageButton;
        LinearLayout itemhistoricoPedidoLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemhistoricoPedidoLayout = (LinearLayout)itemView.findViewById(R.id.itemhistoricoPedidoLayout);
            seqNumTextView = (TextView) itemView.findViewById(R.id.seqNumTextView);
            dataPedidoTextView = (TextView) itemView.findViewById(R.id.dataPedidoTextView);
            valorTextView = (TextView) itemView.findViewById(R.id.valorTextView);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            descricaoPedidoImageButton = (ImageButton) itemView.findViewById(R.id.descricaoPedidoImageButton);
            repetirPedidoImageButton = (ImageButton) itemView.findViewById(R.id.repetirPedidoImageButton);
            itensPedidoTextView = (TextView) itemView.findViewById(R.id.itensPedidoTextView);
            transacaoImageButton = (ImageButton) itemView.findViewById(R.id.transacaoImageButton);
        }
    }

    public HistoricoPedidoAdapter(List<Pedido> pedidos, View.OnClickListener clickDescriptionEvent,
                                  View.OnClickListener clickRepeatEvent,
                                  View.OnClickListener clickTransactionEvent) {
        this.pedidos = pedidos;
        this.clickDescriptionEvent = clickDescriptionEvent;
        this.clickRepeatEvent = clickRepeatEvent;
        this.clickTransactionEvent = clickTransactionEvent;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_historico_pedido, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Pedido pedido = pedidos.get(position);
        // Rows are numbered from 1 by position, so the number follows list order rather than any
        // order id.
        holder.seqNumTextView.setText(Integer.toString(position+1));
        // The stored timestamp is parsed once and reused both for display and for the age test in
        // the status switch.
        Date date = ValidateDate.formatDbDatetoDatetime(pedido.getTimestampPedido());
        holder.dataPedidoTextView.setText(ValidateDate.getDateTimeForView(date));
        // Net value is the order total minus the discount, shown to two decimals in the device
        // locale. For example, 50.0 - 5.0 gives 45.00, or 45,00 in a comma-decimal locale; the
        // delivery fee is not part of the number.
        double valor = pedido.getValorPedido() - pedido.getTotalDesconto();
        holder.valorTextView.setText(holder.itemView.getResources().getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", valor) + " (+ taxa de entrega)");
        // The cutoff is 24 hours before now: 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still
        // fits in an int.
        Date treintaMinAntes = new Date(new Date().getTime() - (1 * 24 * 60 * 60 * 1000));
        // Codes 0, 1 and any unknown code show as cancelled once the order is older than the
        // cutoff; codes 2 and 3 ignore age. Every branch sets both the text and the background, so
        // a recycled row never keeps a previous order's colour.
        switch (pedido.getStatus()) {
            case 0:
                if (date.compareTo(treintaMinAntes) < 0) {
                    holder.statusTextView.setText("Cancelado");
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_red));
                }else {
                    holder.statusTextView.setText("Aguardando atendimento");
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                }
                break;
            case 1:
                if (date.compareTo(treintaMinAntes) < 0) {
                    holder.statusTextView.setText("Cancelado");
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_red));
                }else {
                    holder.statusTextView.setText("Em andamento...");
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_yellow));
                }
                break;
            case 2:
                holder.statusTextView.setText("Atendido");
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_green));
                break;
            case 3:
                holder.statusTextView.setText("Rejeitado");
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_red));
                break;
            default:
                if (date.compareTo(treintaMinAntes) < 0) {
                    holder.statusTextView.setText("Cancelado");
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_red));
                }else {
                    holder.statusTextView.setText("Aguardando atendimento");
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                }
                break;
        }
        String itens = "";
        // At most two item names are shown. With three or more items, the third pass appends an
        // ellipsis line and stops, e.g. items A, B, C give A\nB\n...\n. With exactly two, the loop
        // ends before adding the ellipsis.
        for (int i=0;i<pedido.getItens().size();i++) {
            if (i >= 2) {
                itens += "...\n";
                break;
            }
            itens += ((ItemPedido) pedido.getItens().get(i)).getNome() + "\n";
        }
        holder.itensPedidoTextView.setText(itens);
        holder.descricaoPedidoImageButton.setTag(pedido);
        holder.descricaoPedidoImageButton.setOnClickListener(clickDescriptionEvent);
        holder.repetirPedidoImageButton.setTag(pedido);
        holder.repetirPedidoImageButton.setOnClickListener(clickRepeatEvent);
        // Tapping anywhere on the row fires the description listener, with the same Pedido tag as
        // the description button.
        holder.itemhistoricoPedidoLayout.setTag(pedido);
        holder.itemhistoricoPedidoLayout.setOnClickListener(clickDescriptionEvent);

        TransacaoDAO transacaoDAO = new TransacaoDAO(holder.itemView.getContext());
        // A transaction id of 0 means there is no transaction, so the button is hidden. The other
        // branch sets VISIBLE explicitly so a recycled holder that was hidden shows it again.
        if (pedido.getIdTransacao() == 0) {
            holder.transacaoImageButton.setVisibility(View.GONE);
        } else {
            Transacao transacao = transacaoDAO.getTransacao(pedido.getIdTransacao());
            holder.transacaoImageButton.setVisibility(View.VISIBLE);
            holder.transacaoImageButton.setTag(transacao);
            holder.transacaoImageButton.setOnClickListener(clickTransactionEvent);
            // Yellow is the default. Status 3 turns the button green and status 7 red; any other
            // status stays yellow.
            holder.transacaoImageButton.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_yellow));
            if (transacao.getStatus() == 3)
                holder.transacaoImageButton.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_green));
            else if (transacao.getStatus() == 7)
                holder.transacaoImageButton.setBackgroundColor(holder.itemView.getResources().getColor(R.color.light_red));
        }
    }

    @Override
    public int getItemCount() {
        return pedidos.size();
    }

}
