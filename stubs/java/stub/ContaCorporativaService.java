// Stand-in for the app's unavailable web service, for runs and tests:
// actions of conta_corporativa.php (ConfirmarContaWebService / WEB_SERVICE_CONTA_CORPORATIVA).
package stub;

import com.google.gson.JsonObject;

import java.util.Map;

class ContaCorporativaService {

    static final String SCRIPT = "conta_corporativa.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "verificarContaConfirmada", ContaCorporativaService::verificarContaConfirmada);
    }

    /**
     * Reply: sucesso, whether the client's account is confirmed (contaConfirmada, true unless its data
     * says otherwise), and jaPontuou, whether it scored before (jaPontuou, false unless said).
     */
    static JsonObject verificarContaConfirmada(Map<String, String> form, Dados dados) {
        JsonObject c = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento"))).cliente("email", form.get("email"));
        JsonObject resp = new JsonObject();
        resp.addProperty("sucesso", c == null || !c.has("contaConfirmada") || c.get("contaConfirmada").getAsBoolean());
        resp.addProperty("jaPontuou", c != null && c.has("jaPontuou") && c.get("jaPontuou").getAsBoolean());
        return resp;
    }
}
