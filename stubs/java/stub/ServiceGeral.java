// Stand-in for the app's unavailable web service, for runs and tests:
// actions of service.php (RemoteDatabase / WEB_SERVICE_GERAL).
package stub;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

class ServiceGeral {

    static final String SCRIPT = "service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "getPropaganda", ServiceGeral::getPropaganda);
        s.registrar(SCRIPT, "contratoAtivo", ServiceGeral::contratoAtivo);
    }

    private static int numEstabelecimento(Map<String, String> form) {
        return Integer.parseInt(form.get("numEstabelecimento"));
    }

    /** Reply: propaganda (Base64 of the banner) and link; neither key for an establishment without one. */
    static JsonObject getPropaganda(Map<String, String> form, Dados dados) {
        JsonObject resp = new JsonObject();
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        if (e != null && e.propaganda != null && e.propaganda.imagem != null) {
            resp.addProperty("propaganda", Base64.getEncoder().encodeToString(e.propaganda.imagem));
            if (e.propaganda.link != null) {
                resp.addProperty("link", e.propaganda.link);
            }
        }
        return resp;
    }

    /** Reply: contratoExpirado (bool); no key for an unknown establishment (the app then reports an error). */
    static JsonObject contratoAtivo(Map<String, String> form, Dados dados) {
        JsonObject resp = new JsonObject();
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        if (e != null) {
            resp.addProperty("contratoExpirado", e.contratoExpirado);
        }
        return resp;
    }
}
