/*
 * Stores Loja objects in the Loja table of a local SQLite database and reads them back, using the
 * database field and the open and close calls inherited from GenericeDAO. create writes every
 * field as a column. getLoja and getLojas query with the shared columns array and turn each row
 * into a Loja through cursorToLoja, which reads values by position, so that array and the mapping
 * must stay in the same order. Each public method opens the connection before its statement and
 * closes it afterwards. updateLoja and clean are built from the other methods, so each of their
 * steps opens and closes on its own.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Loja;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LojaDAO extends GenericeDAO {


    /**
     * Projection used by both queries; cursorToLoja reads values by their index in this array, so
     * adding, removing or reordering a name shifts every later field, e.g. putting a new name
     * before "latitude" would make index 3 read that column instead of latitude.
     */
    private String[] columns = {"numLoja", "nomeLoja", "endereco", "latitude", "longitude", "quantMinimaPontosResgate","valorMinimoPontuacao",
                "stringQRC", "indCartaoUnificado", "descQuestao1", "descQuestao2", "descQuestao3", "descQuestao4",
                "indForcarPesquisaNaPontuacao", "indForcarPesquisaNoResgate", "permitirPontuacaoOffline", "saldoMinimoResgate",
            "inicioPeriodoPedido", "fimPeriodoPedido", "distanciaMaximaPedido", "freteEntregaPedido",
            "indCobrancaPedidoItemComposto", "tipoPedido", "emailPagSeguro", "tokenPagSeguro", "clienteIdPayPal", "secretPayPal" };
    
    public LojaDAO(Context context){
        super(context);
    }

    public void create(Loja loja){
        ContentValues values = new ContentValues();
        values.put("numLoja", loja.getNumLoja());
        values.put("nomeLoja", loja.getNomeLoja());
        values.put("endereco", loja.getEndereco());
        values.put("latitude", loja.getLatitude());
        values.put("longitude", loja.getLongitude());
        values.put("quantMinimaPontosResgate", loja.getQuantMinimaPontosResgate());
        values.put("valorMinimoPontuacao", loja.getValorMinimoPontuacao());
        values.put("stringQRC", loja.getStringQRC());
        values.put("indCartaoUnificado", loja.getIndCartaoUnificado());
        values.put("descQuestao1", loja.getDescQuestao1());
        values.put("descQuestao2", loja.getDescQuestao2());
        values.put("descQuestao3", loja.getDescQuestao3());
        values.put("descQuestao4", loja.getDescQuestao4());
        // These three flags are put as booleans, which SQLite keeps as integers; cursorToLoja maps
        // them back by testing for 1.
        values.put("indForcarPesquisaNaPontuacao", loja.isIndForcarPesquisaNaPontuacao());
        values.put("indForcarPesquisaNoResgate", loja.isIndForcarPesquisaNoResgate());
        values.put("permitirPontuacaoOffline", loja.isPermitirPontuacaoOffline());
        values.put("saldoMinimoResgate", loja.getSaldoMinimoResgate());
        values.put("inicioPeriodoPedido", loja.getInicioPeriodoPedido());
        values.put("fimPeriodoPedido", loja.getFimPeriodoPedido());
        values.put("distanciaMaximaPedido", loja.getDistanciaMaximaPedido());
        values.put("freteEntregaPedido", loja.getFreteEntregaPedido());
        values.put("indCobrancaPedidoItemComposto", loja.getIndCobrancaPedidoItemComposto());
        values.put("tipoPedido", loja.getTipoPedido());
        values.put("emailPagSeguro", loja.getEmailPagSeguro());
        values.put("tokenPagSeguro", loja.getTokenPagSeguro());
        values.put("clienteIdPayPal", loja.getClienteIdPayPal());
        values.put("secretPayPal", loja.getSecretPayPal());

        // The connection is opened only after all values are built, so it is held just for the
        // insert.
        open();
        database.insert("Loja", null, values);
        close();
    }

    public Loja getLoja(int numLoja) {
        String where = "numLoja =? ";
        String[] whereArgs = {Integer.toString(numLoja)};
        Loja loja = null;

        open();

        Cursor cursor = database.query("Loja",columns,  where, whereArgs, null, null, null);

        // An unknown number leaves loja null, so callers get null rather than an exception; if
        // several rows share the number, only the first is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            loja = cursorToLoja(cursor);
        }

        cursor.close();
        close();

        return loja;

    }

    public List<Loja> getLojas() {
        List<Loja> lojas = new ArrayList<Loja>();
        String orderBy = null;
        String groupBy = null;
        String having = null;
        String where = null;
        String[] whereArgs = null;
        open();


        Cursor cursor = database.query("Loja",columns,  where, whereArgs, groupBy, having, orderBy);

        // The count check avoids reading an empty cursor; with no rows the method returns an empty
        // list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Loja loja = cursorToLoja(cursor);
                lojas.add(loja);

            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        // Sorting happens in memory after the cursor is closed, by String.compareTo on the names,
        // which compares character codes, so "Zeta" sorts before "alfa".
        Collections.sort(lojas, new Comparator<Loja>() {
            @Override
            public int compare(Loja lhs, Loja rhs) {
                return lhs.getNomeLoja().compareTo(rhs.getNomeLoja());
            }
        });

        return lojas;

    }

    private Loja cursorToLoja(Cursor cursor) {
        Loja loja = new Loja();
        loja.setNumLoja(cursor.getInt(0));
        loja.setNomeLoja(cursor.getString(1));
        loja.setEndereco(cursor.getString(2));
        // Latitude and longitude keep SQL NULL as null instead of 0.0, so a store without
        // coordinates stays distinguishable from one at 0,0.
        loja.setLatitude(cursor.isNull(3) ? null : cursor.getDouble(3));
        loja.setLongitude(cursor.isNull(4) ? null : cursor.getDouble(4));
        loja.setQuantMinimaPontosResgate(cursor.getInt(5));
        loja.setValorMinimoPontuacao(cursor.getDouble(6));
        loja.setStringQRC(cursor.getString(7));
        loja.setIndCartaoUnificado(cursor.getInt(8));
        loja.setDescQuestao1(cursor.getString(9));
        loja.setDescQuestao2(cursor.getString(10));
        loja.setDescQuestao3(cursor.getString(11));
        loja.setDescQuestao4(cursor.getString(12));
        // Only the stored value 1 becomes true; any other integer reads as false.
        loja.setIndForcarPesquisaNaPontuacao(cursor.getInt(13) == 1);
        loja.setIndForcarPesquisaNoResgate(cursor.getInt(14) == 1);
        loja.setPermitirPontuacaoOffline(cursor.getInt(15) == 1);
        loja.setSaldoMinimoResgate(cursor.getDouble(16));
        loja.setInicioPeriodoPedido(cursor.getString(17));
        loja.setFimPeriodoPedido(cursor.getString(18));
        loja.setDistanciaMaximaPedido(cursor.getDouble(19));
        loja.setFreteEntregaPedido(cursor.getDouble(20));
        loja.setIndCobrancaPedidoItemComposto(cursor.getInt(21));
        loja.setTipoPedido(cursor.getInt(22));
        loja.setEmailPagSeguro(cursor.getString(23));
        loja.setTokenPagSeguro(cursor.getString(24));
        loja.setClienteIdPayPal(cursor.getString(25));
        loja.setSecretPayPal(cursor.getString(26));


        return loja;

    }

    // Replaces the stored row by deleting it and inserting the given store again
    public void updateLoja(Loja loja){
        String where = "numLoja=?";
        String[] whereArgs = {Integer.toString(loja.getNumLoja())};


        open();
        // The delete and the insert done by create each open and close the connection separately;
        // if no row has this number, the delete removes nothing and the call acts like create.
        database.delete("Loja", where, whereArgs);
        close();
        create(loja);



    }

    /**
     * Each number is deleted in its own open/close cycle, reusing one argument array whose single
     * slot is overwritten on every pass; an empty list does nothing.
     */
    public void removeLojas(List<Integer> numLojas){
        String where = "numLoja =? ";
        String[] whereArgs = new String[1];
        for(int numLoja: numLojas){
            whereArgs[0] = Integer.toString(numLoja);
            open();
            database.delete("Loja", where, whereArgs);
            close();
        }

    }

    public void removeLoja(int numLoja){
        String where = "numLoja =? ";
        String[] whereArgs =  {Integer.toString(numLoja) };
        open();
        database.delete("Loja", where, whereArgs);
        close();
    }



    /**
     * Empties the table by loading every store through getLojas, which also sorts them, then
     * deleting them one by one by number, each delete in its own open/close cycle.
     */
    public void clean(){
        List<Loja> lojas = getLojas();

        for(Loja loja : lojas){
            removeLoja(loja.getNumLoja());
        }



    }

}
