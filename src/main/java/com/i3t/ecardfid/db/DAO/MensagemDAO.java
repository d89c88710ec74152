/*
 * Saves and lists customer messages in the Mensagem table. create turns the send and retrieval
 * dates into SQLite text with ValidateDate.getDateTimeForSqlite, and cursorToMensagemCliente
 * parses that text back with ValidateDate.formatDbDatetoDatetime. list reads one customer's rows
 * and sorts them by send date. delete finds a message by customer id plus the send date converted
 * the same way as in create, so both sides must use the same conversion for the match to succeed.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.MensagemCliente;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MensagemDAO extends GenericeDAO{
    public MensagemDAO(Context context) {
        super(context);
    }

    public void create(MensagemCliente mensagemCliente){

        ContentValues values = new ContentValues();
        values.put("idCliente", mensagemCliente.getIdCliente());
        values.put("cpf", mensagemCliente.getCpf());
        values.put("email", mensagemCliente.getEmail());
        values.put("dtDivulgacao", ValidateDate.getDateTimeForSqlite(mensagemCliente.getDataEnvioMensagem()));
        values.put("dtRecebimento", ValidateDate.getDateTimeForSqlite(mensagemCliente.getDataMensagemRecuperada()));
        values.put("mensagem", mensagemCliente.getMensagem());

        open();

        database.insert("Mensagem", null, values);
        close();

    }

    public List<MensagemCliente> list(int idCliente){

        List<MensagemCliente> mensagens = new ArrayList<MensagemCliente>();

        // cursorToMensagemCliente looks columns up by name, so the order here does not matter, but
        // every name it reads must be listed.
        String[] columns = {"cpf", "email", "dtDivulgacao", "dtRecebimento", "mensagem", "idCliente"};

        String selection = "idCliente=?";
        String[] whereArgs = {Integer.toString(idCliente)};

        open();
        Cursor cursor = database.query("Mensagem",
                columns, selection , whereArgs, null, null , null);

       // No rows for the customer gives an empty list.
       if (cursor.getCount() >0){
           cursor.moveToFirst();
           do{
               MensagemCliente mensagem = cursorToMensagemCliente(cursor);

               mensagens.add(mensagem);

           } while (cursor.moveToNext());

       }


        cursor.close();
        close();


        // Newest messages first
        Collections.sort(mensagens, new Comparator<MensagemCliente>() {
            @Override
            public int compare(MensagemCliente lhs, MensagemCliente rhs) {
                // Comparing rhs to lhs reverses the natural order of the send dates, which puts
                // later messages first.
                return rhs.getDataEnvioMensagem().compareTo(lhs.getDataEnvioMensagem());

            }
        });

        return mensagens;

    }

    private MensagemCliente cursorToMensagemCliente(Cursor cursor){
        MensagemCliente mensagemCliente = new MensagemCliente();
        mensagemCliente.setIdCliente(cursor.getInt(cursor.getColumnIndex("idCliente")));
        mensagemCliente.setCpf(cursor.getString(cursor.getColumnIndex("cpf")));
        mensagemCliente.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        mensagemCliente.setDataEnvioMensagem(ValidateDate.formatDbDatetoDatetime(cursor.getString(cursor.getColumnIndex("dtDivulgacao"))));
        mensagemCliente.setDataMensagemRecuperada(ValidateDate.formatDbDatetoDatetime(cursor.getString(cursor.getColumnIndex("dtRecebimento"))));
        mensagemCliente.setMensagem(cursor.getString(cursor.getColumnIndex("mensagem")));


        return  mensagemCliente;

    }

    public void delete(MensagemCliente mensagemCliente){

        // A message is identified by customer id and send time together; every row of that
        // customer with the same stored send text is deleted.
        String where = "idCliente=? and dtDivulgacao=?";
        String[] whereArgs = {Integer.toString(mensagemCliente.getIdCliente()),
                ValidateDate.getDateTimeForSqlite(mensagemCliente.getDataEnvioMensagem())};

        open();

        database.delete("Mensagem", where, whereArgs);
        close();


    }
}
