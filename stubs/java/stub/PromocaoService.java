// Stand-in for the app's unavailable web service, for runs and tests:
// actions of promocao_service.php (PromocaoAgendaWebService / WEB_SERVICE_PROMOCOES).
package stub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class PromocaoService {

    static final String SCRIPT = "promocao_service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "verificarPromocoes", PromocaoService::verificarPromocoes);
        s.registrar(SCRIPT, "verificarAgenda", PromocaoService::verificarAgenda);
    }

    /** Reply: success 1 and promocao, when the current promotion is newer than the app's copy; else success 0. */
    static JsonObject verificarPromocoes(Map<String, String> form, Dados dados) throws IOException {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        return responder(e.promocao, "Promocao", "promocao", form.get("idPromocaoLocal"), form.get("dtUltimaModificacao"));
    }

    /** Reply: success 1 and agenda, when the current agenda is newer than the app's copy; else success 0. */
    static JsonObject verificarAgenda(Map<String, String> form, Dados dados) throws IOException {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        return responder(e.agenda, "Agenda", "agenda", form.get("idAgendaLocal"), form.get("dtUltimaModificacao"));
    }

    /**
     * The item (fields named with the suffix, e.g. idPromocao, dataFimPromocao) goes out under the key
     * when it is in its period today and the app holds another id or an older modification date;
     * its image files go out as img1<suffix>..img3<suffix>.
     */
    private static JsonObject responder(JsonObject item, String sufixo, String chave, String idLocal, String dtLocal)
            throws IOException {
        JsonObject resp = new JsonObject();
        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean vigente = item != null && item.get("dataInicio" + sufixo).getAsString().compareTo(hoje) <= 0
                && item.get("dataFim" + sufixo).getAsString().compareTo(hoje) >= 0;
        String dt = vigente ? item.get("dtUltimaModificacao").getAsString() : null;
        if (!vigente || (item.get("id" + sufixo).getAsString().equals(idLocal) && dtLocal != null && dtLocal.compareTo(dt) >= 0)) {
            resp.addProperty("success", 0);
            return resp;
        }
        JsonObject enviado = item.deepCopy();
        enviado.remove("imagens");
        for (int i = 0; i < 3; i++) {
            enviado.addProperty("img" + (i + 1) + sufixo, Dados.base64(item.getAsJsonArray("imagens").get(i).getAsString()));
        }
        resp.addProperty("success", 1);
        resp.add(chave, enviado);
        return resp;
    }
}
