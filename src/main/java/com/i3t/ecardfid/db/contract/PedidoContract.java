package com.i3t.ecardfid.db.contract;

/**
 * Contrato com os atributos que representam um pedido.
 *
 */
public class PedidoContract {

    /**
     * Nome da tabela que refere ao pedido
     */
    public static final String TABLE_NAME = "Pedido";
    /**
     * Id do pedido
     */
    public static final String ID_PEDIDO = "idPedido";
    /**
     * Atributo referente a forma de pagamento
     */
    public static final String FORMA_PAGAMENTO = "formaPagamento";
    /**
     * Atributo que expressa o valor do troco
     */
    public static final String TROCO_PARA = "trocoPara";
    /**
     * Atributo que indica o endereco de entrega do pedido
     */
    public static final String ENDERECO = "endereco";
    /**
     * Atributo que indica a latitude de onde foi realizado o pedido
     */
    public static final String LATITUDE = "latitude";
    /**
     * Atributo que indica a longitude de onde foi realizado o pedido
     */
    public static final String LONGITUDE = "longitude";
    /**
     * Atributo que indica o número de cupons no pedido
     */
    public static final String QTD_CUPONS = "qtdCupons";
    /**
     * Atributo que indica o valor total atribuído pelos cupons
     */
    public static final String TOTAL_DESCONTO = "totalDesconto";
    /**
     * Atributo que indica o status do pedido
     */
    public static final String STATUS = "status";
    /**
     * Atributo que indica o timestamp em que o pedido foi criado
     */
    public static final String TIMESTAMP_PEDIDO = "timestampPedido";
    /**
     * Atributo que indica a observação do pedido
     */
    public static final String OBSERVACAO = "observacao";

    /**
     * Defaults to NULL, so an order stored before any transaction exists holds NULL here rather
     * than 0.
     */
    public static final String ID_TRANSACAO = "idTransacao";

    /**
     * Last column in the DDL, after idTransacao; positional reads must follow that order.
     */
    public static final String NUM_LOJA = "numLoja";

    /**
     * idPedido is a plain INTEGER with no key, so two rows may share an id. trocoPara,
     * totalDesconto and the coordinates are REAL. Sums of REAL values carry binary rounding, e.g.
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID_PEDIDO + " INTEGER, " +
                    FORMA_PAGAMENTO + " INTEGER, " +
                    TROCO_PARA + " REAL, " +
                    ENDERECO + " TEXT, " +
                    LATITUDE + " REAL, " +
                    LONGITUDE + " REAL, " +
                    QTD_CUPONS + " INTEGER, " +
                    TOTAL_DESCONTO + " REAL, " +
                    STATUS + " INTEGER, " +
                    TIMESTAMP_PEDIDO + " TEXT, " +
                    OBSERVACAO + " TEXT, " +
                    ID_TRANSACAO + " INTERGER DEFAULT NULL, " +
                    NUM_LOJA + " INTEGER" +
                    ")";
}
