package com.i3t.ecardfid.db.contract;

/**
 * Column names and DDL for the Loja table. No column is NOT NULL, so any column without a DEFAULT
 * reads as NULL when an insert leaves it out.
 */
public final class LojaContract {
    /**
     * SQL_CREATE_TABLE in this class writes the same literal itself instead of using this
     * constant.
     */
    public static final String CREATE_TABLE = "CREATE TABLE ";

    /**
     * Nome da tabela
     */
    public static final String TABLE_NAME = "Loja";
    /**
     * Plain INTEGER without PRIMARY KEY, so the table does not reject two rows with the same store
     * number.
     */
    public static final String COLUMN_NAME_NUM_LOJA = "numLoja";
    public static final String COLUMN_NAME_NOME_LOJA = "nomeLoja";
    public static final String COLUMN_NAME_ENDERECO = "endereco";
    public static final String COLUMN_NAME_LATITUDE = "latitude";
    public static final String COLUMN_NAME_LONGITUDE = "longitude";
    /**
     * Quantidade mínima de pontos para resgate de um cupom
     */
    public static final String COLUMN_NAME_QTD_MIN_RESGATE = "quantMinimaPontosResgate";
    /**
     * É o valor mínimo da compra para o cliente poder receber pontos
     */
    public static final String COLUMN_NAME_VALOR_MIN_PONTUACAO = "valorMinimoPontuacao";
    /**
     * frase que ira para o QR
     */
    public static final String COLUMN_NAME_STRING_QRC = "stringQRC";
    /**
     * indicador de cartão unificado
     */
    public static final String COLUMN_NAME_INDICADOR_CARTAO_UNIFICADO = "indCartaoUnificado";
    /**
     * descrições das questões da pesquisa
     */
    public static final String COLUMN_NAME_QUESTAO_1 = "descQuestao1";
    /**
     * The number of questions is fixed at four columns; a fifth needs a new constant and a change
     * to the DDL.
     */
    public static final String COLUMN_NAME_QUESTAO_2 = "descQuestao2";
    public static final String COLUMN_NAME_QUESTAO_3 = "descQuestao3";
    public static final String COLUMN_NAME_QUESTAO_4 = "descQuestao4";
    /**
     * indica se é para forçar a pesquisa no resgate ou não
     */
    public static final String COLUMN_NAME_FORCAR_PESQUISA_RESGATE = "indForcarPesquisaNoResgate";
    /**
     * indica se é para forçar a pesquisa na pontuação ou não
     */
    public static final String COLUMN_NAME_FORCAR_PESQUISA_PONTUACAO = "indForcarPesquisaNaPontuacao";
    /**
     * Indica se o estabelecimento permite pontuação offline
     */
    public static final String COLUMN_NAME_PERMITIR_PONTUACAO_OFFLINE = "permitirPontuacaoOffline";
    /**
     * Saldo mínimo exigido para resgate de cupom
     */
    public static final String COLUMN_NAME_SALDO_MINIMO_RESGATE = "saldoMinimoResgate";
    /**
     * Inicio do período para realizar pedido
     */
    public static final String COLUMN_NAME_INICIO_PERIODO_PEDIDO = "inicioPeriodoPedido";
    /**
     * Fim do período para realizar pedido
     */
    public static final String COLUMN_NAME_FIM_PERIODO_PEDIDO = "fimPeriodoPedido";
    /**
     * Distância máxima para realizar pedido de entrega
     */
    public static final String COLUMN_NAME_DISTANCIA_MAXIMA_PEDIDO = "distanciaMaximaPedido";
    /**
     * Valor do frete da entrega do pedido
     */
    public static final String COLUMN_NAME_FRETE_ENTREGA_PEDIDO = "freteEntregaPedido";
    /**
     * Indcativo se cobra pedido do item composto
     */
    public static final String COLUMN_NAME_IND_COBRANCA_PEDIDO_ITEM_COMPOSTO = "indCobrancaPedidoItemComposto";
    /**
     * Tipo de pedido
     */
    public static final String COLUMN_NAME_TIPO_PEDIDO = "tipoPedido";
    /**
     * Email da conta do pagSeguro
     */
    public static final String COLUMN_NAME_EMAIL_PAGSEGURO = "emailPagSeguro";
    /**
     * Token da conta do PagSeguro
     */
    public static final String COLUMN_NAME_TOKEN_PAGSEGURO = "tokenPagSeguro";
    /**
     * Cliente ID do PayPal
     */
    public static final String COLUMN_NAME_CLIENTE_ID_PAYPAL = "clienteIdPayPal";
    /**
     * Secret do PayPal
     */
    public static final String COLUMN_NAME_SECRET_PAYPAL = "secretPayPal";

    /**
     * The flag columns declared INTEGER DEFAULT 0 store 0 when omitted, and the four payment
     * account fields store NULL. indCartaoUnificado and indCobrancaPedidoItemComposto have no
     * default, so they read NULL when omitted, not 0.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_NAME_NUM_LOJA + " INTEGER, " +
            COLUMN_NAME_NOME_LOJA + " TEXT, " +
            COLUMN_NAME_ENDERECO + " TEXT, " +
            COLUMN_NAME_LATITUDE + " REAL, " +
            COLUMN_NAME_LONGITUDE + " REAL, " +
            COLUMN_NAME_QTD_MIN_RESGATE + " INTEGER, " +
            COLUMN_NAME_VALOR_MIN_PONTUACAO + " REAL, " +
            COLUMN_NAME_STRING_QRC + " TEXT, " +
            COLUMN_NAME_INDICADOR_CARTAO_UNIFICADO + " BOOL, " +
            COLUMN_NAME_QUESTAO_1 + " TEXT, " +
            COLUMN_NAME_QUESTAO_2 + " TEXT, " +
            COLUMN_NAME_QUESTAO_3 + " TEXT, " +
            COLUMN_NAME_QUESTAO_4 + " TEXT, " +
            COLUMN_NAME_FORCAR_PESQUISA_RESGATE + " INTEGER DEFAULT 0, " +
            COLUMN_NAME_FORCAR_PESQUISA_PONTUACAO + " INTEGER DEFAULT 0, " +
            COLUMN_NAME_PERMITIR_PONTUACAO_OFFLINE + " INTEGER DEFAULT 0, " +
            COLUMN_NAME_SALDO_MINIMO_RESGATE + " REAL, " +
            COLUMN_NAME_INICIO_PERIODO_PEDIDO + " TEXT, " +
            COLUMN_NAME_FIM_PERIODO_PEDIDO + " TEXT, " +
            COLUMN_NAME_DISTANCIA_MAXIMA_PEDIDO + " REAL, " +
            COLUMN_NAME_FRETE_ENTREGA_PEDIDO + " REAL, " +
            COLUMN_NAME_IND_COBRANCA_PEDIDO_ITEM_COMPOSTO + " INTEGER, " +
            COLUMN_NAME_TIPO_PEDIDO + " INTEGER DEFAULT 0, " +
            COLUMN_NAME_EMAIL_PAGSEGURO + " TEXT DEFAULT NULL, " +
            COLUMN_NAME_TOKEN_PAGSEGURO + " TEXT DEFAULT NULL, " +
            COLUMN_NAME_CLIENTE_ID_PAYPAL + " TEXT DEFAULT NULL, " +
            COLUMN_NAME_SECRET_PAYPAL + " TEXT DEFAULT NULL" +
            ")";

    /**
     * IF EXISTS lets the drop succeed on a database where Loja was never created.
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
