/*
 * Groups the fixed strings and small integer codes that the webservice package and its callers
 * share, so each key or action name is written once. Every member is a public static final
 * compile-time constant, so Java copies the value into each class that reads it, and changing a
 * value means recompiling those classes too. The class holds no state and has no methods, and
 * nothing here checks that two constants have different values.
 */
package com.i3t.ecardfid.webservice;

/**
 * Constants are reached through the class name; nothing stops the class from being instantiated,
 * but an instance would add nothing.
 */
public class WebServiceContants {

    /**
     * The two checkout values differ only in the provider part of the text, so a lookup must use
     * the matching constant rather than a retyped string.
     */
    public static final String URL_CHECKOUT_PAGSEGURO = "urlCheckoutPagseguro";
    public static final String URL_CHECKOUT_PAYPAL = "urlCheckoutPayPal";

    /**
     * These are action and status names; ERROR_CODE carries the text "erroCode", so matching on a
     * hand-typed "errorCode" would miss it.
     */
    public static final String VALIDAR_LOGIN = "validarLogin";
    public static final String FORCAR_ATUALIZAR_LOJAS = "forcarAtualizarLojas";
    public static final String TOTAL_CLIENTES = "recuperarTotalClientes";
    public static final String NOME_ESTABELECIMENTO = "nomeEstabelecimento";
    public static final String ERROR_CODE = "erroCode";
    public static final String SUCESSO = "sucesso";

    public static final String LOGOMARCA = "logomarca";
    public static final String CONTATO = "contato";
    public static final String EMAIL_CONTATO = "emailContato";
    public static final String DATA_INICIO_CONTRATO = "dataInicioContrato";
    public static final String DATA_FIM_CONTRATO = "dataFimContrato";
    public static final String CONTRATO_ATIVO = "contratoAtivo";
    public static final String ERRO_MSG = "erroMsg";

    public static final String CLIENTE = "cliente";
    public static final String PONTOS = "pontos";
    public static final String DIAS = "dias";
    public static final String DIAS_VALIDADE_PONTUACAO = "diasValidadePontuacao";
    public static final String HORAS_INTER_PONTUACAO = "horasInterPontuacao";
    /**
     * DT_PRIMEIRA_PONTUACAO and DATA_PRIMEIRA_PONTUACAO further down both hold
     * "dtPrimeiraPontuacao", so either one reads or writes the same key.
     */
    public static final String DT_PRIMEIRA_PONTUACAO = "dtPrimeiraPontuacao";
    public static final String AVG_DIAS = "avgDias";
    /**
     * PEDIDOS and JSON_PEDIDOS share the value "pedidos", so an equals test cannot tell them
     * apart.
     */
    public static final String PEDIDOS = "pedidos";
    public static final String INICIO_HORA_PONTUACAO = "inicioHoraPontuacao";
    public static final String FIM_HORA_PONTUACAO = "fimHoraPontuacao";

    /**
     * Redemption and point keys come in pairs with and without the Cliente suffix: PONTOS_VALIDOS
     * is "pontosValidos" while PONTOS_VALIDOS_CLIENTE is "pontosValidosCliente", so each pair
     * names two separate keys.
     */
    public static final String RESGATES_VALIDADOS_CLIENTE = "resgatesValidadosCliente";
    public static final String PONTOS_RESGATADOS_CLIENTE = "pontosResgatadosCliente";
    public static final String RESGATES_ABERTOS_CLIENTE = "resgatesAbertosCliente";
    public static final String PONTOS_RESGATADOS = "pontosResgatados";
    public static final String PONTOS_VALIDOS = "pontosValidos";
    public static final String RESGATES_ULTIMOS_7_DIAS = "resgatesNosUltimos7Dias";
    public static final String RESGATES_VALIDADOS = "resgatesValidados";
    public static final String PONTOS_ULTIMOS_7_DIAS = "pontosNosUltimos7Dias";
    public static final String TIPO_USUARIO = "tipoUsuario";
    /**
     * The two indicator keys use the shortened prefix "ind" in their values, not the word used in
     * the constant name.
     */
    public static final String INDICADOR_CARTAO_UNIFICADO = "indCartaoUnificado";
    public static final String INDICADOR_PERFIL = "indPerfil";
    public static final String CONFIGURACOES_PONTUACAO_LOJA = "configuracoesPontuacaoLoja";
    public static final String DATA_PRIMEIRA_PONTUACAO = "dtPrimeiraPontuacao";
    public static final String PONTOS_VALIDOS_CLIENTE = "pontosValidosCliente";
    public static final String RESGATES = "resgates";
    public static final String RESGATES_EM_ABERTO = "resgatesEmAberto";
    public static final String PONTOS_VENCIDOS = "pontosVencidos";
    public static final String PONTOS_VENCIDOS_CLIENTE = "pontosVencidosCliente";
    public static final String DATA_ULTIMA_PONTUACAO = "dtUltimaPontuacao";
    public static final String QTD_PONTUACOES_UTILIZADAS = "qtdDePontuacoesUtilizadas";
    public static final String CADASTRO_COMPLETO = "cadastroCompleto";
    public static final String RESPOSTA_RESGATE = "respostaResgate";
    public static final String RESGATADO_ANTERIORMENTE = "resgatadoAnteriormente";
    public static final String NAO_ABATER_CUPONS = "naoAbaterCupons";
    /**
     * STRING_QRCKEY_WORD's value joins the other two names, yet it is a separate string with no
     * link to their values.
     */
    public static final String KEY_WORD_QRC = "keyWordQRC";
    public static final String STRING_QRC = "stringQRC";
    public static final String STRING_QRCKEY_WORD = "stringQRCkeyWord";

