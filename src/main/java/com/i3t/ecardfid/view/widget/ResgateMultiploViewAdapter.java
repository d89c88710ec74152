/*
 * Lists the prizes a user can redeem with coupons, one row per required coupon count in keyValues.
 * Each row shows the prize text that values maps to that count, plus a pluralised count label.
 * Rows needing more coupons than qtdcupons get a gray background; the others get back the
 * background the row had when it was inflated.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.i3t.ecardfid.R;

import java.util.HashMap;
import java.util.List;

/**
 * Modelo de item da lista de premios/promocoes vinculados a cada tipo de cupom
 * 
 */
public class ResgateMultiploViewAdapter extends ArrayAdapter {
	// the context from the user
	private final Context context;
	// reference to the items
	private HashMap<Integer, String> values;
	// keys
	private List<Integer> keyValues;

	/**
	 * The user's coupon count, compared with each row's key to grey out prizes still out of reach.
	 */
	private int qtdcupons;

    /**
     * Initializes the variables
     *
     * @param context
     * @param values
     * @param keyValues
     * @param qtdcupons
     */
    public ResgateMultiploViewAdapter(Context context, HashMap<Integer, String> values,
            List<Integer> keyValues, int qtdcupons) {
        // The adapter's items are the keys. values is read only by key in getView.
        super(context, R.layout.premiacao_resgate_layout, keyValues);

        this.context = context;
        this.values = values;
        this.keyValues = keyValues;
        this.qtdcupons = qtdcupons;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
	public synchronized View getView(int position, View rowView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.premiacao_resgate_layout, null, true);
            viewHolder = new ViewHolder();
            viewHolder.textViewPremio = (TextView) rowView.findViewById(R.id.textViewPremio);
            viewHolder.textViewQtdCupons = (TextView) rowView.findViewById(R.id.textViewQtdCupons);
            viewHolder.background = rowView.findViewById(R.id.background);
            // Captured once at inflation, before any change, so a recycled row can return to its
            // original background.
            viewHolder.defaultBackground = viewHolder.background.getBackground();
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        viewHolder.textViewPremio.setText(values.get(keyValues.get(position)));

        viewHolder.textViewQtdCupons.setText(context.getResources().getQuantityString(
                R.plurals.x_cupons_necessarios, keyValues.get(position), keyValues.get(position)));
        // With qtdcupons 3, a row for 5 coupons turns gray, while rows for 3 or 2 keep the default
        // background.
        if (keyValues.get(position) > qtdcupons) {
            viewHolder.background.setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(context, R.color.gray)));
        } else {
            viewHolder.background.setBackgroundDrawable(viewHolder.defaultBackground);
        }
        return rowView;

    }

    /**
     * Caches the row's text views, its background view and that view's original drawable in the
     * row tag.
     */
    static class ViewHolder {
        public TextView textViewPremio;
        public TextView textViewQtdCupons;
        public View background;
        public Drawable defaultBackground;
    }
}
