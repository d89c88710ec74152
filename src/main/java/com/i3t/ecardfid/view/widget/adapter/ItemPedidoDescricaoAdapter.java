/*
 * Shows order items as read-only rows, each with a name, a formatted quantity and a line total.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its three text views, then
 * calls onBindViewHolder to fill them from the item at that position. The adapter keeps the list
 * reference it is given, so later changes to that list appear once the caller notifies the
 * adapter.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.ItemPedido;

import java.util.List;
import java.util.Locale;

public class ItemPedidoDescricaoAdapter extends RecyclerView.Adapter<ItemPedidoDescricaoAdapter.MyViewHolder> {

    private List<ItemPedido> itensPedido;

    public ItemPedidoDescricaoAdapter(List<ItemPedido> itens) {
        this.itensPedido = itens;
    }

    @NonNull
    @Override
    public ItemPedidoDescricaoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pedido_descricao, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemPedidoDescricaoAdapter.MyViewHolder holder, int position) {
        // The context from the row's own view resolves the quantity and currency strings in the
        // screen's locale and resources.
        Context context = holder.nome.getContext();

        ItemPedido itemPedido = itensPedido.get(position);

        holder.nome.setText(itemPedido.getNome());

        holder.quantidade.setText(context.getString(R.string.qtd_abv_2pts, itemPedido.getQuantidade()));

        if (itemPedido.getValorUnitario() != null) {
            // The total is the unit price times the quantity, printed with two decimals in the
            // device locale. For example, 12.5 × 3 gives "37.50", or "37,50" under a comma locale,
            // after the currency string.
            holder.valor.setText(context.getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", (itemPedido.getValorUnitario() * itemPedido.getQuantidade())));
        } else {
            // A recycled row would otherwise keep the previous item's total, so the text is
            // cleared when there is no unit price.
            holder.valor.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return itensPedido.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nome, quantidade, valor;

        public MyViewHolder(View views) {
            super(views);

            nome = views.findViewById(R.id.nomeItemCardapio);
            quantidade = views.findViewById(R.id.textView_quantidade);
            valor = views.findViewById(R.id.precoItemCardapio);
        }
    }
}
