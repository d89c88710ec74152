// Stand-in for the app's unavailable web service, for runs and tests:
// the in-memory data of the stub, seeded at start from stubs/data/estabelecimento-*.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

public class Dados {

    /** One establishment, as read from its data file. */
    public static class Estabelecimento {
        public int numEstabelecimento;
        public boolean contratoExpirado;
        public Propaganda propaganda;
        /** Text that the app shows of the rewards when its stores are read. */
        public String recompensasAlertValue;
        /** The stores, with the fields of the app's Loja; stringQRC is made at start. */
        public List<JsonObject> lojas = new ArrayList<>();
        /** The clients, with the fields that getUser answers, and senha in plain text. */
        public List<JsonObject> clientes = new ArrayList<>();
        /**
         * The clients' points, each with its idCliente and the fields that atualizarPontuacoes answers:
         * numLoja, latitude, longitude, stringQRClido, status (0 valid, 1 used by a coupon),
         * timestampPontuacao, timestampVencimento and, once a coupon used it, idResgate and timestampResgate.
         */
        public List<JsonObject> pontuacoes = new ArrayList<>();
        /**
         * The clients' coupons, each with its idCliente and the fields that atualizarResgates answers:
         * idResgate, numLoja, stringQRC, timestampGeracao, timestampValidacao ("" until validated),
         * dtPrimeiraPontuacao, dtUltimaPontuacao, qtdDePontuacoesUtilizadas, dtValidadeResgate.
         */
        public List<JsonObject> resgates = new ArrayList<>();
        /** The push token that each client's device registered (sendRegistrationToServer), by idCliente. */
        public Map<Integer, String> tokens = new HashMap<>();
        /** The current promotion and agenda, with the fields that the app reads, and imagens: the PNG files of the three pages. */
        public JsonObject promocao;
        public JsonObject agenda;
        /** The institutional text, its modification date and imagens, the three PNG files. */
        public JsonObject institucional;
        /** The subjects of the contact form (id, descAssunto). */
        public List<JsonObject> assuntosFaleConosco = new ArrayList<>();
        /** The messages that clients sent through the contact form. */
        public List<JsonObject> mensagensFaleConosco = new ArrayList<>();
        /** The satisfaction reviews that were sent, one per client and store. */
        public List<JsonObject> avaliacoes = new ArrayList<>();
        /** Link of the app that invitations to friends carry. */
        public String linkConvite;
        /** Days that an invitation's code stays valid. */
        public int diasValidadeConvite;
        /** The invitations sent, each with its idCliente (who sent it) and the fields that verificarConvitesEnviados
         *  answers; idClienteConvidado is the client who validated its code. */
        public List<JsonObject> convites = new ArrayList<>();
        /** The parking: its rates, how far ahead a stay may end, and the spaces of each store. */
        public Estacionamento estacionamento;
        /** The parking reservations: idReserva, idCliente, numLoja, dataInicio, dataFim (DT) and valor. */
        public List<JsonObject> reservas = new ArrayList<>();
        /** The catalogue (cardapio_service.php). */
        public Cardapio cardapio;
        /** The booking of services (agendamento.php). */
        public Agendamento agendamento;

        /** The promotion for posting on Facebook, or null when there is none. */
        public RedesSociais redesSociais;

        /** The rules, in HTML, and when they last changed (DT); clients accept them with aceitarRegulamento. */
        public String regulamento;
        public String dataAtualizacaoRegulamento;
        /** Least minutes between two points of a client at one store. */
        public int intervaloPontuacaoMinutos;
        /** Farthest a scan may be from its store, in km; a scan without a location (0, 0) is not checked. */
        public double distanciaMaximaPontuacaoKm;
        /** Days that a point lasts, and that a coupon lasts after it is made. */
        public int validadePontosDias;
        public int validadeCupomDias;
        /** Points given once to a client whose profile is complete (0: none), and their store. */
        public int pontosCadastroCompleto;
        public int lojaPontosCadastroCompleto;
        /** What coupons buy together (infoResgateMultiplo; validarResgateCupom offers them to a client with more than one coupon). */
        public List<Premiacao> premiacoes = new ArrayList<>();

        /** The store with that number, or null. */
        public JsonObject loja(int numLoja) {
            for (JsonObject l : lojas) {
                if (l.get("numLoja").getAsInt() == numLoja) {
                    return l;
                }
            }
            return null;
        }

