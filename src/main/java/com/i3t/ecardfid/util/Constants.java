/*
 * Gathers the app's shared fixed values as public static final fields of one class, with no
 * methods and no state. It holds string keys used in JSON messages, both field names and values
 * that name calls such as getStores. It also holds upper-case keys for locally kept data, integer
 * codes for choices like payment form, order type, card style and menu option, and the base
 * addresses of the remote API. Every field is a compile-time constant, so the compiler copies its
 * value into each class that reads it, and a change here only takes effect in classes recompiled
 * against it. Several keys share the same text and several codes share the same number, so
 * matching always depends on the value, never on the constant's name.
 */
package com.i3t.ecardfid.util;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one; instances carry
 * nothing, and each member is read statically as Constants.NAME.
 */
public class Constants {

    /**
     * Integer code 43, different from every other numbered request-style code in the class.
     */
    public static final int QRCODE_FOR_ADMIN = 43;

    /**
     * Upper-case keys; they differ only in case from the JSON keys JSON_CLIENTE (cliente) and
     * JSON_ENDERECO (endereco), and string matching is exact, so the two sets are not
     * interchangeable.
     */
    public static final String CLIENTE = "CLIENTE";
    public static final String ENDERECO = "ENDERECO";
    public static final String PEDIDO = "PEDIDO";
    /**
     * Keys menu1 to menu5 are numbered from 1, while the OP_ menu indices further down start at 0.
     */
    public static final String MENU_1 = "menu1";
    public static final String MENU_2 = "menu2";
    public static final String MENU_3 = "menu3";
    public static final String MENU_4 = "menu4";
    public static final String MENU_5 = "menu5";


    /**
     * LAT, LON and LAT_LON are three separate keys; a value stored under LAT_LON is not found by
     * reading LAT or LON.
     */
    public static final String LAT = "LAT";
    public static final String LON = "LON";
    public static final String LAT_LON = "LAT_LON";
    /**
     * DATA differs only in case from JSON_DATA (data), so exact matching treats the two as
     * different keys.
     */
    public static final String DATA = "DATA";

    public static final String SHARED_PREFERENCES_FILE = "SHARED_PREFERENCES_FILE";


    /**
     * Integer flag value 1; the JSON field that carries it has its own string constant,
     * JSON_INDICADOR_CARTAO_UNIFICADO (indCartaoUnificado).
     */
    public static final int INDICADOR_CARTAO_UNIFICADO = 1;



    /**
     * App variant codes 0, 1 and 2 run consecutively from 0, so they can index a three-element
     * array or serve as switch cases with no repeats.
     */
    public static final int E_FID = 0;
    public static final int E_BUTECANDO = 1;
    public static final int FID_CABELO = 2;


    /**
     * Codes 0 and 1 use a different numbering from the CARTAO_FIDELIDADE_ card styles further
     * down, where cash back is 4. A value from one set must not be compared against the other.
     */
    public static final int FIDELIDADE_PONTUACAO = 0;
    public static final int FIDELIDADE_CASHBACK = 1;

    /**
     * Constantes de dados , utilizadas na comunicação entre Json e App
     **/
    public static final String EXTRA = "extra";

    /**
     * Upper-case key for the order total, distinct from the JSON key JSON_VALOR_TOTAL
     * (valorTotal).
     */
    public static final String TOTAL_PEDIDO = "TOTAL_PEDIDO";
    /**
     * This constant and the next four hold user-visible Portuguese phrases, not keys. Any code
     * that chooses a delivery option by comparing labels must match them exactly, accents and
     * punctuation included.
     */
    public static final String ENDERECO_CADASTRADO = "Endereço cadastrado";
    /**
     * Ends with the single ellipsis character, not three full stops, so text typed with three dots
     * does not equal it.
     */
    public static final String OUTRO_ENDERECO = "Outro endereço…";
    /**
     * Ends with a full stop, while RETIRAR_NA_LOJA further down uses similar wording without one,
     * so the two strings are not equal.
     */
    public static final String PEDIDO_RETIRADA_NA_LOJA = "Retirada na loja.";
    public static final String ENDERECO_DO_ULTIMO_PEDIDO = "Endereço do último pedido";
    public static final String MINHA_LOCALIZACAO = "Minha localização";
    /**
     * Coordinates come as latitude and longitude pairs, one pair for the chosen address and one
     * for the last order, with ENDERECO_ULTIMO_PEDIDO as the matching address key; each half of a
     * pair is its own key.
     */
    public static final String LONGITUDE_ENDERECO = "LONGITUDE_ENDERECO";
    public static final String LATITUDE_ENDERECO = "LATITUDE_ENDERECO";
    public static final String LONGITUDE_ULTIMO_PEDIDO = "LONGITUDE_ULTIMO_PEDIDO";
    public static final String LATITUDE_ULTIMO_PEDIDO = "LATITUDE_ULTIMO_PEDIDO";
    public static final String ENDERECO_ULTIMO_PEDIDO = "ENDERECO_ULTIMO_PEDIDO";

    /**
     * The two codes are 0 and 1; any other number matches neither.
     */
    public static final int CODBAR_CPF = 0;
    public static final int CODBAR_TELEFONE = 1;
    public static final String INDICADOR_CODIGO_DE_BARRAS = "IndicadorCodigoDeBarras";


    /**
     * The key text is spelled differently from the constant name, and lookups depend only on the
     * text, so the text must stay as written for every reader and writer to agree.
     */
    public static final String OPCAO_ENDERECO_ENTREGA = "OPCAO_ENEDRECO_ENTREGA";
    public static final String FORMA_PAGAMENTO = "FORMA_PAGAMENTO";
    public static final String LOCALIZACAO_DO_PEDIDO_REPETIDO = "Localização do pedido repetido";
    public static final String RETIRAR_NA_LOJA = "Retirar na loja";
    /**
     * Order type codes: 0 for delivery and 1 for pick-up. JSON_TIPO_PEDIDO (tipoPedido) is the
     * separate string key.
     */
    public static final int PEDIDO_DELIVERY = 0;
    public static final int PEDIDO_PICK_UP = 1;



    /**
     * Constantes de mensagens , utilizado na comunicação Json
     **/
    public static final String MENSAGEM = "mensagem";
    /**
     * Lower-case payment labels; CARTAO contains an accented letter, so comparing against an
     * unaccented spelling fails.
     */
    public static final String CARTAO = "cartão";
    public static final String DINHEIRO = "dinheiro";
    public static final String PAGSEGURO = "pagseguro";

    /**
     * Payment codes 0 to 3 run without gaps, so they fit a four-element array or a switch with
     * four distinct cases.
     */
    public static final int PAGAMENTO_COM_DINHEIRO = 0;
    public static final int PAGAMENTO_COM_CARTAO = 1;
    public static final int PAGAMENTO_PAGSEGURO = 2;
    public static final int PAGAMENTO_PAYPAL = 3;


