// Stand-in for the app's unavailable web service, for runs and tests:
// actions of cardapio_service.php (CardapioWebService / WEB_SERVICE_CARDAPIO), on the catalogue of
// the data file (Dados.Cardapio) and the clients' likes.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

class CardapioService {

    static final String SCRIPT = "cardapio_service.php";

    /** The item's fields that the app reads, besides foto and curtiu. */
    private static final String[] CAMPOS = {"idNo", "idPai", "isFolha", "nivel", "numLoja", "nome", "descricao", "preco", "indItemComposto"};

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "recuperarCardapio", CardapioService::recuperarCardapio);
        s.registrar(SCRIPT, "recuperarCardapioSemLogin", CardapioService::recuperarCardapio);
        s.registrar(SCRIPT, "recuperarNosFilhosCardapio", CardapioService::recuperarNosFilhosCardapio);
        s.registrar(SCRIPT, "recuperarNosFilhosCardapioSemLogin", CardapioService::recuperarNosFilhosCardapio);
        s.registrar(SCRIPT, "updateCardapio", CardapioService::updateCardapio);
        s.registrar(SCRIPT, "updateCardapioSemLogin", CardapioService::updateCardapio);
        s.registrar(SCRIPT, "curtirItemCardapio", CardapioService::curtirItemCardapio);
    }

    static Dados.Cardapio cardapio(Map<String, String> form, Dados dados) {
        return ScoreService.estabelecimento(form, dados).cardapio;
    }

    /** The client of a logged-in request, or null (…SemLogin: no likes in the reply). */
    static Integer idCliente(Map<String, String> form) {
        return form.containsKey("idCliente") ? Integer.valueOf(form.get("idCliente")) : null;
    }

    /** Reply: itensCardapio, the root's nodes (the app asks for the levels below one by one), and versaoCardapio. */
    static JsonObject recuperarCardapio(Map<String, String> form, Dados dados) {
        Dados.Cardapio c = cardapio(form, dados);
        JsonObject resp = new JsonObject();
        resp.add("itensCardapio", itens(c, c.filhos(0), idCliente(form)));
        resp.addProperty("versaoCardapio", c.versao);
        return resp;
    }

    /** Reply: itensCardapio, the nodes under idNo. */
    static JsonObject recuperarNosFilhosCardapio(Map<String, String> form, Dados dados) {
        Dados.Cardapio c = cardapio(form, dados);
        JsonObject resp = new JsonObject();
        resp.add("itensCardapio", itens(c, c.filhos(Integer.parseInt(form.get("idNo"))), idCliente(form)));
        return resp;
    }

    /**
     * Reply: versaoCardapio, and in itensCardapio what changed after the app's versaoCardapio: a
     * deleted node as {idNo, excluido: true}, a node created since as the whole item with criado
     * true, a changed one as the whole item (the app takes its nome, descricao, preco, foto, curtiu
     * and indItemComposto).
     */
    static JsonObject updateCardapio(Map<String, String> form, Dados dados) {
        Dados.Cardapio c = cardapio(form, dados);
        int versaoApp = Integer.parseInt(form.get("versaoCardapio"));
        JsonArray mudancas = new JsonArray();
        for (JsonObject item : c.itens) {
            if (item.get("versao").getAsInt() <= versaoApp) {
                continue;
            }
            JsonObject mudanca;
            if (Dados.Cardapio.excluido(item)) {
                mudanca = new JsonObject();
                mudanca.add("idNo", item.get("idNo"));
                mudanca.addProperty("excluido", true);
            } else {
                mudanca = item(c, item, idCliente(form));
                if (item.get("versaoCriacao").getAsInt() > versaoApp) {
                    mudanca.addProperty("criado", true);
                }
            }
            mudancas.add(mudanca);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("versaoCardapio", c.versao);
        resp.add("itensCardapio", mudancas);
        return resp;
    }

    /**
     * Keeps (curtiu 1) or drops (curtiu 0) the client's like of a product. Reply: success, false
     * for an unknown client, a node that is not a product of the catalogue, or another curtiu.
     */
    static JsonObject curtirItemCardapio(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = ScoreService.estabelecimento(form, dados);
        Dados.Cardapio c = e.cardapio;
        int idCliente = Integer.parseInt(form.get("idCliente"));
        int idNo = Integer.parseInt(form.get("idNo"));
        String curtiu = form.get("curtiu");
        JsonObject item = c.item(idNo);
        if (e.cliente("idCliente", String.valueOf(idCliente)) == null || item == null || Dados.Cardapio.excluido(item)
                || item.get("isFolha").getAsInt() != 1 || !("1".equals(curtiu) || "0".equals(curtiu))) {
            return ScoreService.sucesso(false);
        }
        c.curtidas.remove(c.curtida(idCliente, idNo));
        if ("1".equals(curtiu)) {
            JsonObject curtida = new JsonObject();
            curtida.addProperty("idCliente", idCliente);
            curtida.addProperty("idNo", idNo);
            c.curtidas.add(curtida);
        }
        return ScoreService.sucesso(true);
    }

    static JsonArray itens(Dados.Cardapio c, Iterable<JsonObject> nos, Integer idCliente) {
        JsonArray lista = new JsonArray();
        for (JsonObject no : nos) {
            lista.add(item(c, no, idCliente));
        }
        return lista;
    }

    /** The node as the app reads it: its fields, foto in Base64 and, for a client, curtiu. */
    static JsonObject item(Dados.Cardapio c, JsonObject no, Integer idCliente) {
        JsonObject item = new JsonObject();
        for (String campo : CAMPOS) {
            if (no.has(campo)) {
                item.add(campo, no.get(campo));
            }
        }
        if (no.has("foto")) {
            item.addProperty("foto", Base64.getEncoder().encodeToString(c.fotos.get(no.get("foto").getAsString())));
        }
        if (idCliente != null) {
            item.addProperty("curtiu", c.curtiu(idCliente, no.get("idNo").getAsInt()));
        }
        return item;
    }
}
