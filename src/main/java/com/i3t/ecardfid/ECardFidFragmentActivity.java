package com.i3t.ecardfid;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtil;
import com.i3t.ecardfid.view.widget.FontChangeCrawler;

/**
 * Implementa alguns metodos comuns auxiliares a FragmentActivities
 */

public class ECardFidFragmentActivity extends FragmentActivity {

    /**
     * Same as ECardFidActivity.onStart, except the tint is applied to every subclass with no
     * LoginActivity exception.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // If the font is defined to the client, use it
        if( PreferencesUtil.getDefaultFont(this)!=null ) {
            new FontChangeCrawler( getAssets(), PreferencesUtil.getDefaultFont(this)).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        }

        // If a custom color scheme is defined to the client, use it
        ViewUtil.replaceTintView((ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * Does nothing when no site URL is stored. The View parameter lets layouts bind it as an
     * onClick handler.
     */
    public void openSiteURL(View view){
        String url = PreferencesUtil.getSiteEstabelecimento(this);
        if( url!=null ) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }
}
