/*
 * Shows a customer's messages in a list, each row with the message text, its send and retrieval
 * dates formatted by ValidateDate, and a sequence number that starts at 1. Rows reuse their views
 * through a ViewHolder kept in the view tag.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.MensagemCliente;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.List;

public class MessagesRowViewAdapter extends ArrayAdapter<MensagemCliente> {
	private final Context context;
	private List<MensagemCliente> values;
	
	
	public MessagesRowViewAdapter(Context context, List<MensagemCliente> values) {
		// The superclass gets no list, so its own storage stays empty; getCount and getItem are
		// overridden to read values instead.
		super(context, R.layout.list_user_mensages_layout);
		this.context = context;
		this.values = values;
	}
	@SuppressLint("InflateParams")
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			rowView = inflater.inflate(R.layout.list_user_mensages_layout, null, true);
			holder = new ViewHolder();
			holder.dataDivulgacaoTextView = (TextView) rowView.findViewById(R.id.dataDivulgacaoTextView);
			holder.dataRecuperacaoTextView = (TextView) rowView.findViewById(R.id.dataRecuperacaoTextView);
			holder.mensagemTextView = (TextView) rowView.findViewById(R.id.mensagemTextView);
			holder.textViewNumber = (TextView) rowView.findViewById(R.id.textViewNumber);
			// The holder is kept on the row so that recycled rows skip the findViewById lookups.
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		
		holder.mensagemTextView.setText((this.values.get(position).getMensagem()));
		holder.dataDivulgacaoTextView.setText(ValidateDate.getDateTimeForView(this.values.get(position).getDataEnvioMensagem()));
		holder.dataRecuperacaoTextView.setText(ValidateDate.getDateTimeForView(this.values.get(position).getDataMensagemRecuperada()));
		// Position 0 shows "#1" and position 4 shows "#5".
		holder.textViewNumber.setText("#"+(position+1));
		return rowView;
	}

	@Override
	public int getCount() {
		return this.values.size();
	}

	@Override
	public MensagemCliente getItem(int position) {
		return this.values.get(position);
	}

	static class ViewHolder {
		public TextView dataDivulgacaoTextView;
		public TextView dataRecuperacaoTextView;
		public TextView mensagemTextView;
		public TextView textViewNumber;
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, and it is the list that getCount and
	 * getView read.
	 */
	public List<MensagemCliente> getData() {
		return values;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
}