    /**
     * Upper-case local key; the JSON field for an e-mail is the separate key JSON_EMAIL (email).
     */
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String SEND_REGISTRATION_TO_SERVER = "sendRegistrationToServer";
    /**
     * Platform code 0 is the only platform code declared in the class.
     */
    public static final int CODIGO_PLATAFORMA_ANDROID = 0;
    public static final String PERSIST_USER_LOGIN = "PERSIST_USER_LOGIN";
    /**
     * Yes and no flags held as the strings 1 and 0. As Strings they are compared with equals, and
     * Integer.parseInt turns them into the ints 1 and 0.
     */
    public static final String SIM_INT = "1";
    public static final String NAO_INT = "0";

    public static final String SITE_ESTABELECIMENTO = "SITE_ESTABELECIMENTO";
    public static final String ID_ESTABELECIMENTO = "ID_ESTABELECIMENTO";
    public static final String ORIGEM_TELA_CONFIGURACOES = "ORIGEM_TELA_CONFIGURACOES";

    /**
     * ITEM_SELECIONADO and ITENS_SELECIONADOS differ only by the plural, and they are two separate
     * keys.
     */
    public static final String USING_AUTO_COMPLETE = "USING_AUTO_COMPLETE";
    public static final String ITEM_SELECIONADO = "ITEM_SELECIONADO";
    public static final String ITENS_SELECIONADOS = "ITENS_SELECIONADOS";

    public static final String USING_REVERSE_REDEEM = "USING_REVERSE_REDEEM";

    /**
     * The numeric page ids ID_PAGINA_PRATOS (1) and ID_PAGINA_REVIEW (2) are declared further
     * down.
     */
    public static final String ID_PAGINA = "ID_PAGINA";
    public static final String ID_NOS = "ID_NOS";


    /**
     * Upper-case local key, distinct from the camelCase JSON date keys such as
     * JSON_DATA_ULTIMO_ACESSO (dataUltAcesso).
     */
    public static final String ULTIMA_SINCRONIZACAO = "ULTIMA_SINCRONIZACAO";

    public static final String REMOTE_URL = "REMOTE_URL";

    public static final String SERVICOS_DISPONIVEIS = "SERVICOS_DISPONIVEIS";
    public static final String HORARIOS_AGENDAMENTO = "HORARIOS_AGENDAMENTO";

    public static final String TELEFONE_OBRIGATORIO = "TELEFONE_OBRIGATORIO";



    public static final String ID_CARTAO_FIDELIDADE = "ID_CARTAO_FIDELIDADE";

    /**
     * From here on, lower camelCase values are names used in JSON exchanges, and upper-case values
     * repeat their own constant names. The case of each must be kept as written, because string
     * matching is exact.
     */
    public static final String GERAR_CODIGO_PROMOCIONAL = "gerarCodigoPromocional";

    public static final String VALIDAR_CODIGO_PROMOCIONAL = "validarCodigoPromocional";
    /**
     * RESULTADO_VALIDACAO and RESULTADOS_VALIDACAO, declared near the end, differ by a single
     * letter and are distinct keys.
     */
    public static final String RESULTADO_VALIDACAO = "resultadoValidacao";

    public static final String VALIDAR_PONTUACOES = "validarPontuacoes";

    public static final String VERIFICAR_VALIDACAO_CONVITE = "verificarValidacaoConvite";
    public static final String CHECAR_PONTUACAO_CADASTRO_COMPLETO = "checarPontuacaoCadastroCompleto";
    public static final String VERIFICAR_CONTA_CONFIRMADA = "verificarContaConfirmada";
    public static final String VERIFICAR_CONVITES_ENVIADOS = "verificarConvitesEnviados";
    /**
     * Unlike the camelCase call names beside it, this value is upper case with underscores.
     */
    public static final String CARREGAR_PONTUACOES= "CARREGAR_PONTUACOES";
    public static final String CARREGAR_PRATOS_AUTOMATICAMENTE = "CARREGAR_PRATOS_AUTOMATICAMENTE";

    /**
     * Two menu-version keys, one for the logged-in case and one for the anonymous case.
     * JSON_VERSAO_CARDAPIO (versaoCardapio) is a third, separate key.
     */
    public static final String VERSAO_CARDAPIO_COM_LOGIN = "versaoCardapioComLogin";
    public static final String VERSAO_CARDAPIO_SEM_LOGIN = "versaoCardapioSemLogin";
    public static final String JSON_CADASTRO_COMPLETO = "cadastroCompleto";
    public static final String BD_VERSION = "BD_VERSION";


    public static final String JSON_PONTO_AVALIACAO = "pontoAvaliacao";
    public static final String JSON_DATA_AVALIACAO = "dataAvaliacao";
    /**
     * The text is timestampValidacao even though the constant uses DT. The other timestamp keys,
     * JSON_TIME_GERACAO, JSON_TIME_PONTUACAO and JSON_TIME_RESGATE, share the timestamp prefix.
     */
    public static final String JSON_DT_VALIDACAO = "timestampValidacao";
    /**
     * jaPontuou is a different field from pontuouAnteriormente (JSON_JA_POTUOU_ANTERIORMENTE).
     */
    public static final String JSON_JA_PONTUOU = "jaPontuou";
    public static final String JSON_STRING_QRC = "stringQRC";
    public static final String JSON_QRCODE_CORPORATIVO = "qrCodeCorporativo";
    public static final String INDICA_VALIDACAO_CONVENIO_QRCODE = "indicaValidacaoConvenioQrcode";

    public static final String JSON_QRCODE_KEY_WORD = "stringQRCkeyWord";
    public static final String JSON_QRCODE_LIDO = "stringQRClido";

    /**
     * The menu calls come in pairs, a with-login form and a SemLogin form. Picking the wrong
     * member of a pair sends a different name.
     */
    public static final String JSON_RECUPERAR_NOS_FILHOS_CARDAPIO_SEM_LOGIN = "recuperarNosFilhosCardapioSemLogin";
    public static final String JSON_RECUPERAR_NOS_FILHOS_CARDAPIO = "recuperarNosFilhosCardapio";
    public static final String JSON_RECUPERAR_CARDAPIO_SEM_LOGIN = "recuperarCardapioSemLogin";
    public static final String JSON_RECUPERAR_CARDAPIO = "recuperarCardapio";
    public static final String JSON_ITENS_CARDAPIO = "itensCardapio";

    public static final String JSON_UPDATE_CARDAPIO_SEM_LOGIN = "updateCardapioSemLogin";

    public static final String JSON_UPDATE_CARDAPIO = "updateCardapio";

