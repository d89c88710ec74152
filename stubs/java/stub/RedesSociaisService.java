// Stand-in for the app's unavailable web service, for runs and tests:
// actions of redes_sociais.php (RedesSociaisWebService / WEB_SERVICE_REDES_SOCIAIS).
package stub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class RedesSociaisService {

    static final String SCRIPT = "redes_sociais.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "getLink", RedesSociaisService::getLink);
        s.registrar(SCRIPT, "pontuarRedesSociais", RedesSociaisService::pontuarRedesSociais);
    }

    private static Dados.Estabelecimento estabelecimento(Map<String, String> form, Dados dados) {
        return dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
    }

    /** Reply: the promotion's link and Facebook page (success false when there is no promotion). */
    static JsonObject getLink(Map<String, String> form, Dados dados) {
        Dados.RedesSociais r = estabelecimento(form, dados).redesSociais;
        JsonObject resp = ScoreService.sucesso(r != null);
        if (r != null) {
            resp.addProperty("link", r.link);
            resp.addProperty("facebookPageId", r.facebookPageId);
        }
        return resp;
    }

    /**
     * Scores the promotion's points for a post made at a store (within distanciaMaxima metres of it),
     * once every horasEntrePontuacoes hours; the points are kept as the client's, one a second.
     */
    static JsonObject pontuarRedesSociais(Map<String, String> form, Dados dados) throws Exception {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        Dados.RedesSociais r = e.redesSociais;
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        if (r == null || c == null) {
            return ScoreService.sucesso(false);
        }
        double lat = Double.parseDouble(form.get("latitude"));
        double lng = Double.parseDouble(form.get("longitude"));
        JsonObject loja = null;
        for (JsonObject l : e.lojas) {
            if (metros(lat, lng, l.get("latitude").getAsDouble(), l.get("longitude").getAsDouble()) <= r.distanciaMaxima) {
                loja = l;
            }
        }
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long agora = System.currentTimeMillis();
        JsonObject resp = ScoreService.sucesso(false);
        if (loja == null) {
            resp.addProperty("localizacaoInvalida", true);
            return resp;
        }
        int idCliente = c.get("idCliente").getAsInt();
        for (JsonObject p : e.doCliente(e.pontuacoes, idCliente)) {
            if (r.stringQRCkeyWord.equals(p.get("stringQRClido").getAsString())
                    && agora - dt.parse(p.get("timestampPontuacao").getAsString()).getTime() < r.horasEntrePontuacoes * 3600_000L) {
                resp.addProperty("tempoEntrePontuacoesInvalido", true);
                return resp;
            }
        }
        String vencimento = dt.format(new Date(agora + r.diasValidade * 86_400_000L));
        for (int i = 0; i < r.qtdPontos; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("idCliente", idCliente);
            p.add("numLoja", loja.get("numLoja"));
            p.addProperty("latitude", lat);
            p.addProperty("longitude", lng);
            p.addProperty("stringQRClido", r.stringQRCkeyWord);
            p.addProperty("status", 0);
            p.addProperty("timestampPontuacao", dt.format(new Date(agora + i * 1000L)));
            p.addProperty("timestampVencimento", vencimento);
            e.pontuacoes.add(p);
        }
        resp = ScoreService.sucesso(true);
        resp.addProperty("timestampPontuacao", dt.format(new Date(agora)));
        resp.addProperty("timestampVencimento", vencimento);
        resp.addProperty("stringQRCkeyWord", r.stringQRCkeyWord);
        resp.addProperty("qtdPontos", r.qtdPontos);
        resp.add("numLoja", loja.get("numLoja"));
        return resp;
    }

    /** Distance in metres between two points (haversine). */
    private static double metros(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
