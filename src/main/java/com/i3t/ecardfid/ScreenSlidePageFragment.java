package com.i3t.ecardfid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A fragment representing a single slide page, showing an image decoded from the given bytes.
 */
public class ScreenSlidePageFragment extends Fragment {

    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * Key for the encoded image bytes. They are decoded each time the view is created.
     */
    public static final String ARG_BITMAP = "bitmap";


    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    private byte[] bitmap;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number and image bytes.
     */
    public static Fragment create(int pageNumber, byte[] bitmap) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putByteArray(ARG_BITMAP, bitmap);
        fragment.setArguments(args);
        return fragment;
    }

    public ScreenSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as create does. Android restores them when it recreates
        // the fragment, so page and image survive.
        mPageNumber = getArguments().getInt(ARG_PAGE);
        bitmap = getArguments().getByteArray(ARG_BITMAP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate a different layout according to our page number.
        ViewGroup rootView = null;


        // Pages 0 and 1 have their own layouts, and every other number uses the third. Each layout
        // must contain SlidePageImageView and PageViewImage.
        switch (mPageNumber) {
            case 0:
                rootView = (ViewGroup) inflater
                        .inflate(R.layout.fragment_screen_slide_page, container, false);
                break;
            case 1:
                rootView = (ViewGroup) inflater
                        .inflate(R.layout.fragment_screen_slide_page2, container, false);
                break;
            default:
                rootView = (ViewGroup) inflater
                        .inflate(R.layout.fragment_screen_slide_page3, container, false);
                break;
        }

        ImageView slidePageImageView = (ImageView) rootView.findViewById(R.id.SlidePageImageView);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bytes must not be null. If they cannot be decoded, the result is null and the image
        // view is left empty.
        Bitmap bmp = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);

        slidePageImageView.setImageBitmap(bmp);

        ImageView page = (ImageView) rootView.findViewById(R.id.PageViewImage);

        // Tints the page indicator with the app text color.
        page.setColorFilter(getResources().getColor(R.color.texto_app_color));

        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
