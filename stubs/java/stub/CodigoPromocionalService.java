// Stand-in for the app's unavailable web service, for runs and tests:
// actions of codigo_promocional_service.php (CodigoPromocionalWebService / WEB_SERVICE_CODIGOS_PROMOCIONAIS).
package stub;

import com.google.gson.JsonObject;

import java.util.Map;

class CodigoPromocionalService {

    static final String SCRIPT = "codigo_promocional_service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "verificarValidacaoConvite", CodigoPromocionalService::verificarValidacaoConvite);
    }

    /** Reply: codigoPromocional, the friend's code that the client validated, when there is one. */
    static JsonObject verificarValidacaoConvite(Map<String, String> form, Dados dados) {
        JsonObject c = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento"))).cliente("idCliente", form.get("idCliente"));
        JsonObject resp = new JsonObject();
        if (c != null && c.has("codigoPromocionalValidado")) {
            resp.add("codigoPromocional", c.get("codigoPromocionalValidado"));
        }
        return resp;
    }
}
