/*
 * Defines the Mensagem table name, its column names, and the DDL to create and drop the table.
 */
package com.i3t.ecardfid.db.contract;

public class MensagemContract {
    public static final String CREATE_TABLE = "CREATE TABLE ";

    public static final String TABLE_NAME = "Mensagem";
    public static final String COLUMN_NAME_ID_CLIENTE = "idCliente";
    public static final String COLUMN_NAME_DT_DIVULGACAO = "dtDivulgacao";
    public static final String COLUMN_NAME_DT_RECEBIMENTO = "dtRecebimento";
    public static final String COLUMN_NAME_MSG = "mensagem";
    public static final String COLUMN_NAME_CPF = "cpf";
    public static final String COLUMN_NAME_EMAIL = "email";


    /**
     * Both dates, dtDivulgacao and dtRecebimento, are TEXT columns, so ordering or comparing them
     * in queries uses string comparison of whatever format is stored.
     */
    public static final String SQL_CREATE_TABLE =
            CREATE_TABLE + TABLE_NAME + " (" +
                    COLUMN_NAME_ID_CLIENTE + " INTEGER, " +
                    COLUMN_NAME_CPF + " TEXT, " +
                    COLUMN_NAME_EMAIL + " TEXT, " +
                    COLUMN_NAME_MSG + " TEXT, " +
                    COLUMN_NAME_DT_DIVULGACAO + " TEXT, " +
                    COLUMN_NAME_DT_RECEBIMENTO + " TEXT " +
                    ")";

    /**
     * IF EXISTS keeps the drop from failing when the table is absent.
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
