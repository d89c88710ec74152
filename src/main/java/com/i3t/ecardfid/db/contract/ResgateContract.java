/*
 * Defines the table name, column names and SQL statements for the Resgate table. SQL_CREATE_TABLE
 * builds the full table from the column constants, ALTER_TABLE_V2 adds a single column to an
 * existing table, and SQL_DELETE_TABLE drops it. Keeping every name in constants lets other
 * database code build queries from the same strings the schema was created with.
 */
package com.i3t.ecardfid.db.contract;

public final class ResgateContract {

    public static final String TABLE_NAME = "Resgate";

    public static final String COLUMN_NAME_ID_RESGATE = "idResgate";
    public static final String COLUMN_NAME_NUM_LOJA = "numLoja";
    public static final String COLUMN_NAME_STRING_QRC = "stringQRC";
    /**
     * The constant names say DT, but the column names they map to start with "timestamp". Queries
     * must use the string values, not the constant names.
     */
    public static final String COLUMN_NAME_DT_VALIDACAO = "timestampValidacao";
    public static final String COLUMN_NAME_DT_GERACAO = "timestampGeracao";
    public static final String COLUMN_NAME_DT_VALIDADE_RESGATE = "dtValidadeResgate";
    public static final String COLUMN_NAME_DT_PRIMEIRA_PONTUACAO = "dtPrimeiraPontuacao";
    public static final String COLUMN_NAME_DT_ULTIMA_PONTUACAO = "dtUltimaPontuacao";
    public static final String COLUMN_NAME_QTD_PONTUACOES_UTILIZADAS = "qtdDePontuacoesUtilizadas";
    public static final String COLUMN_NAME_ID_ESTABELECIMENTO = "numEstabelecimento";
    public static final String COLUMN_NAME_ID_CLIENTE = "idCliente";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_CPF = "cpf";

    public static final String CREATE_TABLE = "CREATE TABLE ";
    /**
     * The date and time columns are declared TEXT, so their values are stored as strings. No
     * PRIMARY KEY or UNIQUE constraint is declared, so the table itself accepts repeated idResgate
     * values.
     */
    public static final String SQL_CREATE_TABLE = CREATE_TABLE + TABLE_NAME + " ("
            + COLUMN_NAME_ID_RESGATE + " INTEGER, "
            + COLUMN_NAME_ID_CLIENTE + " INTEGER, "
            + COLUMN_NAME_CPF + " TEXT, "
            + COLUMN_NAME_EMAIL + " TEXT, "
            + COLUMN_NAME_ID_ESTABELECIMENTO + " INTEGER, "
            + COLUMN_NAME_NUM_LOJA + " INTEGER, "
            + COLUMN_NAME_STRING_QRC + " TEXT, "
            + COLUMN_NAME_DT_GERACAO + " TEXT, "
            + COLUMN_NAME_DT_VALIDACAO + " TEXT, "
            + COLUMN_NAME_DT_VALIDADE_RESGATE + " TEXT, "
            + COLUMN_NAME_DT_PRIMEIRA_PONTUACAO + " TEXT, "
            + COLUMN_NAME_DT_ULTIMA_PONTUACAO + " TEXT, "
            + COLUMN_NAME_QTD_PONTUACOES_UTILIZADAS + " INTEGER"
            + ")";

    /**
     * Adds only dtValidadeResgate, as TEXT, to a Resgate table that already exists.
     * SQL_CREATE_TABLE above already includes this column.
     */
    public static final String ALTER_TABLE_V2 = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_NAME_DT_VALIDADE_RESGATE + " TEXT";

    /**
     * IF EXISTS lets the drop run without error when the table is absent.
     */
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