    public static final String JSON_CUPONS = "cupons";
    public static final String JSON_RESGATES = "resgates";
    public static final String JSON_SALDO = "saldo";
    /**
     * The upper-case ASSUNTOS_FALE_CONOSCO further down is a separate key from this call name, and
     * JSON_ASSUNTOS (assuntos) is a third.
     */
    public static final String JSON_ASSUNTOS_FALE_CONOSCO = "getAssuntosFaleConosco";
    public static final String JSON_ENVIAR_MENSAGEM_FALE_CONOSCO = "enviarMensagemFaleConosco";
    public static final String JSON_TELEFONE = "telefone";
    public static final String JSON_TIPO_PEDIDO = "tipoPedido";
    public static final String TIPO_APP = "TIPO_APP";
    public static final String TIPO_FIRST_PAGE = "TIPO_FIRST_PAGE";

    public static final String JSON_ID_RECURSO = "idRecurso";
    public static final String JSON_CALCULAR_PRECO = "calcularPreco";

    /**
     * valor and valorEstacionamento are separate keys; valorCupom, valorTotal and valorCampoExtra
     * further down are more.
     */
    public static final String JSON_VALOR = "valor";
    public static final String JSON_VALOR_ESTACIONAMENTO = "valorEstacionamento";
    /**
     * nome is also the text of JSON_PRATO_NOME, so either constant reads the same field.
     */
    public static final String JSON_NOME = "nome";
    public static final String JSON_ENDERECO = "endereco";
    public static final String JSON_BAIRRO = "bairro";
    public static final String JSON_CIDADE = "cidade";
    public static final String JSON_ESTADO = "estado";
    public static final String JSON_COMPLEMENTO = "complemento";
    public static final String JSON_NUM_LOJA = "numLoja";
    public static final String JSON_NUM_ASSUNTO = "numAssunto";
    public static final String JSON_NUM_ESTABELECIMENTO = "numEstabelecimento";
    public static final String JSON_DESC_ASSUNTO = "descAssunto";
    public static final String JSON_CPF = "cpf";
    public static final String JSON_SEXO = "sexo";
    public static final String JSON_DATA_NASC = "dataNasc";
    /**
     * Regulation fields for update date, accepted flag and acceptance date.
     * JSON_ACEITAR_REGULAMENTO and JSON_GET_REGULAMENTO are separate call names.
     */
    public static final String JSON_DATA_ATUALIZACAO_REGULAMENTO = "dataAtualizacaoRegulamento";
    public static final String JSON_REGULAMENTO_ACEITE = "regulamentoAceite";
    public static final String JSON_DATA_ACEITE_REGULAMENTO = "dataAceiteRegulamento";
    public static final String JSON_ATUALIZAR_SERVICOS = "atualizarServicos";


    /**
     * qtdCupons differs from the local key QTD_CUPONS both in case and in wording.
     */
    public static final String JSON_QUANTIDADE_CUPONS = "qtdCupons";
    /**
     * Has the same text, qtdPontos, as JSON_QTD_PONTOS and QTD_PONTOS, so all three constants
     * refer to one field.
     */
    public static final String JSON_QUANTIDADE_DE_PONTOS = "qtdPontos";
    public static final String JSON_DATA_PONTOS_CODIGO = "dataPontosCodigo";
    public static final String JSON_DATA_VENCIMENTO_PONTOS_CODIGO = "dataVencimentoPontosCodigo";
    public static final String JSON_VALOR_CAMPO_EXTRA = "valorCampoExtra";

    public static final String JSON_EMAIL = "email";
    public static final String JSON_SENHA = "senha";
    /**
     * id is also the text of JSON_PRATO_ID.
     */
    public static final String JSON_ID = "id";
    public static final String JSON_STATUS = "status";
    /**
     * The only key here written with an underscore instead of camelCase; the exact text error_code
     * must be kept.
     */
    public static final String JSON_ERROR_CODE = "error_code";
    /**
     * success and JSON_SUCESSO (sucesso) are two different keys.
     */
    public static final String JSON_SUCCESS = "success";
    public static final String JSON_FOTO = "foto";
    public static final String JSON_LOGIN = "logIn";
    public static final String JSON_NEW_USER = "addNovoCliente";
    /**
     * Account check results are -1 for a wrong password, 0 for absent and 1 for present. The three
     * values differ, so a switch over them needs no shared case.
     */
    public static final int JSON_WRONG_PASSWORD = -1;
    public static final int JSON_EXISTS = 1;
    public static final int JSON_NON_EXISTS = 0;

    public static final String JSON_ANOMINO = "anonimo";
    /**
     * JSON_SECOND_SUCCESS_INFO and JSON_OUT_OF_RANGE both equal 2, so comparing a status number
     * against either gives the same result; JSON_OUT_OF_TIME is 3.
     */
    public static final int JSON_SECOND_SUCCESS_INFO = 2;
    public static final int JSON_OUT_OF_RANGE = 2;
    public static final int JSON_OUT_OF_TIME = 3;

    public static final String GET_LINK = "getLink";
    public static final String JSON_LINK = "link";
    public static final String JSON_FACEBOOK_PAGE_ID = "facebookPageId";

    ///////////////////////////////////
    public static final int JSON_USUARIO_NON_EXIST = 412;
    // Constantes usadas para indicar se o usuário está lendo o código do cliente do cupin
    // utilizado no resgate automático de pontos
    public static final String INDICADOR_LOCAL_ESTABELECIMENTO = "INDICADOR_LOCAL_ESTABELECIMENTO";
    ///////////////////////////////////


    public static final String RECEBEU_PONTUACAO_CADASTRO_COMPLETO = "RECEBEU_PONTUACAO_CADASTRO_COMPLETO";
    /**
     * These flags cover social networks, Facebook posting and friend referral, and each is its own
     * key.
     */
    public static final String USA_REDES_SOCIAIS = "USA_REDES_SOCIAIS";
    public static final String USA_PUBLICACAO_FACEBOOK = "USA_PUBLICACAO_FACEBOOK";
    public static final String USA_INDICACAO_DE_AMIGOS = "USA_INDICACAO_DE_AMIGOS";
    public static final String INDICADOR_CHECAR_ACEITE_REGULAMENTO = "INDICADOR_CHECAR_ACEITE_REGULAMENTO";

    /**
     * Signed indicator: 1 means received and -1 means not received. Neither is 0, so a test for
     * one named state does not catch a 0.
     */
    public static final int INDICADOR_RECEBEU_PONTUACAO_CADASTRO_COMPLETO = 1;
    public static final int INDICADOR_NAO_RECEBEU_PONTUACAO_CADASTRO_COMPLETO = -1;
    public static final String QUANTIDADE_PONTOS_NA_AVALIACAO = "QUANTIDADE_PONTOS_NA_AVALIACAO6";

    public static final String CUSTOM_FONT = "CUSTOM_FONT";

