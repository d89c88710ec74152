/*
 * Renders one cell per loyalty-card point, where each integer in the list encodes that point's
 * state. Zero marks an empty point and any other value a filled one; 2 adds a check badge, and
 * values other than 0, 1 and 2 add an exclamation badge. The card style read from PreferencesUtil
 * picks one of three looks: a tinted fixed icon with a background, per-column icons loaded by
 * name, or one generic valid and invalid pair.
 */
package com.i3t.ecardfid.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.List;

public class DefaultPointsRowViewAdapter extends ArrayAdapter<Integer> implements Filterable {
	private final Activity mContext;
	/**
	 * This is the same list handed to the superclass, and getCount and getItem read it directly.
	 */
	private List<Integer> values;

	public DefaultPointsRowViewAdapter(Activity context, List<Integer> pontuacoes) {
		super(context, R.layout.default_loyalt_card_list_item, pontuacoes);
		this.mContext = context;
		this.values = pontuacoes;
	}

	@Override
	public int getCount() {
		return this.values.size();
	}

	@Override
	public Integer getItem(int position) {
		return this.values.get(position);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled without a holder, so each branch below sets the icon drawable and the
		// badge and background visibility, overwriting what an earlier row left.
		if (convertView == null) {
			LayoutInflater inflater = this.mContext.getLayoutInflater();

			convertView = inflater.inflate(R.layout.default_loyalt_card_list_item, null);
			
		}
		ImageView imageViewPoint2 = (ImageView) convertView.findViewById(R.id.imageViewPoint2);
		ImageView imageViewWarningIcon = (ImageView) convertView.findViewById(R.id.imageViewWarningIcon);
		if (this.values.get(position) == 1 || this.values.get(position) == 0) {
			imageViewWarningIcon.setVisibility(View.GONE);
		} else {
			imageViewWarningIcon.setVisibility(View.VISIBLE);

			if (this.values.get(position) == 2) {
				imageViewWarningIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_with_check));
			} else {
				imageViewWarningIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.exclamation));
			}

		}
		// Style 1 shows the same icon for every point, tinted, and shows the background only for
		// non-zero points.
		if (PreferencesUtil.getTipoCartaoFidelidade(mContext) == 1) {
			imageViewPoint2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fidelidade_black));
			imageViewPoint2.setColorFilter(mContext.getResources().getColor(R.color.pontuacao_invalida_color));
			View point_background = convertView.findViewById(R.id.point_background);
			
	
			if (this.values.get(position) == 0 ) {
				point_background.setVisibility(View.GONE);
			} else {
				point_background.setVisibility(View.VISIBLE);
			}
		
		}else{
			
			 if(PreferencesUtil.isCartaoFidelidadePalavra(mContext)){
				 
				 // Icons cycle by column: with 5 columns, position 7 gives index 2 and loads
				 // ic_valid_2 or ic_invalid_2.
				 int iconIndex = (position % PreferencesUtil.getNumColumnsCartaoFidelidade(mContext));

				 if (this.values.get(position) == 0 ) {
						// The drawable is resolved by name at run time, so one must exist for each
						// index below the column count.
						int resID = mContext.getResources().getIdentifier("ic_invalid_"+iconIndex, "drawable", mContext.getPackageName());
						imageViewPoint2.setImageDrawable(mContext.getResources().getDrawable(resID));
					} else {
						int resID = mContext.getResources().getIdentifier("ic_valid_"+iconIndex, "drawable", mContext.getPackageName());
						imageViewPoint2.setImageDrawable(mContext.getResources().getDrawable(resID));
					}
				 View point_background = convertView.findViewById(R.id.point_background);
					point_background.setVisibility(View.GONE);
			 
			 }
			 else{

					if (this.values.get(position) == 0 ) {
						imageViewPoint2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_invalid));
					} else {
						imageViewPoint2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_valid));
					}
					
					View point_background = convertView.findViewById(R.id.point_background);
					point_background.setVisibility(View.GONE);
			 }
			
		
		}
		
	

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
