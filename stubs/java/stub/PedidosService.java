// Stand-in for the app's unavailable web service, for runs and tests:
// actions of pedidos.php (PedidosWebService / WEB_SERVICE_PEDIDOS): the clients' orders, checked
// against the stores' order settings and the catalogue, and their payment transactions.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalTime;
import java.util.Map;

class PedidosService {

    static final String SCRIPT = "pedidos.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "enviarPedido", PedidosService::enviarPedido);
        s.registrar(SCRIPT, "recuperarPedidos", PedidosService::recuperarPedidos);
    }

    static JsonObject sucesso(boolean valor) {
        JsonObject resp = new JsonObject();
        resp.addProperty("sucesso", valor);
        return resp;
    }

    /**
     * The stores' order windows as getStores hands them to the app (configuracaoPedido): every day
     * of the week (1 Sunday .. 7 Saturday), from the store's inicioPeriodoPedido to its
     * fimPeriodoPedido, with its freteEntregaPedido; none for a store without a period.
     */
    static JsonArray configuracaoPedido(Dados.Estabelecimento e) {
        JsonArray lista = new JsonArray();
        for (JsonObject loja : e.lojas) {
            for (int dia = 1; loja.has("inicioPeriodoPedido") && dia <= 7; dia++) {
                JsonObject c = new JsonObject();
                c.addProperty("numEstabelecimento", e.numEstabelecimento);
                c.add("numLoja", loja.get("numLoja"));
                c.addProperty("diaSemana", dia);
                c.add("horaInicio", loja.get("inicioPeriodoPedido"));
                c.add("horaFim", loja.get("fimPeriodoPedido"));
                c.add("frete", loja.get("freteEntregaPedido"));
                lista.add(c);
            }
        }
        return lista;
    }

    /** Whether the store takes orders now: its period holds the time (one that ends before it starts goes past midnight). */
    static boolean aberta(JsonObject loja) {
        if (!loja.has("inicioPeriodoPedido")) {
            return false;
        }
        LocalTime agora = LocalTime.now().withNano(0);
        LocalTime inicio = LocalTime.parse(loja.get("inicioPeriodoPedido").getAsString());
        LocalTime fim = LocalTime.parse(loja.get("fimPeriodoPedido").getAsString());
        return inicio.isBefore(fim) ? !agora.isBefore(inicio) && !agora.isAfter(fim) : !agora.isBefore(inicio) || !agora.isAfter(fim);
    }

    /** Distance in km between two points (spherical law of cosines), as the app measures it. */
    static double distancia(double lat1, double lng1, double lat2, double lng2) {
        double cos = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng1 - lng2));
        return Math.toDegrees(Math.acos(Math.min(1, cos))) * 60 * 1.1515 * 1.609344;
    }

    static JsonObject loja(Dados.Estabelecimento e, int numLoja) {
        for (JsonObject loja : e.lojas) {
            if (loja.get("numLoja").getAsInt() == numLoja) {
                return loja;
            }
        }
        return null;
    }

    /** Whether idNo is a product of the store's catalogue with a price. */
    static boolean produto(Dados.Estabelecimento e, int idNo, int numLoja) {
        JsonObject item = e.cardapio.item(idNo);
        return item != null && !Dados.Cardapio.excluido(item) && item.get("isFolha").getAsInt() == 1
                && item.get("numLoja").getAsInt() == numLoja && item.has("preco");
    }

    /** The client's payment transaction that no order names yet, or null. */
    static JsonObject transacaoPendente(Dados.Estabelecimento e, int idCliente) {
        JsonObject pendente = null;
        for (JsonObject t : e.doCliente(e.transacoes, idCliente)) {
            int id = t.get("idTransacao").getAsInt();
            if (e.pedidos.stream().noneMatch(p -> p.get("idTransacao").getAsInt() == id)) {
                pendente = t;
            }
        }
        return pendente;
    }

    /**
     * Keeps the order (form field pedido, the app's Pedido in JSON) of the client at the store
     * numLoja, with a new idPedido, status 0 and the time now. Refused (sucesso false): an unknown
     * client or store, a store without online orders (tipoPedido -1) or outside its period, no
     * items or an item that is not a priced product of that store, coordinates beyond the store's
     * distanciaMaximaPedido, a PagSeguro or PayPal order (2, 3) without a transaction of the client
     * that no order names yet (it is linked to the order), or fewer valid redemptions than
     * qtdCupons (when naoAbaterCupons is 0 they are used up by the order). Reply: sucesso and
     * timestampPedido.
     */
    static JsonObject enviarPedido(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = ScoreService.estabelecimento(form, dados);
        int idCliente = Integer.parseInt(form.get("idCliente"));
        int numLoja = Integer.parseInt(form.get("numLoja"));
        JsonObject pedido = JsonParser.parseString(form.get("pedido")).getAsJsonObject();
        JsonObject loja = loja(e, numLoja);
        JsonArray itens = pedido.getAsJsonArray("itens");
        if (e.cliente("idCliente", String.valueOf(idCliente)) == null || loja == null
                || loja.get("tipoPedido").getAsInt() == -1 || !aberta(loja) || itens.size() == 0) {
            return sucesso(false);
        }
        for (JsonElement i : itens) {
            JsonObject item = i.getAsJsonObject();
            int idNo2 = item.get("idNo2").getAsInt();
            if (!produto(e, item.get("idNo").getAsInt(), numLoja) || (idNo2 != 0 && !produto(e, idNo2, numLoja))
                    || item.get("quantidade").getAsInt() <= 0) {
                return sucesso(false);
            }
        }
        double lat = pedido.get("latitude").getAsDouble();
        double lng = pedido.get("longitude").getAsDouble();
        if (lat != 0 && lng != 0 && distancia(lat, lng, loja.get("latitude").getAsDouble(), loja.get("longitude").getAsDouble())
                > loja.get("distanciaMaximaPedido").getAsDouble()) {
            return sucesso(false);
        }
        int forma = pedido.get("formaPagamento").getAsInt();
        JsonObject transacao = forma == 2 || forma == 3 ? transacaoPendente(e, idCliente) : null;
        if ((forma == 2 || forma == 3) && transacao == null) {
            return sucesso(false);
        }
        // Coupons: the client's redemptions not used yet whose validity, if any, ends after now.
        int qtdCupons = pedido.get("qtdCupons").getAsInt();
        String agora = ServiceGeral.agora();
        JsonArray cupons = new JsonArray();
        for (JsonObject r : e.doCliente(e.resgates, idCliente)) {
            if (cupons.size() < qtdCupons && vazio(r, "timestampValidacao")
                    && (vazio(r, "dtValidadeResgate") || r.get("dtValidadeResgate").getAsString().compareTo(agora) > 0)) {
                cupons.add(r);
            }
        }
        if (cupons.size() < qtdCupons) {
            return sucesso(false);
        }
        if ("0".equals(form.get("naoAbaterCupons"))) {
            cupons.forEach(r -> r.getAsJsonObject().addProperty("timestampValidacao", agora));
        }
        int idPedido = e.pedidos.size() + 1;
        pedido.addProperty("idPedido", idPedido);
        pedido.addProperty("idCliente", idCliente);
        pedido.addProperty("numEstabelecimento", e.numEstabelecimento);
        pedido.addProperty("numLoja", numLoja);
        pedido.addProperty("status", 0);
        pedido.addProperty("timestampPedido", agora);
        pedido.addProperty("idTransacao", transacao == null ? 0 : transacao.get("idTransacao").getAsInt());
        for (JsonElement i : itens) {
            i.getAsJsonObject().addProperty("idPedido", idPedido);
        }
        if (transacao != null) {
            transacao.addProperty("numLoja", numLoja);
        }
        e.pedidos.add(pedido);
        JsonObject resp = sucesso(true);
        resp.addProperty("timestampPedido", agora);
        return resp;
    }

    static boolean vazio(JsonObject o, String campo) {
        return !o.has(campo) || o.get(campo).isJsonNull();
    }

    /** Reply: pedidos, the client's orders with their items, transacoes, the client's transactions, and sucesso. */
    static JsonObject recuperarPedidos(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = ScoreService.estabelecimento(form, dados);
        int idCliente = Integer.parseInt(form.get("idCliente"));
        JsonObject resp = new JsonObject();
        resp.add("pedidos", ScoreService.lista(e.doCliente(e.pedidos, idCliente)));
        resp.add("transacoes", ScoreService.lista(e.doCliente(e.transacoes, idCliente)));
        resp.addProperty("sucesso", true);
        return resp;
    }
}
