/*
 * Renders one promotion slide. create packs the page index and raw image bytes into the fragment
 * arguments, and onCreate reads them back. onCreateView then picks one of three layouts by index
 * and decodes the bytes into the slide's ImageView.
 */
package com.i3t.ecardfid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PromocoesScreenSlidePageFragment extends Fragment {

	public static final String ARG_PAGE = "page";
	public static final String ARG_BITMAP = "bitmap";

	private int mPageNumber;

	private byte[] bitmap;
	
	public static Fragment create(int pageNumber, byte[] bitmap) {
		Fragment fragment = new PromocoesScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		args.putByteArray(ARG_BITMAP, bitmap);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
		bitmap = getArguments().getByteArray(ARG_BITMAP);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ViewGroup rootView;

		// Page 0 and page 1 have their own layouts; every higher index uses the third layout.
		switch (mPageNumber) {
		case 0:
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page,container, false);
			break;
		case 1:
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page2,container, false);
			break;
		default:
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page3,container, false);
			break;
		}
		
		ImageView imgView = (ImageView) rootView.findViewById(R.id.SlidePageImageView);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// bitmap must not be null, because its length is read. Bytes that cannot be decoded give a
		// null bitmap, which leaves the ImageView empty.
		Bitmap bmp = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length,options);
		
		imgView.setImageBitmap(bmp);
		
		imgView = (ImageView) rootView.findViewById(R.id.PageViewImage);
		// Tints the second image view in each page layout with the app text color.
		imgView.setColorFilter(getResources().getColor(R.color.texto_app_color));

		return rootView;
	}

	public int getPageNumber() {
		return mPageNumber;
	}
}
