/*
 * Persists the lines of an order in the ItemPedido table; each line holds idPedido, idNo, idNo2
 * and a quantity. create adds one line and getItensPedido reads all lines of one order. delete
 * removes the lines of one order and deleteAll removes every line.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.ItemPedido;

import java.util.ArrayList;
import java.util.List;

public class ItemPedidoDAO extends GenericeDAO {

    public ItemPedidoDAO(Context context) {
        super(context);
    }

    /**
     * Inserts without checking for an existing line, so saving the same item twice gives two rows.
     */
    public void create(ItemPedido item){
        ContentValues values = new ContentValues();
        values.put("idPedido", item.getIdPedido());
        values.put("idNo", item.getIdNo());
        values.put("idNo2", item.getIdNo2());
        values.put("quantidade", item.getQuantidade());
        open();
        database.insert("ItemPedido", null, values);
        close();
    }

    public List<ItemPedido> getItensPedido(int idPedido){
        String[] camposItemPed = new String[]{"idPedido", "idNo", "idNo2", "quantidade"};
        String[] str = new String[]{Integer.toString(idPedido)};
        List<ItemPedido> itensPedido = new ArrayList<>();
        open();
        Cursor cursor = database.query("ItemPedido", camposItemPed, "idPedido =? ", str, null, null, null);
        // An order with no lines gives an empty list; otherwise every row is mapped in query
        // order.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                itensPedido.add(cursorToItemPedido(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        close();
        return itensPedido;
    }

    /**
     * Removes all lines belonging to this idPedido at once.
     */
    public void delete(int idPedido){
        String[] str = new String[]{Integer.toString(idPedido)};
        open();
        database.delete("ItemPedido",  "idPedido =? ", str);
        close();
    }

    public void deleteAll(){
        open();
        database.delete("ItemPedido", null, null);
        close();
    }

    private ItemPedido cursorToItemPedido(Cursor cursor) {
        ItemPedido itemPedido = new ItemPedido();
        itemPedido.setIdPedido(cursor.getInt(cursor.getColumnIndex("idPedido")));
        itemPedido.setIdNo(cursor.getInt(cursor.getColumnIndex("idNo")));
        itemPedido.setIdNo2(cursor.getInt(cursor.getColumnIndex("idNo2")));
        itemPedido.setQuantidade(cursor.getInt(cursor.getColumnIndex("quantidade")));
        return itemPedido;
    }

}
