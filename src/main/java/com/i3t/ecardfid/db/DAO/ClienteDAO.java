/*
 * Stores and reads customer records in the Cliente table through the inherited database handle,
 * with each access placed between open() and close(). Writes turn a Cliente, its optional Endereco
 * and its dates into ContentValues, with dates formatted by ValidateDate. Reads map one row back
 * through cursorToCliente. create replaces any row with the same idCliente, then puts that id on
 * rows in Pratos, Mensagem, Pontuacao and Resgate that share the customer's email. The other
 * update methods each write a subset of columns for one idCliente.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Endereco;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.Date;

public class ClienteDAO extends GenericeDAO {

    public ClienteDAO(Context context) {
        super(context);
    }

    /**
     * Replaces the customer row keyed by idCliente. cpf, dataNasc, telefone, the address block,
     * sexo and valorCampoExtra are left out when null, so those columns take the table's default,
     * while the other fields are always written.
     */
    public void create(Cliente cliente) {
        ContentValues values = new ContentValues();
        values.put("idCliente", cliente.getIdCliente());
        if (cliente.getCpf() != null){
            values.put("cpf", cliente.getCpf());
        }
        if (cliente.getDataNasc() != null){
            values.put("dataNasc", ValidateDate.getDateForSqlite(cliente.getDataNasc()));
        }
        values.put("dataCadastro", ValidateDate.getDateForSqlite(cliente.getDataCadastro()));
        values.put("dataUltAcesso", ValidateDate.getDateTimeForSqlite(cliente.getDataUltAcesso()));
        values.put("email", cliente.getEmail());
        values.put("nomeCliente", cliente.getNomeCliente());
        values.put("receberMensagens", cliente.isReceberMensagens());
        if (cliente.getTelefone() != null){
            values.put("telefone", cliente.getTelefone());
        }
        values.put("dataAceiteRegulamento", ValidateDate.getDateTimeForSqlite(cliente.getDataAceiteRegulamento()));
        if(cliente.endereco != null) {
            values.put("endereco", cliente.endereco.endereco);
            values.put("numero", cliente.endereco.numero);
            values.put("cep", cliente.endereco.cep);
            values.put("bairro", cliente.endereco.bairro);
            values.put("cidade", cliente.endereco.cidade);
            values.put("estado", cliente.endereco.estado);
            values.put("complemento", cliente.endereco.complemento);
            values.put("referencia", cliente.endereco.referencia);
        }
        if (cliente.getSexo() != null){
            // sexo is stored as a one-character string, so 'F' becomes "F"; cursorToCliente turns
            // it back with charAt(0).
            values.put("sexo", cliente.getSexo().toString());
        }
        if (cliente.valorCampoExtra != null){
            values.put("valorCampoExtra", cliente.valorCampoExtra);
        }
        values.put("corporativo", cliente.isCorporativo() ? 1 : 0);
        values.put("dataClienteCorporativo", ValidateDate.getDateForSqlite(cliente.getDataCorporativo()));
        // The email is the match key used below to link this customer's rows in the other tables.
        String[] str = new String[]{cliente.getEmail()};
        // delete opens and closes the database itself, so it must run before this method's own
        // open() call. Together with the insert it makes create act as a replace for the same
        // idCliente.
        delete(cliente.getIdCliente());
        open();
        database.insert("Cliente", null, values);
        // Rows in Pratos, Mensagem, Pontuacao and Resgate saved under this email get the new
        // idCliente; for example, a Pontuacao row with the same email becomes linked to idCliente
        // 42 when create runs for customer 42. Rows with other emails are untouched.
        ContentValues valuesPratos = new ContentValues();
        valuesPratos.put("idCliente", cliente.getIdCliente());
        database.update("Pratos", valuesPratos, "email =?", str);
        ContentValues valuesMensagem = new ContentValues();
        valuesMensagem.put("idCliente", cliente.getIdCliente());
        database.update("Mensagem", valuesMensagem, "email =?", str);
        ContentValues valuesPontuacao = new ContentValues();
        valuesPontuacao.put("idCliente", cliente.getIdCliente());
        database.update("Pontuacao", valuesPontuacao, "email =?", str);
        ContentValues valuesResgate = new ContentValues();
        valuesResgate.put("idCliente", cliente.getIdCliente());
        database.update("Resgate", valuesResgate, "email =?", str);
        close();
    }

    /**
     * Sets only the corporativo flag, stored as 1 or 0; if no row has this id, nothing changes.
     */
    public void updateCorporativo(int idCliente, boolean corporativo){
        String[] str = new String[]{Integer.toString(idCliente)};
        ContentValues values = new ContentValues();
        values.put("corporativo", corporativo ? 1 : 0);
        open();
        database.update("Cliente", values, "idCliente =? ", str);
        close();
    }

    public Cliente getCliente(int idCliente) {
        // The first nine names must stay in this order because cursorToCliente reads them by
        // position 0 to 8. The later columns are looked up by name.
        String[] camposCli = new String[]{"cpf", "dataNasc", "dataCadastro", "dataUltAcesso", "email", "nomeCliente", "receberMensagens", "telefone", "dataAceiteRegulamento", "bairro", "idCliente", "sexo", "endereco", "numero", "cep", "cidade", "estado", "valorCampoExtra", "complemento", "referencia", "corporativo","dataClienteCorporativo"};
        String[] str = new String[]{Integer.toString(idCliente)};
        Cliente cliente = null;
        open();
        Cursor cursor = database.query("Cliente", camposCli, "idCliente =? ", str, null, null, null);
        // Returns null when no row has this id; otherwise the first row is mapped.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            cliente = cursorToCliente(cursor);
        }
        cursor.close();
        close();
        return cliente;
    }

    /**
     * Same lookup as by id but keyed on email. If several rows share the email, only the first row
     * the query returns is used; null comes back when none match.
     */
    public Cliente getCliente(String email) {
        String[] camposCli = new String[]{"cpf", "dataNasc", "dataCadastro", "dataUltAcesso", "email", "nomeCliente", "receberMensagens", "telefone", "dataAceiteRegulamento", "bairro", "idCliente", "sexo", "endereco", "numero", "cep", "cidade", "estado", "valorCampoExtra", "complemento", "referencia", "corporativo","dataClienteCorporativo"};
        String[] str = new String[]{email};
        Cliente cliente = null;
        open();
        Cursor cursor = database.query("Cliente", camposCli, "email =? ", str, null, null, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            cliente = cursorToCliente(cursor);
        }
        cursor.close();
        close();
        return cliente;
    }

    /**
     * Builds a Cliente from the cursor's current row. An Endereco is always attached, even when
     * every address column is null. Stored flags become true only when the integer is exactly 1.
     */
    private Cliente cursorToCliente(Cursor cursor) {
        Cliente cliente = new Cliente();
        cliente.setCpf(cursor.getString(0));
        cliente.setDataNasc(ValidateDate.formatDbDatetoDate(cursor.getString(1)));
        cliente.setDataCadastro(ValidateDate.formatDbDatetoDate(cursor.getString(2)));
        cliente.setDataUltAcesso(ValidateDate.formatDbDatetoDatetime(cursor.getString(3)));
        cliente.setEmail(cursor.getString(4));
        cliente.setNomeCliente(cursor.getString(5));
        cliente.setReceberMensagens(cursor.getInt(6) == 1);
        cliente.setTelefone(cursor.getString(7));
        cliente.setDataAceiteRegulamento(ValidateDate.formatDbDatetoDatetime(cursor.getString(8)));
        cliente.setIdCliente(cursor.getInt(cursor.getColumnIndex("idCliente")));
        cliente.endereco = new Endereco();
        cliente.endereco.endereco = cursor.getString(cursor.getColumnIndex("endereco"));
        cliente.endereco.numero = cursor.getString(cursor.getColumnIndex("numero"));
        cliente.endereco.cep = cursor.getString(cursor.getColumnIndex("cep"));
        cliente.endereco.bairro = cursor.getString(cursor.getColumnIndex("bairro"));
        cliente.endereco.cidade = cursor.getString(cursor.getColumnIndex("cidade"));
        cliente.endereco.estado = cursor.getString(cursor.getColumnIndex("estado"));
        cliente.endereco.complemento = cursor.getString(cursor.getColumnIndex("complemento"));
        cliente.endereco.referencia = cursor.getString(cursor.getColumnIndex("referencia"));
        cliente.valorCampoExtra = cursor.getString(cursor.getColumnIndex("valorCampoExtra"));
        cliente.setCorporativo(cursor.getInt(cursor.getColumnIndex("corporativo")) == 1);
        cliente.setDataCorporativo(ValidateDate.formatDbDatetoDate(cursor.getString(cursor.getColumnIndex("dataClienteCorporativo"))));
        String sexoString = cursor.getString(cursor.getColumnIndex("sexo"));
        // A null sexo column leaves sexo null; otherwise only the first character is kept.
        cliente.setSexo(sexoString != null ? sexoString.charAt(0) : null);
        return cliente;
    }

    public void updateDataUltAcesso(int idCliente, Date data){
        String[] str = new String[]{Integer.toString(idCliente)};
        ContentValues values = new ContentValues();
        values.put("dataUltAcesso", ValidateDate.getDateTimeForSqlite(data));
        open();
        database.update("Cliente", values, "idCliente =? ", str);
        close();
    }

    /**
     * Overwrites columns of an existing row and never inserts one. Unlike create, telefone,
     * dataNasc, cpf, email, sexo, valorCampoExtra and the corporate fields are written even when
     * null, so a null clears the stored column. nomeCliente and the address block are written only
     * when present.
     */
    public void updateUser(Cliente cliente){
        String[] str = new String[]{Integer.toString(cliente.getIdCliente())};
        ContentValues values = new ContentValues();
        if(cliente.getNomeCliente() != null) {
            values.put("nomeCliente", cliente.getNomeCliente());
        }
        values.put("telefone", cliente.getTelefone());
        values.put("dataNasc", ValidateDate.getDateForSqlite(cliente.getDataNasc()));
        if(cliente.endereco != null) {
            values.put("endereco", cliente.endereco.endereco);
            values.put("numero", cliente.endereco.numero);
            values.put("cep", cliente.endereco.cep);
            values.put("bairro", cliente.endereco.bairro);
            values.put("cidade", cliente.endereco.cidade);
            values.put("estado", cliente.endereco.estado);
            values.put("complemento", cliente.endereco.complemento);
            values.put("referencia", cliente.endereco.referencia);
        }
        values.put("cpf", cliente.getCpf());
        values.put("email", cliente.getEmail());
        values.put("sexo", cliente.getSexo() != null ? cliente.getSexo().toString() : null);
        values.put("valorCampoExtra", cliente.valorCampoExtra);
        // receberMensagens is a nullable Boolean here; null leaves the stored flag unchanged.
        if (cliente.isReceberMensagens() != null) {
            values.put("receberMensagens", cliente.isReceberMensagens() ? 1 : 0);
        }
        values.put("corporativo", cliente.isCorporativo() ? 1 : 0);
        values.put("dataClienteCorporativo", ValidateDate.getDateForSqlite(cliente.getDataCorporativo()));
        if(values.size() > 0) {
            open();
            database.update("Cliente", values, "idCliente =? ", str);
            close();
        }
    }

    /**
     * Stores only the regulation-acceptance date-time for this customer.
     */
    public void updateDataAceiteRegulamento(Cliente cliente){
        String[] str = new String[]{Integer.toString(cliente.getIdCliente())};
        ContentValues values = new ContentValues();
        values.put("dataAceiteRegulamento", ValidateDate.getDateTimeForSqlite(cliente.getDataAceiteRegulamento()));
        open();
        database.update("Cliente", values, "idCliente =? ", str);
        close();
    }

    /**
     * Removes the customer row by id; rows in Pratos, Mensagem, Pontuacao and Resgate are not
     * touched here.
     */
    public void delete(int idCliente) {
        String[] str = new String[]{Integer.toString(idCliente)};
        open();
        database.delete("Cliente", "idCliente =? ", str);
        close();
    }

}
