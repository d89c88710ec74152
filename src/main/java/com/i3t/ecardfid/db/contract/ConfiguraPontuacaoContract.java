package com.i3t.ecardfid.db.contract;

/**
 * Names and DDL for the ConfiguracaoPontuacaoLoja table. The class and table names differ, so SQL
 * must use TABLE_NAME. qtdPontos is NOT NULL DEFAULT 1: an insert that omits it gives 1 point per
 * QR read, and an explicit null is rejected. horasInterPontuacao is REAL, so it can hold
 * fractional hours, e.g. 1.5 for ninety minutes.
 */
public final class ConfiguraPontuacaoContract {
    /**
     * Ends with a space so TABLE_NAME can follow directly.
     */
    public static final String CREATE_TABLE = "CREATE TABLE ";

    /**
     * NOME DA TABELA
     */
    public static final String TABLE_NAME = "ConfiguracaoPontuacaoLoja";

    /**
     * ID DA LOJA
     */
    public static final String COLUMN_NAME_NUM_LOJA = "numLoja";
    /**
     * Código em formato string QR
     */
    public static final String COLUMN_NAME_STRING_QRCODE = "stringQRCkeyWord";
    /**
     * dias de validade da pontuação
     */
    public static final String COLUMN_NUM_DIAS_VALIDADE = "diasValidadePontuacao";
    /**
     * cor dos números de dias que faltam para o vencimento dos pontos
     */
    public static final String COLUMN_NAME_COR_NUM_DIAS_PONTOS_A_VENCER = "corNumDiasPontosAVencer";
    /**
     * cor escrita que indica que os pontos irão vencer amanha
     */
    public static final String COLUMN_NAME_COR_PONTOS_A_VENCER_DIA_SEGUINTE = "corPontosAVencerDiaSeguinte";
    /**
     * horas de intervalo entre as pontuações
     */
    public static final String COLUMN_NAME_HORAS_INTER_PONTUACAO = "horasInterPontuacao";
    /**
     * número de dias para vencimento dos pontos
     */
    public static final String COLUMN_NAME_NUM_DIAS_PONTOS_A_VENCER = "numDiasPontosAVencer";
    /**
     * Indica o número de pontos por leitura do código QR
     */
    public static final String COLUMN_NAME_QUANTIDADE_DE_PONTOS = "qtdPontos";

    /**
     * DDL do script de criação da tabela
     */
    public static final String SQL_CREATE_TABLE =
            CREATE_TABLE + TABLE_NAME + " (" +
                    COLUMN_NAME_NUM_LOJA + " INTEGER, " +
                    COLUMN_NAME_STRING_QRCODE + " TEXT, " +
                    COLUMN_NUM_DIAS_VALIDADE + " INTEGER, " +
                    COLUMN_NAME_COR_NUM_DIAS_PONTOS_A_VENCER + " TEXT, " +
                    COLUMN_NAME_COR_PONTOS_A_VENCER_DIA_SEGUINTE + " TEXT, " +
                    COLUMN_NAME_HORAS_INTER_PONTUACAO + " REAL, " +
                    COLUMN_NAME_NUM_DIAS_PONTOS_A_VENCER + " INTEGER, " +
                    COLUMN_NAME_QUANTIDADE_DE_PONTOS + " INTEGER NOT NULL DEFAULT 1)";

    /**
     * script DDL do drop da tabela
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
