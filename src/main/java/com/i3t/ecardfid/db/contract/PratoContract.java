/*
 * Defines the Pratos table name, its column names, and the DDL to create and drop the table.
 */
package com.i3t.ecardfid.db.contract;

public final class PratoContract {
    public static final String CREATE_TABLE = "CREATE TABLE ";

    public static final String TABLE_NAME = "Pratos";
    /**
     * The constant names differ from the stored names: COLUMN_NAME_NUM_LOJA holds idLoja, and
     * COLUMN_NAME_NUM_PRATO holds idPrato.
     */
    public static final String COLUMN_NAME_NUM_LOJA = "idLoja";
    public static final String COLUMN_NAME_ID_CLIENTE = "idCliente";
    public static final String COLUMN_NAME_DT_INI_DIVULGACAO = "dtInicioDivulgacao";
    public static final String COLUMN_NAME_DT_FIM_DIVULGACAO = "dtFimDivulgacao";
    public static final String COLUMN_NAME_NOME_PRATO = "nomePrato";
    public static final String COLUMN_NAME_NUM_PRATO = "idPrato";
    public static final String COLUMN_NAME_IMG = "img";
    public static final String COLUMN_NAME_EMAIL = "email";
    /**
     * Indica se o usuario curtiu o prato do dia
     */
    public static final String COLUMN_NAME_CURTIU = "curtiu";

    /**
     * curtiu is stored as INTEGER and the image as a BLOB. Columns follow this string's order,
     * starting with idCliente and then idPrato.
     */
    public static final String SQL_CREATE_TABLE = CREATE_TABLE + TABLE_NAME + " (" +
            COLUMN_NAME_ID_CLIENTE + " INTEGER, " +
            COLUMN_NAME_NUM_PRATO + " INTEGER, " +
            COLUMN_NAME_NUM_LOJA + " INTEGER, " +
            COLUMN_NAME_DT_INI_DIVULGACAO + " TEXT, " +
            COLUMN_NAME_DT_FIM_DIVULGACAO + " TEXT, " +
            COLUMN_NAME_NOME_PRATO + " REAL, " +
            COLUMN_NAME_CURTIU + " INTEGER, " +
            COLUMN_NAME_IMG + " BLOB, " +
            COLUMN_NAME_EMAIL + " TEXT" +
            ")";

    /**
     * IF EXISTS lets the drop run even when Pratos was never created.
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
