/*
 * Names the Transacao table and its columns, and builds the CREATE TABLE statement from those
 * constants. Unlike ResgateContract and UserPointContract, it defines no drop statement.
 */
package com.i3t.ecardfid.db.contract;

public class TransacaoContract {

    public static final String TABLE_NAME = "Transacao";

    public static final String ID_TRANSACAO = "idTransacao";
    public static final String NUM_ESTABELECIMENTO = "numEstabelecimento";
    public static final String NUM_LOJA = "numLoja";
    public static final String ID_CLIENTE = "idCliente";
    /**
     * The amount is stored in a REAL column, so it is kept as floating point, not as an exact
     * decimal.
     */
    public static final String VALOR = "valor";
    public static final String STATUS = "status";
    public static final String TIMESTAMP_TRANSACAO = "timestampTransacao";
    public static final String TIMESTAMP_ATUALIZACAO_STATUS = "timestampAtualizacaoStatus";
    public static final String CODIGO_REFERENCIA_PAGSEGURO = "codigoReferenciaPagseguro";
    public static final String CODIGO_TRANSACAO_PAGSEGURO = "codigoTransacaoPagseguro";
    public static final String DATA_TRANSACAO_PAGSEGURO = "dataTransacaoPagSeguro";
    public static final String TIPO_PAGAMENTO = "tipoPagamento";
    public static final String CODIGO_PAGAMENTO = "codigoPagamento";
    public static final String PAYPAL_PAYMENT_ID = "payPalPaymentId";

    /**
     * The timestamp columns are TEXT, so dates go in as strings. Columns marked DEFAULT NULL start
     * as NULL when an insert leaves them out. Those are the payment-code, payment-date,
     * payment-type and payment-id columns.
     */
    public static final String SQL_CREATE_TABLE =  "CREATE TABLE " + TABLE_NAME + " (" +
            ID_TRANSACAO + " INTEGER, " +
            NUM_ESTABELECIMENTO + " INTEGER, " +
            NUM_LOJA + " INTEGER, " +
            ID_CLIENTE + " INTEGER, " +
            VALOR + " REAL, " +
            STATUS + " INTEGER, " +
            TIMESTAMP_TRANSACAO + " TEXT, " +
            TIMESTAMP_ATUALIZACAO_STATUS + " TEXT, " +
            CODIGO_REFERENCIA_PAGSEGURO + " TEXT, " +
            CODIGO_TRANSACAO_PAGSEGURO + " TEXT DEFAULT NULL, " +
            DATA_TRANSACAO_PAGSEGURO + " TEXT DEFAULT NULL, " +
            TIPO_PAGAMENTO + " INTERGER DEFAULT NULL, " +
            CODIGO_PAGAMENTO + " INTEGER DEFAULT NULL, " +
            PAYPAL_PAYMENT_ID + " TEXT DEFAULT NULL" +
            ")";
}
