/*
 * Keeps redemption records in the local SQLite table Resgate. It creates them, lists them by
 * client or by store, picks out the ones still usable, and updates their validation and expiry
 * fields. Dates pass through ValidateDate on the way in and out. Every query asks for the same
 * eleven columns in the order that cursorToResgate reads by position. A redemption is usable when
 * it has no timestampValidacao and its dtValidadeResgate is absent or still in the future;
 * getResgatesValidos and countResgatesValidos each apply this rule separately. The list method can
 * cover several stores by asking LojaDAO for them and merging per-store queries before sorting
 * newest first.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ResgateDAO extends GenericeDAO {

    public ResgateDAO(Context context) {
        super(context);
    }

    /**
     * Inserts one row with every field. Unlike PratoDAO.create, nothing is deleted first.
     */
    public boolean create(Resgate resgate) {

        ContentValues values = new ContentValues();
        values.put("idResgate", resgate.getIdResgate());
        values.put("idCliente", resgate.getIdCliente());
        values.put("numEstabelecimento", resgate.getNumEstabelecimento());
        values.put("numLoja", resgate.getNumLoja());
        values.put("stringQRC", resgate.getStringQRC());
        values.put("timestampGeracao", ValidateDate.getDateTimeForSqlite(resgate.getTimestampGeracao()));
        values.put("timestampValidacao", ValidateDate.getDateTimeForSqlite(resgate.getTimestampValidacao()));
        values.put("dtPrimeiraPontuacao", ValidateDate.getDateTimeForSqlite(resgate.getDtPrimeiraPontuacao()));
        values.put("dtUltimaPontuacao", ValidateDate.getDateTimeForSqlite(resgate.getDtUltimaPontuacao()));
        values.put("qtdDePontuacoesUtilizadas", resgate.getQtdDePontuacoesUtilizadas());
        values.put("dtValidadeResgate", ValidateDate.getDateTimeForSqlite(resgate.getDtValidadeResgate()));

        open();

        database.insert("Resgate", null, values);

        close();

        return true;
    }

    /**
     * Returns all of one client's redemptions in the order the query yields them, or an empty list
     * when there are none.
     */
    public List<Resgate> listAll(int idCliente) {
        List<Resgate> resgates = new ArrayList<Resgate>();

        String[] columnsName = new String[]
                {"idResgate",
                        "idCliente",
                        "numEstabelecimento",
                        "numLoja",
                        "stringQRC",
                        "timestampGeracao",
                        "timestampValidacao",
                        "dtPrimeiraPontuacao",
                        "dtUltimaPontuacao",
                        "qtdDePontuacoesUtilizadas",
                        "dtValidadeResgate"};
        String[] args = {Integer.toString(idCliente)};
        open();
        Cursor cursor = database.query("Resgate", columnsName, "idCliente=?", args, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                resgates.add(cursorToResgate(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return resgates;
    }

    /**
     * Filters the client's full list in memory. With the time at 10:00, an unvalidated redemption
     * expiring at 12:00 is kept, while one that has a timestampValidacao or expired at 09:00 is
     * dropped. The test is compareTo > 0, which is strict, so a redemption expiring exactly now is
     * dropped too.
     */
    public List<Resgate> getResgatesValidos(int idCliente) {

        List<Resgate> listaResgates = listAll(idCliente);
        List<Resgate> resgates = new ArrayList<Resgate>();

        for (Resgate r : listaResgates) {
            if (r.getTimestampValidacao() == null &&
                    (r.getDtValidadeResgate() == null || r.getDtValidadeResgate().compareTo(new Date()) > 0)) {
                resgates.add(r);
            }
        }

        return resgates;
    }

    /**
     * Decodes the first row matching both idCliente and idResgate, or returns null when none does.
     */
    public Resgate getResgateById(int idCliente, int idResgate) {

        Resgate resgate = null;
        String[] columnsName = new String[]
                {"idResgate",
                        "idCliente",
                        "numEstabelecimento",
                        "numLoja",
                        "stringQRC",
                        "timestampGeracao",
                        "timestampValidacao",
                        "dtPrimeiraPontuacao",
                        "dtUltimaPontuacao",
                        "qtdDePontuacoesUtilizadas",
                        "dtValidadeResgate"};
        String[] args = {Integer.toString(idCliente), Integer.toString(idResgate)};

        open();
        Cursor cursor = database.query("Resgate", columnsName, "idCliente=? AND idResgate=?", args, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            resgate = cursorToResgate(cursor);
        }
        cursor.close();
        close();

        return resgate;
    }


    /**
     * Applies the same validity rule as getResgatesValidos while reading the cursor, but returns
     * only the count. If the rule changes, both methods must change together.
     */
    public int countResgatesValidos(int idCliente) {
        // Matching redemptions are collected only so they can be counted at the end.
        List<Resgate> listaFiltrada = new ArrayList<Resgate>();
        String[] columnsName = new String[]
                {"idResgate",
                        "idCliente",
                        "numEstabelecimento",
                        "numLoja",
                        "stringQRC",
                        "timestampGeracao",
                        "timestampValidacao",
                        "dtPrimeiraPontuacao",
                        "dtUltimaPontuacao",
                        "qtdDePontuacoesUtilizadas",
                        "dtValidadeResgate"};
        String[] args = {Integer.toString(idCliente)};

        open();
        Cursor cursor = database.query("Resgate", columnsName, "idCliente=? ", args, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Resgate resgate;
            do {
                resgate = cursorToResgate(cursor);

                if (resgate.getTimestampValidacao() == null
                        && (resgate.getDtValidadeResgate() == null || resgate.getDtValidadeResgate().compareTo(new Date()) >
                        0)) {
                    listaFiltrada.add(resgate);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return listaFiltrada.size();
    }

    /**
     * The delete matches on idResgate alone, so the row is removed whichever client it belongs to.
     */
    public void removeResgateById(int idResgate) {
        open();
        database.delete("Resgate", "idResgate=? ", new String[]{Integer.toString(idResgate)});
        close();
    }

    /**
     * numLoja selects the scope. A value of -1 merges every store returned by LojaDAO.getLojas; -2
     * merges only the stores whose indCartaoUnificado is 1; any other value queries that one
     * store. For example, list(-2, 4, 9) runs one query for establishment 4 and client 9 per
     * unified-card store.
     */
    public List<Resgate> list(int numLoja, int numEstabelecimento, int idCliente) {

        List<Resgate> resgates = new ArrayList<Resgate>();
        if (numLoja == -1) {
            // A new LojaDAO is built from the inherited context. Each listResgatesLoja call in the
            // loop opens and closes the database separately.
            List<Loja> listaLojas = new LojaDAO(context).getLojas();
            for (Loja loja : listaLojas) {
                resgates.addAll(listResgatesLoja(loja.getNumLoja(), numEstabelecimento, idCliente));
            }
        } else if (numLoja == -2) {
            List<Loja> listaLojas = new LojaDAO(context).getLojas();
            for (Loja loja : listaLojas) {
                if (loja.getIndCartaoUnificado() == 1) {
                    resgates.addAll(listResgatesLoja(loja.getNumLoja(), numEstabelecimento, idCliente));
                }
            }
        } else {
            resgates = listResgatesLoja(numLoja, numEstabelecimento, idCliente);
        }

        // Sorting compares resgate2 with resgate1 to put the newest timestampGeracao first. Every
        // merged redemption must have a non-null timestampGeracao, or compare throws.
        Collections.sort(resgates, new Comparator<Resgate>() {
            @Override
            public int compare(Resgate resgate1, Resgate resgate2) {
                return resgate2.getTimestampGeracao().compareTo(resgate1.getTimestampGeracao());
            }
        });
        return resgates;
    }

    /**
     * Fetches one store's redemptions for one establishment and client. The three arguments bind
     * in the order numLoja, numEstabelecimento, idCliente.
     */
    private List<Resgate> listResgatesLoja(int numLoja, int numEstabelecimento, int idCliente) {
        List<Resgate> resgates = new ArrayList<Resgate>();
        String[] columnsName = new String[]
                {"idResgate",
                        "idCliente",
                        "numEstabelecimento",
                        "numLoja",
                        "stringQRC",
                        "timestampGeracao",
                        "timestampValidacao",
                        "dtPrimeiraPontuacao",
                        "dtUltimaPontuacao",
                        "qtdDePontuacoesUtilizadas",
                        "dtValidadeResgate"};
        String[] args = {Integer.toString(numLoja), Integer.toString(numEstabelecimento), Integer.toString(idCliente)};

        open();
        Cursor cursor = database.query("Resgate", columnsName, "numLoja=? and numEstabelecimento=? and idCliente=?",
                args, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                resgates.add(cursorToResgate(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return resgates;
    }

    /**
     * Indexes 0 to 10 follow the order of every columnsName array in this class; reordering one
     * without the other would load fields into the wrong setters.
     */
    private Resgate cursorToResgate(Cursor cursor) {
        Resgate resgate = new Resgate();

        resgate.setIdResgate(cursor.getInt(0));
        resgate.setIdCliente(cursor.getInt(1));
        resgate.setNumEstabelecimento(cursor.getInt(2));
        resgate.setNumLoja(cursor.getInt(3));
        resgate.setStringQRC(cursor.getString(4));
        resgate.setTimestampGeracao(ValidateDate.formatDbDatetoDatetime(cursor.getString(5)));
        resgate.setTimestampValidacao(ValidateDate.formatDbDatetoDatetime(cursor.getString(6)));
        resgate.setDtPrimeiraPontuacao(ValidateDate.formatDbDatetoDatetime(cursor.getString(7)));
        resgate.setDtUltimaPontuacao(ValidateDate.formatDbDatetoDatetime(cursor.getString(8)));
        resgate.setQtdDePontuacoesUtilizadas(cursor.getInt(9));
        resgate.setDtValidadeResgate(ValidateDate.formatDbDatetoDatetime(cursor.getString(10)));

        return resgate;
    }

    /**
     * Writes the validation results to the row matching idResgate and idCliente. Columns not put
     * here, such as stringQRC and dtValidadeResgate, keep their stored values.
     */
    public void setValidacao(Resgate resgate) {

        String[] whereArgs = {Integer.toString(resgate.getIdResgate()), Integer.toString(resgate.getIdCliente())};

        ContentValues values = new ContentValues();
        values.put("timestampValidacao", ValidateDate.getDateTimeForSqlite(resgate.getTimestampValidacao()));
        values.put("dtPrimeiraPontuacao", ValidateDate.getDateTimeForSqlite(resgate.getDtPrimeiraPontuacao()));
        values.put("dtUltimaPontuacao", ValidateDate.getDateTimeForSqlite(resgate.getDtUltimaPontuacao()));
        values.put("qtdDePontuacoesUtilizadas", resgate.getQtdDePontuacoesUtilizadas());

        // numLoja is rewritten as well, so the row records the store held by the given object when
        // it is validated.
        values.put("numLoja", Integer.toString(resgate.getNumLoja()));

        open();

        database.update("Resgate", values, "idResgate=? and idCliente=?", whereArgs);

        close();
    }

    /**
     * Only dtValidadeResgate is updated, on the row matching both idResgate and idCliente.
     */
    public void setVencimento(Resgate resgate) {

        String[] whereArgs = {Integer.toString(resgate.getIdResgate()), Integer.toString(resgate.getIdCliente())};

        ContentValues values = new ContentValues();
        values.put("dtValidadeResgate", ValidateDate.getDateTimeForSqlite(resgate.getDtValidadeResgate()));

        open();

        database.update("Resgate", values, "idResgate=? and idCliente=?", whereArgs);

        close();
    }

    /**
     * Removes the redemptions of every client, not only the current one.
     */
    public void removerResgates() {
        open();
        database.delete("Resgate", null, null);
        close();
    }
}
