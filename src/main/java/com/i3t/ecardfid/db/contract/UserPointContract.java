/*
 * Names the UserPoint table and its columns, and builds its create and drop statements. Each row
 * holds a customer's email and cpf, the establishment and store ids, TEXT timestamps for scoring,
 * expiry and redemption, the QR code that was read, latitude and longitude as REAL, a status and
 * an idResgate value.
 */
package com.i3t.ecardfid.db.contract;

public final class UserPointContract {

    public static final String TABLE_NAME = "UserPoint";

    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_CPF = "cpf";
    public static final String COLUMN_NAME_ID_ESTABELECIMENTO = "idEstabelecimento";
    public static final String COLUMN_NAME_ID_LOJA = "idLoja";
    public static final String COLUMN_NAME_TIMESTAMP_PONTUACAO = "timestampPontuacao";
    public static final String COLUMN_NAME_QRCODE_LIDO = "QRCodeLido";
    public static final String COLUMN_NAME_TIMESTAMP_VENCIMENTO = "timestampVencimento";
    public static final String COLUMN_NAME_TIMESTAMP_RESGATE = "timestampResgate";
    public static final String COLUMN_NAME_STATUS = "status";
    /**
     * Uses the same column name, idResgate, as the Resgate table's id column.
     */
    public static final String COLUMN_NAME_ID_RESGATE = "idResgate";
    public static final String COLUMN_NAME_LATITUDE = "latitude";
    public static final String COLUMN_NAME_LONGITUDE = "longitude";

    public static final String CREATE_TABLE = "CREATE TABLE ";
    /**
     * The column order here is the order the table is created in, with latitude and longitude
     * placed before status. No key or NOT NULL constraint is declared, so any column may be NULL
     * and rows may repeat.
     */
    public static final String SQL_CREATE_TABLE = CREATE_TABLE  + TABLE_NAME + " ("
            + COLUMN_NAME_EMAIL + " TEXT, "
            + COLUMN_NAME_CPF + " TEXT, "
            + COLUMN_NAME_ID_ESTABELECIMENTO + " INTEGER, "
            + COLUMN_NAME_ID_LOJA + " INTEGER, "
            + COLUMN_NAME_TIMESTAMP_PONTUACAO + " TEXT, "
            + COLUMN_NAME_QRCODE_LIDO + " TEXT, "
            + COLUMN_NAME_TIMESTAMP_VENCIMENTO + " TEXT, "
            + COLUMN_NAME_TIMESTAMP_RESGATE + " TEXT, "
            + COLUMN_NAME_LATITUDE + " REAL, "
            + COLUMN_NAME_LONGITUDE + " REAL, "
            + COLUMN_NAME_STATUS + " INTEGER, "
            + COLUMN_NAME_ID_RESGATE + " INTEGER "
            + ")";

    /**
     * IF EXISTS lets the drop run without error when the table is not there.
     */
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
