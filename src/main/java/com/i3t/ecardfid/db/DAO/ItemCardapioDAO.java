/*
 * Stores a tree of menu items in the ItemCardapio table. Each node has an idNo, a parent idPai, a
 * nivel, an isFolha flag and the store it belongs to. inserir replaces a node by idNo, update
 * rewrites chosen columns, and the loaders return one level, the leaves, a single node or all
 * nodes. Photos are kept as Base64-encoded bytes and decoded on read. The list loaders can drop
 * nodes whose store differs from the one PreferencesUtil reports as selected for the catalogue.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemCardapioDAO extends GenericeDAO {

    public ItemCardapioDAO(Context context) {
        super(context);
    }

    /**
     * Acts as a replace: the delete and insert run within one open() and close(), so an item saved
     * twice keeps a single row. descricao, preco and foto are written only when present.
     */
    public void inserir(ItemCardapio item){
        ContentValues values = new ContentValues();
        values.put("idNo", item.idNo);
        values.put("idPai", item.idPai);
        values.put("isFolha", item.isFolha);
        values.put("nivel", item.nivel);
        values.put("loja", item.numLoja);
        values.put("nome", item.nome);
        values.put("curtiu", item.curtiu);
        if(item.descricao != null) {
            values.put("descricao", item.descricao);
        }
        if(item.preco != null) {
            values.put("preco", item.preco);
        }
        if(item.foto != null) {
            // The photo bytes are Base64-encoded before storage; cursorToItemCardapio decodes them
            // with the same flag.
            values.put("foto", Base64.encode(item.foto, Base64.DEFAULT));
        }
        values.put("indItemComposto", item.indItemComposto);
        open();
        // idNo is an int, so building the clause by concatenation gives, for example, "idNo=17".
        database.delete("ItemCardapio", "idNo=" + Integer.toString(item.idNo), null);
        database.insert("ItemCardapio", null, values);
        close();
    }

    public void remover(int id){
        open();
        database.delete("ItemCardapio", "idNo=" + Integer.toString(id), null);
        close();
    }

    /**
     * nome, descricao, preco and foto are overwritten only when non-null, so passing null keeps
     * the stored value. curtiu and indItemComposto are always written. idNo is set to the same id,
     * so the key does not change.
     */
    public void update(int id, String nome, String descricao, Double preco, boolean gostou, byte[] foto, int indItemComposto){
        ContentValues values = new ContentValues();
        values.put("idNo", id);
        if(nome != null) {
            values.put("nome", nome);
        }
        if(descricao != null) {
            values.put("descricao", descricao);
        }
        if(preco != null) {
            values.put("preco", preco);
        }
        if(foto != null) {
            values.put("foto", Base64.encode(foto, Base64.DEFAULT));
        }
        values.put("curtiu", gostou);
        values.put("indItemComposto", indItemComposto);
        open();
        database.update("ItemCardapio", values, "idNo=" + Integer.toString(id), null);
        close();
    }

    public List<ItemCardapio> carregarRaiz(boolean verficaLoja){
        return carregar(null, verficaLoja);
    }

    /**
     * A null idPai loads the top level (nivel 1); otherwise it loads the direct children of that
     * parent. Results are sorted by nome.
     */
    public List<ItemCardapio> carregar(Integer idPai, boolean verficaLoja){
        List<ItemCardapio> lista = new ArrayList<>();
        String[] campos = new String[]{"idNo", "idPai", "isFolha", "nivel", "loja", "nome", "descricao", "preco", "curtiu", "foto", "indItemComposto"};
        String[] str = new String[1];
        String sql;
        if(idPai == null){
            str[0] = Integer.toString(1);
            sql = "nivel=?";
        }
        else{
            str[0] = Integer.toString(idPai);
            sql = "idPai=?";
        }
        open();
        Cursor cursor = database.query("ItemCardapio", campos, sql, str, null, null, "nome");
        while(cursor.moveToNext()) {
            // When verficaLoja is true, only items whose loja equals the store selected in
            // preferences are kept; with store 2 selected, for example, an item with loja 5 is
            // skipped.
            int lojaAtual = PreferencesUtil.getLojaSelecionadaCatalogo(context);
            ItemCardapio item = cursorToItemCardapio(cursor);
            if (!verficaLoja || item.numLoja == lojaAtual) {
                lista.add(item);
            }
        }
        cursor.close();
        close();

        return lista;
    }

    /**
     * Loads every leaf node (isFolha stored as 1), sorted by nome, with the same optional store
     * filter.
     */
    public List<ItemCardapio> carregarNosFolha(boolean verficaLoja){
        List<ItemCardapio> lista = new ArrayList<>();
        String[] colunas = new String[]{"idNo", "idPai", "isFolha", "nivel", "loja", "nome", "descricao", "preco", "curtiu", "foto", "indItemComposto"};
        String[] str = new String[]{Integer.toString(1)};
        open();
        Cursor cursor = database.query("ItemCardapio", colunas, "isFolha=?", str, null, null, "nome");
        while(cursor.moveToNext()) {
            int lojaAtual = PreferencesUtil.getLojaSelecionadaCatalogo(context);
            ItemCardapio item = cursorToItemCardapio(cursor);
            if (!verficaLoja || item.numLoja == lojaAtual) {
                lista.add(item);
            }
        }
        cursor.close();
        close();
        return lista;
    }

    /**
     * Returns the first row with this idNo, or null if none exists.
     */
    public ItemCardapio get(int id){
        String[] colunas = new String[]{"idNo", "idPai", "isFolha", "nivel", "loja", "nome", "descricao", "preco", "curtiu", "foto", "indItemComposto"};
        String[] str = new String[]{Integer.toString(id)};
        open();
        Cursor cursor = database.query("ItemCardapio", colunas, "idNo=?", str, null, null, null, null);
        ItemCardapio item = null;
        if(cursor.moveToNext()) {
            item = cursorToItemCardapio(cursor);
        }
        cursor.close();
        close();
        return item;
    }

    /**
     * Reads by column name, so the order of the column arrays does not matter here. When a
     * nullable column is NULL, the field keeps the value set by ItemCardapio's constructor.
     */
    private ItemCardapio cursorToItemCardapio(Cursor cursor) {
        ItemCardapio item = new ItemCardapio();
        item.idNo = (cursor.getInt(cursor.getColumnIndex("idNo")));
        item.idPai = (cursor.getInt(cursor.getColumnIndex("idPai")));
        item.nivel = (cursor.getInt(cursor.getColumnIndex("nivel")));
        item.numLoja = (cursor.getInt(cursor.getColumnIndex("loja")));
        item.isFolha = (cursor.getInt(cursor.getColumnIndex("isFolha")) == 1);
        item.nome = (cursor.getString(cursor.getColumnIndex("nome")));
        item.curtiu = (cursor.getInt(cursor.getColumnIndex("curtiu")) == 1);
        if (!cursor.isNull(cursor.getColumnIndex("descricao"))) {
            item.descricao = (cursor.getString(cursor.getColumnIndex("descricao")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("preco"))) {
            item.preco = (cursor.getDouble(cursor.getColumnIndex("preco")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("foto"))) {
            item.foto = (Base64.decode(cursor.getBlob(cursor.getColumnIndex("foto")), Base64.DEFAULT));
        }
        if(!cursor.isNull(cursor.getColumnIndex("indItemComposto"))) {
            item.indItemComposto = (cursor.getInt(cursor.getColumnIndex("indItemComposto")));
        }
        return item;
    }

    /**
     * Loads every node with the optional store filter and copies them into an array. The query
     * sets no order, so rows come back in whatever order the database returns them.
     */
    public ItemCardapio[] loadAllNamesOrdered(boolean verficaLoja){
        String[] state = {"idNo", "idPai", "isFolha", "nivel", "loja", "nome", "descricao", "preco", "curtiu", "foto", "indItemComposto"};
        List<ItemCardapio> itensList = new ArrayList<>();
        open();
        Cursor cursor = database.query("ItemCardapio", state, null, null, null, null, null, null);
        while(cursor.moveToNext()) {
            int lojaAtual = PreferencesUtil.getLojaSelecionadaCatalogo(context);
            ItemCardapio item = cursorToItemCardapio(cursor);
            if (!verficaLoja || item.numLoja == lojaAtual) {
                itensList.add(item);
            }
        }
        cursor.close();
        close();
        ItemCardapio[] itens = new ItemCardapio[itensList.size()];
        for(int i = 0; i < itensList.size(); i++){
            itens[i] = itensList.get(i);
        }
        return itens;
    }

}
