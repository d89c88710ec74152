/*
 * Shows order items as rows with a name, a quantity and a line total, plus a sequence number and a
 * delete icon when a trash listener is supplied. That listener is shared by every row, and the
 * clicked item's idNo is read from the icon's tag. Selection is kept in a SparseBooleanArray keyed
 * by position and also in each item's selecionado flag, and toggleSelection flips both.
 * ToolbarActionModeCallback reads this selection and clears it when its action mode ends.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.ItemPedido;

import java.util.List;
import java.util.Locale;

public class PedidoAdapter extends RecyclerView.Adapter<PedidoAdapter.MyViewHolder> {

    private List<ItemPedido> itensPedido;
    /**
     * Only selected positions are stored, because selectView deletes a key instead of storing
     * false. This keeps size() equal to the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Null means the rows show no delete control, which is what the one-argument constructor
     * leaves.
     */
    private View.OnClickListener clickTrashEvent = null;

    public PedidoAdapter(List<ItemPedido> itensPedido, View.OnClickListener clickTrashEvent) {
        this.itensPedido = itensPedido;
        mSelectedItemsIds = new SparseBooleanArray();
        this.clickTrashEvent = clickTrashEvent;
    }

    public PedidoAdapter(List<ItemPedido> itensPedido) {
        this.itensPedido = itensPedido;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public PedidoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pedido, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PedidoAdapter.MyViewHolder holder, int position) {
        Context context = holder.nome.getContext();

        ItemPedido itemPedido = itensPedido.get(position);

        holder.nome.setText(itemPedido.getNome());

        holder.quantidade.setText(context.getString(R.string.qtd_abv_2pts, itemPedido.getQuantidade()));

        holder.nome.setText(itemPedido.getNome());

        if (itemPedido.getValorUnitario() != null) {
            holder.valor.setText(context.getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", (itemPedido.getValorUnitario() * itemPedido.getQuantidade())));
        } else {
            holder.valor.setText(null);
        }

        // With no trash listener the icon is removed from the layout, so a recycled row cannot
        // keep a stale click handler visible.
        if (clickTrashEvent == null) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(clickTrashEvent);
            // The tag carries the item's idNo, so the one listener shared by all rows can tell
            // which item was clicked.
            holder.delete.setTag(itemPedido.getIdNo());
            // Positions start at zero, so the first row reads "1." and the third reads "3.".
            holder.numSeq.setText((position + 1) + ".");
        }
    }

    @Override
    public int getItemCount() {
        return itensPedido.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nome, quantidade, valor, numSeq;
        ImageView delete;

        public MyViewHolder(View views) {
            super(views);

            nome = views.findViewById(R.id.nomeItemCardapio);
            quantidade = views.findViewById(R.id.textView_quantidade);
            valor = views.findViewById(R.id.precoItemCardapio);
            numSeq = views.findViewById(R.id.numSeqTextView);
            delete = views.findViewById(R.id.deleteImageView);
        }
    }

    public void toggleSelection(int position) {
        // The sparse array is flipped through selectView. The item's own selecionado flag is then
        // flipped separately, on the next line.
        selectView(position, !mSelectedItemsIds.get(position));
        itensPedido.get(position).setSelecionado(!itensPedido.get(position).isSelecionado());
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // Only the position map is replaced here, and the items' selecionado flags are not
        // touched. Any reference returned earlier by getSelectedIds still points to the old array.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * This returns the live array, not a copy, so callers see later toggles until removeSelection
     * swaps in a new one.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
