package com.i3t.ecardfid.db.contract;

/**
 * Column names and DDL for the Cliente table. The DDL lists the columns in a different order from
 * the constants below, so anything that reads by position must follow the DDL order. Changing a
 * constant changes only the text of SQL_CREATE_TABLE; a table that already exists keeps its old
 * column name.
 */
public final class ClienteContract {
    /**
     * Ends with a space so TABLE_NAME can be appended directly.
     */
    public static final String CREATE_TABLE = "CREATE TABLE ";

    /**
     * Nome da tabela
     */
    public static final String TABLE_NAME = "Cliente";
    /**
     * id do cliente no servidor
     */
    public static final String COLUMN_NAME_ID_CLIENTE = "idCliente";
    /**
     * nome do cliente
     */
    public static final String COLUMN_NAME_NOME_CLIENTE = "nomeCliente";
    /**
     * E-mail do cliente
     */
    public static final String COLUMN_NAME_EMAIL = "email";
    /**
     * endereco do cliente
     */
    public static final String COLUMN_NAME_ENDERECO = "endereco";
    /**
     * nº do endereco do cliente
     */
    public static final String COLUMN_NAME_NUMERO = "numero";
    /**
     * complemento do endereco do cliente
     */
    public static final String COLUMN_NAME_COMPLEMENTO = "complemento";
    /**
     * referência do endereco do cliente
     */
    public static final String COLUMN_NAME_REFERENCIA = "referencia";
    /**
     * bairro do endereco do cliente
     */
    public static final String COLUMN_NAME_BAIRRO = "bairro";
    /**
     * CEP do endereco
     */
    public static final String COLUMN_NAME_CEP = "cep";
    /**
     * Cidade onde o cleinte mora
     */
    public static final String COLUMN_NAME_CIDADE = "cidade";
    /**
     * estado onde o cliente mora
     */
    public static final String COLUMN_NAME_ESTADO = "estado";
    /**
     * Valor do campo extra customizável pelo estabelecimento
     */
    public static final String COLUMN_NAME_VALOR_CAMPO_EXTRA = "valorCampoExtra";
    /**
     * CPF do cliente
     */
    public static final String COLUMN_NAME_CPF = "cpf";
    /**
     * data de nascimento
     */
    public static final String COLUMN_NAME_DATA_NASC = "dataNasc";
    /**
     * data de cadastro
     */
    public static final String COLUMN_NAME_DT_CADASTRO = "dataCadastro";
    /**
     * data do último acesso
     */
    public static final String COLUMN_NAME_DT_ULT_ACESSO = "dataUltAcesso";
    /**
     * indicador se o cliente deseja receber mensagens do estabelecimento
     */
    public static final String COLUMN_NAME_RECEBER_MSG = "receberMensagens";
    /**
     * data do aceite do regulamento
     */
    public static final String COLUMN_NAME_DT_ACEITE_REGULAMENTO = "dataAceiteRegulamento";
    /**
     * Stored as TEXT, so leading zeros and formatting characters in the number are kept as
     * written.
     */
    public static final String COLUMN_NAME_TELEFONE = "telefone";
    /**
     * sexo do cliente (M ou F)
     */
    public static final String COLUMN_NAME_SEXO = "sexo";
    /**
     * An integer flag. An insert that leaves it out stores 0.
     */
    public static final String COLUMN_NAME_CORPORATIVO = "corporativo";
    /**
     * Defaults to NULL when not written. DATE, DATETIME and BOOL in this DDL are not SQLite
     * storage classes; SQLite gives them NUMERIC affinity, and text that is not a number is still
     * stored as text.
     */
    public static final String COLUMN_NAME_DATA_CLIENTE_CORPORATIVO = "dataClienteCorporativo";

    /**
     * DDL do script de criação da tabela
     */
    public static final String SQL_CREATE_TABLE =
            CREATE_TABLE + TABLE_NAME + " (" +
                    COLUMN_NAME_ID_CLIENTE + " INTEGER, " +
                    COLUMN_NAME_NOME_CLIENTE + " TEXT, " +
                    COLUMN_NAME_EMAIL + " TEXT, " +
                    COLUMN_NAME_ENDERECO + " TEXT, " +
                    COLUMN_NAME_NUMERO + " TEXT, " +
                    COLUMN_NAME_CEP + " TEXT, " +
                    COLUMN_NAME_CIDADE + " TEXT, " +
                    COLUMN_NAME_ESTADO + " TEXT, " +
                    COLUMN_NAME_VALOR_CAMPO_EXTRA + " TEXT, " +
                    COLUMN_NAME_CPF + " TEXT, " +
                    COLUMN_NAME_DATA_NASC + " DATE, " +
                    COLUMN_NAME_DT_CADASTRO + " DATE, " +
                    COLUMN_NAME_DT_ULT_ACESSO + " DATETIME, " +
                    COLUMN_NAME_RECEBER_MSG + " BOOL, " +
                    COLUMN_NAME_TELEFONE + " TEXT, " +
                    COLUMN_NAME_DT_ACEITE_REGULAMENTO + " DATE, " +
                    COLUMN_NAME_BAIRRO + " TEXT, " +
                    COLUMN_NAME_SEXO + " TEXT, " +
                    COLUMN_NAME_COMPLEMENTO + " TEXT, " +
                    COLUMN_NAME_REFERENCIA + " TEXT, " +
                    COLUMN_NAME_CORPORATIVO + " INTEGER DEFAULT 0, " +
                    COLUMN_NAME_DATA_CLIENTE_CORPORATIVO + " DATE DEFAULT NULL)";

    /**
     * script DDL do drop da tabela
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