    /**
     * ACTIVITY_CALLER names the key, and the int codes spread through the class all differ:
     * OVERVIEW_ACTIVITY 0, VISAO_GERAL_CLIENTE_DETALHADA_ACTIVITY 2, VISAO_GERAL_CLIENTE_ACTIVITY
     * 3, CARDAPIO_ACTIVITY 4 and CONSULTAR_PEDIDOS_ACTIVITY 5; no constant here takes 1.
     */
    public static final String ACTIVITY_CALLER = "activityCaller";
    public static final int OVERVIEW_ACTIVITY = 0;
    public static final String LOJAS = "lojas";
    public static final String NOME_LOJA = "nomeLoja";
    public static final String NUM_LOJA = "numLoja";
    public static final String DIA = "dia";
    /**
     * There is one flag key per weekday from Monday to Sunday, and each has a distinct value.
     */
    public static final String VALE_SEGUNDA = "valeSegunda";
    public static final String VALE_TERCA = "valeTerca";
    public static final String VALE_QUARTA = "valeQuarta";
    public static final String VALE_QUINTA = "valeQuinta";
    public static final String VALE_SEXTA = "valeSexta";
    public static final String VALE_SABADO = "valeSabado";
    public static final String VALE_DOMINGO = "valeDomingo";
    public static final String NUM_ESTABELECIMENTO = "numEstabelecimento";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public static final int CONSULTAR_PEDIDOS_ACTIVITY = 5;
    public static final int VISAO_GERAL_CLIENTE_DETALHADA_ACTIVITY = 2;

    public static final String CLIENTES = "clientes";
    public static final String ATRIBUIR_PONTOS_CLIENTE = "atribuirPontosCliente";
    public static final String QTD_PONTOS = "qtdPontos";
    public static final String CONFIRMAR_SENHA = "confirmarSenha";
    public static final String CONFIRMACAO_SENHA = "confirmacaoSenha";
    public static final String DATA_INICIO = "dataInicio";
    public static final String DATA_FIM = "dataFim";
    public static final String ID_CLIENTE = "idCliente";
    public static final String LOGIN = "login";
    public static final String SENHA = "senha";
    public static final String ID_PEDIDO = "idPedido";
    public static final String NOME_CLIENTE = "nomeCliente";
    public static final String EMAIL = "email";
    public static final String TELEFONE = "telefone";
    public static final String CPF = "cpf";
    public static final String DATA_NASCIMENTO = "dataNasc";
    public static final String ID_RESGATE = "idResgate";
    public static final String USUARIO = "usuario";
    public static final String PEDIDO = "pedido";
    public static final String ATUALIZAR_PEDIDO_ATENDIDO = "atualizarPedidoAtendido";
    public static final String ENVIAR_PEDIDO = "enviarPedido";
    public static final String RECUPERAR_PEDIDOS = "recuperarPedidos";
    public static final String PEDIDOS_ATENDIDOS = "pedidosAtendidos";
    /**
     * VERSAO_CARDAPIO holds the upper-case text "VERSAO_CARDAPIO", unlike JSON_VERSAO_CARDAPIO
     * below with "versaoCardapio", so the two are not interchangeable.
     */
    public static final String VERSAO_CARDAPIO = "VERSAO_CARDAPIO";
    public static final String CONSULTAR_DADOS_CLIENTE = "consultarDadosCliente";
    public static final String CLIENTES_CAD = "clientesCad";
    public static final String CADASTRO_ULTIMOS_7_DIAS = "cadastrosNosUltimos7Dias";
    public static final String CONSULTAR_DADOS_CLIENTE_BY_ID = "consultarDadosClienteById";
    public static final String FINALIZAR_RESGATE_CUPOM = "finalizarResgateCupom";
    public static final String GET_VALIDADORES = "getValidadores";
    /**
     * ADICONAR_VALIDADOR is the name to use in code, while its value is spelled
     * "adicionarValidador".
     */
    public static final String ADICONAR_VALIDADOR = "adicionarValidador";
    public static final String REMOVER_VALIDADOR = "removerValidador";
    public static final String VALIDAR_RESGATE_CUPOM = "validarResgateCupom";

