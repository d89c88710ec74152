/*
 * Lists menu entries as rows with name, description, price and photo. Leaf entries with a positive
 * price also get minus and plus buttons and the quantity already ordered. Each button carries two
 * tags: under QTD_KEY the quantity it would set, and under ID_NO_KEY the menu entry. The listeners
 * passed to the constructor read these tags. Clicks on the photo or the description go to
 * itemClickEvent with the menu entry as tag. The order list is read on every bind, so counts
 * refresh only after the caller changes it and notifies the adapter.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.ItemPedido;

import java.util.List;
import java.util.Locale;

public class PredidoCardapioAdapter extends RecyclerView.Adapter<PredidoCardapioAdapter.MyViewHolder> {

    private List<ItemCardapio> cardapioList;
    private List<ItemPedido> itemPedidos;
    private boolean exibirImagemLike;
    private boolean exibirImagemSelecaoServico = false;
    private View.OnClickListener minusClickEvent;
    private View.OnClickListener plusClickEvent;
    private View.OnClickListener itemClickEvent;

    public PredidoCardapioAdapter(List<ItemCardapio> cardapio, List<ItemPedido> itemPedidos, boolean exibirImagemLike, boolean exibirImagemSelecaoServico, View.OnClickListener minusClickEvent, View.OnClickListener plusClickEvent, View.OnClickListener itemClickEvent) {
        this.exibirImagemSelecaoServico = exibirImagemSelecaoServico;
        this.exibirImagemLike = exibirImagemLike;
        this.cardapioList = cardapio;
        this.minusClickEvent = minusClickEvent;
        this.plusClickEvent = plusClickEvent;
        this.itemClickEvent = itemClickEvent;
        this.itemPedidos = itemPedidos;
    }

    public PredidoCardapioAdapter(List<ItemCardapio> cardapio, List<ItemPedido> itemPedidos, boolean exibirImagemLike, View.OnClickListener minusClickEvent, View.OnClickListener plusClickEvent, View.OnClickListener itemClickEvent) {
        // This constructor passes false for exibirImagemSelecaoServico and forwards everything
        // else unchanged.
        this(cardapio, itemPedidos, exibirImagemLike, false, minusClickEvent, plusClickEvent, itemClickEvent);
    }

    @Override
    public PredidoCardapioAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pedido_cardapio_item_layout, parent, false);
        return new PredidoCardapioAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PredidoCardapioAdapter.MyViewHolder holder, int position) {
        Context context = holder.descricao.getContext();

        ItemCardapio itemCardapio = cardapioList.get(position);

        holder.nome.setText(itemCardapio.nome);

        if (itemCardapio.isFolha) {
            // A recycled row may come from one whose controls were hidden below, so all three
            // are shown again.
            holder.mais_button.setVisibility(View.VISIBLE);
            holder.menos_button.setVisibility(View.VISIBLE);
            holder.quantidade.setVisibility(View.VISIBLE);

            // The shown count comes from the order list, not from the menu entry. An entry not yet
            // ordered shows 0.
            int quantidade = quantidade(itemPedidos, itemCardapio.idNo);

            holder.quantidade.setText(Integer.toString(quantidade));

            holder.menos_button.setOnClickListener(minusClickEvent);
            // The minus tag never goes below zero. A quantity of 3 tags 2, and a quantity of 0
            // tags 0, so pressing minus at zero asks for zero again.
            holder.menos_button.setTag(R.string.QTD_KEY, quantidade == 0 ? 0 : quantidade - 1);
            holder.menos_button.setTag(R.string.ID_NO_KEY, itemCardapio);

            holder.mais_button.setOnClickListener(plusClickEvent);
            // Plus has no upper bound here, so a quantity of 3 tags 4.
            holder.mais_button.setTag(R.string.QTD_KEY, quantidade + 1);
            holder.mais_button.setTag(R.string.ID_NO_KEY, itemCardapio);

            // A leaf with a null, zero or negative price hides the controls that were just made
            // visible above. Such a row shows no buttons and no count.
            if (itemCardapio.preco == null || itemCardapio.preco <= 0.0d) {
                holder.menos_button.setVisibility(View.GONE);
                holder.mais_button.setVisibility(View.GONE);
                holder.quantidade.setVisibility(View.GONE);
            }
        } else {
            // Rows that are not leaves never show quantity controls, whatever their price.
            holder.menos_button.setVisibility(View.GONE);
            holder.mais_button.setVisibility(View.GONE);
            holder.quantidade.setVisibility(View.GONE);
        }

        if (itemCardapio.descricao != null) {
            if (!itemCardapio.isFolha) {
                holder.descricao.setText(itemCardapio.descricao);
            } else {
                // Only leaf descriptions are cut, to their first 25 characters plus "...". A
                // 30-character description therefore shows 28 characters, while a row that is not
                // a leaf shows its description in full.
                if (itemCardapio.descricao.length() > 25) {
                    holder.descricao.setText(itemCardapio.descricao.substring(0, 25) + "...");
                } else {
                    holder.descricao.setText(itemCardapio.descricao);
                }
            }
        } else {
            // Clearing the text keeps a recycled row from showing the previous entry's
            // description.
            holder.descricao.setText(null);
        }

        // The price appears under the same test that keeps the quantity controls visible: a leaf
        // with a price above zero.
        if (itemCardapio.preco != null && itemCardapio.preco > 0.0d && itemCardapio.isFolha) {
            holder.preco.setText(context.getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", itemCardapio.preco));
        } else {
            holder.preco.setText(null);
        }

        if (itemCardapio.foto != null) {
            byte[] fotoEmBytes = itemCardapio.foto;
            // The stored bytes are decoded again on every bind, on the calling thread.
            // BitmapFactory returns null for bytes it cannot decode.
            Bitmap bitmap = BitmapFactory.decodeByteArray(fotoEmBytes, 0, fotoEmBytes.length, new BitmapFactory.Options());
            holder.foto.setImageBitmap(bitmap);
        } else {
            // Entries without a photo show the launcher icon, which also replaces any image left
            // in a recycled row.
            holder.foto.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
        }

        // Photo and description share one listener, and both tag the menu entry so the listener
        // can read it from the clicked view.
        holder.foto.setOnClickListener(itemClickEvent);
        holder.foto.setTag(itemCardapio);

        holder.descricao.setOnClickListener(itemClickEvent);
        holder.descricao.setTag(itemCardapio);
    }

    /**
     * Returns the quantity of the first whole order item whose idNo matches, or 0 when none matches or
     * the list is null.
     */
    public int quantidade(List<ItemPedido> itemPedidos, int idNo) {
        int qtdTela = 0;
        boolean found = false;

        if (itemPedidos == null) {
            return 0;
        }

        for (ItemPedido itemPedido : itemPedidos) {
            // Entries with a nonzero idNo2 are skipped even when idNo matches, so only the entry
            // with idNo2 of 0 supplies the count.
            if (itemPedido.getIdNo() == idNo && itemPedido.getIdNo2() == 0) {
                qtdTela = itemPedido.getQuantidade();
                found = true;
            }

            // Breaking on the first match means a later entry with the same idNo and idNo2 of 0
            // cannot override the count.
            if (found) {
                break;
            }
        }

        return qtdTela;
    }

    @Override
    public int getItemCount() {
        return cardapioList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nome, descricao, preco, quantidade;
        ImageButton menos_button, mais_button;
        ImageView foto;

        public MyViewHolder(View views) {
            super(views);

            nome = views.findViewById(R.id.nomeItemCardapio);
            descricao = views.findViewById(R.id.descricaoItemCardapio);
            preco = views.findViewById(R.id.precoItemCardapio);
            quantidade = views.findViewById(R.id.quantidadeTextView);
            menos_button = views.findViewById(R.id.menos_button);
            mais_button = views.findViewById(R.id.mais_button);
            foto = views.findViewById(R.id.itemImageView);
        }
    }
}