    /**
     * The lower-case agenda differs from the upper-case keys INDICADOR_EXIBIR_MENU_AGENDA and
     * DATA_BUSCA_AGENDA.
     */
    public static final String AGENDA = "agenda";
    public static final String ASSUNTOS_FALE_CONOSCO = "ASSUNTOS_FALE_CONOSCO";
    public static final String ATUALIZAR_RESGATES = "atualizarResgates";
    public static final String CONFIRMAR_CONTA = "confirmarConta";
    public static final String CONFIRMAR_CONTA_QRCODE = "confirmarContaQRCode";
    public static final String CONTRATO_EXPIRADO = "contratoExpirado";
    public static final String PROMOCAO = "promocao";
    public static final String PONTUAR_REDES_SOCIAIS = "pontuarRedesSociais";
    public static final String TRACAR_ROTA = "tracarRota";
    public static final String VERIFICAR_AGENDA = "verificarAgenda";
    public static final String VERIFICAR_PROMOCOES = "verificarPromocoes";
    /**
     * dtUltimaModificacao is a different field from dataUltimaModificacao, the text of
     * JSON_DATA_ULTIMA_MODIFICACAO.
     */
    public static final String DATA_ULTIMA_MODIFICACAO = "dtUltimaModificacao";
    /**
     * DESCONTO_TOTAL and TROCO_PARA are upper-case local keys; the JSON field for a discount is
     * JSON_DESCONTO (desconto).
     */
    public static final String DESCONTO_TOTAL = "DESCONTO_TOTAL";
    public static final String TROCO_PARA = "TROCO_PARA";
    public static final String CODIGO = "codigo";
    public static final String JSON_INICIO_PERIODO_PEDIDO = "inicioPeriodoPedido";
    public static final String DESCRICAO_CLIENTE = "DESCRICAO_CLIENTE";
    /**
     * CODIGO_PROMOCIONAL and CODIGO_PROMOCIONAL_VALIDADO are distinct local keys, and the JSON
     * field is codigoPromocional via JSON_CODIGO_PROMOCIONAL.
     */
    public static final String CODIGO_PROMOCIONAL = "CODIGO_PROMOCIONAL";
    public static final String CODIGO_PROMOCIONAL_VALIDADO = "CODIGO_PROMOCIONAL_VALIDADO";
    public static final String MENSAGEM_VALIDACAO = "MENSAGEM_VALIDACAO";
    public static final String JSON_ESQUECEU = "esqueceu";

    public static final String LAST_USED_STORE = "LAST_USED_STORE";
    /**
     * These keys name where the card grid sizes are kept; they are strings, not the sizes
     * themselves.
     */
    public static final String NUM_COLUMNS_CARTAO_FIDELIDADE = "NUM_COLUMNS_CARTAO_FIDELIDADE";
    public static final String MIN_LINES_CARTAO_FIDELIDADE = "MIN_LINES_CARTAO_FIDELIDADE";
    public static final String EXIBIR_DATA_VALIDADE_PRATOS = "EXIBIR_DATA_VALIDADE_PRATOS";
    public static final String EXIBIR_MENSAGEM_PONTOS_CADATRO = "EXIBIR_MENSAGEM_PONTOS_CADATRO";

    public static final String CPF_OBRIGATORIO = "CPF_OBRIGATORIO";
    public static final String TITLE = "TITLE";
    /**
     * The base address ends in a slash, and each service path appended below also ends in one.
     * Each result is a prefix that an endpoint name can follow directly.
     */
    public static final String SSH_BASE_URL = "https://api-main.example/api/";

    /**
     * Concatenating two constants is itself a constant expression, so this value is fixed at
     * compile time. Changing the base means recompiling every class that reads the joined values.
     */
    public static final String SSH_EFID_URL = SSH_BASE_URL + "efid/";
    /**
     * The dev/ path sits on the same base as efid/, ebutecando/ and fidcabelo/.
     */
    public static final String SSH_DESE_URL = SSH_BASE_URL + "dev/";
    public static final String SSH_EBUTECANDO_URL = SSH_BASE_URL + "ebutecando/";
    public static final String SSH_FIDCABELO_URL = SSH_BASE_URL + "fidcabelo/";

    /**
     * A second base address; only the efid/ path is built on it.
     */
    public static final String SSH_BASE_URL_CASHBACK = "https://api-cashback.example/api/";
    public static final String SSH_EFID_URL_CASHBACK = SSH_BASE_URL_CASHBACK + "efid/";

    ////////// ATUALIZAÇÃO DE DADOS DO APP ///////////////
    public static final int INDICADOR_ATUALIZAR_LOJAS = 1;
    //////////////////////////////////////////////////////


    /**
     * Constantes de chaves para funcões do Json
     **/
    public static final String JSON_DESCRICAO_PREMIO = "descPremiacao";
    /**
     * descricao is also the text of JSON_DESCRICAO_CLIENTE, so both constants read the same field.
     */
    public static final String JSON_DESCRICAO = "descricao";
    public static final String JSON_QTD_PONTOS = "qtdPontos";
    /**
     * qtdPontosCodigo is a prefix of the next key's text, but keys match as whole strings, so the
     * two do not clash.
     */
    public static final String JSON_QTD_PONTOS_CODIGO = "qtdPontosCodigo";
    public static final String JSON_QTD_PONTOS_CONVITE_ENVIADO = "qtdPontosCodigoConviteEnviado";
    public static final String JSON_DATA_PONTOS_CONVITE_ENVIADO = "dataPontosCodigoConviteEnviado";
    public static final String JSON_DATA_VENCIMENTO_PONTOS_CONVITE_ENVIADO = "dataVencimentoPontosCodigoConviteEnviado";

    public static final String JSON_LOJA_PONTOS_CODIGO = "lojaPontosCodigo";
    public static final String JSON_LOJA_PONTOS_CONVITE_ENVIADO = "lojaPontosCodigoConviteEnviado";

    public static final String JSON_VALOR_MIN_PONTUACAO = "valorMinimoPontuacao";
    public static final String JSON_VALOR_CUPOM = "valorCupom";
    /**
     * dataInicio with dataFim, and dataInicial with dataFinal, are two separate pairs of keys.
     */
    public static final String JSON_DATA_INICIO = "dataInicio";
    public static final String JSON_DATA_FIM = "dataFim";
    public static final String JSON_DATA_INICIAL = "dataInicial";
    public static final String JSON_DATA_FINAL = "dataFinal";
    /**
     * The minimum points for redemption and the minimum balance for redemption are separate keys.
     */
    public static final String JSON_QTD_MIN_RESGATE = "quantMinimaPontosResgate";
    public static final String JSON_SALDO_MINIMO_RESGATE = "saldoMinimoResgate";
    public static final String JSON_LOJA = "loja";
    /**
     * idNo and idNo2 differ only by the trailing digit.
     */
    public static final String JSON_ID_NO = "idNo";
    public static final String JSON_ID_NO_2 = "idNo2";
    public static final String JSON_ID_PAI = "idPai";
    public static final String JSON_QTD_PONTUACOES_USADAS = "qtdDePontuacoesUtilizadas";
    public static final String JSON_QTD = "qtd";
    public static final String JSON_DT_PRIMEIRA_PONTUACAO = "dtPrimeiraPontuacao";
    public static final String JSON_DT_ULTIMA_PONTUACAO = "dtUltimaPontuacao";
    public static final String JSON_AVG_DIAS = "avgDias";
    public static final String JSON_NOME_LOJA = "nomeLoja";
    public static final String JSON_NIVEL = "nivel";
    public static final String JSON_DIAS_VALIDADE_PONTUACAO = "diasValidadePontuacao";

