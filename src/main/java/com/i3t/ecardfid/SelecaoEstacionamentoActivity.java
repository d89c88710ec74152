/*
 * Chooses which store's parking to show by saving the store number under the ESTACIONAMENTO
 * preference and then opening EstacionamentoActivity. With exactly one store from LojaDAO, it
 * saves that store and moves on at once; otherwise the stores fill a list and a tap saves the
 * tapped one. The screen finishes after starting the next activity, so going back skips it.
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
import com.i3t.ecardfid.util.SharedPreferencesUtil;
import com.i3t.ecardfid.view.widget.adapter.ItemLojaAdapter;

import java.util.List;
import java.util.Locale;

public class SelecaoEstacionamentoActivity extends ECardFidActivity {

    List<Loja> lojas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_estacionamento);

        TextView labelTitle = (TextView) findViewById(R.id.LabelTitle);
        // Uppercases the layout's title in the default locale.
        labelTitle.setText(labelTitle.getText().toString().toUpperCase(Locale.getDefault()));

        ImageButton backImageButtom = (ImageButton) findViewById(R.id.BackImageButtom);
        backImageButtom.setColorFilter(ContextCompat.getColor(SelecaoEstacionamentoActivity.this, R.color.top_menu_text_color));
        backImageButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelecaoEstacionamentoActivity.this.onBackPressed();
            }
        });

        LojaDAO lDAO = new LojaDAO(this);
        lojas = lDAO.getLojas();

        // With a single store no choice is shown. Zero or several stores go to the list, which is
        // empty for zero.
        if(lojas.size() == 1){
            Loja loja = lojas.get(0);

            // A failure to save is only logged; EstacionamentoActivity opens regardless.
            try {
                SharedPreferencesUtil.setValue("ESTACIONAMENTO", loja.getNumLoja(), SelecaoEstacionamentoActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(SelecaoEstacionamentoActivity.this, EstacionamentoActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            final ListView lView = (ListView) findViewById(R.id.lojasListView);

            lView.setAdapter(new ItemLojaAdapter(this, lojas));

            lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes straight into lojas, the same list the adapter was given.
                    Loja loja = lojas.get(i);

                    try {
                        SharedPreferencesUtil.setValue("ESTACIONAMENTO", loja.getNumLoja(), SelecaoEstacionamentoActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final Intent it = new Intent(SelecaoEstacionamentoActivity.this, EstacionamentoActivity.class);
                    startActivity(it);
                    finish();
                }
            });
        }
    }
}
