/*
 * Lists every store returned by LojaDAO. When one is tapped it saves that store's number as the
 * catalogue store in preferences, opens PedidoCardapioActivity and finishes itself, so back
 * navigation skips this screen.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.view.widget.adapter.ItemLojaAdapter;

import java.util.List;
import java.util.Locale;

public class SelecionarLojaCatalogoActivity extends ECardFidActivity{
    /**
     * Same list handed to ItemLojaAdapter; the click listener indexes it by row position to find
     * the tapped store.
     */
    List<Loja> lojas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selecionar_loja_catalogo);

        TextView labelTitle = (TextView) findViewById(R.id.LabelTitle);
        // Uppercases the layout's title using the device locale.
        String cCaps = labelTitle.getText().toString().toUpperCase(Locale.getDefault());

        labelTitle.setText(cCaps);

        ImageButton backButton = (ImageButton) findViewById(R.id.BackImageButtom);
        // Tints the back icon with the top-menu text colour; tapping it behaves like the system
        // back button.
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LojaDAO lojaDAO = new LojaDAO(this);
        lojas = lojaDAO.getLojas();

        ListView listView = (ListView) findViewById(R.id.lojasListView);

        ItemLojaAdapter itemLojaAdapter = new ItemLojaAdapter(this, lojas);

        listView.setAdapter(itemLojaAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
                PreferencesUtil.setLojaSelecionadaCatalogo(lojas.get(index).getNumLoja(), SelecionarLojaCatalogoActivity.this);

                Intent intent = new Intent(SelecionarLojaCatalogoActivity.this, PedidoCardapioActivity.class);

                startActivity(intent);

                finish();
            }
        });
    }
}
