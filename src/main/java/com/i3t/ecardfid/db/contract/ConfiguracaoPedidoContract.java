/*
 * Names the ConfiguracaoPedido table and its six columns, and builds its CREATE TABLE statement
 * from them.
 */
package com.i3t.ecardfid.db.contract;

public final class ConfiguracaoPedidoContract {

    public static final String TABLE_NAME = "ConfiguracaoPedido";
    public static final String COLUMN_NAME_NUM_ESTABELECIMENTO = "numEstabelecimento";
    public static final String COLUMN_NAME_NUM_LOJA = "numLoja";
    public static final String COLUMN_NAME_DIA_SEMENA = "diaSemena";
    public static final String COLUMN_NAME_HORA_INICIO = "horaInicio";
    public static final String COLUMN_NAME_HORA_FIM = "horaFim";
    public static final String COLUMN_NAME_FRETE = "frete";

    /**
     * horaInicio and horaFim are stored as TEXT and frete as REAL. The column is spelled diaSemena
     * exactly as the constant holds it, so queries must use that spelling.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_NAME_NUM_ESTABELECIMENTO + " INTEGER, " +
            COLUMN_NAME_NUM_LOJA + " INTEGER, " +
            COLUMN_NAME_DIA_SEMENA + " INTEGER, " +
            COLUMN_NAME_HORA_INICIO + " TEXT, " +
            COLUMN_NAME_HORA_FIM + " TEXT, " +
            COLUMN_NAME_FRETE + " REAL)";


}
