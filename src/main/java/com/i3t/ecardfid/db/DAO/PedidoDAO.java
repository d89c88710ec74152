/*
 * Keeps orders in the Pedido table: create inserts one, getPedido and getAllPedidos read them back
 * through cursorToPedido, and delete and deleteAll remove orders. Both delete paths then call
 * ItemPedidoDAO with the inherited context, so an order's items are removed in a separate step
 * after the Pedido connection is closed. The timestamp is stored and read as text and is parsed
 * with ValidateDate.formatDbDatetoDatetime only when getAllPedidos sorts.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PedidoDAO extends GenericeDAO{

    public PedidoDAO(Context context){
        super(context);
    }

    public void create(Pedido pedido){
        ContentValues values = new ContentValues();
        values.put("idPedido", pedido.getIdPedido());
        values.put("formaPagamento", pedido.getFormaPagamento());
        values.put("trocoPara", pedido.getTrocoPara());
        values.put("endereco", pedido.getEndereco());
        values.put("latitude", pedido.getLatitude());
        values.put("longitude", pedido.getLongitude());
        values.put("qtdCupons", pedido.getQtdCupons());
        values.put("totalDesconto", pedido.getTotalDesconto());
        values.put("status", pedido.getStatus());
        // The timestamp is written as given; getAllPedidos later parses it with
        // formatDbDatetoDatetime to sort, so it has to be in a form that method reads.
        values.put("timestampPedido", pedido.getTimestampPedido());
        values.put("observacao", pedido.getObservacao());
        values.put("idTransacao", pedido.getIdTransacao());
        values.put("numLoja", pedido.getNumLoja());


        open();

        database.insert("Pedido", null, values);

        close();

    }

    public void delete(int idPedido){

        String where = "idPedido =? ";
        String[] whereArgs = {Integer.toString(idPedido)};

        open();
        database.delete("Pedido", where, whereArgs);
        close();

        // The order's items are removed by the same id through ItemPedidoDAO, in its own database
        // access after this connection is closed.
        ItemPedidoDAO itemPedidoDAO = new ItemPedidoDAO(context);
        itemPedidoDAO.delete(idPedido);

    }

    public Pedido getPedido(int idPedido){

        // cursorToPedido looks columns up by name, so the order here does not matter, but every
        // name it reads must appear.
        String[] columns = {"idPedido", "formaPagamento", "trocoPara","endereco",
        "latitude", "longitude","qtdCupons","totalDesconto","status",
                "timestampPedido", "observacao", "idTransacao", "numLoja"};

        String selection = "idPedido =? ";
        String[] selectionArgs = {Integer.toString(idPedido)};
        Pedido pedido = null;

        open();

        Cursor cursor = database.query("Pedido", columns , selection , selectionArgs, null, null , null);


        // An unknown id returns null; if several rows share the id, only the first is used.
        if (cursor.getCount() >0) {
            cursor.moveToFirst();
                pedido = cursorToPedido(cursor);
        }

        cursor.close();

        close();

        return pedido;




    }

    public List<Pedido> getAllPedidos(){

        String[] columns = {"idPedido", "formaPagamento", "trocoPara","endereco",
                "latitude", "longitude","qtdCupons","totalDesconto","status",
                "timestampPedido", "observacao", "idTransacao", "numLoja"};

        List<Pedido> pedidos = new ArrayList<Pedido>();
        String selection = null;
        String[] selectionArgs = null;

        open();

        Cursor cursor = database.query("Pedido",
                columns, selection , selectionArgs, null, null , null);

        // No rows gives an empty list.
        if (cursor.getCount() >0) {
            cursor.moveToFirst();
            do {
                Pedido pedido = cursorToPedido(cursor);
                pedidos.add(pedido);

            } while( cursor.moveToNext());
        }

        cursor.close();

        close();


        // Newest orders first
        Collections.sort(pedidos, new Comparator<Pedido>() {
            @Override
            public int compare(Pedido lhs, Pedido rhs) {
                // Each comparison parses both timestamps again, so sorting n orders parses about n
                // log n times; comparing rhs to lhs puts later timestamps first.
                return ValidateDate.formatDbDatetoDatetime(rhs.getTimestampPedido())
                        .compareTo(ValidateDate.formatDbDatetoDatetime(lhs.getTimestampPedido()));
            }
        });



        return pedidos;

    }

    public void deleteAll(){

        open();
        // A null where clause deletes every row of the Pedido table.
        database.delete("Pedido", null, null);
        close();

        // Clears all order items as well, again after the Pedido connection is closed.
        ItemPedidoDAO itemPedidoDAO = new ItemPedidoDAO(context);
        itemPedidoDAO.deleteAll();
    }

    private Pedido cursorToPedido(Cursor cursor){
        Pedido pedido = new Pedido();

        pedido.setIdPedido(cursor.getInt(cursor.getColumnIndex("idPedido")));
        pedido.setFormaPagamento(cursor.getInt(cursor.getColumnIndex("formaPagamento")));
        pedido.setTrocoPara(cursor.getDouble(cursor.getColumnIndex("trocoPara")));
        pedido.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
        // Unlike LojaDAO, there is no isNull check, so latitude and longitude come back as plain
        // doubles and never as null.
        pedido.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        pedido.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        pedido.setQtdCupons(cursor.getInt(cursor.getColumnIndex("qtdCupons")));
        pedido.setTotalDesconto(cursor.getDouble(cursor.getColumnIndex("totalDesconto")));
        pedido.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        pedido.setTimestampPedido(cursor.getString(cursor.getColumnIndex("timestampPedido")));
        pedido.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
        pedido.setIdTransacao(cursor.getInt(cursor.getColumnIndex("idTransacao")));
        pedido.setNumLoja(cursor.getInt(cursor.getColumnIndex("numLoja")));

        return pedido;
    }
}
