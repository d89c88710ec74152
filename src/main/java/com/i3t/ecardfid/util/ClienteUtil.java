/*
 * Decides whether the logged-in client's stored profile is complete, loading the Cliente by the id
 * kept in PreferencesUtil and returning false at the first missing field.
 */
package com.i3t.ecardfid.util;

import android.content.Context;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.model.Cliente;

public class ClienteUtil {

    public static boolean verificarCadastroCompleto(Context context){
        ClienteDAO dao = new ClienteDAO(context);
        Cliente cliente = dao.getCliente(PreferencesUtil.getIdCLiente(context));
        if(cliente.getCpf() == null || cliente.getCpf().equals("")) return false;
        if(cliente.getDataNasc() == null ) return false;
        if(cliente.getTelefone() == null || cliente.getTelefone().equals("")) return false;
        if(cliente.getSexo() == null || cliente.getSexo().toString().equals("")) return false;
        if(cliente.endereco == null ) return false;
        // The extra field is required only when the valores_campo_extra resource array has
        // entries; with an empty array a blank valorCampoExtra still passes.
        String[] localArray = context.getResources().getStringArray(R.array.valores_campo_extra);
        if(localArray.length > 0){
            if(cliente.valorCampoExtra == null || cliente.valorCampoExtra.equals("")) return false;
        }
        // Se nao estourou nenhum return, chegou ate aqui, entao esta true
        return true;
    }
}
