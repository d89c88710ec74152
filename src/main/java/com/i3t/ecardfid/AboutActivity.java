package com.i3t.ecardfid;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Tela "Sobre o app": mostra o nome do aplicativo e a sua versao. Aberta pela configuracao.
 */
public class AboutActivity extends ECardFidActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Version name of the installed package, as declared in the manifest.
        TextView textViewVersao = (TextView) findViewById(R.id.about_versao);
        try {
            String versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textViewVersao.setText("Versão " + versao);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
