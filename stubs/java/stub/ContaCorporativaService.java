// Stand-in for the app's unavailable web service, for runs and tests:
// actions of conta_corporativa.php (ConfirmarContaWebService / WEB_SERVICE_CONTA_CORPORATIVA).
package stub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class ContaCorporativaService {

    static final String SCRIPT = "conta_corporativa.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "verificarContaConfirmada", ContaCorporativaService::verificarContaConfirmada);
        s.registrar(SCRIPT, "confirmarContaQRCode", ContaCorporativaService::confirmarContaQRCode);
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

    /**
     * Makes the client idCliente a corporate client of the company whose QR code (empresasCorporativas) was
     * read, from today (a client confirmed before keeps the company and date of the first time). Reply:
     * success true with error_code 0 and dataClienteCorporativo (D), or error_code 2 when the text is no
     * company's code; success false for an unknown client.
     */
    static JsonObject confirmarContaQRCode(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        JsonObject resp = new JsonObject();
        resp.addProperty("success", c != null);
        if (c == null) {
            return resp;
        }
        JsonObject empresa = null;
        for (JsonObject x : e.empresasCorporativas) {
            if (x.get("qrCodeCorporativo").getAsString().equals(form.get("qrCodeCorporativo"))) {
                empresa = x;
            }
        }
        resp.addProperty("error_code", empresa == null ? 2 : 0);
        if (empresa != null) {
            if (!c.has("dataClienteCorporativo")) {
                c.add("empresaCorporativa", empresa.get("nome"));
                c.addProperty("dataClienteCorporativo", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
            resp.add("dataClienteCorporativo", c.get("dataClienteCorporativo"));
        }
        return resp;
    }
}
