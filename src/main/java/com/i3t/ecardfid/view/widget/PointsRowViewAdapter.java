/*
 * Fills each row of a points-history list from Pontuacao entries. Which fields, labels, texts and
 * background colour appear depends on the loyalty card type stored in preferences, plus the
 * entry's status, expiry and store. For one project setting it also shows a catalog item name and
 * photo read from the local database. The constructor points valuesFiltered at the caller's list,
 * and the filter later swaps in a full copy of that list. getCount, getItem and getView all read
 * valuesFiltered, and each getView call rebuilds the per-category numbering through
 * getPositionString and getOrder to label its row.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Modelo de item do historico de pontuacao do usuario
 * 
 */
public class PointsRowViewAdapter extends ArrayAdapter<Pontuacao> implements Filterable {
	// reference to the items
    private List<Pontuacao> values;
    /**
     * Rows actually shown: getCount, getItem and getView read this list, not values. It starts as
     * the same object as values and becomes a separate copy once the filter publishes results.
     */
    private List<Pontuacao> valuesFiltered;
    // order of each item
    private List<Integer> order;
    // context from the user
	private final Context context;

    /**
     * A single filter instance is created with the adapter and handed out by every getFilter call.
     */
    private UserPointFilter mFilter = new UserPointFilter();

	/**
	 * Initializes the variables
	 * 
	 * @param context
	 * @param values
	 */
	public PointsRowViewAdapter(Context context, List<Pontuacao> values) {
		// ArrayAdapter keeps this list too, but the overridden getCount and getItem make
		// valuesFiltered the source of rows.
		super(context, R.layout.list_user_points_layout, values);

		this.context = context;
		this.values = values;
        // valuesFiltered has no initializer, so the check is true here and the adapter starts by
        // sharing the caller's list. Entries added to values therefore show up in getCount until
        // the filter replaces valuesFiltered.
        if (valuesFiltered == null) {
            valuesFiltered = values;
        }
        // Stays empty until the first getView call fills it.
        order = new ArrayList<>();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint({ "InflateParams", "SetTextI18n" })
	@Override
	public synchronized View getView(int position, View rowView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row. A recycled row brings its
        // ViewHolder in the tag, together with whatever visibility the previous entry left, which
        // is why several branches below set views back to VISIBLE.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.list_user_points_layout, null, true);
            viewHolder = new ViewHolder();
            viewHolder.textViewLojaId = (TextView) rowView.findViewById(R.id.textViewLojaIdValue);
            viewHolder.textViewStatus = (TextView) rowView.findViewById(R.id.textViewStatusValue);
            viewHolder.textViewDataPontuacao = (TextView) rowView.findViewById(
                    R.id.textViewDataPontuacaoValue);
            viewHolder.textViewDataVencimento = (TextView) rowView.findViewById(
                    R.id.textViewDataVencimentoValue);
            viewHolder.textViewIdPonto = (TextView) rowView.findViewById(R.id.textViewIdPonto);
            viewHolder.textViewCompra = (TextView) rowView.findViewById(R.id.textViewCompraValue);
            viewHolder.textViewCredito = (TextView) rowView.findViewById(R.id.textViewCreditoValue);
            viewHolder.imageViewItemCatalogo = (ImageView) rowView.findViewById(R.id.imageViewItemCatalogo);
            viewHolder.textViewNomeItemCatalogo = (TextView) rowView.findViewById(R.id.textViewNomeItemCatalogo);
            viewHolder.textViewLojaIdLabel = (TextView) rowView.findViewById(R.id.textViewLojaIdLabel);
            viewHolder.textViewStatusLabel = (TextView) rowView.findViewById(R.id.textViewStatusLabel);
            viewHolder.textViewDataPontuacaoLabel = (TextView) rowView.findViewById(
                    R.id.textViewDataPontuacaoLabel);
            viewHolder.textViewDataVencimentoLabel = (TextView) rowView.findViewById(
                    R.id.textViewDataVencimentoLabel);
            viewHolder.textViewCompraLabel = (TextView) rowView.findViewById(R.id.textViewCompra);
            viewHolder.textViewCreditoLabel = (TextView) rowView.findViewById(R.id.textViewCredito);
            viewHolder.textViewDataConfirmacaoCreditoLabel = (TextView) rowView.findViewById(
                    R.id.textViewDataConfirmacaoCreditoLabel);
            viewHolder.textViewDataConfirmacaoCredito = (TextView) rowView.findViewById(
                    R.id.textViewDataConfirmacaoCredito);
            // Storing the holder lets later binds of this row skip findViewById.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Card type 4 hides the status line and shows purchase and credit amounts. Every other
        // type hides the amounts and shows the expiry date instead.
        if (PreferencesUtil.getTipoCartaoFidelidade(context) == 4) {
            viewHolder.textViewStatusLabel.setVisibility(View.GONE);
            viewHolder.textViewStatus.setVisibility(View.GONE);

            viewHolder.textViewDataPontuacaoLabel.setText("Data:");

            // pt-BR symbols use '.' for grouping and ',' for decimals, so 1234.5 formats as
            // 1.234,50, and the 0.00 suffix turns 0.5 into 0,50.
            DecimalFormat df = new DecimalFormat("##,###,###,##0.00",
                    new DecimalFormatSymbols(new Locale("pt", "BR")));

            // A redemption coupon entry shows the cash-back icon and the credit as a negative
            // amount. It reuses the expiry row, relabelled, for the store confirmation date.
            if (valuesFiltered.get(position).getCupomResgate()) {
                viewHolder.textViewNomeItemCatalogo.setVisibility(View.GONE);
                viewHolder.imageViewItemCatalogo.setVisibility(View.VISIBLE);
                viewHolder.imageViewItemCatalogo.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_cash_back_award));
                viewHolder.textViewCompra.setVisibility(View.GONE);
                viewHolder.textViewCompraLabel.setVisibility(View.GONE);
                // The discount is negated, so a redemption with discount 10.0 reads R$ -10,00.
                viewHolder.textViewCredito.setText(
                        "R$ " + df.format(-valuesFiltered.get(position).getDesconto()));
                // The non-coupon branch hides these four views, so they must be made visible again
                // when a row is recycled.
                viewHolder.textViewDataVencimento.setVisibility(View.VISIBLE);
                viewHolder.textViewDataVencimentoLabel.setVisibility(View.VISIBLE);
                viewHolder.textViewDataVencimentoLabel.setText("Confirmação loja:");
                // Entries without a credit generation date show a dash instead of a date.
                if (valuesFiltered.get(position).getDataGeracaoCredito() != null) {
                    viewHolder.textViewDataVencimento.setText(
                            ValidateDate.getDateTimeForView(valuesFiltered.get(position).getDataGeracaoCredito()));
                } else {
                    viewHolder.textViewDataVencimento.setText("-");
                }
                viewHolder.textViewDataConfirmacaoCreditoLabel.setVisibility(View.VISIBLE);
                viewHolder.textViewDataConfirmacaoCredito.setVisibility(View.VISIBLE);
                if (valuesFiltered.get(position).getDataConfirmacaoCredito() != null) {
                    viewHolder.textViewDataConfirmacaoCredito.setText(
                            ValidateDate.getDateTimeForView(valuesFiltered.get(position).getDataConfirmacaoCredito()));
                } else {
                    viewHolder.textViewDataConfirmacaoCredito.setText("-");
                }
            } else {
                // Purchase entries hide the coupon-only date rows and show both the purchase value
                // and the credit earned.
                viewHolder.textViewDataVencimento.setVisibility(View.GONE);
                viewHolder.textViewDataVencimentoLabel.setVisibility(View.GONE);
                viewHolder.textViewDataConfirmacaoCreditoLabel.setVisibility(View.GONE);
                viewHolder.textViewDataConfirmacaoCredito.setVisibility(View.GONE);

                viewHolder.textViewCompra.setVisibility(View.VISIBLE);
                viewHolder.textViewCompraLabel.setVisibility(View.VISIBLE);
                String compra = "R$ " + df.format(valuesFiltered.get(position).getValor());
                String credito = "R$ " + df.format(valuesFiltered.get(position).getDesconto());
                viewHolder.textViewCompra.setText(compra);
                viewHolder.textViewCredito.setText(credito);
                // In this project setting the store line gives way to the catalog item. It is
                // looked up by the entry's getIdNo value through ItemCardapioDAO on every bind.
                if (PreferencesUtil.getIsValiconProject(context)) {
                    viewHolder.textViewLojaIdLabel.setVisibility(View.GONE);
                    viewHolder.textViewLojaId.setVisibility(View.GONE);
                    viewHolder.imageViewItemCatalogo.setVisibility(View.VISIBLE);
                    viewHolder.textViewNomeItemCatalogo.setVisibility(View.VISIBLE);
                    int idItemCatalogo = valuesFiltered.get(position).getIdNo();
                    ItemCardapio itemCardapio = new ItemCardapioDAO(context).get(idItemCatalogo);
                    if (itemCardapio != null) {
                        viewHolder.textViewNomeItemCatalogo.setText(itemCardapio.nome);
                        if (itemCardapio.foto != null) {
                            byte[] img = itemCardapio.foto;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // decodeByteArray returns null for bytes it cannot decode, and
                            // setImageBitmap(null) then leaves the image view empty.
                            Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length, options);
                            viewHolder.imageViewItemCatalogo.setImageBitmap(bmp);
                        } else {
                            viewHolder.imageViewItemCatalogo.setVisibility(View.GONE);
                        }
                    } else {
                        // No catalog item is stored locally for this id yet, so a placeholder name
                        // appears and no image.
                        viewHolder.textViewNomeItemCatalogo.setText("Recuperando...");
                        viewHolder.imageViewItemCatalogo.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.imageViewItemCatalogo.setVisibility(View.GONE);
                    viewHolder.textViewNomeItemCatalogo.setVisibility(View.GONE);
                }
            }
        } else {
            // Other card types hide every amount and catalog view, and show the expiry instead.
            viewHolder.imageViewItemCatalogo.setVisibility(View.GONE);
            viewHolder.textViewCompra.setVisibility(View.GONE);
            viewHolder.textViewCredito.setVisibility(View.GONE);
            viewHolder.textViewCompraLabel.setVisibility(View.GONE);
            viewHolder.textViewCreditoLabel.setVisibility(View.GONE);
            viewHolder.textViewNomeItemCatalogo.setVisibility(View.GONE);
            // An expiry earlier than now sets the expired status text. Later steps may overwrite
            // it: the store step for idLoja -1, and the status switch for status 1 or -1.
            if (valuesFiltered.get(position).getTimestampVencimento() != null) {
                viewHolder.textViewDataVencimento.setText(
                        ValidateDate.getDateTimeForView(valuesFiltered.get(position).getTimestampVencimento()));
                if (valuesFiltered.get(position).getTimestampVencimento().compareTo(
                        new Date()) < 0) {
                    viewHolder.textViewStatus.setText(rowView.getResources().getString(R.string.pontuacao_vencida));
                }
            } else {
                viewHolder.textViewDataVencimento.setText("-");
            }
        }
		