    public static final String JSON_SUGESTAO_RECLAMACAO = "sugestaoReclamacao";
    public static final String JSON_TIMESTAMP_PEDIDO = "timestampPedido";

    public static final String CARTAO_FIDELIDADE_PALAVRA = "CARTAO_FIDELIDADE_PALAVRA";

    /**
     * Card style codes run from 1 to 4 with no 0. Using one as an index into a four-element array
     * needs an offset, so style 4 maps to index 3.
     */
    public static final int CARTAO_FIDELIDADE_CARTA = 1;
    public static final int CARTAO_FIDELIDADE_RELOGIO = 2;
    public static final int CARTAO_FIDELIDADE_CARTA_CUSTOM = 3;
    public static final int CARTAO_FIDELIDADE_CASH_BACK = 4;
    /**
     * Full-profile policy codes are 0, 1 and 2; the second-use case also has its own upper-case
     * key, INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO.
     */
    public static final int SEM_CADASTRO_COMPLETO = 0;
    public static final int CADASTRO_COMPLETO_OBRIGATORIO = 1;
    public static final int CADASTRO_COMPLETO_NO_SEGUNDO_USO = 2;
    public static final String INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO = "INDICADOR_CONFIRMAR_CONTA_NO_SEGUNDO_USO";
    /**
     * The value is camelCase, unlike the upper-case INDICADOR_ keys around it.
     */
    public static final String INDICADOR_SISTEMA_FIDELIDADE = "indicadorSistemaFidelidade";
    public static final String INDICADOR_FORCAR_CADASTRO_COMPLETO = "INDICADOR_FORCAR_CADASTRO_COMPLETO";


    public static final String INDICADOR_EXIBIR_MENU_PROMOCOES = "INDICADOR_EXIBIR_MENU_PROMOCOES";
    public static final String INDICADOR_EXIBIR_MENU_AGENDA = "INDICADOR_EXIBIR_MENU_AGENDA";
    /**
     * idPromocaoLocal and idPromocao are separate keys, and the agenda ids follow the same
     * local-and-plain pattern.
     */
    public static final String ID_PROMOCAO_LOCAL = "idPromocaoLocal";
    public static final String DATA_INICIO_PROMOCAO = "dataInicioPromocao";
    public static final String DATA_FIM_PROMOCAO = "dataFimPromocao";
    /**
     * Image keys are numbered 1 to 3, for promotions here and for the agenda further down.
     */
    public static final String JSON_IMG1_PROMOCAO = "img1Promocao";
    public static final String JSON_IMG2_PROMOCAO = "img2Promocao";
    public static final String JSON_IMG3_PROMOCAO = "img3Promocao";

    public static final String ID_PROMOCAO = "idPromocao";
    public static final String ID_AGENDA = "idAgenda";
    public static final String ID_AGENDA_LOCAL = "idAgendaLocal";
    public static final String TEXTO_PROMOCAO = "textoPromocao";
    /**
     * TEXTO_PROMOCAO, TEXTO_PROMOCAO1 and TEXTO_PROMOCAO2 are three keys; the unnumbered one is
     * its own field, not an alias of the first.
     */
    public static final String TEXTO_PROMOCAO1 = "textoPromocao1";
    public static final String TEXTO_PROMOCAO2 = "textoPromocao2";
    public static final String DATA_BUSCA_PROMOCOES = "DATA_BUSCA_PROMOCOES";
    public static final String DATA_BUSCA_AGENDA = "DATA_BUSCA_AGENDA";
    public static final String APP_SPLASH_LAYOUT = "APP_SPLASH_LAYOUT";
    public static final String APP_SPLASH2_LAYOUT = "APP_SPLASH2_LAYOUT";


    public static final String JSON_IMG1_AGENDA = "img1Agenda";
    public static final String JSON_IMG2_AGENDA = "img2Agenda";
    public static final String JSON_IMG3_AGENDA = "img3Agenda";
    public static final String DATA_INICIO_AGENDA = "dataInicioAgenda";
    public static final String DATA_FIM_AGENDA = "dataFimAgenda";
    public static final String TEXTO_AGENDA = "textoAgenda";
    public static final String TEXTO_AGENDA1 = "textoAgenda1";

    public static final String TEXTO_AGENDA2 = "textoAgenda2";
    public static final String IS_VALICON_PROJECT = "IS_VALICON_PROJECT";
    public static final String LOGGED_USER_ID = "LOGGED_USER_ID";


    /**
     * chaves do jSonObject de getPropaganda
     */
    public static final String JSON_GET_PROPAGANDA = "getPropaganda";
    public static final String JSON_PROPAGANDA = "propaganda";
    /**
     * JSON_MSG has the same text, mensagem, as MENSAGEM and JSON_MENSAGEM.
     */
    public static final String JSON_MSG = "mensagem";

    /**
     * chaves do jSonObject de getMensagens
     */
    public static final String JSON_GET_USER_MSGS = "getMensagens";
    /**
     * The list sits under the plural mensagens, while each entry's text sits under the singular
     * mensagem.
     */
    public static final String JSON_GET_MSGS = "mensagens";// array contendo todas as mensagens do usuário
    public static final String JSON_MENSAGEM = "mensagem";
    /**
     * Lower-case data, distinct from the upper-case DATA key.
     */
    public static final String JSON_DATA = "data";
    public static final String JSON_REFERENCIA = "referencia";


    /**
     * chaves do jSonObject de resgatarPontuacoes
     */
    public static final String JSON_RESGATAR_PONTUACAO = "resgatarPontuacao";
    /**
     * sucesso differs from JSON_SUCCESS (success).
     */
    public static final String JSON_SUCESSO = "sucesso";

    /**
     * chaves do jSonObject de validarResgateCupom
     */
    public static final String JSON_VALIDA_RESGATE = "validaResgate";
    /**
     * The text is validaPontuacao; only this text goes into messages, whatever the constant is
     * called.
     */
    public static final String JSON_VALIDAR_PONTO = "validaPontuacao";
    public static final String JSON_ID_CLIENTE = "idCliente";
    public static final String JSON_FOTO_PRATO = "fotoPrato";
    public static final String JSON_TIME_GERACAO = "timestampGeracao";
    public static final String JSON_TIME_TO_WAIT = "timeToWait";
    public static final String JSON_ID_RESGATE = "idResgate";
    public static final String JSON_DT_VALIDADE_RESGATE = "dtValidadeResgate";


