/*
 * Stores dish records in the local SQLite table Pratos and reads them back. A dish is identified
 * by the triple idPrato, idLoja and idCliente. Every write path ends in create, which deletes any
 * row with the same triple before inserting, so a stored dish is replaced rather than duplicated.
 * Each read requests the same nine columns in the same order, and cursorToPrato decodes them by
 * position. Each method opens the inherited database before its statement and closes it
 * afterwards, so no call leaves it open for the next.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Prato;
import com.i3t.ecardfid.util.StringUtils;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.view.widget.PratoList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PratoDAO extends GenericeDAO {

    public PratoDAO(Context context) {
        super(context);
    }

    public void create(Prato prato) {
        ContentValues values = new ContentValues();
        // curtiu is stored as text through StringUtils.getBooleanAsString and read back with
        // getStringAsBoolean in cursorToPrato, so the two conversions must change together.
        values.put("curtiu", StringUtils.getBooleanAsString(prato.getCurtiu()));
        // Dates are written in the SQLite text form produced by ValidateDate and parsed back by
        // formatDbDatetoDatetime in cursorToPrato.
        values.put("dtFimDivulgacao", ValidateDate.getDateTimeForSqlite(prato.getDtFimDivulgacao()));
        values.put("dtInicioDivulgacao", ValidateDate.getDateTimeForSqlite(prato.getDtInicioDivulgacao()));
        values.put("img", prato.getImg());
        values.put("nomePrato", prato.getNomePrato());
        values.put("idLoja", prato.getIdLoja());
        values.put("idPrato", prato.getIdPrato());
        values.put("email", prato.getEmail());
        values.put("idCliente", prato.getIdCliente());

        // Deleting the row with the same idPrato, idLoja and idCliente before the insert makes
        // create act as a replace; without it, saving a dish again would leave two rows for it.
        removePrato(prato);

        open();
        database.insert("Pratos", null, values);
        close();
    }

    public Prato getPrato(int idPrato, int idCliente) {
        String[] colunas = new String[]{
                "curtiu",
                "dtFimDivulgacao",
                "dtInicioDivulgacao",
                "img",
                "nomePrato",
                "idLoja",
                "idPrato",
                "email",
                "idCliente"
        };
        String[] argumentos = new String[]{
                Integer.toString(idPrato),
                Integer.toString(idCliente)
        };

        open();
        Cursor cursor = database.query("Pratos", colunas, "idPrato =? AND idCliente =? AND idLoja =? ", argumentos, null, null, null);
        Prato prato = null;
        // Only the first matching row is decoded; when nothing matches, null is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            prato = cursorToPrato(cursor);
        }
        cursor.close();
        close();
        return prato;
    }

    public PratoList getPratos(int idCliente, int idLoja) {
        PratoList pratos = new PratoList();
        String[] colunas = new String[]{
                "curtiu",
                "dtFimDivulgacao",
                "dtInicioDivulgacao",
                "img",
                "nomePrato",
                "idLoja",
                "idPrato",
                "email",
                "idCliente"
        };
        String[] argumentos;
        String filtro;

        // An idCliente of zero or less drops the client filter. For example, getPratos(0, 5)
        // returns every client's dishes for store 5, while getPratos(12, 5) returns only client
        // 12's.
        if (idCliente > 0) {
            argumentos = new String[]{Integer.toString(idCliente), Integer.toString(idLoja)};
            filtro = "idCliente =? AND idLoja =?";

        } else {
            argumentos = new String[]{Integer.toString(idLoja)};
            filtro = "idLoja =?";
        }

        open();
        Cursor cursor = database.query("Pratos", colunas, filtro, argumentos, null, null, null);

        // The getCount check guards the do-while, which would otherwise decode a row from an empty
        // cursor before moveToNext could stop it.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pratos.add(cursorToPrato(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        // Sorting uses String.compareTo on nomePrato, which is case-sensitive and puts uppercase
        // before lowercase. Every dish must have a non-null nomePrato, or compare throws.
        Collections.sort(pratos, new Comparator<Prato>() {
            @Override
            public int compare(Prato prato1, Prato prato2) {
                return prato1.getNomePrato().compareTo(prato2.getNomePrato());
            }
        });
        return pratos;
    }

    public PratoList getPratos() {
        PratoList pratos = new PratoList();
        String[] colunas = new String[]{
                "curtiu",
                "dtFimDivulgacao",
                "dtInicioDivulgacao",
                "img",
                "nomePrato",
                "idLoja",
                "idPrato",
                "email",
                "idCliente"
        };

        open();
        // Unlike the filtered overload, this returns every row of the table, across all stores and
        // clients.
        Cursor cursor = database.query("Pratos", colunas, null, null, null, null, "nomePrato");

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pratos.add(cursorToPrato(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        Collections.sort(pratos, new Comparator<Prato>() {
            @Override
            public int compare(Prato prato1, Prato prato2) {
                return prato1.getNomePrato().compareTo(prato2.getNomePrato());
            }
        });

        return pratos;
    }

    /**
     * Columns are read by position, so indexes 0 to 8 must follow the order of the colunas arrays
     * in the query methods. Adding or reordering a column means updating both places.
     */
    private Prato cursorToPrato(Cursor cursor) {
        Prato prato = new Prato();
        prato.setCurtiu(StringUtils.getStringAsBoolean(cursor.getString(0)));
        prato.setDtFimDivulgacao(ValidateDate.formatDbDatetoDatetime(cursor.getString(1)));
        prato.setDtInicioDivulgacao(ValidateDate.formatDbDatetoDatetime(cursor.getString(2)));
        prato.setImg(cursor.getBlob(3));
        prato.setNomePrato(cursor.getString(4));
        prato.setIdLoja(cursor.getInt(5));
        prato.setIdPrato(cursor.getInt(6));
        prato.setEmail(cursor.getString(7));
        prato.setIdCliente(cursor.getInt(8));
        return prato;
    }

    /**
     * Rewrites each given dish in turn: the stored row for its idPrato, idLoja and idCliente is
     * deleted, then create inserts the object's current values.
     */
    public void curtirPratos(List<Prato> pratos) {
        // The argument array is reused across iterations; all three slots are overwritten before
        // each delete.
        String[] argumentos = new String[3];

        for (Prato prato : pratos) {
            argumentos[0] = Integer.toString(prato.getIdPrato());
            argumentos[1] = Integer.toString(prato.getIdLoja());
            argumentos[2] = Integer.toString(prato.getIdCliente());

            open();
            database.delete("Pratos", "idPrato =? AND idLoja =? AND idCliente =? ", argumentos);
            close();

            create(prato);
        }
    }

    /**
     * This is the single-dish form of curtirPratos. Whether or not a row with this triple exists,
     * the result is one row holding the given values.
     */
    public void createOrUpdatePrato(Prato prato) {
        String[] argumentos = new String[]{
                Integer.toString(prato.getIdPrato()),
                Integer.toString(prato.getIdLoja()),
                Integer.toString(prato.getIdCliente())
        };

        open();
        database.delete("Pratos", "idPrato=? AND idLoja=? AND idCliente =? ", argumentos);
        close();

        create(prato);
    }

    public void removePratos(List<Prato> pratos) {
        String[] argumentos = new String[3];

        for (Prato prato : pratos) {
            argumentos[0] = Integer.toString(prato.getIdPrato());
            argumentos[1] = Integer.toString(prato.getIdLoja());
            argumentos[2] = Integer.toString(prato.getIdCliente());

            open();
            database.delete("Pratos", "idPrato =? AND idLoja =? AND idCliente =? ", argumentos);
            close();
        }
    }

    /**
     * Deletes every dish whose idPrato is not in concat. The text goes into the SQL as written, so
     * it must be a comma-separated list of ids. For example, "3,7" keeps only dishes 3 and 7, for
     * every store and client.
     */
    public void clean(String concat) {
        open();
        database.delete("Pratos", "idPrato NOT IN (" + concat + ")", null);
        close();
    }

    /**
     * Passing a null where clause deletes every row of Pratos.
     */
    public void clean() {
        open();
        database.delete("Pratos", null, null);
        close();
    }

    /**
     * This helper is used by create; it removes the row matching the dish's idPrato, idLoja and
     * idCliente.
     */
    private void removePrato(Prato prato) {
        String[] args = new String[]{
                Integer.toString(prato.getIdPrato()),
                Integer.toString(prato.getIdLoja()),
                Integer.toString(prato.getIdCliente())
        };

        open();
        database.delete("Pratos", "idPrato =? AND idLoja =? AND idCliente =? ", args);
        close();
    }

}
