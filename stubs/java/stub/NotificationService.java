// Stand-in for the app's unavailable web service, for runs and tests:
// actions of notification.php (NotificationWebService / WEB_SERVICE_NOTIFICACOES).
package stub;

import com.google.gson.JsonObject;

import java.util.Map;

class NotificationService {

    static final String SCRIPT = "notification.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "sendRegistrationToServer", NotificationService::sendRegistrationToServer);
    }

    /** Keeps the device's push token for the client (a new token replaces the old). Reply: sucesso (bool), false for an unknown client. */
    static JsonObject sendRegistrationToServer(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        boolean conhecido = e != null && e.cliente("idCliente", form.get("idCliente")) != null;
        if (conhecido) {
            e.tokens.put(Integer.parseInt(form.get("idCliente")), form.get("token"));
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("sucesso", conhecido);
        return resp;
    }
}
