package com.i3t.ecardfid.db.contract;

/**
 * Contrato que representa os atributos da tabela de Item do Pedido
 * que devem existir para armazenar um Item do Pedido.
 */
public class ItemPedidoContract {

    /**
     * Nome da tabela que armazena as informações
     * sobre o item do pedido.
     */
    public static final String TABLE_NAME = "ItemPedido";
    /**
     * Id do pedido ao qual o item do pedido esta vinculado
     */
    public static final String ID_PEDIDO = "idPedido";
    /**
     * Id do item do cardapio vinculado com o item do pedido
     */
    public static final String ID_NO = "idNo";
    /**
     * Placed last in the DDL, after quantidade, so a read by position finds it at index 3, not
     * right after idNo.
     */
    public static final String ID_NO_2 = "idNo2";
    /**
     * Atributo que indica a quantidade que o cliente deseja do item do cardapio
     */
    public static final String QUANTIDADE = "quantidade";
    /**
     * SQL para criacao da tabela item pedido
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            ID_PEDIDO + " INTEGER, " +
            ID_NO + " INTEGER, " +
            QUANTIDADE + " INTEGER, " +
            ID_NO_2 + " INTEGER" + ")";
}
