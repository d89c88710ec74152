// Stand-in for the app's unavailable web service, for runs and tests:
// actions of codigo_promocional_service.php (CodigoPromocionalWebService / WEB_SERVICE_CODIGOS_PROMOCIONAIS).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class CodigoPromocionalService {

    static final String SCRIPT = "codigo_promocional_service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "verificarValidacaoConvite", CodigoPromocionalService::verificarValidacaoConvite);
        s.registrar(SCRIPT, "gerarCodigoPromocional", CodigoPromocionalService::gerarCodigoPromocional);
        s.registrar(SCRIPT, "verificarConvitesEnviados", CodigoPromocionalService::verificarConvitesEnviados);
        s.registrar(SCRIPT, "validarCodigoPromocional", CodigoPromocionalService::validarCodigoPromocional);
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

    private static final String LETRAS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SimpleDateFormat formatoData() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static JsonObject sucesso(boolean valor) {
        JsonObject resp = new JsonObject();
        resp.addProperty("success", valor);
        return resp;
    }

    /** The invitation with that code, or null. */
    private static JsonObject convite(Dados.Estabelecimento e, String codigo) {
        for (JsonObject c : e.convites) {
            if (c.get("codigoPromocional").getAsString().equals(codigo)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Makes a new invitation of the client for the friend and its contacts (jsonContatos: [{"contato": ...}]), with a
     * new 10-character code valid for diasValidadeConvite days. Reply: success (bool), codigoPromocional, link,
     * contatos.
     */
    static JsonObject gerarCodigoPromocional(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        JsonObject cliente = e.cliente("idCliente", form.get("idCliente"));
        String nome = form.getOrDefault("nomeConvidado", "").trim();
        JsonArray contatos = new JsonArray();
        for (JsonElement c : JsonParser.parseString(form.getOrDefault("jsonContatos", "[]")).getAsJsonArray()) {
            String contato = c.getAsJsonObject().get("contato").getAsString().trim();
            if (!contato.isEmpty()) {
                contatos.add(contato);
            }
        }
        if (cliente == null || nome.isEmpty() || contatos.size() == 0) {
            return sucesso(false);
        }
        String codigo;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(LETRAS.charAt(RANDOM.nextInt(LETRAS.length())));
            }
            codigo = sb.toString();
        } while (convite(e, codigo) != null);
        int id = 0;
        for (JsonObject c : e.convites) {
            id = Math.max(id, c.get("id").getAsInt());
        }
        JsonObject convite = new JsonObject();
        convite.addProperty("id", id + 1);
        convite.addProperty("idCliente", cliente.get("idCliente").getAsInt());
        convite.addProperty("nomeConvidado", nome);
        convite.addProperty("codigoPromocional", codigo);
        convite.add("contatos", contatos);
        convite.addProperty("dataValidadeConvite", formatoData().format(new Date(System.currentTimeMillis() + e.diasValidadeConvite * 86400000L)));
        e.convites.add(convite);

        JsonObject resp = sucesso(true);
        resp.addProperty("codigoPromocional", codigo);
        resp.addProperty("link", e.linkConvite);
        resp.add("contatos", contatos.deepCopy());
        return resp;
    }

    /**
     * Reply: convites, the client's invitations (with convidadoJaPontuou 1 and dataPontuacaoConvidado, the first
     * point, once the friend who validated the code has points), and link; no key for an unknown client.
     */
    static JsonObject verificarConvitesEnviados(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        JsonObject resp = new JsonObject();
        if (e.cliente("idCliente", form.get("idCliente")) == null) {
            return resp;
        }
        JsonArray lista = new JsonArray();
        for (JsonObject c : e.doCliente(e.convites, Integer.parseInt(form.get("idCliente")))) {
            JsonObject convite = c.deepCopy();
            convite.remove("idCliente");
            convite.remove("idClienteConvidado");
            String primeiraPontuacao = null;
            if (c.has("idClienteConvidado")) {
                for (JsonObject p : e.doCliente(e.pontuacoes, c.get("idClienteConvidado").getAsInt())) {
                    String data = p.get("timestampPontuacao").getAsString();
                    if (primeiraPontuacao == null || data.compareTo(primeiraPontuacao) < 0) {
                        primeiraPontuacao = data;
                    }
                }
            }
            convite.addProperty("convidadoJaPontuou", primeiraPontuacao != null ? 1 : 0);
            if (primeiraPontuacao != null) {
                convite.addProperty("dataPontuacaoConvidado", primeiraPontuacao);
            }
            lista.add(convite);
        }
        resp.add("convites", lista);
        resp.addProperty("link", e.linkConvite);
        return resp;
    }

    /**
     * Uses a friend's code for the client. Refused (success false) for an unknown, expired or already used code or
     * the client's own; with pontuouAnteriormente for a client who is not new (has points or used a code before);
     * with dadosDeContatoInvalidos when neither the client's e-mail nor phone is among the invitation's contacts.
     * Accepted: the invitation and the client keep the validation.
     */
    static JsonObject validarCodigoPromocional(Map<String, String> form, Dados dados) throws ParseException {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        JsonObject cliente = e.cliente("idCliente", form.get("idCliente"));
        JsonObject convite = convite(e, form.getOrDefault("codigoPromocional", ""));
        if (cliente == null || convite == null || convite.has("dataValidacaoCodigo")
                || convite.get("idCliente").getAsInt() == cliente.get("idCliente").getAsInt()
                || formatoData().parse(convite.get("dataValidadeConvite").getAsString()).before(new Date())) {
            return sucesso(false);
        }
        int idCliente = cliente.get("idCliente").getAsInt();
        if (!e.doCliente(e.pontuacoes, idCliente).isEmpty() || cliente.has("codigoPromocionalValidado")) {
            JsonObject resp = sucesso(false);
            resp.addProperty("pontuouAnteriormente", true);
            return resp;
        }
        if (!contatoDoConvite(cliente, convite)) {
            JsonObject resp = sucesso(false);
            resp.addProperty("dadosDeContatoInvalidos", true);
            return resp;
        }
        convite.addProperty("dataValidacaoCodigo", formatoData().format(new Date()));
        convite.addProperty("idClienteConvidado", idCliente);
        cliente.addProperty("codigoPromocionalValidado", convite.get("codigoPromocional").getAsString());
        return sucesso(true);
    }

    /** Whether the client's e-mail, or phone (digits only), is one of the invitation's contacts. */
    private static boolean contatoDoConvite(JsonObject cliente, JsonObject convite) {
        String email = cliente.has("email") ? cliente.get("email").getAsString() : "";
        String telefone = cliente.has("telefone") ? cliente.get("telefone").getAsString().replaceAll("\\D", "") : "";
        for (JsonElement c : convite.getAsJsonArray("contatos")) {
            String contato = c.getAsString();
            if (contato.equalsIgnoreCase(email) || (!telefone.isEmpty() && contato.replaceAll("\\D", "").equals(telefone))) {
                return true;
            }
        }
        return false;
    }
}
