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
        s.registrar(SCRIPT, "checarAtualizacaoDadosLojas", ServiceGeral::checarAtualizacaoDadosLojas);
        s.registrar(SCRIPT, "removerIndicadorAtualizarLoja", ServiceGeral::removerIndicadorAtualizarLoja);
        s.registrar(SCRIPT, "getIndCartaoUnificado", ServiceGeral::getIndCartaoUnificado);
        s.registrar(SCRIPT, "addFromFacebookLogin", ServiceGeral::addFromFacebookLogin);
        s.registrar(SCRIPT, "addFromGoogleLogin", ServiceGeral::addFromGoogleLogin);
        s.registrar(SCRIPT, "associarAoFacebook", ServiceGeral::associarAoFacebook);
        s.registrar(SCRIPT, "associarAoGoogle", ServiceGeral::associarAoGoogle);
        s.registrar(SCRIPT, "institucional", ServiceGeral::institucional);
        s.registrar(SCRIPT, "getAssuntosFaleConosco", ServiceGeral::getAssuntosFaleConosco);
        s.registrar(SCRIPT, "enviarMensagemFaleConosco", ServiceGeral::enviarMensagemFaleConosco);
        s.registrar(SCRIPT, "salvarAvaliacao", ServiceGeral::salvarAvaliacao);
        s.registrar(SCRIPT, "regulamento", ServiceGeral::regulamento);
        s.registrar(SCRIPT, "aceitarRegulamento", ServiceGeral::aceitarRegulamento);
        s.registrar(SCRIPT, "regulamentoAceite", ServiceGeral::regulamentoAceite);
        s.registrar(SCRIPT, "checkExist", ServiceGeral::checkExist);
        s.registrar(SCRIPT, "addNovoCliente", ServiceGeral::addNovoCliente);
        s.registrar(SCRIPT, "update", ServiceGeral::update);
        s.registrar(SCRIPT, "esqueceu", ServiceGeral::esqueceu);
        s.registrar(SCRIPT, "deleteUserProfile", ServiceGeral::deleteUserProfile);
    }

    /** Fields of a client that the app never reads back. */
    private static final Set<String> PRIVADOS = Set.of("senha", "senhaHash", "atualizarDadosLoja", "validaResgate", "googleID", "facebookID");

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
        if (c == null || !hashSenha(c).equals(form.get("senha"))) {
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

    /** Reply: the establishment's stores, their order windows and its rewards text. */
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

    /** Reply: as getStores, with an empty loja list (nothing changed) unless the client's atualizarDadosLoja flag is set. */
    static JsonObject checarAtualizacaoDadosLojas(Map<String, String> form, Dados dados) {
        JsonObject resp = getStores(form, dados);
        JsonObject c = dados.estabelecimento(numEstabelecimento(form)).cliente("idCliente", form.get("idCliente"));
        if (c == null || !c.has("atualizarDadosLoja") || c.get("atualizarDadosLoja").getAsInt() != 1) {
            resp.add("loja", new JsonArray());
        }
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

    /** Logs in the client with that Facebook id, else the one with that e-mail (linking it), else a new one. */
    static JsonObject addFromFacebookLogin(Map<String, String> form, Dados dados) {
        return loginSocial(form, dados, "facebookID", "googleID");
    }

    /** Logs in the client with that Google id, else the one with that e-mail (linking it), else a new one. */
    static JsonObject addFromGoogleLogin(Map<String, String> form, Dados dados) {
        return loginSocial(form, dados, "googleID", "facebookID");
    }

    private static JsonObject loginSocial(Map<String, String> form, Dados dados, String campoId, String outroId) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject c = e.cliente(campoId, form.get(campoId));
        if (c == null && form.get("email") != null) {
            c = e.cliente("email", form.get("email"));
        }
        if (c == null) {
            c = new JsonObject();
            int id = 0;
            for (JsonObject outro : e.clientes) {
                id = Math.max(id, outro.get("idCliente").getAsInt());
            }
            c.addProperty("idCliente", id + 1);
            for (String campo : new String[]{"email", "nomeCliente", "dataNasc", "sexo"}) {
                if (form.get(campo) != null) {
                    c.addProperty(campo, form.get(campo));
                }
            }
            c.addProperty("dataCadastro", agora().substring(0, 10));
            e.clientes.add(c);
        }
        c.addProperty(campoId, form.get(campoId));
        c.addProperty("dataUltAcesso", agora());
        JsonObject cliente = new JsonObject();
        for (String campo : c.keySet()) {
            if (!PRIVADOS.contains(campo) || campo.equals(outroId) || campo.equals("validaResgate") || campo.equals("atualizarDadosLoja")) {
                cliente.add(campo, c.get(campo));
            }
        }
        if (cliente.has("endereco")) {
            for (String campo : new String[]{"numero", "bairro", "cep", "cidade", "estado", "complemento", "referencia"}) {
                if (!cliente.has(campo)) {
                    cliente.addProperty(campo, "");
                }
            }
        }
        JsonObject resp = sucesso(1);
        JsonArray lista = new JsonArray();
        lista.add(cliente);
        resp.add("cliente", lista);
        return resp;
    }

    /** Links the Facebook id to the client: success 1, or 2 when another client has it. */
    static JsonObject associarAoFacebook(Map<String, String> form, Dados dados) {
        return associar(form, dados, "facebookID");
    }

    /** Links the Google id to the client: success 1, or 2 when another client has it. */
    static JsonObject associarAoGoogle(Map<String, String> form, Dados dados) {
        return associar(form, dados, "googleID");
    }

    private static JsonObject associar(Map<String, String> form, Dados dados, String campoId) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        JsonObject dono = e.cliente(campoId, form.get(campoId));
        if (c == null) {
            return sucesso(0);
        }
        if (dono != null && dono != c) {
            return sucesso(2);
        }
        c.addProperty(campoId, form.get(campoId));
        return sucesso(1);
    }

    /** Reply: success 1 with the rules (regulamento, HTML) and when they last changed (dataAtualizacaoRegulamento); 0 without rules. */
    static JsonObject regulamento(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        if (e.regulamento == null) {
            return sucesso(0);
        }
        JsonObject resp = sucesso(1);
        resp.addProperty("regulamento", e.regulamento);
        resp.addProperty("dataAtualizacaoRegulamento", e.dataAtualizacaoRegulamento);
        return resp;
    }

    /** Records now as the client's acceptance of the rules. Reply: success 1 and dataAceiteRegulamento; 0 for an unknown client. */
    static JsonObject aceitarRegulamento(Map<String, String> form, Dados dados) {
        JsonObject c = dados.estabelecimento(numEstabelecimento(form)).cliente("idCliente", form.get("idCliente"));
        if (c == null) {
            return sucesso(0);
        }
        c.addProperty("dataAceiteRegulamento", agora());
        JsonObject resp = sucesso(1);
        resp.add("dataAceiteRegulamento", c.get("dataAceiteRegulamento"));
        return resp;
    }

    /** Reply: success 1 when the client accepted the rules since their last change, else 0. */
    static JsonObject regulamentoAceite(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        boolean aceito = c != null && c.has("dataAceiteRegulamento") && !c.get("dataAceiteRegulamento").isJsonNull()
                && (e.dataAtualizacaoRegulamento == null || c.get("dataAceiteRegulamento").getAsString().compareTo(e.dataAtualizacaoRegulamento) >= 0);
        return sucesso(aceito ? 1 : 0);
    }

    /** The SHA-512 of the client's password: kept as sent for clients made or changed here, else made from senha. */
    private static String hashSenha(JsonObject c) {
        return c.has("senhaHash") ? c.get("senhaHash").getAsString() : Dados.sha512(c.get("senha").getAsString());
    }

    /** Fields of a client that addNovoCliente and update take from the form as they come. */
    private static final String[] CAMPOS = {"email", "cpf", "dataNasc", "nomeCliente", "receberMensagens", "telefone",
            "endereco", "numero", "bairro", "cep", "cidade", "estado", "complemento", "referencia", "sexo", "valorCampoExtra"};

    /** The client other than idCliente that has this value in the field, or null. */
    private static JsonObject outro(Dados.Estabelecimento e, String campo, String valor, String idCliente) {
        JsonObject c = valor == null || valor.isEmpty() ? null : e.cliente(campo, valor);
        return c != null && !c.get("idCliente").getAsString().equals(idCliente) ? c : null;
    }

    /** Reply: success 1, with email and cpf only when another client already uses them. */
    static JsonObject checkExist(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject resp = sucesso(1);
        for (String campo : new String[]{"email", "cpf"}) {
            if (outro(e, campo, form.get(campo), form.get("idCliente")) != null) {
                resp.addProperty(campo, form.get(campo));
            }
        }
        return resp;
    }

    /** Adds a client with the next id, unless its e-mail or CPF is taken; keeps the password hash as sent. */
    static JsonObject addNovoCliente(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        if (outro(e, "email", form.get("email"), null) != null || outro(e, "cpf", form.get("cpf"), null) != null) {
            return sucesso(0);
        }
        int id = 0;
        for (JsonObject c : e.clientes) {
            id = Math.max(id, c.get("idCliente").getAsInt());
        }
        JsonObject c = new JsonObject();
        c.addProperty("idCliente", id + 1);
        copiarCampos(form, c);
        c.addProperty("dataCadastro", agora().substring(0, 10));
        c.addProperty("dataUltAcesso", agora());
        e.clientes.add(c);
        JsonObject resp = sucesso(1);
        resp.add("idCliente", c.get("idCliente"));
        resp.add("dataUltAcesso", c.get("dataUltAcesso"));
        resp.add("dataCadastro", c.get("dataCadastro"));
        return resp;
    }

    private static void copiarCampos(Map<String, String> form, JsonObject c) {
        for (String campo : CAMPOS) {
            if (form.containsKey(campo)) {
                c.addProperty(campo, form.get(campo));
            }
        }
        if (form.containsKey("senha")) {
            c.addProperty("senhaHash", form.get("senha"));
        }
    }

    /** Stores the fields sent for the client idCliente, unless its new e-mail or CPF belongs to another client. */
    static JsonObject update(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        if (c == null || outro(e, "email", form.get("email"), form.get("idCliente")) != null
                || outro(e, "cpf", form.get("cpf"), form.get("idCliente")) != null) {
            return sucesso(0);
        }
        copiarCampos(form, c);
        return sucesso(1);
    }

    /** Records a password-recovery request (the server would mail it); status 412 for an e-mail it doesn't know. */
    static JsonObject esqueceu(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject c = e.cliente("email", form.get("email"));
        if (c == null) {
            JsonObject resp = sucesso(0);
            resp.addProperty("status", 412);
            return resp;
        }
        JsonObject pedido = new JsonObject();
        pedido.add("idCliente", c.get("idCliente"));
        pedido.add("email", c.get("email"));
        pedido.addProperty("data", agora());
        e.recuperacoesSenha.add(pedido);
        return sucesso(1);
    }

    /** Removes the client with its points and redemptions. */
    static JsonObject deleteUserProfile(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento(form));
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        if (c == null) {
            return sucesso(0);
        }
        int id = c.get("idCliente").getAsInt();
        e.clientes.remove(c);
        e.pontuacoes.removeAll(e.doCliente(e.pontuacoes, id));
        e.resgates.removeAll(e.doCliente(e.resgates, id));
        return sucesso(1);
    }

    /**
     * Marks every reply for an establishment whose contract has expired with contratoAtivo false, as the
     * app's WebServiceAccess reads it (it then throws ContratoInativoException).
     */
    static void marcarContrato(Map<String, String> form, Dados dados, JsonObject resp) {
        Dados.Estabelecimento e = form.containsKey("numEstabelecimento")
                ? dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento"))) : null;
        if (e != null && e.contratoExpirado) {
            resp.addProperty("contratoAtivo", false);
        }
    }
}