    /**
     * chaves do jSonObject de CalcEntrega
     */
    public static final String JSON_FRETE = "frete";
    /**
     * frete, freteEntregaPedido and distanciaMaximaPedido are three separate fields.
     */
    public static final String JSON_FRETE_ENTREGA_PEDIDO = "freteEntregaPedido";
    public static final String JSON_DISTANCIA_MAXIMA_PEDIDO = "distanciaMaximaPedido";


    public static final String JSON_FIM_PERIODO_PEDIDO = "fimPeriodoPedido";
    public static final String JSON_CONFIGURACAO_PEDIDO = "configuracaoPedido";
    public static final String JSON_FORCAR_PESQUISA_RESGATE = "indForcarPesquisaNoResgate";
    public static final String JSON_FORCAR_PESQUISA_PONTUACAO = "indForcarPesquisaNaPontuacao";
    /**
     * Has the same text, descricao, as JSON_DESCRICAO.
     */
    public static final String JSON_DESCRICAO_CLIENTE = "descricao";

    /**
     * chaves do jSonObject de getStores
     */
    public static final String JSON_GET_LOJAS = "getStores";
    public static final String JSON_LOJAS = "lojas";
    public static final String JSON_NUMERO = "numero";
    public static final String JSON_CEP = "cep";
    public static final String JSON_LATITUDE = "latitude";
    public static final String JSON_LONGITUDE = "longitude";
    /**
     * This constant and the next have the same text, so either reads the same field.
     */
    public static final String JSON_DATA_ULTIMA_MODIFICACAO = "dataUltimaModificacao";
    public static final String JSON_DATA_DA_ULTIMA_MODIFICACAO = "dataUltimaModificacao";
    public static final String JSON_DESCONTO = "desconto";
    public static final String JSON_CONTATOS = "jsonContatos";
    public static final String JSON_ASSUNTOS = "assuntos";
    public static final String JSON_INSTITUCIONAL = "institucional";

    /**
     * chaves do jSonObject de getScores
     */
    public static final String JSON_GET_PONTOS = "getScoresById";
    /**
     * The scores list sits under the key scores, while the call is named getScoresById.
     */
    public static final String JSON_PONTOS = "scores";
    public static final String JSON_TIME_PONTUACAO = "timestampPontuacao";
    public static final String JSON_TIME_RESGATE = "timestampResgate";
    public static final String JSON_DATA_CADASTRO = "dataCadastro";
    public static final String JSON_CLIENTE_CORPORATIVO = "clienteCorporativo";
    public static final String JSON_CLIENTE = "cliente";
    public static final String JSON_DATA_GERACAO_CREDITO = "dataGeracaoCredito";
    public static final String JSON_DATA_CONFIRMACAO_CREDITO = "dataConfirmacaoCredito";

    /**
     * Score status codes: -1 pending, 0 available to redeem, 1 redeemed. Only 0 marks a score that
     * can still be used.
     */
    public static final int STATUS_PONTUACAO_PENDENTE = -1;
    public static final int STATUS_DISPONIVEL_PARA_RESGATE = 0;
    public static final int STATUS_PONTUACAO_RESGATADA = 1;

    /**
     * chaves do jSonObject de getFood
     */
    public static final String JSON_GET_PRATOS = "getFood";
    /**
     * foods is the list key for getFood.
     */
    public static final String JSON_PRATO = "foods";


    public static final String JSON_VERSAO_CARDAPIO = "versaoCardapio";


    public static final String JSON_IMG = "img";
    public static final String JSON_DIAS_PONTOS_A_VENCER = "numDiasPontosAVencer";
    public static final String JSON_COR_DIAS_PONTOS_A_VENCER = "corNumDiasPontosAVencer";
    public static final String JSON_COR_DIAS_PONTOS_A_VENCER_DIA_SEGUINTE = "corPontosAVencerDiaSeguinte";
    public static final String JSON_CONTRATO_ATIVO = "contratoAtivo";

    /**
     * id and nome are shared with JSON_ID and JSON_NOME.
     */
    public static final String JSON_PRATO_ID = "id";
    public static final String JSON_PRATO_NOME = "nome";
    public static final String JSON_PRECO = "preco";
    public static final String JSON_CRIADO = "criado";
    public static final String JSON_EXCLUIDO = "excluido";

    /**
     * chaves do jSonObject de getIds
     */
    public static final String JSON_GET_IDS_PRATOS = "getFoodIds";
    public static final String JSON_IDS_LOJAS = "idsLojas";
    public static final String JSON_GET_IDS_LOJAS = "getStoresIds";
    /**
     * The capital R in Recompensa is part of the key.
     */
    public static final String JSON_RECOMPENSA = "Recompensa";
    public static final String JSON_RECOMPENSAS_ALERT_VALUE = "recompensasAlertValue";
    /**
     * ID is upper case in both facebookID and googleID.
     */
    public static final String JSON_ID_FACEBOOK = "facebookID";
    public static final String JSON_ID_GOOGLE = "googleID";
    public static final String JSON_IDS = "ids";

    /**
     * chaves do jSonObject de perfil
     */
    public static final String JSON_NEW_FACEBOOK_USER = "addFromFacebookLogin";
    public static final String JSON_NEW_GOOGLE_USER = "addFromGoogleLogin";
    public static final String JSON_RECEBER_INFO = "receberMensagens";
    public static final String JSON_TYPE = "type";
    /**
     * Error codes 503 and 400, like 412 above, lie well outside the small result codes 0 to 3, so
     * the two ranges do not overlap.
     */
    public static final int JSON_ERRO_ENVIO_EMAIL = 503;
    public static final int JSON_STATUS_ERRO_ACESSO_BANCO = 400;
    ////////////////////////////////////////////
    ///          Requests Default ID         ///
    ////////////////////////////////////////////

    public static final String JSON_CHECK_EMAIL_EXIST = "checkEmailExist";

    /**
     * The call names checkEmailExist and checkExist are different texts.
     */
    public static final String JSON_CHECK_EMAIL_CPF_EXIST = "checkExist";

    public static final String JSON_DELETE_PROFILE = "deleteUserProfile";

    public static final String JSON_GET_USER = "getUser";

    /**
     * The update call is named by the single word update.
     */
    public static final String JSON_UPDATE_USER = "update";

    /////////////////////////////////////////////
    ///      Requests especificos             ///
    /////////////////////////////////////////////


    public static final String JSON_AGENDAMENTOS = "agendamentos";

