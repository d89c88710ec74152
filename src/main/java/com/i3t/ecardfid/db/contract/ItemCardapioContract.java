package com.i3t.ecardfid.db.contract;

/**
 * Contrato utilizado para criar as tabelas referente ao Item
 * do cardápio.
 */
public class ItemCardapioContract {

    /**
     * Nome da tabela que armazena o item do cardapio
     */
    public static final String TABLE_NAME = "ItemCardapio";
    /**
     * Atributo com o id do item do cardapio
     */
    public static final String ID_NO = "idNo";
    /**
     * Atributo com o id do pai do item do cardapio
     */
    public static final String ID_PAI = "idPai";
    /**
     * Atributo com indicador de folha
     */
    public static final String IS_FOLHA = "isFolha";
    /**
     * Atributo com nivel do item
     */
    public static final String NIVEL = "nivel";
    /**
     * Atributo com o numero da loja a qual o item pertence
     */
    public static final String LOJA = "loja";
    /**
     * Atributo com o nome do item
     */
    public static final String NOME = "nome";
    /**
     * Atributo com a descrição do item
     */
    public static final String DESCRICAO = "descricao";
    /**
     * Atributo com o preço do item
     */
    public static final String PRECO = "preco";
    /**
     * Atributo que indica se um usuario curti um item
     */
    public static final String CURTIU = "curtiu";
    /**
     * Atributo com uma representacao em String da foto
     */
    public static final String FOTO = "foto";
    /**
     * Atributo indicador de item composto
     */
    public static final String IND_ITEM_COMPOSTO = "indItemComposto";
    /**
     * SQL que cria a tabela
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            ID_NO + " INTEGER, " +
            ID_PAI + " INTEGER, " +
            IS_FOLHA + " BOOL, " +
            NIVEL + " INTEGER, " +
            LOJA + " INTEGER, " +
            NOME + " TEXT, " +
            DESCRICAO + " TEXT, " +
            PRECO + " REAL, " +
            CURTIU + " BOOL, " +
            FOTO + " TEXT, " +
            IND_ITEM_COMPOSTO + " INTEGER" +
            ")";

    /**
     * SQL de alteração da tabela cardapio para versão 2
     */
    public static final String ALTER_TABLE_V2 = "ALTER TABLE " + ItemCardapioContract.TABLE_NAME + " ADD "
            + ItemCardapioContract.CURTIU
            + " BOOL";

}
