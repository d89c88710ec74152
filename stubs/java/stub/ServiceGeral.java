// Stand-in for the app's unavailable web service, for runs and tests:
// actions of service.php (RemoteDatabase / WEB_SERVICE_GERAL).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;

class ServiceGeral {

    static final String SCRIPT = "service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "getPropaganda", ServiceGeral::getPropaganda);
        s.registrar(SCRIPT, "contratoAtivo", ServiceGeral::contratoAtivo);
        s.registrar(SCRIPT, "checkEmailExist", ServiceGeral::checkEmailExist);
        s.registrar(SCRIPT, "logIn", ServiceGeral::logIn);
        s.registrar(SCRIPT, "getUser", ServiceGeral::getUser);
        s.registrar(SCRIPT, "getStores", ServiceGeral::getStores);
        s.registrar(SCRIPT, "checarAtualizacaoDadosLojas", ServiceGeral::getStores);
        s.registrar(SCRIPT, "removerIndicadorAtualizarLoja", ServiceGeral::removerIndicadorAtualizarLoja);
        s.registrar(SCRIPT, "getIndCartaoUnificado", ServiceGeral::getIndCartaoUnificado);
        s.registrar(SCRIPT, "institucional", ServiceGeral::institucional);
        s.registrar(SCRIPT, "getAssuntosFaleConosco", ServiceGeral::getAssuntosFaleConosco);
        s.registrar(SCRIPT, "enviarMensagemFaleConosco", ServiceGeral::enviarMensagemFaleConosco);
        s.registrar(SCRIPT, "salvarAvaliacao", ServiceGeral::salvarAvaliacao);
    }

    /** Fields of a client that the app never reads back. */
    private static final Set<String> PRIVADOS = Set.of("senha", "atualizarDadosLoja", "validaResgate", "googleID", "facebookID");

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

    static JsonObject sucesso(int valor) {
        JsonObject resp = new JsonObject();
        resp.addProperty("success", valor);
        return resp;
    }

    /** Reply: success 1 and email 1 when a client has that e-mail, else email 0. */
    static JsonObject checkEmailExist(Map<String, String> form, Dados dados) {
        JsonObject resp = sucesso(1);
        resp.addProperty("email", dados.estabelecimento(numEstabelecimento(form)).cliente("email", form.get("email")) != null ? 1 : 0);
        return resp;
    }

    /** Checks the SHA-512 of the client's password against senha; on a match, records the access. */
    static JsonObject logIn(Map<String, String> form, Dados dados) {
        JsonObject c = dados.estabelecimento(numEstabelecimento(form)).cliente("email", form.get("email"));
        if (c == null || !Dados.sha512(c.get("senha").getAsString()).equals(form.get("senha"))) {
            return sucesso(0);
        }
        c.addProperty("dataUltAcesso", agora());
        JsonObject resp = sucesso(1);
        resp.add("idCliente", c.get("idCliente"));
        resp.add("dataUltAcesso", c.get("dataUltAcesso"));
        resp.addProperty("atualizarDadosLoja", c.has("atualizarDadosLoja") ? c.get("atualizarDadosLoja").getAsInt() : 0);
        resp.addProperty("validaResgate", c.has("validaResgate") ? c.get("validaResgate").getAsInt() : 0);
        copiarIds(c, resp);
        return resp;
    }

    /** Reply: cliente, a list of the one client with that e-mail, and its social ids at the top. */
    static JsonObject getUser(Map<String, String> form, Dados dados) {
        JsonObject c = dados.estabelecimento(numEstabelecimento(form)).cliente("email", form.get("email"));
        if (c == null) {
            return sucesso(0);
        }
        JsonObject cliente = new JsonObject();
        for (String campo : c.keySet()) {
            if (!PRIVADOS.contains(campo)) {
                cliente.add(campo, c.get(campo));
            }
        }
        if (!cliente.has("dataAceiteRegulamento")) {
            cliente.add("dataAceiteRegulamento", JsonNull.INSTANCE);
        }
        JsonObject resp = sucesso(1);
        JsonArray lista = new JsonArray();
        lista.add(cliente);
        resp.add("cliente", lista);
        copiarIds(c, resp);
        return resp;
    }

    private static void copiarIds(JsonObject cliente, JsonObject resp) {
        for (String id : new String[]{"googleID", "facebookID"}) {
            if (cliente.has(id)) {
                resp.add(id, cliente.get(id));
            }
        }
    }

    /** Reply: the establishment's stores, their order windows and its rewards text (getStores and checarAtualizacaoDadosLojas). */
    static JsonObject getStores(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject resp = sucesso(1);
        resp.addProperty("recompensasAlertValue", e.recompensasAlertValue);
        JsonArray lojas = new JsonArray();
        e.lojas.forEach(lojas::add);
        resp.add("loja", lojas);
        resp.add("configuracaoPedido", PedidosService.configuracaoPedido(e));
        return resp;
    }

    /** Clears the client's flag that makes the app read the stores again at its next login. */
    static JsonObject removerIndicadorAtualizarLoja(Map<String, String> form, Dados dados) {
        JsonObject c = dados.estabelecimento(numEstabelecimento(form)).cliente("idCliente", form.get("id"));
        if (c != null) {
            c.addProperty("atualizarDadosLoja", 0);
        }
        return sucesso(c != null ? 1 : 0);
    }

    /** Reply: indCartaoUnificado of the first store (the establishment's stores share it). */
    static JsonObject getIndCartaoUnificado(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject resp = sucesso(1);
        resp.addProperty("indCartaoUnificado", e.lojas.isEmpty() ? 0 : e.lojas.get(0).get("indCartaoUnificado").getAsInt());
        return resp;
    }

    /** The current time as the app's DT format, yyyy-MM-dd HH:mm:ss. */
    static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Reply: success 1 and institucional (text, date, store_pic1.png..store_pic3.png in Base64) when the
     * app holds none ("null") or an older copy; else success 0, and the app keeps its copy.
     */
    static JsonObject institucional(Map<String, String> form, Dados dados) throws java.io.IOException {
        JsonObject i = dados.estabelecimento(numEstabelecimento(form)).institucional;
        String local = form.get("dataUltimaModificacao");
        if (i == null || (!"null".equals(local) && local.compareTo(i.get("dataUltimaModificacao").getAsString()) >= 0)) {
            return sucesso(0);
        }
        JsonObject enviado = new JsonObject();
        enviado.add("textoEstabelecimento", i.get("textoEstabelecimento"));
        enviado.add("dataUltimaModificacao", i.get("dataUltimaModificacao"));
        for (int n = 0; n < 3; n++) {
            enviado.addProperty("store_pic" + (n + 1) + ".png", Dados.base64(i.getAsJsonArray("imagens").get(n).getAsString()));
        }
        JsonObject resp = sucesso(1);
        resp.add("institucional", enviado);
        return resp;
    }

    /** Reply: success 1 and assuntos, the subjects of the contact form. */
    static JsonObject getAssuntosFaleConosco(Map<String, String> form, Dados dados) {
        JsonObject resp = sucesso(1);
        JsonArray assuntos = new JsonArray();
        dados.estabelecimento(numEstabelecimento(form)).assuntosFaleConosco.forEach(assuntos::add);
        resp.add("assuntos", assuntos);
        return resp;
    }

    private static boolean existe(java.util.List<JsonObject> lista, String campo, String valor) {
        return lista.stream().anyMatch(o -> o.get(campo).getAsString().equals(valor));
    }

    /** Keeps a client's message to a store on a known subject; success 0 for an unknown one or an empty message. */
    static JsonObject enviarMensagemFaleConosco(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        String mensagem = form.getOrDefault("mensagem", "");
        if (e.cliente("idCliente", form.get("idCliente")) == null || !existe(e.lojas, "numLoja", form.get("numLoja"))
                || !existe(e.assuntosFaleConosco, "id", form.get("numAssunto")) || mensagem.trim().isEmpty()) {
            return sucesso(0);
        }
        JsonObject m = new JsonObject();
        m.addProperty("idCliente", Integer.parseInt(form.get("idCliente")));
        m.addProperty("numLoja", Integer.parseInt(form.get("numLoja")));
        m.addProperty("numAssunto", Integer.parseInt(form.get("numAssunto")));
        m.addProperty("mensagem", mensagem);
        m.addProperty("dataEnvio", agora());
        e.mensagensFaleConosco.add(m);
        return sucesso(1);
    }

    /**
     * Keeps a review of a store (answers 1 to 5). A client (idCliente other than 0) reviews a store once:
     * a second review gets success 2, which the app reads as "already reviewed" (neither 1 nor 0).
     * An unknown store or an answer out of range gets success 0.
     */
    static JsonObject salvarAvaliacao(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        int idCliente = Integer.parseInt(form.get("idCliente"));
        int numLoja = Integer.parseInt(form.get("numLoja"));
        if (!existe(e.lojas, "numLoja", form.get("numLoja"))) {
            return sucesso(0);
        }
        JsonObject a = new JsonObject();
        for (int n = 1; n <= 4; n++) {
            int resp = Integer.parseInt(form.get("resp" + n));
            if (resp < 1 || resp > 5) {
                return sucesso(0);
            }
            a.addProperty("resp" + n, resp);
        }
        for (JsonObject feita : e.avaliacoes) {
            if (idCliente != 0 && feita.get("idCliente").getAsInt() == idCliente && feita.get("numLoja").getAsInt() == numLoja) {
                return sucesso(2);
            }
        }
        a.addProperty("idCliente", idCliente);
        a.addProperty("numLoja", numLoja);
        a.addProperty("dataAvaliacao", form.get("dataAvaliacao"));
        a.addProperty("sugestaoReclamacao", form.getOrDefault("sugestaoReclamacao", ""));
        a.addProperty("anonimo", "1".equals(form.get("anonimo")));
        e.avaliacoes.add(a);
        return sucesso(1);
    }
}
