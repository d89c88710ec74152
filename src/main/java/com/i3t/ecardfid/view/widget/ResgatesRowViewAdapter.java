/*
 * Shows redemption records (Resgate) as ListView rows, filling each row with a store name fetched
 * through LojaDAO, formatted dates, a status with its background colour, and point-usage details.
 * Two list references drive it: values is the source that setData and addData change, and
 * valuesFiltered is what getCount, getItem and getView read. setData points both at the same list.
 * ResgateFilter copies every entry of values into a new list and publishResults stores that copy
 * in valuesFiltered. After a filter run, items added through addData appear only after the next
 * filter run or setData call.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResgatesRowViewAdapter extends ArrayAdapter<Resgate> implements Filterable {
    private final Context context;
    private List<Resgate> values;
    private List<Resgate> valuesFiltered;
    private ResgateFilter mFilter = new ResgateFilter();

    public ResgatesRowViewAdapter(Context context, List<Resgate> values) {
        // getView is overridden and inflates its own row layout, so the layout id passed to the
        // superclass is not used by this class for rows.
        super(context, R.layout.list_daily_menu_layout, values);
        this.context = context;
        this.values = values;
        // Both fields start as the same list object, so until a filter publishes results, entries
        // appended by addData are also counted by getCount.
        this.valuesFiltered = values;
    }

    /**
     * getView, setData and addData synchronize on the adapter, so a row bind cannot interleave
     * with a list swap made by another of these methods.
     */
    @Override
    @SuppressLint("InflateParams")
    public synchronized View getView(final int position, View convertView, ViewGroup parent) {
        // ViewHolder -> Melhorar performance de exibição da ListView
        ViewHolder viewHolder = null;
        // Recycling: a new row is inflated and its TextView lookups are cached in a ViewHolder
        // stored as the tag; a reused row gets its holder back from the tag instead of searching
        // the view tree again.
        if (convertView == null) {
            // With a null root, the attachToRoot flag is ignored and the inflated row is returned
            // unattached.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_user_recovered_points_layout, null, true);
            viewHolder = new ViewHolder();
            viewHolder.textViewLojaId_Recovered = convertView.findViewById(R.id.textViewLojaIdValue_Recovered);
            viewHolder.textViewDataPontuacao_Recovered = convertView.findViewById(R.id.textViewDataResgateValue_Recovered);
            viewHolder.textViewDataValidacao_Recovered = convertView.findViewById(R.id.textViewDataValidacaoValue_Recovered);
            viewHolder.textViewDataVencimento_Recovered = convertView.findViewById(R.id.textViewDataVencimentoValue_Recovered);
            viewHolder.textViewStatus_Recovered = convertView.findViewById(R.id.textViewStatusValue_Recovered);
            viewHolder.textViewDtFirstValue_Recovered = convertView.findViewById(R.id.textViewDtFirstValue_Recovered);
            viewHolder.textViewDtLastValue_Recovered = convertView.findViewById(R.id.textViewDtLastValue_Recovered);
            viewHolder.textViewQtdPontosValue_Recovered = convertView.findViewById(R.id.textViewQtdPontosValue_Recovered);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A new LojaDAO is created on every bind, and getNomeLoja is called directly on the lookup
        // result, so a store number with no matching store ends in a NullPointerException.
        LojaDAO lojaDAO = new LojaDAO(getContext());
        String nomeLoja = lojaDAO.getLoja(valuesFiltered.get(position).getNumLoja()).getNomeLoja();
        viewHolder.textViewLojaId_Recovered.setText(nomeLoja);
        viewHolder.textViewDataPontuacao_Recovered.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getTimestampGeracao()));

        // Status is chosen in order: a validation timestamp means processed (gray); otherwise an
        // expiry date at or before now means expired (light red); otherwise pending (white).
        // Example: no validation timestamp and an expiry date of yesterday gives a negative
        // compareTo, so the row is expired. Each branch sets background, date and status because a
        // recycled row still shows the previous item's values.
        if (valuesFiltered.get(position).getTimestampValidacao() != null) {  //Resgates: já processado
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.gray));
            viewHolder.textViewDataValidacao_Recovered.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getTimestampValidacao()));
            viewHolder.textViewStatus_Recovered.setText(context.getString(R.string.proccessed));
        } else if ((valuesFiltered.get(position).getDtValidadeResgate() != null) && (valuesFiltered.get(position).getDtValidadeResgate().compareTo(new Date()) <= 0)) {  //Ponto vencido
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.light_red));
            viewHolder.textViewDataValidacao_Recovered.setText("-");
            viewHolder.textViewStatus_Recovered.setText(context.getString(R.string.vencido));
        } else {  //Ponto pendente
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
            viewHolder.textViewDataValidacao_Recovered.setText("-");
            viewHolder.textViewStatus_Recovered.setText(context.getString(R.string.not_proccessed));
        }
        // The expiry date is shown whatever the status is, with "-" when it is absent.
        if (valuesFiltered.get(position).getDtValidadeResgate() != null) {
            viewHolder.textViewDataVencimento_Recovered.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getDtValidadeResgate()));
        } else {
            viewHolder.textViewDataVencimento_Recovered.setText("-");
        }

        // Only the first-scoring date is null-checked; when it is present, the last date and the
        // usage count are read and formatted as well.
        if (valuesFiltered.get(position).getDtPrimeiraPontuacao() != null) {
            viewHolder.textViewDtFirstValue_Recovered.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getDtPrimeiraPontuacao()));
            viewHolder.textViewDtLastValue_Recovered.setText(ValidateDate.getDateTimeForView(valuesFiltered.get(position).getDtUltimaPontuacao()));
            viewHolder.textViewQtdPontosValue_Recovered.setText(valuesFiltered.get(position).getQtdDePontuacoesUtilizadas().toString());
        } else {
            viewHolder.textViewDtFirstValue_Recovered.setText("-");
            viewHolder.textViewDtLastValue_Recovered.setText("-");
            viewHolder.textViewQtdPontosValue_Recovered.setText("-");
        }

        return convertView;
    }


    @Override
    public int getCount() {
        // Size and items come from valuesFiltered, so the list shows only what the last filter run
        // or setData produced.
        return valuesFiltered.size();
    }

    @Override
    public Resgate getItem(int position) {
        return valuesFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is replaced or filtered.
        return position;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Função para setar dados da ListView e atualizar dados caso ocorra alguma alteracao
     *
     * @param values Dados a serem armazenados no objeto de exibicao
     */
    public synchronized void setData(List<Resgate> values) {
        // Replacing both references discards any earlier filter result, so the new list is shown
        // in full at once.
        this.values = values;
        this.valuesFiltered = values;
        this.notifyDataSetChanged();
    }

    public synchronized void addData(Resgate resgate) {
        // Appends to the source list; the row becomes visible now only while valuesFiltered is the
        // same object as values.
        this.values.add(resgate);
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView textViewLojaId_Recovered;
        public TextView textViewDataPontuacao_Recovered;
        public TextView textViewDataValidacao_Recovered;
        public TextView textViewDataVencimento_Recovered;
        public TextView textViewStatus_Recovered;
        public TextView textViewDtFirstValue_Recovered;
        public TextView textViewDtLastValue_Recovered;
        public TextView textViewQtdPontosValue_Recovered;
    }

    /**
     * Ignores the constraint and passes every source entry through, so filtering only produces a
     * fresh copy of values.
     */
    private class ResgateFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            //Cria uma lista auxiliar que sera usada como base para toda a filtragem
            List<Resgate> auxList = new ArrayList<>();

            /**
             * realiza a filtragem em si. A função performFiltering() executa em thread paralela.
             *
             * Nenhum criterio de filtragem e aplicado: todos os resgates sao recuperados para visualização.
             */
            for (Resgate resgate : values) {
                // performFiltering runs on a worker thread, so it iterates values while other code
                // may still change that list.
                auxList.add(resgate);

            }
            filterResults.values = auxList;
            filterResults.count = auxList.size();

            return filterResults;
        }

        /**
         * publishResults runs on the UI thread; the cast is unchecked because FilterResults.values
         * is typed Object.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            /**
             * Atualiza a interface para adaptar as views caso haja redução ou não dos itens originais
             */
            //Atualizando a lista de dados com os dados filtrados...
            valuesFiltered = (List<Resgate>) results.values;
            //notifies the data with new filtered values
            notifyDataSetChanged();
        }
    }
}