        /** Keeps a valid point of the client at the store, lasting validadePontosDias. */
        public JsonObject pontuar(int idCliente, int numLoja, String qrc, double lat, double lng, Date quando) {
            JsonObject p = new JsonObject();
            p.addProperty("idCliente", idCliente);
            p.addProperty("numLoja", numLoja);
            p.addProperty("latitude", lat);
            p.addProperty("longitude", lng);
            p.addProperty("stringQRClido", qrc);
            p.addProperty("status", 0);
            p.addProperty("timestampPontuacao", dt(quando));
            p.addProperty("timestampVencimento", dt(dias(quando, validadePontosDias)));
            pontuacoes.add(p);
            return p;
        }

        /**
         * Makes a coupon of the store's quantMinimaPontosResgate valid points, those expiring first, of
         * the store or, on a unified card, of every unified store; null when they are too few.
         */
        public JsonObject resgatar(int idCliente, int numLoja, boolean unificado, String stringQRC, Date quando) {
            JsonObject loja = loja(numLoja);
            boolean todas = unificado && loja.get("indCartaoUnificado").getAsInt() == 1;
            List<JsonObject> validos = new ArrayList<>();
            for (JsonObject p : doCliente(pontuacoes, idCliente)) {
                JsonObject lp = loja(p.get("numLoja").getAsInt());
                if (p.get("status").getAsInt() == 0 && !p.has("idResgate") && !dt(p.get("timestampVencimento").getAsString()).before(quando)
                        && (lp == loja || todas && lp != null && lp.get("indCartaoUnificado").getAsInt() == 1)) {
                    validos.add(p);
                }
            }
            int qtd = loja.get("quantMinimaPontosResgate").getAsInt();
            if (validos.size() < qtd) {
                return null;
            }
            validos.sort(Comparator.comparing((JsonObject p) -> p.get("timestampVencimento").getAsString()));
            List<JsonObject> usados = validos.subList(0, qtd);
            usados.sort(Comparator.comparing((JsonObject p) -> p.get("timestampPontuacao").getAsString()));
            int id = 1;
            for (JsonObject r : resgates) {
                id = Math.max(id, r.get("idResgate").getAsInt() + 1);
            }
            for (JsonObject p : usados) {
                p.addProperty("status", 1);
                p.addProperty("idResgate", id);
                p.addProperty("timestampResgate", dt(quando));
            }
            JsonObject r = new JsonObject();
            r.addProperty("idCliente", idCliente);
            r.addProperty("idResgate", id);
            r.addProperty("numLoja", numLoja);
            r.addProperty("stringQRC", stringQRC);
            r.addProperty("timestampGeracao", dt(quando));
            r.addProperty("timestampValidacao", "");
            r.add("dtPrimeiraPontuacao", usados.get(0).get("timestampPontuacao"));
            r.add("dtUltimaPontuacao", usados.get(qtd - 1).get("timestampPontuacao"));
            r.addProperty("qtdDePontuacoesUtilizadas", qtd);
            r.addProperty("dtValidadeResgate", dt(dias(quando, validadeCupomDias)));
            resgates.add(r);
            return r;
        }

        /** The client's coupons neither validated nor expired at that time, oldest first. */
        public List<JsonObject> cuponsValidos(int idCliente, Date quando) {
            List<JsonObject> validos = new ArrayList<>();
            for (JsonObject r : doCliente(resgates, idCliente)) {
                if (r.get("timestampValidacao").getAsString().isEmpty() && dt(r.get("dtValidadeResgate").getAsString()).after(quando)) {
                    validos.add(r);
                }
            }
            validos.sort(Comparator.comparing((JsonObject r) -> r.get("idResgate").getAsInt()));
            return validos;
        }

