/*
 * Keeps per-store order settings, each a weekday with a start and end hour and a frete value, in
 * the ConfiguracaoPedido table. Rows are only added by create and removed all at once by clean, so
 * a full reload is clean followed by one create per setting. Both queries map each row through
 * cursorToConfiguracaoPedido.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.ConfiguracaoPedido;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoPedidoDAO extends GenericeDAO {

    public ConfiguracaoPedidoDAO(Context context) {
        super(context);
    }

    public void create(ConfiguracaoPedido configuracaoPedido) {
        ContentValues values = new ContentValues();
        values.put("numEstabelecimento", configuracaoPedido.getNumEstabelecimento());
        values.put("numLoja", configuracaoPedido.getNumLoja());
        values.put("diaSemena", configuracaoPedido.getDiaSemena());
        values.put("horaInicio", configuracaoPedido.getHoraInicio());
        values.put("horaFim", configuracaoPedido.getHoraFim());
        values.put("frete", configuracaoPedido.getFrete());
        open();
        database.insert("ConfiguracaoPedido", null, values);
        close();
    }

    public List<ConfiguracaoPedido> getConfiguracoesPedidoDiaSemana(int diaSemana, int loja) {
        String[] campos = new String[]{"numEstabelecimento", "numLoja", "diaSemena", "horaInicio", "horaFim", "frete"};
        // The arguments follow the placeholder order in the selection, store first: for loja 3 and
        // diaSemana 2 this is {"3","2"}, matching numLoja=3 AND diaSemena=2. An empty list is
        // returned when nothing matches.
        String[] str = new String[]{Integer.toString(loja), Integer.toString(diaSemana)};
        List<ConfiguracaoPedido> lista = new ArrayList<>();
        open();
        Cursor cursor = database.query("ConfiguracaoPedido", campos, "numLoja=? AND diaSemena=?", str, null, null, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                lista.add(cursorToConfiguracaoPedido(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return lista;
    }

    /**
     * Returns every stored setting in the order the query yields them, or an empty list.
     */
    public List<ConfiguracaoPedido> getConfiguracoesPedido() {
        String[] campos = new String[]{"numEstabelecimento", "numLoja", "diaSemena", "horaInicio", "horaFim", "frete"};
        List<ConfiguracaoPedido> lista = new ArrayList<>();
        open();
        Cursor cursor = database.query("ConfiguracaoPedido", campos, null, null, null, null, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                lista.add(cursorToConfiguracaoPedido(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return lista;
    }

    /**
     * Deletes all rows. create never replaces existing rows, so re-inserting the same settings
     * without this step adds duplicate rows.
     */
    public void clean(){
        open();
        database.delete("ConfiguracaoPedido", null, null);
        close();
    }

    /**
     * Reads columns by position, so indices 0 to 5 must follow the order of the campos arrays in
     * both queries.
     */
    private ConfiguracaoPedido cursorToConfiguracaoPedido(Cursor cursor) {
        ConfiguracaoPedido config = new ConfiguracaoPedido();
        config.setNumEstabelecimento(cursor.getInt(0));
        config.setNumLoja(cursor.getInt(1));
        config.setDiaSemena(cursor.getInt(2));
        config.setHoraInicio(cursor.getString(3));
        config.setHoraFim(cursor.getString(4));
        config.setFrete(cursor.getDouble(5));
        return config;
    }
}
