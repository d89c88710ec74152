/*
 * Keeps payment transactions in the local SQLite table Transacao: inserting one, fetching one by
 * idTransacao, listing all, and deleting one or all. The timestamp columns are stored and returned
 * as the strings held by Transacao, with no ValidateDate conversion on write or read. Only
 * getAllTrasacoes parses timestampTransacao, and only for sorting newest first. cursorToTansacao
 * decodes rows by column name through getColumnIndex, so the order of the column list does not
 * matter, as long as every column it reads is requested.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Transacao;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TransacaoDAO extends GenericeDAO {

    public TransacaoDAO(Context context) {
        super(context);
    }

    /**
     * A plain insert of all fourteen fields; nothing is deleted first.
     */
    public void create(Transacao transacao) {
        ContentValues cv = new ContentValues();
        cv.put("idTransacao", transacao.getIdTransacao());
        cv.put("numEstabelecimento", transacao.getNumEstabelecimento());
        cv.put("numLoja", transacao.getNumLoja());
        cv.put("idCliente", transacao.getIdCliente());
        cv.put("valor", transacao.getValor());
        cv.put("status", transacao.getStatus());
        // Timestamps go in as the given strings. timestampTransacao must already be in a form that
        // ValidateDate.formatDbDatetoDatetime parses, or getAllTrasacoes cannot sort it.
        cv.put("timestampTransacao", transacao.getTimestampTransacao());
        cv.put("timestampAtualizacaoStatus", transacao.getTimestampAtualizacaoStatus());
        cv.put("codigoReferenciaPagseguro", transacao.getCodigoReferenciaPagseguro());
        cv.put("codigoTransacaoPagseguro", transacao.getCodigoTransacaoPagseguro());
        cv.put("dataTransacaoPagSeguro", transacao.getDataTransacaoPagSeguro());
        cv.put("tipoPagamento", transacao.getTipoPagamento());
        cv.put("codigoPagamento", transacao.getCodigoPagamento());
        cv.put("payPalPaymentId", transacao.getPayPalPaymentId());

        open();
        database.insert("Transacao", null, cv);
        close();
    }

    /**
     * Removes the single transaction with this idTransacao, if present.
     */
    public void delete(int idTransacao) {
        String[] args = new String[]{
                Integer.toString(idTransacao)
        };

        open();
        database.delete("Transacao", "idTransacao =? ", args);
        close();
    }

    /**
     * Passing a null where clause empties the whole Transacao table.
     */
    public void deleteAll() {
        open();
        database.delete("Transacao", null, null);
        close();
    }

    /**
     * Decodes the first row with this idTransacao, or returns null when none exists.
     */
    public Transacao getTransacao(int idTransacao) {
        String[] colunas = new String[]{
                "idTransacao",
                "numEstabelecimento",
                "numLoja",
                "idCliente",
                "valor",
                "status",
                "timestampTransacao",
                "timestampAtualizacaoStatus",
                "codigoReferenciaPagseguro",
                "codigoTransacaoPagseguro",
                "dataTransacaoPagSeguro",
                "tipoPagamento",
                "codigoPagamento",
                "payPalPaymentId"
        };
        String[] args = new String[]{
                Integer.toString(idTransacao),
        };
        String filtro = "idTransacao =? ";
        Transacao transacao = null;
        open();
        Cursor cursor = database.query("Transacao", colunas, filtro, args, null, null, null);
        // The getCount check leaves transacao null for an unknown id instead of reading an empty
        // cursor.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            transacao = cursorToTansacao(cursor);
        }
        cursor.close();
        close();

        return transacao;
    }

    public List<Transacao> getAllTrasacoes() {
        String[] colunas = new String[]{
                "idTransacao",
                "numEstabelecimento",
                "numLoja",
                "idCliente",
                "valor",
                "status",
                "timestampTransacao",
                "timestampAtualizacaoStatus",
                "codigoReferenciaPagseguro",
                "codigoTransacaoPagseguro",
                "dataTransacaoPagSeguro",
                "tipoPagamento",
                "codigoPagamento",
                "payPalPaymentId"
        };

        List<Transacao> transacoes = new ArrayList<Transacao>();
        open();
        Cursor cursor = database.query("Transacao", colunas, null, null, null, null, null);

        // The do-while runs only after getCount confirms at least one row, so the first
        // moveToFirst always lands on data.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                transacoes.add(cursorToTansacao(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        // Sorting is newest first: data2 is compared with data1. Each comparison parses both
        // strings again, and data2 must parse to a non-null Date for compareTo to succeed.
        Collections.sort(transacoes, new Comparator<Transacao>() {
            @Override
            public int compare(Transacao t1, Transacao t2) {
                Date data1 = ValidateDate.formatDbDatetoDatetime(t1.getTimestampTransacao());
                Date data2 = ValidateDate.formatDbDatetoDatetime(t2.getTimestampTransacao());

                return data2.compareTo(data1);
            }
        });
        return transacoes;
    }

    /**
     * Each column is looked up by name, so a column missing from the query makes getColumnIndex
     * return -1, and the getter then fails.
     */
    private Transacao cursorToTansacao(Cursor cursor) {
        Transacao transacao = new Transacao();
        transacao.setIdTransacao(cursor.getInt(cursor.getColumnIndex("idTransacao")));
        transacao.setNumEstabelecimento(cursor.getInt(cursor.getColumnIndex("numEstabelecimento")));
        transacao.setNumLoja(cursor.getInt(cursor.getColumnIndex("numLoja")));
        transacao.setIdCliente(cursor.getInt(cursor.getColumnIndex("idCliente")));
        // valor is read as a double, matching the numeric value put by create.
        transacao.setValor(cursor.getDouble(cursor.getColumnIndex("valor")));
        transacao.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        transacao.setTimestampTransacao(cursor.getString(cursor.getColumnIndex("timestampTransacao")));
        transacao.setTimestampAtualizacaoStatus(cursor.getString(cursor.getColumnIndex("timestampAtualizacaoStatus")));
        transacao.setCodigoReferenciaPagseguro(cursor.getString(cursor.getColumnIndex("codigoReferenciaPagseguro")));
        transacao.setCodigoTransacaoPagseguro(cursor.getString(cursor.getColumnIndex("codigoTransacaoPagseguro")));
        transacao.setDataTransacaoPagSeguro(cursor.getString(cursor.getColumnIndex("dataTransacaoPagSeguro")));
        transacao.setTipoPagamento(cursor.getInt(cursor.getColumnIndex("tipoPagamento")));
        transacao.setCodigoPagamento(cursor.getInt(cursor.getColumnIndex("codigoPagamento")));
        transacao.setPayPalPaymentId(cursor.getString(cursor.getColumnIndex("payPalPaymentId")));

        return transacao;
    }
}
