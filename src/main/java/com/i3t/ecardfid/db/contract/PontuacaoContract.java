/*
 * Holds the table and column names for the Pontuacao table, plus the DDL strings that create and
 * drop it. Other code can refer to columns through these constants instead of repeating the
 * literal names.
 */
package com.i3t.ecardfid.db.contract;

public final class PontuacaoContract {

    public static final String TABLE_NAME = "Pontuacao";

    public static final String COLUMN_NAME_ID_CLIENTE = "idCliente";

    public static final String COLUMN_NAME_ID_LOJA = "idLoja";

    public static final String COLUMN_NAME_QRCODE = "qrcode";

    public static final String COLUMN_NAME_LATITUDE = "latitude";

    public static final String COLUMN_NAME_LONGITUDE = "longitude";

    public static final String COLUMN_NAME_EMAIL = "email";

    public static final String COLUMN_NAME_CPF = "cpf";

    public static final String COLUMN_NAME_ID_ESTABELECIMENTO = "idEstabelecimento";

    public static final String COLUMN_NAME_DATA_PONTUACAO = "dataPontuacao";

    public static final String COLUMN_NAME_DATA_VENCIMENTO = "dataVencimento";

    public static final String COLUMN_NAME_DATA_RESGATE = "dataResgate";

    public static final String COLUMN_NAME_ID_RESGATE = "idResgate";

    public static final String COLUMN_NAME_STATUS = "status";

    public static final String COLUMN_NAME_ID_NO = "idNo";

    public static final String COLUMN_NAME_VALOR = "valor";

    public static final String COLUMN_NAME_DESCONTO = "desconto";

    public static final String COLUMN_NAME_DATA_GERACAO_CREDITO = "dataGeracaoCredito";

    public static final String COLUMN_NAME_DATA_CONFIRMACAO_CREDITO = "dataConfirmacaoCredito";

    public static final String COLUMN_NAME_CUPOM_RESGATE = "cupomResgate";

    /**
     * Columns in the table follow the order of this string, not the declaration order above:
     * idLoja comes first, then idCliente. Dates such as dataPontuacao, dataVencimento and
     * dataResgate are kept as TEXT, and the amounts valor and desconto as REAL.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_NAME_ID_LOJA + " INTEGER, " +
            COLUMN_NAME_ID_CLIENTE + " INTEGER, " +
            COLUMN_NAME_QRCODE + " TEXT, " +
            COLUMN_NAME_LATITUDE + " REAL, " +
            COLUMN_NAME_LONGITUDE + " REAL, " +
            COLUMN_NAME_EMAIL + " TEXT, " +
            COLUMN_NAME_CPF + " TEXT, " +
            COLUMN_NAME_ID_ESTABELECIMENTO + " INTEGER, " +
            COLUMN_NAME_DATA_PONTUACAO + " TEXT, " +
            COLUMN_NAME_DATA_VENCIMENTO + " TEXT, " +
            COLUMN_NAME_DATA_RESGATE + " TEXT, " +
            COLUMN_NAME_ID_RESGATE + " INTEGER, " +
            COLUMN_NAME_STATUS + " INTEGER, " +
            COLUMN_NAME_ID_NO + " INTEGER," +
            COLUMN_NAME_VALOR + " REAL, " +
            COLUMN_NAME_DESCONTO + " REAL, " +
            COLUMN_NAME_DATA_GERACAO_CREDITO + " TEXT, " +
            COLUMN_NAME_DATA_CONFIRMACAO_CREDITO + " TEXT, " +
            COLUMN_NAME_CUPOM_RESGATE + " INTEGER" +
            ")";


    /**
     * IF EXISTS lets the drop run without an error on a database where the table was never
     * created.
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