        /** Whether the client filled what the app asks of a complete profile: cpf, birth date, phone, sex and address. */
        public static boolean cadastroCompleto(JsonObject cliente) {
            for (String campo : new String[]{"cpf", "dataNasc", "telefone", "sexo", "endereco"}) {
                if (!cliente.has(campo) || cliente.get(campo).getAsString().isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        /** The password-recovery requests that esqueceu recorded: idCliente, email and data. */
        public List<JsonObject> recuperacoesSenha = new ArrayList<>();
        /** The orders sent (pedidos.php): the app's Pedido fields (itens: idNo, idNo2, quantidade, observacoes, idPedido),
         *  with idPedido, idCliente, numLoja, status, timestampPedido and idTransacao (0: none) set by the stub. */
        public List<JsonObject> pedidos = new ArrayList<>();
        /** The payment transactions, with the fields of the app's Transacao; status 1 is awaiting payment. */
        public List<JsonObject> transacoes = new ArrayList<>();
        /** The password that each store's cashier types to validate a coupon on the client's phone (validarResgateReverso), by numLoja. */
        public Map<Integer, String> senhasValidacaoLojas = new HashMap<>();
        /**
         * The companies whose staff become corporate clients by reading their QR code (confirmarContaQRCode):
         * nome, qrCodeCorporativo. A client so confirmed keeps empresaCorporativa and dataClienteCorporativo (D).
         */
        public List<JsonObject> empresasCorporativas = new ArrayList<>();

        /** The client with that value in that field, or null. */
        public JsonObject cliente(String campo, String valor) {
            for (JsonObject c : clientes) {
                if (c.has(campo) && c.get(campo).getAsString().equalsIgnoreCase(valor)) {
                    return c;
                }
            }
            return null;
        }

        /** The records of the list that belong to the client. */
        public List<JsonObject> doCliente(List<JsonObject> lista, int idCliente) {
            List<JsonObject> doCliente = new ArrayList<>();
            for (JsonObject o : lista) {
                if (o.get("idCliente").getAsInt() == idCliente) {
                    doCliente.add(o);
                }
            }
            return doCliente;
        }

        /** Whether a validation that completes a store's quantMinimaPontosResgate points makes the coupon at once (validarPontuacoes). */
        public boolean resgateAutomatico;
        /** Points given with each coupon, at its store (0: none). */
        public int pontosAdicionaisResgate;
        /** Share of a purchase, in percent, that a cash-back card credits (a purchase's desconto). */
        public double percentualCashBack;

        /** The QR text of a cash-back card's purchases, which the store's cashier keeps (the app scans none). */
        public static final String PALAVRA_COMPRA = "COMPRA";

        /**
         * Keeps the pontosAdicionaisResgate points of the coupon, valid ones at its store with its
         * stringQRC as QR text, from its time a second apart; the first of them, or null when none.
         */
        public JsonObject pontosAdicionais(JsonObject resgate) {
            Date geracao = dt(resgate.get("timestampGeracao").getAsString());
            JsonObject primeiro = null;
            for (int i = 0; i < pontosAdicionaisResgate; i++) {
                JsonObject p = pontuar(resgate.get("idCliente").getAsInt(), resgate.get("numLoja").getAsInt(), resgate.get("stringQRC").getAsString(),
                        -1, -1, new Date(geracao.getTime() + i * 1000L));
                primeiro = primeiro == null ? p : primeiro;
            }
            return primeiro;
        }

        /**
         * Keeps a purchase of the client at the store, as its cashier does for a cash-back card: a
         * valid point worth valor that credits percentualCashBack of it (desconto, to the cent).
         */
        public JsonObject comprar(int idCliente, int numLoja, double valor, Date quando) {
            JsonObject p = pontuar(idCliente, numLoja, PALAVRA_COMPRA, 0, 0, quando);
            p.addProperty("valor", valor);
            p.addProperty("desconto", Math.round(valor * percentualCashBack) / 100.0);
            p.addProperty("cupomResgate", 0);
            return p;
        }

        /** Sum of that field (valor or desconto) over the client's valid entries (status 0) at the store: purchases, less coupons. */
        public double somaCashBack(int idCliente, int numLoja, String campo) {
            double soma = 0;
            for (JsonObject p : doCliente(pontuacoes, idCliente)) {
                if (p.get("numLoja").getAsInt() == numLoja && p.get("status").getAsInt() == 0 && p.has(campo)) {
                    soma += p.get(campo).getAsDouble();
                }
            }
            return Math.round(soma * 100) / 100.0;
        }
    }

    /**
     * The establishment's catalogue: a tree of categories (isFolha 0) and products (isFolha 1) with
     * a version number. The app keeps the version that it loaded and asks what changed after it, so
     * every node keeps the versions that created it and changed it last, and a deleted node stays,
     * marked excluido, so that the update can tell the app to delete it. The data file's "_sobre"
     * tells its fields.
     */
    public static class Cardapio {
        /** The version published now. */
        public int versao;
        /**
         * Every node published so far, deleted ones too: the fields of the app's item (idNo; idPai, 0
         * at the root; isFolha 1/0; nivel, 1 at the root; numLoja; nome; descricao?; preco?;
         * indItemComposto, 0 when absent), foto? (a PNG file name beside the data file),
         * versaoCriacao and versao (1 when absent), excluido?.
         */
        public List<JsonObject> itens = new ArrayList<>();
        /** Changes not yet published, in the form of the app's update: {idNo, criado: true, ...the whole item}, {idNo, excluido: true} or {idNo, ...changed fields}. */
        public List<JsonObject> novaVersao = new ArrayList<>();
        /** The clients' likes: {idCliente, idNo}. */
        public List<JsonObject> curtidas = new ArrayList<>();
        /** The photos' bytes by file name, read at start. */
        public transient Map<String, byte[]> fotos = new HashMap<>();

        /** The node with that idNo, deleted or not, or null. */
        public JsonObject item(int idNo) {
            for (JsonObject i : itens) {
                if (i.get("idNo").getAsInt() == idNo) {
                    return i;
                }
            }
            return null;
        }

        public static boolean excluido(JsonObject item) {
            return item.has("excluido") && item.get("excluido").getAsBoolean();
        }

        /** The nodes under idPai (0: the root) that are not deleted. */
        public List<JsonObject> filhos(int idPai) {
            List<JsonObject> filhos = new ArrayList<>();
            for (JsonObject i : itens) {
                if (i.get("idPai").getAsInt() == idPai && !excluido(i)) {
                    filhos.add(i);
                }
            }
            return filhos;
        }

        public boolean curtiu(int idCliente, int idNo) {
            return curtida(idCliente, idNo) != null;
        }

        /** The client's like of the node, or null. */
        public JsonObject curtida(int idCliente, int idNo) {
            for (JsonObject c : curtidas) {
                if (c.get("idCliente").getAsInt() == idCliente && c.get("idNo").getAsInt() == idNo) {
                    return c;
                }
            }
            return null;
        }

        /**
         * Publishes novaVersao as version versao + 1: creates, changes or deletes its nodes (a
         * deleted category takes its subtree along), stamping each with the new version.
         */
        public void publicarNovaVersao() {
            versao++;
            for (JsonObject mudanca : novaVersao) {
                int idNo = mudanca.get("idNo").getAsInt();
                JsonObject item = item(idNo);
                if (mudanca.has("criado") && mudanca.get("criado").getAsBoolean()) {
                    itens.remove(item);
                    item = mudanca.deepCopy();
                    item.remove("criado");
                    itens.add(normalizar(item, versao));
                } else if (excluido(mudanca)) {
                    excluir(item);
                } else {
                    for (String campo : mudanca.keySet()) {
                        item.add(campo, mudanca.get(campo).deepCopy());
                    }
                    item.addProperty("versao", versao);
                }
            }
            novaVersao.clear();
        }

        private void excluir(JsonObject item) {
            for (JsonObject filho : filhos(item.get("idNo").getAsInt())) {
                excluir(filho);
            }
            item.addProperty("excluido", true);
            item.addProperty("versao", versao);
        }

        /** Fills the defaults: indItemComposto 0; versaoCriacao the given one; versao versaoCriacao. */
        private static JsonObject normalizar(JsonObject item, int versaoCriacao) {
            if (!item.has("indItemComposto")) {
                item.addProperty("indItemComposto", 0);
            }
            if (!item.has("versaoCriacao")) {
                item.addProperty("versaoCriacao", versaoCriacao);
            }
            if (!item.has("versao")) {
                item.add("versao", item.get("versaoCriacao"));
            }
            return item;
        }

        /** Normalizes the nodes and reads the photos that they and novaVersao name. */
        void carregar(Path dir) throws IOException {
            for (JsonObject item : itens) {
                normalizar(item, 1);
            }
            List<JsonObject> todos = new ArrayList<>(itens);
            todos.addAll(novaVersao);
            for (JsonObject item : todos) {
                if (item.has("foto")) {
                    String foto = item.get("foto").getAsString();
                    fotos.put(foto, Files.readAllBytes(dir.resolve(foto)));
                }
            }
        }
    }

    /** The establishment's parking: the price of the first hour and of each hour begun after it. */
    public static class Estacionamento {
        public double valorPrimeiraHora;
        public double valorHoraAdicional;
        /** A reservation may end at most this many days after today. */
        public int diasAntecedenciaReserva;
        /** Spaces per store number; a store not listed has no parking. */
        public Map<Integer, Integer> vagas = new HashMap<>();
    }

    /**
     * The booking of services, whose services are products of the catalogue (idNo). The data
     * file's "_sobre" tells its fields.
     */
    public static class Agendamento {
        /** The stores' opening hours: {numLoja, diasSemana [1 Monday .. 7 Sunday], abertura, fechamento ("HH:mm")}. */
        public List<JsonObject> horarioFuncionamento = new ArrayList<>();
        /** Who serves: {idRecurso, numLoja, nomeAgenda, servicos [idNo], minutosSlot, diasSemana?}. */
        public List<JsonObject> recursos = new ArrayList<>();
        /** The booked slots: {idCliente, data, horaInicio, horaFim, idNo, idRecurso, numLoja, status}. */
        public List<JsonObject> agendamentos = new ArrayList<>();
    }

    /** A prize that qtdCupons coupons buy together. */
    public static class Premiacao {
        public int qtdCupons;
        public String descPremiacao;
    }

    /** The establishment's advertising banner: a PNG file name beside the data file, and its link. */
    public static class Propaganda {
        public String banner;
        public String link;
        /** The banner's bytes, read at start. */
        public transient byte[] imagem;
    }

    /**
     * The promotion for posting on Facebook: its link and page, and the points (marked with
     * stringQRCkeyWord) of a post made within distanciaMaxima metres of a store, once every
     * horasEntrePontuacoes hours, valid for diasValidade days.
     */
    public static class RedesSociais {
        public String link;
        public String facebookPageId;
        public int qtdPontos;
        public String stringQRCkeyWord;
        public int horasEntrePontuacoes;
        public double distanciaMaxima;
        public int diasValidade;
    }

    public final Map<Integer, Estabelecimento> estabelecimentos = new HashMap<>();

    public Estabelecimento estabelecimento(int numEstabelecimento) {
        return estabelecimentos.get(numEstabelecimento);
    }

    /** Reads every estabelecimento-*.json in dir, and the files they name. */
    public static Dados carregar(Path dir) throws IOException {
        Gson gson = new Gson();
        Dados dados = new Dados();
        try (DirectoryStream<Path> arquivos = Files.newDirectoryStream(dir, "estabelecimento-*.json")) {
            for (Path arquivo : arquivos) {
                Estabelecimento e;
                try (Reader r = Files.newBufferedReader(arquivo, StandardCharsets.UTF_8)) {
                    e = gson.fromJson(r, Estabelecimento.class);
                }
                for (JsonObject loja : e.lojas) {
                    // The store's QR code, as the app checks it: SHA-512 of establishment, store
                    // number, latitude and longitude.
                    loja.addProperty("stringQRC", sha512("" + e.numEstabelecimento + loja.get("numLoja").getAsInt()
                            + loja.get("latitude").getAsDouble() + loja.get("longitude").getAsDouble()));
                }
                if (e.propaganda != null && e.propaganda.banner != null) {
                    e.propaganda.imagem = Files.readAllBytes(dir.resolve(e.propaganda.banner));
                }
                if (e.cardapio != null) {
                    e.cardapio.carregar(dir);
                }
                dados.estabelecimentos.put(e.numEstabelecimento, e);
            }
        }
        return dados;
    }

    /** Base64 of a file beside the data files (the app's images travel so). */
    public static String base64(String arquivo) throws IOException {
        return java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(StubServer.dataDir().resolve(arquivo)));
    }

    /** A time as the app's DT text, yyyy-MM-dd HH:mm:ss. */
    public static String dt(Date quando) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(quando);
    }

    /** The time of a DT text; null for an empty one. */
    public static Date dt(String texto) {
        try {
            return texto.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(texto);
        } catch (ParseException e) {
            throw new IllegalArgumentException(texto, e);
        }
    }

    /** That time moved by whole days. */
    public static Date dias(Date quando, int dias) {
        return new Date(quando.getTime() + dias * 86400000L);
    }

    /** SHA-512 in lowercase hex, as the app hashes passwords and QR codes. */
    public static String sha512(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