    public static final String JSON_AGENDAR_SERVICOS = "agendarServicos";
    public static final String JSON_CANCELAR_AGENDAMENTO = "cancelarAgendamento";
    public static final String JSON_CONSULTAR_AGENDAMENTOS_CLIENTE = "consultarAgendamentosCliente";
    public static final String JSON_GET_AGENDA_DIA = "getAgendaDia";
    public static final String JSON_RECURSOS_AGENDAMENTO = "recursosAgendamento";
    public static final String JSON_SERVICOS_AGENDAR = "servicosAgendar";
    public static final String JSON_SERVICOS = "servicos";
    public static final String JSON_DIA_SEMANA = "diaSemana";
    public static final String JSON_HORA_INICIO = "horaInicio";
    public static final String JSON_HORA_FIM = "horaFim";
    public static final String JSON_FAZER_RESERVA = "fazerReserva";
    public static final String JSON_LIMIT = "limit";
    public static final String JSON_OFFSET = "offset";
    /**
     * Page id 1; ID_PAGINA_REVIEW further down is 2.
     */
    public static final int ID_PAGINA_PRATOS = 1;
    public static final String HOUVE_RESGATE_AUTOMATICO = "HOUVE_RESGATE_AUTOMATICO";

    /**
     * infoResgateMultiplo differs from resgatarMultiplosCupons, held in RESGATAR_MULTIPLOS_CUPONS
     * further down.
     */
    public static final String INFORMACOES_RESGATE_MULTIPLO = "infoResgateMultiplo";
    public static final String JSON_LISTA_CURTIR = "pratosCurtir";
    public static final String JSON_LISTA_DESCURTIR = "pratosDescurtir";


    public static final String JSON_CUPOM_RESGATE = "cupomResgate";

    public static final String JSON_DADOS_DE_CONTATO_INVALIDOS = "dadosDeContatoInvalidos";
    public static final String JSON_LOCAL_INVALIDO = "localizacaoInvalida";
    public static final String JSON_TEMPO_INVALIDO = "tempoEntrePontuacoesInvalido";
    public static final String JSON_SALVAR_AVALIACAO = "salvarAvaliacao";
    public static final String JSON_DESC_PONTOS = "descPontos";


    /**
     * Answer keys resp1 to resp4 are numbered like the question keys descQuestao1 to descQuestao4
     * below.
     */
    public static final String JSON_RESP1 = "resp1";
    public static final String JSON_RESP2 = "resp2";
    public static final String JSON_RESP3 = "resp3";
    public static final String JSON_RESP4 = "resp4";


    public static final String JSON_DESC_QUESTAO_1 = "descQuestao1";
    public static final String JSON_DESC_QUESTAO_2 = "descQuestao2";
    public static final String JSON_DESC_QUESTAO_3 = "descQuestao3";
    public static final String JSON_DESC_QUESTAO_4 = "descQuestao4";


    public static final String JSON_CONVITES = "convites";
    public static final String JSON_CONFIRMAR_RESGATE_CASH_BACK = "confirmarResgateCashBack";
    public static final String JSON_RESGATE_CASH_BACK = "resgateCashBack";
    public static final String JSON_INDICADOR_CARTAO_UNIFICADO = "indCartaoUnificado";
    public static final String JSON_CODIGO_PROMOCIONAL = "codigoPromocional";
    public static final String JSON_PONTOS_CONTA_CONFIRMADA = "qtdPontosContaConfirmada";
    public static final String JSON_VALIDAR_RESGATE_CUPOM = "validarResgateCupom";
    public static final String JSON_VALIDAR_RESGATE_REVERSO = "validarResgateReverso";
    public static final String JSON_FINALIZAR_RESGATE_CUPOM = "finalizarResgateCupom";

    public static final String JSON_PONTOS_ADICIONAIS_RESGATE = "pontosAdicionaisResgate";
    public static final String JSON_DATA_VENCIMENTO_PONTOS_ADICIONAIS_RESGATE = "dataVencimentoPontosAdicionaisResgate";
    public static final String JSON_OCULTAR_PERIODO_VIGENCIA = "ocultarPeriodoVigencia";
    public static final String JSON_PERMITIR_PONTUACAO_OFFLINE = "permitirPontuacaoOffline";
    public static final String JSON_INDICADOR_ATUALIZAR_LOJAS = "atualizarDadosLoja";
    public static final String JSON_REMOVER_INDICADOR_ATUALIZAR_LOJA = "removerIndicadorAtualizarLoja";
    public static final String JSON_CHECAR_ATUALIZAR_LOJAS = "checarAtualizacaoDadosLojas";

    public static final String JSON_JA_POTUOU_ANTERIORMENTE = "pontuouAnteriormente";

    /**
     * The capital R in ResgatePremiacao, and the capital C in ConfiguracoesPontuacaoLoja below,
     * are part of the keys.
     */
    public static final String JSON_RESGATE_PREMIACAO = "ResgatePremiacao";

    public static final String JSON_GET_CUPONS_CONFIRMADOS_CASH_BACK = "getCuponsConfirmadosCashBack";
    public static final String JSON_GET_REGULAMENTO = "regulamento";

    public static final String JSON_IND_LOCAL_CLIENTE = "indLocalCliente";

    public static final String JSON_CONFIGURACOES_PONTUACAO = "ConfiguracoesPontuacaoLoja";


    ////////// VARIAVEIS E INDICES DE SERVIÇOS ////////////
    public static final int OP_SOBRE_NOS = 0;
    /**
     * Menu option indices run from 0 to 10 with no gaps, eleven in all, so they fit an
     * eleven-element array. INDEX_INDEFINIDO (-1) lies outside that range.
     */
    public static final int OP_AGENDA = 1;
    public static final int OP_AGENDAMENTO = 2;
    public static final int OP_PEDIDOS = 3;
    public static final int OP_PROMOCOES = 4;
    public static final int OP_CATALOGO = 5;
    public static final int OP_INDIQUE_AMIGO = 6;
    public static final int OP_PESQUISA_DE_SATISFACAO = 7;
    public static final int OP_PERFIL = 8;
    public static final int OP_LOCALIZAR_LOJA = 9;
    public static final int OP_CALCULADORA = 10;
    ////////////////////////////////////////////////////////

    public static final int INDEX_INDEFINIDO = -1;

    public static final String TIPO_MENU_SEM_LOGIN = "TIPO_MENU_SEM_LOGIN";
    public static final String LOJA_SELECIONDADA_CATALOGO = "lojaSeleciondadaCatalogo";

    public static final String QTD_CUPONS = "QTD_CUPONS";

    /**
     * Uses -1, the same number as INDEX_INDEFINIDO and LOJA_INDEFINIDA, but belongs to a separate
     * set of codes.
     */
    public static final int AMBIENTE_DE_DESENVOLVIMENTO = -1;

