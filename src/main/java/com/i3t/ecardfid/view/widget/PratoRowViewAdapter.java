/*
 * Binds offer rows from a PratoList, showing each dish's name, start and end dates, a like icon
 * and a scaled photo. A separate empty layout is used for placeholder entries. The constructor
 * inserts a placeholder into the caller's list when it has no entries, so the list always has at
 * least one row, and getView checks isEmpty on each entry to pick the layout. A second constructor
 * also hides the like icon for users who are not logged in.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.Prato;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

/**
 * Modelo de item das ofertas individuais
 * 
 */
public class PratoRowViewAdapter extends ArrayAdapter<Prato> {
	// context from the user
	private final Context context;
	// reference to the items
	private PratoList values;
	// represents the empty case (no items)
	private Prato prato;
	// whether the user is logged in
	private boolean loggedIn = true;

    /**
     * Initializes the variables
     *
     * @param context
     * @param values
     */
    public PratoRowViewAdapter(Context context, PratoList values) {
        super(context, R.layout.list_daily_menu_layout, values);

        this.context = context;
        this.values = values;
        // empty case
        prato = new Prato(true);
        // The placeholder goes into the caller's list itself. An empty list then gives getCount 1,
        // and getData includes the placeholder.
        if (values.size() <= 0) {
            values.add(prato);
        }
    }

    /**
     * Initializes variables and sets whether the user is logged in or out
     *
     * @param context
     * @param values
     * @param loggedIn
     */
    public PratoRowViewAdapter(Context context, PratoList values, boolean loggedIn) {
        // Chains to the main constructor so the placeholder rule applies before loggedIn is set.
        this(context, values);
        this.loggedIn = loggedIn;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
    public synchronized View getView(int position, View rowView, ViewGroup parent) {

        // handles the empty case
        if (values.get(position).isEmpty()) {
            // Placeholder entries inflate the empty-list layout, whose only bound view is the
            // message text.
            ViewHolder viewHolderEmpty;
            if (rowView == null) {
                LayoutInflater inflaterEmpty = LayoutInflater.from(context);
                rowView = inflaterEmpty.inflate(R.layout.list_daily_menu_empty_layout, null, true);
                viewHolderEmpty = new ViewHolder();
                viewHolderEmpty.textViewNome = (TextView) rowView.findViewById(R.id.textViewEmptyList);
            } else {
                viewHolderEmpty = (ViewHolder) rowView.getTag();
			}
		} else {
			ViewHolder viewHolder;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.list_daily_menu_layout, null, true);
				viewHolder = new ViewHolder();
				viewHolder.viewPrato = (ImageView) rowView.findViewById(R.id.imageViewPrato);
				viewHolder.textViewNome = (TextView) rowView.findViewById(R.id.textViewName);
				viewHolder.textViewDtIni = (TextView) rowView.findViewById(R.id.textViewDtIni);
				viewHolder.textViewDtIniLabel = (TextView) rowView.findViewById(R.id.textViewDtIniTxt);
				viewHolder.textViewDtFim = (TextView) rowView.findViewById(R.id.textViewDtFim);
				viewHolder.textViewDtFimLabel = (TextView) rowView.findViewById(R.id.textViewDtFimTxt);
				viewHolder.viewCurtir = (ImageView) rowView.findViewById(R.id.imageView2);
				// The date preference is read only when a row is inflated, so a recycled row keeps
				// the visibility it was created with. INVISIBLE keeps the space the dates take, so
				// the layout does not shift.
				if (!PreferencesUtil.exibirDataValidadePratos(context)) {
					viewHolder.textViewDtFim.setVisibility(View.INVISIBLE);
					viewHolder.textViewDtFimLabel.setVisibility(View.INVISIBLE);
					viewHolder.textViewDtIni.setVisibility(View.INVISIBLE);
					viewHolder.textViewDtIniLabel.setVisibility(View.INVISIBLE);
				}
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
            }

			viewHolder.textViewNome.setText(values.get(position).getNomePrato());
			viewHolder.textViewDtIni.setText(ValidateDate.getDateForView(values.get(position)
					.getDtInicioDivulgacao()));
			viewHolder.textViewDtFim.setText(ValidateDate.getDateForView(values.get(position)
					.getDtFimDivulgacao()));
            if (values.get(position).getCurtiu()) {
				viewHolder.viewCurtir.setImageResource(R.drawable.ic_like);
			} else {
				viewHolder.viewCurtir.setImageResource(R.drawable.ic_unlike);
			}
			// Clears any photo left from a recycled row, so an entry with no image or undecodable
			// bytes shows none.
			viewHolder.viewPrato.setImageBitmap(null);
			// only shows an image when it exists
			if (values.get(position).getImg() != null) {
				byte[] img = values.get(position).getImg();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length, options);
                    // decodeByteArray returns null for undecodable bytes, and scaling null then
                    // throws. The empty catch swallows that, leaving the row without a photo.
                    // Decoded photos are drawn at 120x120 without filtering.
                    bmp = Bitmap.createScaledBitmap(bmp, 120, 120, false);
                    viewHolder.viewPrato.setImageBitmap(bmp);
                } catch (Exception e) {
				}
			}
			// This only ever hides the icon, but loggedIn is fixed for the adapter's lifetime, so
			// all its rows agree.
			if (!loggedIn) {
				viewHolder.viewCurtir.setVisibility(View.INVISIBLE);
			}

		}

		return rowView;

	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Prato getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list changes.
		return position;
	}

	private static class ViewHolder {
		ImageView viewPrato;
		TextView textViewNome;
		TextView textViewDtIni;
		TextView textViewDtIniLabel;
		TextView textViewDtFim;
		TextView textViewDtFimLabel;
		ImageView viewCurtir;
	}

	/**
	 * @return list of items
	 */
	public PratoList getData() {
		// Returns the same list object the adapter reads, including the placeholder when one was
		// added.
		return values;
	}


}
