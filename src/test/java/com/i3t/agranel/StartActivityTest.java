/*
 * Starts the app through AppHost and checks the main screen it reaches: the four menu labels, the
 * fifth menu's image, the loyalty button's listener and the bottom bar. It then waits for the
 * advertising popup and checks that its banner holds a decoded bitmap.
 */
package com.i3t.agranel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.i3t.ecardfid.MainActivity;

import org.junit.Test;

import host.AppHost;

public class StartActivityTest extends AppHost {

    /** The launcher goes through the splash to the main screen with this app's menus and the stub's banner. */
    @Test
    public void startShowsMainScreenWithMenusAndBanner() {
        // startApp returns the activity that the launch ends on, so this checks that the splash
        // hands over to the main screen.
        Activity main = AppHost.startApp();
        assertTrue(main instanceof MainActivity);

        assertEquals("PROMOÇÕES", text(main, com.i3t.ecardfid.R.id.menu1_button));
        assertEquals("PRODUTOS", text(main, com.i3t.ecardfid.R.id.menu2_button));
        assertEquals("PESQUISA DE SATISFAÇÃO", text(main, com.i3t.ecardfid.R.id.menu3_button));
        assertEquals("AGENDA", text(main, com.i3t.ecardfid.R.id.menu4_button));
        ImageButton menu5 = main.findViewById(com.i3t.ecardfid.R.id.menu5_imageButton);
        // The shadow reports which resource the drawable was built from, so the image is checked
        // by its id and not by its pixels.
        assertEquals(com.i3t.ecardfid.R.drawable.indique_um_amigo, shadowOf(menu5.getDrawable()).getCreatedFromResId());
        assertTrue(main.findViewById(com.i3t.ecardfid.R.id.fidelidade_button).hasOnClickListeners());
        for (int id : new int[]{com.i3t.ecardfid.R.id.BottomButtonIni, com.i3t.ecardfid.R.id.BottomButtonMensagens,
                com.i3t.ecardfid.R.id.BottomButtonAtualizar, com.i3t.ecardfid.R.id.BottomButtonConfiguracao}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }

        // The popup opens after the screen is up, so the test polls for it instead of asserting at
        // once.
        AppHost.waitFor(() -> AppHost.latestPopup() != null);
        assertTrue(AppHost.latestPopup().isShowing());
        ImageView banner = AppHost.latestPopup().getContentView().findViewById(com.i3t.ecardfid.R.id.advertisingImageView);
        BitmapDrawable drawable = (BitmapDrawable) banner.getDrawable();
        assertNotNull(drawable);
        // A width of 48 ties the banner to the image that the stub serves.
        assertEquals(48, drawable.getBitmap().getWidth());
    }

    /**
     * Casts to Button, so an id whose view is not a Button fails with ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }
}