		// Store id -1 gets a yellow background, a not-available store name and waiting-validation
		// text. The colour and text may still change in the steps below.
		if (valuesFiltered.get(position).getIdLoja() == -1) {
			rowView.setBackgroundColor(rowView.getResources().getColor(R.color.light_yellow));
			viewHolder.textViewLojaId.setText(rowView.getResources().getString(R.string.not_available));
			viewHolder.textViewStatus.setText(rowView.getResources().getString(R.string.waiting_validation));
		} else {
			// Any other store id is resolved to a store name through LojaDAO on each bind.
			LojaDAO dao = new LojaDAO(getContext());
			String text = dao.getLoja(valuesFiltered.get(position).getIdLoja()).getNomeLoja();
			rowView.setBackgroundColor(rowView.getResources().getColor(R.color.white));
            viewHolder.textViewLojaId.setText(text);
        }
        // Later setBackgroundColor calls win. For card type 4, a coupon gets orange and a negative
        // value gets red over the colour set above. Otherwise the status decides, and a status 0
        // entry without a near expiry keeps the yellow or white from the store step.
        if (PreferencesUtil.getTipoCartaoFidelidade(context) == 4
                && valuesFiltered.get(position).getCupomResgate()) {
            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.light_orange));
        } else if (PreferencesUtil.getTipoCartaoFidelidade(context) == 4
                && valuesFiltered.get(position).getValor() < 0) {
            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.light_red));
        } else {
            switch (valuesFiltered.get(position).getStatus()) {
                case 0:
                    // Status 0 shows available-to-redeem only when there is no expiry or it has
                    // not passed, so an expired entry keeps its earlier text.
                    if (valuesFiltered.get(position).getTimestampVencimento() == null ||
                            valuesFiltered.get(position).getTimestampVencimento().compareTo(new Date()) >= 0) {
                        viewHolder.textViewStatus.setText(
                                rowView.getResources().getString(R.string.available_to_redeem));
                    }
                    // Near-expiry tint: a diferencaEmDias result of 7 or less gives yellow, and 1
                    // or less then overrides it with red. For example, 5 gives yellow and 1 gives
                    // red.
                    if (valuesFiltered.get(position).getTimestampVencimento() != null &&
                            ValidateDate.diferencaEmDias(
                                    valuesFiltered.get(position).getTimestampVencimento(), new Date()) <= 7) {
                        rowView.setBackgroundColor(rowView.getResources().getColor(R.color.light_yellow));
                        if (ValidateDate.diferencaEmDias(
                                valuesFiltered.get(position).getTimestampVencimento(), new Date()) <= 1) {
                            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.light_red));
                        }
                    }
                    break;
                case 1:
                    viewHolder.textViewStatus.setText(rowView.getResources().getString(R.string.cupom_gerado));
                    rowView.setBackgroundColor(rowView.getResources().getColor(R.color.cupom_gerado));
                    break;
                // Status -1 changes only the text. Any status other than 0, 1 and -1 leaves both
                // text and background as set above.
                case -1:
                    viewHolder.textViewStatus.setText(
                            rowView.getResources().getString(R.string.waiting_validation));
                    break;
            }
        }
		viewHolder.textViewDataPontuacao.setText(ValidateDate.getDateTimeForView(
				valuesFiltered.get(position).getTimestampPontuacao()));
        // The label comes from the per-category counter, so it is not position + 1. Two rows can
        // share the same number.
        viewHolder.textViewIdPonto.setText(getPositionString(position));

		return rowView;

	}

    /**
     * Gets the item order
     */
    private void getOrder() {
        // Rebuilt from scratch on each call, so it follows the current valuesFiltered. Three
        // separate counters each number their own category from 1.
        order.clear();
        int ofertaPendente = 1, pontoExpirado = 1, pontoValidado = 1;
        for (int i = 0; i < valuesFiltered.size(); i++) {
            Date date = new Date();
            // Expiry is checked first, so an expired entry counts as expired whatever its status.
            // For example, [expired, status 0, status 1, status 0] gives 1, 1, 1, 2. An entry that
            // is neither expired nor status 0 or 1 adds no number.
            if (valuesFiltered.get(i).getTimestampVencimento() != null &&
                    valuesFiltered.get(i).getTimestampVencimento().compareTo(date) < 0) {
                order.add(pontoExpirado++);
            } else if (valuesFiltered.get(i).getStatus() == 0) {
                order.add(pontoValidado++);
            } else if (valuesFiltered.get(i).getStatus() == 1) {
                order.add(ofertaPendente++);
            }
        }
    }

    /**
     * Gets the item order as a formated string
     *
     * @param i position
     * @return order
     */
    private CharSequence getPositionString(int i) {
        // each time you want the item position
        getOrder();
        // Because getOrder runs on every call, binding a single row walks the whole filtered list.
        // The result is the number stored at index i of order, prefixed with '#'.
        return "#" + String.valueOf(order.get(i));
    }

    @Override
	public int getCount() {
		// Counts valuesFiltered, so the row count changes when the filter swaps that list.
		return valuesFiltered.size();
    }

	@Override
	public Pontuacao getItem(int position) {
		return valuesFiltered.get(position);
	}

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Ignores the constraint. Every pass copies all of values into a new list, which resets the
     * shown rows to the full data.
     */
    private class UserPointFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            final List<Pontuacao> currentList = new ArrayList<>();

            for (Pontuacao item : values) {
                currentList.add(item);
            }

            results.values = currentList;
            results.count = currentList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Filter delivers this on the UI thread. Replacing the list before
            // notifyDataSetChanged makes the list view re-query getCount and getView against the
            // new rows.
            valuesFiltered = (List<Pontuacao>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the child views found once per inflated row; the holder is stored as the row's tag.
     */
    static class ViewHolder {
        public TextView textViewLojaId;
        public TextView textViewStatus;
        public TextView textViewDataPontuacao;
        public TextView textViewDataVencimento;
        public TextView textViewIdPonto;
        public TextView textViewCompra;
        public TextView textViewCredito;
        public TextView textViewLojaIdLabel;
        public TextView textViewStatusLabel;
        public TextView textViewDataPontuacaoLabel;
        public TextView textViewDataVencimentoLabel;
        public TextView textViewCompraLabel;
        public TextView textViewCreditoLabel;
        public ImageView imageViewItemCatalogo;
        public TextView textViewNomeItemCatalogo;
        public TextView textViewCnpjItemCatalogoLabel;
        public TextView textViewDataConfirmacaoCreditoLabel;
        public TextView textViewDataConfirmacaoCredito;
    }
}
