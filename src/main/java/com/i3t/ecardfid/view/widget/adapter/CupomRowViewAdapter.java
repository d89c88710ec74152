/*
 * Renders credit records in an ArrayAdapter-backed list, one row per Pontuacao, showing redemption
 * status, store name, credit amount and timestamps. Rows are recycled through a ViewHolder kept in
 * each row's tag. getView reads from valuesFiltered, which starts as the very list passed to the
 * constructor and is replaced when the nested Filter publishes its result. The record's dates
 * decide the row colour and whether the QR button shows, and that button carries its record as a
 * tag for the caller's listener.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.ValidateDate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CupomRowViewAdapter extends ArrayAdapter<Pontuacao> implements Filterable {
    private final Context context;
    /**
     * Source list, also handed to ArrayAdapter; the filter copies from it.
     */
    private List<Pontuacao> values;
    /**
     * The list rows are drawn from. It is the constructor's list until a filter result replaces
     * it.
     */
    private List<Pontuacao> valuesFiltered;
    /**
     * Attached only to the QR button of rows still awaiting store confirmation. The listener
     * receives the button, whose tag holds that row's Pontuacao.
     */
    private View.OnClickListener onClickListener;
    private List<Integer> order;
    private UserPointFilter mFilter = new UserPointFilter();

    public CupomRowViewAdapter(Context context, List<Pontuacao> values, View.OnClickListener onClickListener) {
        super(context, R.layout.list_user_cupons_layout, values);
        this.context = context;
        this.values = values;
        this.valuesFiltered = values;
        this.order = new ArrayList<>();
        this.onClickListener = onClickListener;
    }

    static class ViewHolder {
        public TextView textViewStatus;
        public TextView textViewDataPontuacao;
        public TextView textViewIdPonto;
        public TextView textViewCredito;
        public TextView textViewStatusLabel;
        public TextView textViewDataPontuacaoLabel;
        public TextView textViewCreditoLabel;
        public TextView textViewDataConfirmacaoLabel;
        public TextView textViewDataConfirmacaoValue;
        public TextView textViewNomeLoja;
        public ImageButton qrcodeSannerImageButton;

    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        // A convertView handed back by the list already carries a ViewHolder in its tag, so only a
        // freshly inflated row needs its child views looked up.
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.list_user_cupons_layout, null, true);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.textViewStatus = (TextView) rowView.findViewById(R.id.textViewStatusValue);
            viewHolder.textViewDataPontuacao = (TextView) rowView.findViewById(R.id.textViewDataPontuacaoValue);
            viewHolder.textViewIdPonto = (TextView) rowView.findViewById(R.id.textViewIdPonto);
            viewHolder.textViewCredito = (TextView) rowView.findViewById(R.id.textViewCreditoValue);

            viewHolder.textViewStatusLabel = (TextView) rowView.findViewById(R.id.textViewStatusLabel);
            viewHolder.textViewDataPontuacaoLabel = (TextView) rowView.findViewById(R.id.textViewDataPontuacaoLabel);
            viewHolder.textViewCreditoLabel = (TextView) rowView.findViewById(R.id.textViewCredito);
            viewHolder.textViewDataConfirmacaoLabel = (TextView) rowView.findViewById(R.id.textViewDataConfirmacaoLabel);
            viewHolder.textViewDataConfirmacaoValue = (TextView) rowView.findViewById(R.id.textViewDataConfirmacaoValue);

            viewHolder.textViewNomeLoja = (TextView) rowView.findViewById(R.id.textViewNomeLoja);

            viewHolder.qrcodeSannerImageButton = (ImageButton) rowView.findViewById(R.id.qrcodeSannerImageButton);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        // Status is chosen in priority order: a confirmation date means redeemed, otherwise a
        // generation date means waiting for the user, otherwise waiting for the store. Each branch
        // sets the background, status text, confirmation date and QR visibility, so a recycled row
        // never keeps the previous record's state.
        if (valuesFiltered.get(position).getDataConfirmacaoCredito() != null) {
            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.cupom_gerado));
            viewHolder.textViewStatus.setText("Resgatado");
            viewHolder.textViewDataConfirmacaoValue.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getDataConfirmacaoCredito()));
            viewHolder.qrcodeSannerImageButton.setVisibility(View.GONE);
        } else if (valuesFiltered.get(position).getDataGeracaoCredito() != null) {
            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.light_orange));
            viewHolder.textViewStatus.setText("Aguardando sua confirmação!");
            viewHolder.textViewDataConfirmacaoValue.setText("-");
            viewHolder.qrcodeSannerImageButton.setVisibility(View.GONE);
        } else {
            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.white));
            viewHolder.textViewStatus.setText("Aguardando confirmação da loja");
            viewHolder.textViewDataConfirmacaoValue.setText("-");
            viewHolder.qrcodeSannerImageButton.setVisibility(View.VISIBLE);
            // The listener finds the record to act on through this tag.
            viewHolder.qrcodeSannerImageButton.setTag(valuesFiltered.get(position));
            viewHolder.qrcodeSannerImageButton.setOnClickListener(onClickListener);
        }
        // A new DAO and a store lookup by the record's store id run for every row drawn.
        LojaDAO lojaDAO = new LojaDAO(context);
        Loja lojaAux = lojaDAO.getLoja(valuesFiltered.get(position).getIdLoja());
        viewHolder.textViewNomeLoja.setText(lojaAux.getNomeLoja());
        // Brazilian symbols give dot grouping and comma decimals. The discount is negated before
        // formatting, e.g. a discount of -1234.5 shows as R$ 1.234,50.
        DecimalFormat df = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        String creditoString = "R$ " + df.format(-valuesFiltered.get(position).getDesconto().doubleValue());
        viewHolder.textViewCredito.setText(creditoString);
        viewHolder.textViewDataPontuacao.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getTimestampPontuacao()));
        return rowView;
    }

    private class UserPointFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            List<Pontuacao> pontuacaoFiltered = new ArrayList<>();

            for (Pontuacao pontuacao: values) {
                pontuacaoFiltered.add(pontuacao);
            }
            filterResults.values = pontuacaoFiltered;
            filterResults.count = pontuacaoFiltered.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after filtering. The unchecked cast holds because performFiltering always
            // stores a List<Pontuacao>, and notifyDataSetChanged redraws the rows from the new
            // list.
            valuesFiltered = (List<Pontuacao>) results.values;
            notifyDataSetChanged();
        }
    }
}
