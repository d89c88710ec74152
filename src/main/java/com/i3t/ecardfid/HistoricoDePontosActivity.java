/*
 * Lists the signed-in customer's point entries for a store chosen in a spinner, grouped by status
 * and expiry. On create and on each spinner selection it finds the customer by the stored e-mail,
 * loads entries from PontuacaoDAO, orders them with reorderPoints and sets a new
 * PointsRowViewAdapter. isResumed is set to true in onResume and to false in onPause.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.view.widget.PointsRowViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoricoDePontosActivity extends ECardFidActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Static and shared by every instance; reassigned in each onCreate and read by onItemSelected
     * to map spinner positions to store numbers.
     */
    private static List<Loja> listaLojas;
    private List<Pontuacao> points;

    boolean isResumed = false;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.historico_de_pontuacao_layout);

        ImageButton backImageView = findViewById(R.id.BackImageButtom);
        backImageView.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        listaLojas = new LojaDAO(this).getLojas();

        Loja tmp = new Loja();
        tmp.setNomeLoja(getString(R.string.all));
        tmp.setNumLoja(-1);
        // Unlike the coupon screen, the all-stores placeholder (-1) is appended last, so spinner
        // position 0 is the first store from the DAO, or the placeholder when the DAO returns
        // none.
        listaLojas.add(tmp);

        String[] list = new String[listaLojas.size()];
        for (int i = 0; i < listaLojas.size(); i++)
            list[i] = listaLojas.get(i).toString();

        Spinner spinner = (Spinner) findViewById(R.id.spinnerListaLojas);
        spinner.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapterstr = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        spinner.setAdapter(adapterstr);

        // AbsSpinner.setAdapter selects position 0 for a non-empty adapter, so the first list
        // comes from that entry.
        int selectedLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

        ListView listView = findViewById(R.id.listViewAllPoints);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        SharedPreferences pos = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        String userEmail = pos.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(userEmail);

        // The customer is found by the e-mail in shared preferences, with an empty string when
        // none is stored.
        points = pontuacaoDAO.getAllPointsLoja(selectedLoja, cliente.getIdCliente());

        reorderPoints();

        PointsRowViewAdapter adapter = new PointsRowViewAdapter(this, points);
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list in three passes: status 0 first, then status 1, then entries whose expiry
     * is before now, each entry once (the first two passes skip expired entries). Within each
     * pass, the DAO's order is kept.
     */
    private void reorderPoints() {
        List<Pontuacao> result = new ArrayList<>();

        //Primeiro: pontos com status 0.
        for (int i = 0; i < points.size(); i++) {
            // Entries whose status is neither 0 nor 1 and that are not expired match none of the
            // three passes, so they are dropped. For example, A(0), B(1, expired), C(1), D(2)
            // becomes A, C, B.
            if (points.get(i).getStatus() == 0 && !vencido(points.get(i))) {
                result.add(points.get(i));
            }
        }

        //Segundo: pontos com status 1.
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).getStatus() == 1 && !vencido(points.get(i))) {
                result.add(points.get(i));
            }
        }

        //Terceiro: pontos vencidos.
        for (int i = 0; i < points.size(); i++) {
            // Expired entries are added here whatever their status, so none are lost from the
            // first two passes.
            if (vencido(points.get(i))) {
                result.add(points.get(i));
            }
        }

        points = result;
    }

    /**
     * A null expiry never counts as expired; otherwise an entry is expired only when its expiry is
     * strictly before the time of this call.
     */
    private static boolean vencido(Pontuacao p) {
        return p.getTimestampVencimento() != null && p.getTimestampVencimento().compareTo(new Date()) < 0;
    }

    /**
     * Repeats the onCreate load for the spinner's current position, reading the position from the
     * spinner rather than from the arguments.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        Spinner spinner = (Spinner) findViewById(R.id.spinnerListaLojas);
        int selectedLoja = listaLojas.get(spinner.getSelectedItemPosition()).getNumLoja();

        ListView listView = findViewById(R.id.listViewAllPoints);
        PontuacaoDAO pontuacaoDAO = new PontuacaoDAO(this);
        SharedPreferences pos = getSharedPreferences("SHARED_PREFERENCES_FILE", 0);
        String userEmail = pos.getString("USER_EMAIL", "");
        ClienteDAO clienteDAO = new ClienteDAO(this);
        Cliente cliente = clienteDAO.getCliente(userEmail);

        points = pontuacaoDAO.getAllPointsLoja(selectedLoja, cliente.getIdCliente());

        reorderPoints();

        PointsRowViewAdapter adapter = new PointsRowViewAdapter(this, points);
        listView.setAdapter(adapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        this.isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.isResumed = false;
    }
}
