/*
 * Lists dishes, each with its name, a like or unlike icon and an optional image decoded from
 * bytes. The full list lives in values and the shown subset in valuesFiltered; getView, getCount
 * and getItem read only the subset, and the nested filter rebuilds it from the full list. The
 * mutating methods and getView synchronize on the adapter, and each mutating method ends with
 * notifyDataSetChanged so the list redraws.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.Prato;

public class LikedPratoRowViewAdapter extends ArrayAdapter<Prato> implements Filterable  {
	private final Context context;
	private PratoList values;
	/**
	 * This starts as the very same object as values. After a filter runs it is a separate list of
	 * the same Prato objects, so an item added with addData only shows after the next filter.
	 */
	private PratoList valuesFiltered;
	private PratoFilter mFilter = new PratoFilter();

	private class PratoFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			Log.v(LikedPratoRowViewAdapter.class.toString(), "s+ performFiltering()");
			// Keeps liked dishes whose store id as text contains the constraint: "1" matches ids
			// 1, 10 and 21, and an empty constraint keeps every liked dish. The constraint must
			// not be null.
			String filterString = constraint.toString();
			FilterResults results = new FilterResults();
			final PratoList list = LikedPratoRowViewAdapter.this.values;

			PratoList filteredList = new PratoList();

			for(Prato p : list) {
				if(p.getIdLoja().toString().contains(filterString) && p.getCurtiu()) {
					filteredList.add(p);
				}
			}

			results.values = filteredList;
			results.count = filteredList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			valuesFiltered = (PratoList) results.values;
			notifyDataSetChanged();
		}
	}

	
	public LikedPratoRowViewAdapter(Context context, PratoList pratos) {
		super(context, R.layout.list_liked_menu_layout, pratos);
		this.context = context;
		this.values = pratos;
		this.valuesFiltered = pratos;
	}
	@SuppressLint("InflateParams")
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		Log.v(LikedPratoRowViewAdapter.class.toString(), "s+ getView()");
		View rowView;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			rowView = inflater.inflate(R.layout.list_liked_menu_layout, null, true);
			holder = new ViewHolder();
			holder.viewPrato = (ImageView) rowView.findViewById(R.id.imageViewPrato);
			holder.textViewNome = (TextView) rowView.findViewById(R.id.textViewName);
			holder.viewCurtir = (ImageView) rowView.findViewById(R.id.imageView2);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
			
			holder.textViewNome.setText(this.valuesFiltered.get(position).getNomePrato());
			
			if(this.valuesFiltered.get(position).getCurtiu()){
				holder.viewCurtir.setImageResource(R.drawable.ic_like);
			} else {
				holder.viewCurtir.setImageResource(R.drawable.ic_unlike);
			}
	
		// The image is cleared first, so a recycled row never keeps the previous dish's picture
		// when this dish has none.
		holder.viewPrato.setImageBitmap(null);
		if(this.valuesFiltered.get(position).getImg() != null) {
			byte[] img = this.valuesFiltered.get(position).getImg();

			// Bytes that can't be decoded make decodeByteArray return null and the scaling throw;
			// the catch leaves the row without a picture.
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				Bitmap bitmapBackgroundImage = BitmapFactory.decodeByteArray(img, 0, img.length, options);

				Bitmap bMapScaledBackgroundImage = Bitmap
						.createScaledBitmap(bitmapBackgroundImage, 120, 120,
								false);

				holder.viewPrato.setImageBitmap(bMapScaledBackgroundImage);

			} catch (Exception e) {
			}
		
		}
		return rowView;
	}


	@Override
	public int getCount() {
		return this.valuesFiltered.size();
	}

	@Override
	public Prato getItem(int position) {
		return this.valuesFiltered.get(position);
	}

	public synchronized void setData(PratoList values) {
		this.values = values;
		this.valuesFiltered = values;
		notifyDataSetChanged();
	}

	public PratoList getData() {
		return this.values;
	}

	public synchronized void addData(Prato prato) {
		this.values.add(prato);
		notifyDataSetChanged();
	}

	static class ViewHolder {

		public ImageView viewPrato;
		public TextView textViewNome;
		public ImageView viewCurtir;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Updates the first dish with a matching id in the full list; because the filtered list holds
	 * the same objects, a shown row picks up the image too.
	 */
	public void setPratoImage(int idPrato, byte[] img) {
		synchronized (this) {
			for (Prato p : this.values) {
				if (p.getIdPrato() == idPrato) {
					p.setImg(img);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
}
