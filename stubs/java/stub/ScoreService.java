// Stand-in for the app's unavailable web service, for runs and tests:
// actions of score_service.php (WebService / WEB_SERVICE_PONTUACAO).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class ScoreService {

    static final String SCRIPT = "score_service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "atualizarPontuacoes", ScoreService::atualizarPontuacoes);
        s.registrar(SCRIPT, "atualizarResgates", ScoreService::atualizarResgates);
    }

    static JsonObject sucesso(boolean valor) {
        JsonObject resp = new JsonObject();
        resp.addProperty("success", valor);
        return resp;
    }

    static Dados.Estabelecimento estabelecimento(Map<String, String> form, Dados dados) {
        return dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
    }

    /** Reply: scores, the client's points. */
    static JsonObject atualizarPontuacoes(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        JsonObject resp = sucesso(true);
        resp.add("scores", lista(e.doCliente(e.pontuacoes, Integer.parseInt(form.get("idCliente")))));
        return resp;
    }

    /** Reply: resgates, the client's redemptions, and scores, the points that they used. */
    static JsonObject atualizarResgates(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        int idCliente = Integer.parseInt(form.get("idCliente"));
        JsonObject resp = sucesso(true);
        resp.add("resgates", lista(e.doCliente(e.resgates, idCliente)));
        JsonArray usados = new JsonArray();
        for (JsonObject p : e.doCliente(e.pontuacoes, idCliente)) {
            if (p.has("idResgate")) {
                usados.add(p);
            }
        }
        resp.add("scores", usados);
        return resp;
    }

    static JsonArray lista(Iterable<JsonObject> objetos) {
        JsonArray lista = new JsonArray();
        objetos.forEach(lista::add);
        return lista;
    }
}