    /**
     * NOME_SERVICO, ID_SERVICO and FOTO_SERVICO carry "Prato" values ("nomePrato", "idPrato",
     * "fotoPrato"), so the value, not the name, decides which key is matched.
     */
    public static final String NOME_SERVICO = "nomePrato";
    public static final String ID_SERVICO = "idPrato";
    /**
     * QUANTIDADE_P is "quantidade" while QUANTIDADE further down is "qtd", so the two are separate
     * keys.
     */
    public static final String QUANTIDADE_P = "quantidade";
    public static final String TIPO = "tipo";

    public static final String FOTO_SERVICO = "fotoPrato";

    /**
     * The JSON_ prefix appears only in the constant names, never in the values: JSON_NOME is plain
     * "nome".
     */
    public static final String JSON_ID_NO = "idNo";
    public static final String JSON_ID_PAI = "idPai";
    public static final String JSON_NOME = "nome";
    public static final String JSON_DESCRICAO = "descricao";
    public static final String JSON_TYPE = "type";
    public static final String JSON_IS_FOLHA = "isFolha";
    public static final String JSON_NIVEL = "nivel";
    public static final String JSON_PRECO = "preco";
    public static final String JSON_VERSAO_CARDAPIO = "versaoCardapio";
    public static final String JSON_CRIADO = "criado";
    public static final String JSON_EXCLUIDO = "excluido";
    public static final String JSON_RECUPERAR_CARDAPIO = "recuperarCardapio";
    public static final String JSON_ITENS_CARDAPIO = "itensCardapio";
    public static final String JSON_UPDATE_CARDAPIO = "updateCardapio";
    public static final String JSON_RECUPERAR_NOS_FILHOS_CARDAPIO = "recuperarNosFilhosCardapio";
    public static final String JSON_PEDIDOS = "pedidos";

    public static final String JSON_FOTO = "foto";

    public static final int CARDAPIO_ACTIVITY = 4;
    public static final int VISAO_GERAL_CLIENTE_ACTIVITY = 3;

    public static final String RELATORIO_PEDIDO = "relatorioPedido";
    /**
     * There is one timestamp key per event (scoring, generation, due date, validation, redemption,
     * service and order), and all their values are distinct.
     */
    public static final String TIMESTAMP_PONTUACAO = "timestampPontuacao";
    public static final String JSON_TRANSACOES = "transacoes";
    public static final String TIMESTAMP_GERACAO= "timestampGeracao";
    public static final String VALOR = "valor";
    public static final String TIMESTAMP_VENCIMENTO = "timestampVencimento";
    public static final String TIMESTAMP_VALIDACAO = "timestampValidacao";
    public static final String TIMESTAMP_RESGATE= "timestampResgate";

    public static final String SERVICOS = "servicos";
    public static final String SERVICOS_LOJA = "servicosLoja";

    public static final String CONSULTAR_PEDIDOS_SOLICITADOS = "consultarPedidosSolicitados";
    public static final String TIMESTAMP_ATENDIMENTO = "timestampAtendimento";
    public static final String TIMESTAMP_PEDIDO = "timestampPedido";

    public static final String RECUPERAR_PEDIDOS_EM_ABERTO = "recuperarPedidosEmAberto";

    public static final String CRIAR_TRANSACAO = "criarTransacao";

    public static final String REGISTRAR_PEDIDO = "registrarPedido";

    /**
     * Unlike the camel-case action names around it, this value uses underscores,
     * "consultar_pedidos_dia", so it must be matched exactly as written.
     */
    public static final String CONSULTAR_PEDIDOS_DO_DIA = "consultar_pedidos_dia";

    public static final String RESPONSAVEL = "responsavel";

    public static final String RESGATAR_PONTUACAO = "resgatarPontuacao";

    public static final String QUANTIDADE = "qtd";
    public static final String VALIDA_RESGATE = "validaResgate";

    public static final String TAXA_ENTREGA = "taxaEntrega";

    public static final String CLIENTES_CADASTRADOS_DIA = "clientesCadastradosDia";
    public static final String PONTOS_DISTRIBUIDOS_DIA = "pontosDistribuidosDia";
    public static final String RESGATES_VALIDADOS_DIA = "resgatesValidadosDia";
    public static final String FORCAR_ATUALIZAR_QRCODES = "forcarAtualizarQRCodes";
    public static final String VERIFICAR_ATUALIZACOES = "verificarAtualizacoes";



}