    /**
     * 1000 * 10 is int arithmetic giving 10000, then widened to long; SERVER_WAIT_TIME below has
     * the same value.
     */
    public static final long WAIT_RESPONSE_TIME = 1000 * 10;

    public static final String JSON_GET_INDICADOR_CARTAO_UNIFICADO = "getIndCartaoUnificado";

    public static final long SERVER_WAIT_TIME = 1000 * 10;

    public static final String TEM_PEDIDOS = "TEM_PEDIDOS";
    public static final String TEM_AGENDAMENTO = "TEM_AGENDAMENTO";

    public static final String TRANCAR_PEDIDO = "trancarPedido";
    public static final String NUM_LOJA_DO_CUPOM_A_SER_RESGATADO = "NUM_LOJA_DO_CUPOM_A_SER_RESGATADO";
    public static final String VALOR_CUPOM_RESGATE = "valorCupomResgate";
    public static final String ID_RESGATE = "ID_RESGATE";

    public static final String JSON_IND_ITEM_COMPOSTO = "indItemComposto";
    public static final String JSON_IND_COBRANCA_PEDIDO_ITEM_COMPOSTO = "indCobrancaPedidoItemComposto";
    /**
     * PagSeguro e-mail and token keys; JSON_TOKEN (token) is a separate, general key.
     */
    public static final String JSON_EMAIL_PAGSEGURO ="emailPagSeguro";
    public static final String  JSON_TOKEN_PAGSEGURO = "tokenPagSeguro";

    public static final String JSON_TOKEN = "token";
    public static final String JSON_PLATAFORMA = "plataforma";
    /**
     * curtirItemCardapio, savePratosCurtir and savePratosDescurtir are three call names. The lists
     * themselves go under pratosCurtir and pratosDescurtir.
     */
    public static final String JSON_CURTIR_ITEM_CARDAPIO = "curtirItemCardapio";
    public static final String JSON_SAVE_PRATOS_CURTIR = "savePratosCurtir";
    public static final String JSON_SAVE_PRATOS_DESCURTIR = "savePratosDescurtir";
    public static final String JSON_CURTIU = "curtiu";

    public static final String JSON_NOME_CLIENTE = "nomeCliente";
    public static final String JSON_NOME_CONVIDADO = "nomeConvidado";


    public static final String JSON_ATUALIZAR_PONTUACOES = "atualizarPontuacoes";
    public static final String JSON_ACEITAR_REGULAMENTO = "aceitarRegulamento";
    public static final String JSON_DATA_CLIENTE_CORPORATIVO = "dataClienteCorporativo";
    /**
     * The third constant with the text qtdPontos.
     */
    public static final String QTD_PONTOS = "qtdPontos";
    public static final int ID_PAGINA_REVIEW = 2;

    /**
     * Request numbers 60 and 61. A new request number should differ from those in use, 0, 1, 2,
     * 43, 60, 61, 191 and 333, wherever it is compared against the same codes.
     */
    public static final int REGISTER_NEW_USER_REQUEST = 60;
    public static final int FORGOT_PASSWORD_REQUEST = 61;

    //// Constantes referentes a hora de pontuação entre avaliações /////
    public static final String JSON_HORAS_INTER_PONTUACAO = "horasInterPontuacao";
    public static final String JSON_DATA_ULTIMO_ACESSO = "dataUltAcesso";


    // Aplicativo usado para traçar a rota até a loja
    public static final int ROTA_GERAL = 0;
    /**
     * Route app codes: 0 for the general route, 1 for Google Maps, 2 for Waze.
     */
    public static final int ROTA_GOOGLE_MAPS = 1;
    public static final int ROTA_WAZE = 2;


    public static final String SHOW_SPLASH_EFID = "showSplashEfid";
    public static final String JSON_IDS_PRATOS_MANTER = "foodsToKeep";
    public static final String NUM_LOJA = "NUM_LOJA";
    /**
     * SHOW_MAP is 333 and SHOW_SPLASH is 1; SHOW_SPLASH has the same value as REQUEST_CODE_CAMERA.
     */
    public static final int SHOW_MAP = 333;
    public static final int SHOW_SPLASH = 1;

    /**
     * Id sentinel -1, also used by ID_CLIENTE_NULO; a check for no id must compare with this
     * value, not with 0.
     */
    public static final int ID_RESGATE_NULO = -1;

    /**
     * Store sentinels are -1 for no store and -2 for the unified card. Both are negative and
     * different, so a check for one never matches the other.
     */
    public static final int LOJA_INDEFINIDA = -1;
    public static final int LOJA_CARTAO_UNIFICADO = -2;

    public static final String PONTUACOES = "pontuacoes";


    public static final String JSON_TIME_VENCIMENTO = "timestampVencimento";
    public static final String  JSON_DT_DIVULGACAO = "dataEnvioMensagem";
    public static final String  JSON_DT_GERACAO = "dataGeracao";
    public static final String  JSON_RECEBEU = "recebeu";

    public static final String  DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO = "DATA_ULTIMA_VERIFICACAO_CADASTRO_COMPLETO";
    public static final String  JSON_ASSOCIAR_FACEBOOK = "associarAoFacebook";
    public static final String  JSON_ASSOCIAR_GOOGLE = "associarAoGoogle";
    public static final String QUANTIDADE_PONTUACOES_ADICIONAIS_RESGATE = "QUANTIDADE_PONTUACOES_ADICIONAIS_RESGATE";

    public static final int ID_CLIENTE_NULO = -1;

    public static final String DATA_ENVIO = "dataEnvio";
    public static final String JSON_VALOR_TOTAL = "valorTotal";
    public static final String JSON_DT_RECEBIMENTO = "dtRecebimento";
    public static final String RESGATAR_MULTIPLOS_CUPONS = "resgatarMultiplosCupons";




    /**
     * RESGATE_SIMPLES is the int -1, while RESGATE_AUTOMATICO is a string, so they belong to
     * different comparisons.
     */
    public static final int RESGATE_SIMPLES = -1;
    public static final String RESGATE_AUTOMATICO = "resgateAutomatico";


    public static final String JSON_IS_FOLHA = "isFolha";
    /**
     * Permission request codes: 0 for location, 1 for camera, 2 for contacts, each different.
     */
    public static final int REQUEST_CODE_ACCESS_FINE_LOCATION = 0;
    public static final String RESULTADOS_VALIDACAO = "resultadosValidacao";


    /**
     * Upper-case local key, separate from JSON_RESGATE_CASH_BACK (resgateCashBack).
     */
    public static final String RESGATE_CASH_BACK = "RESGATE_CASH_BACK";


    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_CONTACTS = 2;
    /**
     * 191, the last request code declared, differs from each other numbered request code in the
     * class.
     */
    public static final int REQUEST_VALOR_CAMPO_EXTRA = 191;
}
