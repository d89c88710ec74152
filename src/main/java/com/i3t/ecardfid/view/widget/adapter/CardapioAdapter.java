/*
 * RecyclerView adapter that binds menu items (ItemCardapio) into cardapio_item_layout rows: an
 * overlay icon, the photo or a grayscale launcher icon, the name, the description and a price. Two
 * flags fixed at construction decide the overlay. In selection mode it shows a checkbox and in
 * like mode a like or unlike icon, in both cases only for items whose isFolha is true. The list is
 * held by reference and read on every bind.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.util.ImageUtil;

import java.util.List;
import java.util.Locale;

public class CardapioAdapter extends RecyclerView.Adapter<CardapioAdapter.MyViewHolder> {

    private boolean exibirImagemLike;
    private boolean exibirImagemSelecaoServico = false;
    private List<ItemCardapio> cardapioList;

    public CardapioAdapter(List<ItemCardapio> cardapioList, boolean exibirImagemLike) {
        // The two-argument form leaves selection mode off, so only the like flag decides whether
        // an overlay appears.
        this(cardapioList, exibirImagemLike, false);
    }

    public CardapioAdapter(List<ItemCardapio> cardapioList, boolean exibirImagemLike, boolean exibirImagemSelecaoServico) {
        this.exibirImagemSelecaoServico = exibirImagemSelecaoServico;
        this.exibirImagemLike = exibirImagemLike;
        this.cardapioList = cardapioList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardapio_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Context context = holder.foto.getContext();

        ItemCardapio itemCardapio = cardapioList.get(position);

        // Selection mode wins when both flags are set. For example, with isFolha true, like mode
        // on and curtiu true, the like icon is shown. Items that fail the check get INVISIBLE
        // rather than GONE, so the overlay keeps its layout space.
        if (itemCardapio.isFolha && (exibirImagemLike || exibirImagemSelecaoServico)) {
            holder.frontImg.setVisibility(View.VISIBLE);
            if (itemCardapio.curtiu) {
                if (exibirImagemSelecaoServico)
                    holder.frontImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_on));
                else
                    holder.frontImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like));
            } else {
                if (exibirImagemSelecaoServico)
                    holder.frontImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_off));
                else
                    holder.frontImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unlike));
            }
        } else {
            holder.frontImg.setVisibility(View.INVISIBLE);
        }

        if (itemCardapio.foto != null) {
            byte[] image = itemCardapio.foto;
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            holder.foto.setImageBitmap(bitmap);
        } else {
            // With no photo bytes, a grayscale copy of the launcher icon is shown, which also
            // replaces a recycled row's old image.
            holder.foto.setImageDrawable(ImageUtil.convertToGrayscale(ContextCompat.getDrawable(context, R.mipmap.ic_launcher)));
        }

        holder.nome.setText(itemCardapio.nome);
        // The description is written either way, so a null description clears the text rather than
        // keeping the recycled row's value.
        if (itemCardapio.descricao != null)
            holder.descricao.setText(itemCardapio.descricao);
        else
            holder.descricao.setText(itemCardapio.descricao);

        // A price shows only when it is present and greater than zero, formatted with two decimals
        // in the device locale; for example, 12.5 under a Portuguese locale becomes "12,50" after
        // the preco_real label. Zero, negative or null prices clear the text.
        if ((itemCardapio.preco != null) && (itemCardapio.preco > 0))
            holder.preco.setText(context.getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", itemCardapio.preco));
        else
            holder.preco.setText(null);
    }

    @Override
    public int getItemCount() {
        return cardapioList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView foto;
        ImageView frontImg;
        TextView nome;
        TextView descricao;
        TextView preco;

        public MyViewHolder(View view) {
            super(view);
            foto = view.findViewById(R.id.imagemItemCardapio);
            nome = view.findViewById(R.id.nomeItemCardapio);
            descricao = view.findViewById(R.id.descricaoItemCardapio);
            preco = view.findViewById(R.id.precoItemCardapio);
            frontImg = view.findViewById(R.id.frontImagemItemCardapio);
        }
    }
}
