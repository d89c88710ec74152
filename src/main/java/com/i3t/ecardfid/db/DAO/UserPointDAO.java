/*
 * Stores point records (Pontuacao) in the local table UserPoint and reads them back, wrapping each
 * operation in the open and close helpers and the database handle inherited from GenericeDAO.
 * create and cursorToUserPoint convert the three timestamps to and from database text through
 * ValidateDate. Rows have no single key: update and both removal methods find a row by cpf, email,
 * idEstabelecimento, idLoja and the formatted timestampPontuacao together.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.List;

public class UserPointDAO extends GenericeDAO {

    public UserPointDAO(Context context) {
        super(context);
    }

    /**
     * Writes one row of twelve columns. The timestamps pass through getDateTimeForSqlite, which is
     * the same form later used in delete arguments.
     */
    public void create(Pontuacao p) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("cpf", p.getCpf());
        contentValues.put("email", p.getEmail());
        contentValues.put("idEstabelecimento", p.getIdEstabelecimento());
        contentValues.put("idLoja", p.getIdLoja());
        contentValues.put("idResgate", p.getIdResgate());
        contentValues.put("latitude", p.getLatitude());
        contentValues.put("longitude", p.getLongitude());
        contentValues.put("QRCodeLido", p.getQRCodeLido());
        contentValues.put("status", p.getStatus());
        contentValues.put("timestampPontuacao",
                ValidateDate.getDateTimeForSqlite(p.getTimestampPontuacao()));
        contentValues.put("timestampResgate",
                ValidateDate.getDateTimeForSqlite(p.getTimestampResgate()));
        contentValues.put("timestampVencimento",
                ValidateDate.getDateTimeForSqlite(p.getTimestampVencimento()));

        open();
        database.insert("UserPoint", null, contentValues);
        close();
    }

    public List<Pontuacao> getUserPoints() {

        List<Pontuacao> userPoints = new ArrayList<Pontuacao>();

        // The order of this array fixes the cursor indexes 0 to 11 that cursorToUserPoint reads by
        // position, so reordering or adding a column here needs the same change there.
        String[] columns = {
                "cpf",
                "email",
                "idEstabelecimento",
                "idLoja",
                "idResgate",
                "latitude",
                "longitude",
                "QRCodeLido",
                "status",
                "timestampPontuacao",
                "timestampResgate",
                "timestampVencimento"
        };

        open();
        Cursor cursor = database.query("UserPoint",
                columns, null, null, null, null, null);

        // An empty table gives a count of 0 and skips moveToFirst, so the method returns an empty
        // list instead of reading from an invalid position.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            do {
                userPoints.add(cursorToUserPoint(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return userPoints;
    }

    /**
     * Maps one cursor row to a Pontuacao by column position only. For example, index 5 is
     * latitude, and index 9 is timestampPontuacao, turned back from text with
     * formatDbDatetoDatetime.
     */
    private Pontuacao cursorToUserPoint(Cursor cursor) {

        Pontuacao pontuacao = new Pontuacao();

        pontuacao.setCpf(cursor.getString(0));
        pontuacao.setEmail(cursor.getString(1));
        pontuacao.setIdEstabelecimento(cursor.getInt(2));
        pontuacao.setIdLoja(cursor.getInt(3));
        pontuacao.setIdResgate(cursor.getInt(4));
        pontuacao.setLatitude(cursor.getDouble(5));
        pontuacao.setLongitude(cursor.getDouble(6));
        pontuacao.setQRCodeLido(cursor.getString(7));
        pontuacao.setStatus(cursor.getInt(8));

        pontuacao.setTimestampPontuacao(
                ValidateDate.formatDbDatetoDatetime(cursor.getString(9)));

        pontuacao.setTimestampResgate(
                ValidateDate.formatDbDatetoDatetime(cursor.getString(10)));

        pontuacao.setTimestampVencimento(
                ValidateDate.formatDbDatetoDatetime(cursor.getString(11)));

        return pontuacao;
    }

    /**
     * Substitui o registro: remove o existente e insere novamente.
     */
    public void updateUserPoint(Pontuacao p) {

        // Selection arguments must be strings, so the int ids go through Integer.toString and the
        // timestamp goes through the same formatter create uses. A timestamp formatted any other
        // way would match no row.
        String[] args = {
                p.getCpf(),
                p.getEmail(),
                Integer.toString(p.getIdEstabelecimento()),
                Integer.toString(p.getIdLoja()),
                ValidateDate.getDateTimeForSqlite(p.getTimestampPontuacao())
        };
        open();

        // Every row that matches all five values is deleted, so if two such rows exist, both are
        // removed and create inserts only one back.
        database.delete("UserPoint",
                "cpf=? and " +
                        "email=? and " +
                        "idEstabelecimento=? and " +
                        "idLoja=? and " +
                        "timestampPontuacao=? ",
                args);
        close();

        // create opens its own connection, which is why close runs before it.
        create(p);
    }

    public void removeUserPoints(List<Pontuacao> userPoints) {

        // Each element gets its own open, delete and close cycle; an empty list does nothing.
        for (Pontuacao pontuacao : userPoints) {

            String[] args = {
                    pontuacao.getCpf(),
                    pontuacao.getEmail(),
                    Integer.toString(pontuacao.getIdEstabelecimento()),
                    Integer.toString(pontuacao.getIdLoja()),
                    ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampPontuacao())
            };
            open();
            database.delete("UserPoint",
                    "cpf=? and " +
                            "email=? and " +
                            "idEstabelecimento=? and " +
                            "idLoja=? and " +
                            "timestampPontuacao=? ",
                    args);
            close();
        }
    }

    public void removeUserPoint(Pontuacao pontuacao) {

        String[] args = {
                pontuacao.getCpf(),
                pontuacao.getEmail(),
                Integer.toString(pontuacao.getIdEstabelecimento()),
                Integer.toString(pontuacao.getIdLoja()),
                ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampPontuacao())
        };
        open();
        database.delete("UserPoint",
                "cpf=? and " +
                        "email=? and " +
                        "idEstabelecimento=? and " +
                        "idLoja=? and " +
                        "timestampPontuacao=? ",
                args);
        close();
    }
}
