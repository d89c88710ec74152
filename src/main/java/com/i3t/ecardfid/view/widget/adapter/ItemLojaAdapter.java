/*
 * Fills a list with one row per store, showing its name, its address and the app launcher icon
 * passed through ImageUtil.convertToGrayscale. Rows are recycled through a ViewHolder stored in
 * each row's tag. values is the same list given to ArrayAdapter, so the row count and the row
 * contents come from one source.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.ImageUtil;

import java.util.List;

public class ItemLojaAdapter extends ArrayAdapter<Loja> {
    private final Context context;
    List<Loja> values;

    public ItemLojaAdapter(@NonNull Context context, @NonNull List<Loja> objects) {
        super(context, R.layout.item_loja, objects);
        this.context = context;
        this.values = objects;
    }

    static class ViewHolder {
        public TextView nomeLoja;
        public TextView enderecoLoja;
        public ImageView imagemLoja;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null parent, the inflater ignores attachToRoot and returns the layout's root
            // unattached, and the list then adds it itself.
            rowView = inflater.inflate(R.layout.item_loja, null, true);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nomeLoja = (TextView) rowView.findViewById(R.id.nomeLoja);
            viewHolder.enderecoLoja = (TextView) rowView.findViewById(R.id.enderecoLoja);
            viewHolder.imagemLoja = (ImageView) rowView.findViewById(R.id.imagemLoja);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        Loja loja = values.get(position);
        holder.nomeLoja.setText(loja.getNomeLoja());
        holder.enderecoLoja.setText(loja.getEndereco());
        // Every row shows the same launcher icon, and the conversion runs again on each bind.
        holder.imagemLoja.setImageDrawable(ImageUtil.convertToGrayscale(ContextCompat.getDrawable(context, R.mipmap.ic_launcher)));
        return rowView;
    }
}
