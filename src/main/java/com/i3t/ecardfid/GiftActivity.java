/*
 * A reward screen that greets the customer by name, plays a sound and may ask for a store survey.
 * The name comes from the local client matching the e-mail saved in preferences, and the store
 * comes from the ID_LOJA intent extra. Back presses and outside touches are disabled, so in this
 * file the screen is closed only by voltar or by accepting the survey.
 */
package com.i3t.ecardfid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;

public class GiftActivity extends ECardFidActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_layout);
        ImageView img_gift = (ImageView) findViewById(R.id.gift);
        img_gift.setColorFilter(getResources().getColor(R.color.top_menu_background_color));

        SharedPreferences preferences = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        String userEmail = preferences.getString("USER_EMAIL", "");
        ClienteDAO cliente = new ClienteDAO(this);
        Cliente item = cliente.getCliente(userEmail);
        TextView textViewNomeCliente = (TextView)findViewById((R.id.textViewNomeCliente));
        String texto = getString(R.string.parabens_x_agradecemos_a_sua_presenca_no_x);
        // The greeting template's #1 placeholder takes the client's name and #2 takes the app
        // name.
        textViewNomeCliente.setText(texto.replace("#1",item.getNomeCliente()).replace("#2",getString(R.string.app_name)));

        setFinishOnTouchOutside(false);
    }

    public void voltar(View view) {
        // Calls the parent's back handling directly, bypassing the empty override below.
        super.onBackPressed();
    }


    /**
     * Runs on every resume, so the sound and the survey question return each time the screen comes
     * back to the front. Each MediaPlayer releases itself when its playback completes.
     */
    @Override
    protected void onResume() {

        super.onResume();
        // Play sound whenever this views becomes active

        MediaPlayer player = MediaPlayer.create(GiftActivity.this, R.raw.ta_da);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        // Without the extra, store 1 is used.
        int idLoja = getIntent().getIntExtra("ID_LOJA", 1);

        LojaDAO estabelecimento = new LojaDAO(this);
        Loja loja = estabelecimento.getLoja(idLoja);

        // The survey question appears only for stores whose isIndForcarPesquisaNoResgate flag is
        // set.
        if (loja.isIndForcarPesquisaNoResgate()) {
            builder.setMessage(R.string.sua_opniao_e_muito_importante_para_nos)
                    .setTitle(R.string.deseja_avaliar_a_loja_agora);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Yes opens the survey and finishes this screen, while No only dismisses the
                    // dialog.
                    Intent intent = new Intent(GiftActivity.this, PesquisaDeSatisfacaoActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen and voltar is the way out.
     */
    @Override
    public void onBackPressed() {

    }

}
