// Stand-in for the app's unavailable web service, for runs and tests:
// actions of score_service.php (WebService / WEB_SERVICE_PONTUACAO).
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.List;
import java.util.Map;

class ScoreService {

    static final String SCRIPT = "score_service.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "atualizarPontuacoes", ScoreService::atualizarPontuacoes);
        s.registrar(SCRIPT, "atualizarResgates", ScoreService::atualizarResgates);
        s.registrar(SCRIPT, "validarPontuacoes", ScoreService::validarPontuacoes);
        s.registrar(SCRIPT, "checarPontuacaoCadastroCompleto", ScoreService::checarPontuacaoCadastroCompleto);
        s.registrar(SCRIPT, "resgatarPontuacao", ScoreService::resgatarPontuacao);
        s.registrar(SCRIPT, "validarResgateCupom", ScoreService::validarResgateCupom);
        s.registrar(SCRIPT, "infoResgateMultiplo", ScoreService::infoResgateMultiplo);
        s.registrar(SCRIPT, "resgatarMultiplosCupons", ScoreService::resgatarMultiplosCupons);
        s.registrar(SCRIPT, "finalizarResgateCupom", ScoreService::finalizarResgateCupom);
        s.registrar(SCRIPT, "validarResgateReverso", ScoreService::validarResgateReverso);
        s.registrar(SCRIPT, "resgateCashBack", ScoreService::resgateCashBack);
        s.registrar(SCRIPT, "getCuponsConfirmadosCashBack", ScoreService::getCuponsConfirmadosCashBack);
        s.registrar(SCRIPT, "confirmarResgateCashBack", ScoreService::confirmarResgateCashBack);
    }

    static JsonObject sucesso(boolean valor) {
        JsonObject resp = new JsonObject();
        resp.addProperty("success", valor);
        return resp;
    }

    static Dados.Estabelecimento estabelecimento(Map<String, String> form, Dados dados) {
        return dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
    }

    /** Reply: scores, the client's points. */
    static JsonObject atualizarPontuacoes(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        JsonObject resp = sucesso(true);
        resp.add("scores", lista(e.doCliente(e.pontuacoes, Integer.parseInt(form.get("idCliente")))));
        return resp;
    }

    /** Reply: resgates, the client's redemptions, and scores, the points that they used. */
    static JsonObject atualizarResgates(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        int idCliente = Integer.parseInt(form.get("idCliente"));
        JsonObject resp = sucesso(true);
        resp.add("resgates", lista(e.doCliente(e.resgates, idCliente)));
        JsonArray usados = new JsonArray();
        for (JsonObject p : e.doCliente(e.pontuacoes, idCliente)) {
            if (p.has("idResgate")) {
                usados.add(p);
            }
        }
        resp.add("scores", usados);
        return resp;
    }

    static JsonArray lista(Iterable<JsonObject> objetos) {
        JsonArray lista = new JsonArray();
        objetos.forEach(lista::add);
        return lista;
    }

    /** The QR text of the points given for a complete profile. */
    static final String PALAVRA_CADASTRO_COMPLETO = "CADASTRO_COMPLETO";

    /**
     * Checks each point sent (pontuacoes, a JSON array), in order: its QR text must be a store's
     * stringQRC (else code 0), of the store that the point names (else 4), read no farther from it than
     * distanciaMaximaPontuacaoKm (else 2) and intervaloPontuacaoMinutos away from the client's other
     * scans there (else 3, extra = seconds to wait). A valid point is kept (1, extra = its expiry).
     * With resgateAutomatico, the last valid point may make a coupon at once (see resgateAutomatico).
     */
    static JsonObject validarPontuacoes(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        int idCliente = Integer.parseInt(form.get("idCliente"));
        JsonArray resultados = new JsonArray();
        JsonObject ultimo = null;
        for (JsonElement el : JsonParser.parseString(form.getOrDefault("pontuacoes", "[]")).getAsJsonArray()) {
            JsonObject p = el.getAsJsonObject();
            String qrc = p.has("QRCodeLido") ? p.get("QRCodeLido").getAsString() : "";
            double lat = p.get("latitude").getAsDouble(), lng = p.get("longitude").getAsDouble();
            Date quando = Dados.dt(p.get("timestampPontuacao").getAsString());
            JsonObject loja = null;
            for (JsonObject l : e.lojas) {
                if (l.get("stringQRC").getAsString().equals(qrc)) {
                    loja = l;
                }
            }
            JsonObject r = new JsonObject();
            long espera;
            if (loja == null) {
                r.addProperty("codigo", 0);
            } else if (loja.get("numLoja").getAsInt() != p.get("numLoja").getAsInt()) {
                r.addProperty("codigo", 4);
            } else if ((lat != 0 || lng != 0) && distanciaKm(lat, lng, loja) > e.distanciaMaximaPontuacaoKm) {
                r.addProperty("codigo", 2);
            } else if ((espera = espera(e, idCliente, qrc, quando)) > 0) {
                r.addProperty("codigo", 3);
                r.addProperty("extra", espera);
            } else {
                JsonObject ponto = e.pontuar(idCliente, loja.get("numLoja").getAsInt(), qrc, lat, lng, quando);
                ultimo = ponto;
                r.addProperty("codigo", 1);
                r.add("extra", ponto.get("timestampVencimento"));
                r.addProperty("qtdPontos", 1);
            }
            resultados.add(r);
        }
        JsonObject resp = new JsonObject();
        resp.add("resultadosValidacao", resultados);
        resp.addProperty("resgateAutomatico", false);
        resgateAutomatico(e, idCliente, ultimo, resp);
        return resp;
    }

    /** Seconds that the client must still wait after (or before) another scan of that QR to score at that time; 0 or less: none. */
    static long espera(Dados.Estabelecimento e, int idCliente, String qrc, Date quando) {
        long espera = 0;
        for (JsonObject p : e.doCliente(e.pontuacoes, idCliente)) {
            if (p.get("stringQRClido").getAsString().equals(qrc)) {
                long distancia = Math.abs(quando.getTime() - Dados.dt(p.get("timestampPontuacao").getAsString()).getTime()) / 1000;
                espera = Math.max(espera, e.intervaloPontuacaoMinutos * 60L - distancia);
            }
        }
        return espera;
    }

    /** Great-circle distance in km from that place to the store. */
    static double distanciaKm(double lat, double lng, JsonObject loja) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(loja.get("latitude").getAsDouble());
        double dLng = Math.toRadians(loja.get("longitude").getAsDouble() - lng);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * Gives pontosCadastroCompleto points, once, to a client whose profile is complete. Reply: sucesso
     * with descPontos (the points) the first time, sucesso with recebeu afterwards; sucesso false while
     * the profile is incomplete or the establishment gives no such points.
     */
    static JsonObject checarPontuacaoCadastroCompleto(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        JsonObject c = e.cliente("idCliente", form.get("idCliente"));
        boolean recebeu = c != null && c.has("recebeuPontosCadastroCompleto") && c.get("recebeuPontosCadastroCompleto").getAsBoolean();
        JsonObject resp = new JsonObject();
        resp.addProperty("sucesso", recebeu || c != null && e.pontosCadastroCompleto > 0 && Dados.Estabelecimento.cadastroCompleto(c));
        if (recebeu) {
            resp.addProperty("recebeu", true);
        } else if (resp.get("sucesso").getAsBoolean()) {
            Date agora = new Date();
            JsonObject primeiro = null;
            for (int i = 0; i < e.pontosCadastroCompleto; i++) {
                JsonObject p = e.pontuar(c.get("idCliente").getAsInt(), e.lojaPontosCadastroCompleto, PALAVRA_CADASTRO_COMPLETO, 0, 0,
                        new Date(agora.getTime() + i * 1000L));
                primeiro = primeiro == null ? p : primeiro;
            }
            c.addProperty("recebeuPontosCadastroCompleto", true);
            JsonObject desc = new JsonObject();
            desc.addProperty("qtd", e.pontosCadastroCompleto);
            desc.add("timestampPontuacao", primeiro.get("timestampPontuacao"));
            desc.addProperty("numLoja", e.lojaPontosCadastroCompleto);
            desc.add("timestampVencimento", primeiro.get("timestampVencimento"));
            desc.addProperty("stringQRCkeyWord", PALAVRA_CADASTRO_COMPLETO);
            resp.add("descPontos", desc);
        }
        return resp;
    }

    /** Makes a coupon of the client's points (Dados.Estabelecimento.resgatar). Reply: success 1 with idResgate and dtValidadeResgate, else 0. */
    static JsonObject resgatarPontuacao(Map<String, String> form, Dados dados) {
        JsonObject r = estabelecimento(form, dados).resgatar(Integer.parseInt(form.get("idCliente")), Integer.parseInt(form.get("numLoja")),
                "1".equals(form.get("indCartaoUnificado")), form.get("stringQRC"), Dados.dt(form.get("dataGeracao")));
        JsonObject resp = new JsonObject();
        resp.addProperty("success", r == null ? 0 : 1);
        if (r != null) {
            resp.add("idResgate", r.get("idResgate"));
            resp.add("dtValidadeResgate", r.get("dtValidadeResgate"));
            pontosAdicionais(estabelecimento(form, dados), r, resp);
        }
        return resp;
    }

    /**
     * Looks the coupon up by its stringQRC. Reply: cadastroCompleto of its client (true for a coupon that
     * can't be redeemed, whose failure the app reports before any profile question), and success true with
     * idCliente, nomeCliente, numLoja, idResgate, avgDias (days between its points), dtPrimeiraPontuacao and, when
     * the establishment has premiacoes and the client more than one valid coupon, ResgatePremiacao and
     * qtdCupons (the client's valid coupons); or
     * success false with timestampValidacao and numLoja when validated, dtValidadeResgate when expired;
     * for a text that is no coupon, only success false (there is no client whose profile it could tell).
     */
    static JsonObject validarResgateCupom(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        JsonObject r = null;
        for (JsonObject x : e.resgates) {
            if (x.get("stringQRC").getAsString().equals(form.get("stringQRC"))) {
                r = x;
            }
        }
        if (r == null) {
            return sucesso(false);
        }
        JsonObject c = e.cliente("idCliente", r.get("idCliente").getAsString());
        JsonObject resp = new JsonObject();
        Date agora = new Date();
        List<JsonObject> validos = e.cuponsValidos(r.get("idCliente").getAsInt(), agora);
        boolean valido = validos.contains(r);
        resp.addProperty("cadastroCompleto", !valido || c != null && Dados.Estabelecimento.cadastroCompleto(c));
        resp.addProperty("success", valido);
        if (!r.get("timestampValidacao").getAsString().isEmpty()) {
            resp.add("timestampValidacao", r.get("timestampValidacao"));
            resp.add("numLoja", r.get("numLoja"));
        } else if (!resp.get("success").getAsBoolean()) {
            resp.add("dtValidadeResgate", r.get("dtValidadeResgate"));
        } else {
            resp.add("idCliente", r.get("idCliente"));
            resp.add("nomeCliente", c.get("nomeCliente"));
            resp.add("numLoja", r.get("numLoja"));
            resp.add("idResgate", r.get("idResgate"));
            long ms = Dados.dt(r.get("dtUltimaPontuacao").getAsString()).getTime() - Dados.dt(r.get("dtPrimeiraPontuacao").getAsString()).getTime();
            resp.addProperty("avgDias", Math.round(ms / 8640000.0 / Math.max(1, r.get("qtdDePontuacoesUtilizadas").getAsInt() - 1)) / 10.0);
            resp.add("dtPrimeiraPontuacao", r.get("dtPrimeiraPontuacao"));
            int qtdCupons = validos.size();
            if (!e.premiacoes.isEmpty() && qtdCupons > 1) {
                resp.add("ResgatePremiacao", new Gson().toJsonTree(e.premiacoes));
                resp.addProperty("qtdCupons", qtdCupons);
            }
        }
        return resp;
    }

    /** Reply: ResgatePremiacao, what coupons buy together, or, when there is no such prize, Recompensa, the single reward's text. */
    static JsonObject infoResgateMultiplo(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        JsonObject resp = new JsonObject();
        if (e.premiacoes.isEmpty()) {
            resp.addProperty("Recompensa", e.recompensasAlertValue);
        } else {
            resp.add("ResgatePremiacao", new Gson().toJsonTree(e.premiacoes));
        }
        return resp;
    }

    /**
     * Validates at the store numLoja the client's qtdCupons oldest valid coupons that it takes (lojaAceita)
     * for the prize of that many coupons. Reply: success true with their ids (resgates); false without
     * such a prize or enough coupons.
     */
    static JsonObject resgatarMultiplosCupons(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        int qtd = Integer.parseInt(form.get("qtdCupons"));
        Date agora = new Date();
        List<JsonObject> cupons = e.cuponsValidos(Integer.parseInt(form.get("idCliente")), agora);
        cupons.removeIf(r -> !lojaAceita(e, Integer.parseInt(form.get("numLoja")), r));
        if (cupons.size() < qtd || e.premiacoes.stream().noneMatch(p -> p.qtdCupons == qtd)) {
            return sucesso(false);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject r : cupons.subList(0, qtd)) {
            r.addProperty("timestampValidacao", Dados.dt(agora));
            ids.add(r.get("idResgate"));
        }
        JsonObject resp = sucesso(true);
        resp.add("resgates", ids);
        return resp;
    }

    /** Whether the store validates the coupon: one of its own or, when both use the unified card, of another unified store. */
    static boolean lojaAceita(Dados.Estabelecimento e, int numLoja, JsonObject cupom) {
        JsonObject loja = e.loja(numLoja), dele = e.loja(cupom.get("numLoja").getAsInt());
        return loja != null && (loja == dele
                || dele != null && loja.get("indCartaoUnificado").getAsInt() == 1 && dele.get("indCartaoUnificado").getAsInt() == 1);
    }

    /** Validates the coupon now, if it is neither validated nor expired and the store takes it; whether it did. */
    static boolean validarCupom(Dados.Estabelecimento e, JsonObject cupom, int numLoja, Date agora) {
        if (!e.cuponsValidos(cupom.get("idCliente").getAsInt(), agora).contains(cupom) || !lojaAceita(e, numLoja, cupom)) {
            return false;
        }
        cupom.addProperty("timestampValidacao", Dados.dt(agora));
        return true;
    }

    /** The cashier validates the coupon idResgate at the store loja (validarCupom). Reply: success, whether it was validated. */
    static JsonObject finalizarResgateCupom(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        for (JsonObject r : e.resgates) {
            if (r.get("idResgate").getAsString().equals(form.get("idResgate"))) {
                return sucesso(validarCupom(e, r, Integer.parseInt(form.get("loja")), new Date()));
            }
        }
        return sucesso(false);
    }

    /**
     * The client validates on their phone, with the password of the store numLoja (senhasValidacaoLojas; the
     * app sends its SHA-512) typed by the cashier, their oldest valid coupon that the store takes. Reply: success
     * 1 with idResgate and timestampValidacao; -1 when the password is wrong; 0 when there is no such coupon.
     */
    static JsonObject validarResgateReverso(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        int numLoja = Integer.parseInt(form.get("numLoja"));
        String senha = e.senhasValidacaoLojas.get(numLoja);
        JsonObject resp = new JsonObject();
        resp.addProperty("success", senha != null && Dados.sha512(senha).equals(form.get("senha")) ? 0 : -1);
        Date agora = new Date();
        for (JsonObject r : e.cuponsValidos(Integer.parseInt(form.get("idCliente")), agora)) {
            if (resp.get("success").getAsInt() == 0 && validarCupom(e, r, numLoja, agora)) {
                resp.addProperty("success", 1);
                resp.add("idResgate", r.get("idResgate"));
                resp.add("timestampValidacao", r.get("timestampValidacao"));
            }
        }
        return resp;
    }

    /**
     * When the establishment redeems automatically and the point just kept completes its store's
     * coupon, makes the coupon (Dados.Estabelecimento.resgatar, a second after the point at the
     * latest, with a QR text made as the app makes its coupons') and tells it in the reply:
     * resgateAutomatico true, idResgate, numLoja, timestampGeracao, dtValidadeResgate, stringQRC,
     * timestampPontuacao (the points used) and the bonus points (pontosAdicionais).
     */
    static void resgateAutomatico(Dados.Estabelecimento e, int idCliente, JsonObject ponto, JsonObject resp) {
        if (!e.resgateAutomatico || ponto == null) {
            return;
        }
        int numLoja = ponto.get("numLoja").getAsInt();
        Date quando = new Date(Math.max(System.currentTimeMillis(), Dados.dt(ponto.get("timestampPontuacao").getAsString()).getTime() + 1000));
        String qrc = Dados.sha512(String.format("%02d", numLoja) + idCliente + e.loja(numLoja).get("stringQRC").getAsString() + Dados.dt(quando));
        JsonObject r = e.resgatar(idCliente, numLoja, false, qrc, quando);
        if (r == null) {
            return;
        }
        resp.addProperty("resgateAutomatico", true);
        for (String campo : new String[]{"idResgate", "numLoja", "timestampGeracao", "dtValidadeResgate", "stringQRC"}) {
            resp.add(campo, r.get(campo));
        }
        JsonArray usados = new JsonArray();
        for (JsonObject p : e.doCliente(e.pontuacoes, idCliente)) {
            if (p.has("idResgate") && p.get("idResgate").equals(r.get("idResgate"))) {
                usados.add(p.get("timestampPontuacao"));
            }
        }
        resp.add("timestampPontuacao", usados);
        pontosAdicionais(e, r, resp);
    }

    /** Keeps the coupon's bonus points (Dados.Estabelecimento.pontosAdicionais) and tells them: pontosAdicionaisResgate and their expiry. */
    static void pontosAdicionais(Dados.Estabelecimento e, JsonObject resgate, JsonObject resp) {
        JsonObject primeiro = e.pontosAdicionais(resgate);
        if (primeiro != null) {
            resp.addProperty("pontosAdicionaisResgate", e.pontosAdicionaisResgate);
            resp.add("dataVencimentoPontosAdicionaisResgate", primeiro.get("timestampVencimento"));
        }
    }

    /**
     * A cash-back coupon of the client's whole balance at the store: saldo must be that balance
     * (the desconto of its valid entries), above 0 and at least the store's saldoMinimoResgate, and
     * valorTotal the valor of those entries. Kept as a valid entry that takes both back (valor
     * -valorTotal, desconto -saldo, cupomResgate 1), lasting validadeCupomDias, awaiting the store.
     * Reply: success 1 with its timestampPontuacao, else 0.
     */
    static JsonObject resgateCashBack(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        int idCliente = Integer.parseInt(form.get("idCliente")), numLoja = Integer.parseInt(form.get("numLoja"));
        double saldo = Double.parseDouble(form.get("saldo")), valorTotal = Double.parseDouble(form.get("valorTotal"));
        JsonObject loja = e.loja(numLoja);
        JsonObject resp = new JsonObject();
        if (loja == null || saldo <= 0 || saldo < loja.get("saldoMinimoResgate").getAsDouble()
                || Math.abs(saldo - e.somaCashBack(idCliente, numLoja, "desconto")) > 0.005
                || Math.abs(valorTotal - e.somaCashBack(idCliente, numLoja, "valor")) > 0.005) {
            resp.addProperty("success", 0);
            return resp;
        }
        JsonObject cupom = e.pontuar(idCliente, numLoja, "", 0, 0, new Date());
        cupom.addProperty("timestampVencimento", Dados.dt(Dados.dias(new Date(), e.validadeCupomDias)));
        cupom.addProperty("valor", -valorTotal);
        cupom.addProperty("desconto", -saldo);
        cupom.addProperty("cupomResgate", 1);
        resp.addProperty("success", 1);
        resp.add("timestampPontuacao", cupom.get("timestampPontuacao"));
        return resp;
    }

    /** Reply: success 1 with cupons, the client's cash-back coupons that a store has validated (dataGeracaoCredito). */
    static JsonObject getCuponsConfirmadosCashBack(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        JsonArray cupons = new JsonArray();
        for (JsonObject p : e.doCliente(e.pontuacoes, Integer.parseInt(form.get("idCliente")))) {
            if (p.has("cupomResgate") && p.get("cupomResgate").getAsInt() == 1 && p.has("dataGeracaoCredito")) {
                cupons.add(p);
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("success", 1);
        resp.add("cupons", cupons);
        return resp;
    }

    /**
     * The client confirms the cash-back coupon of that store and time: with confirmacaoFinal 1 one
     * that the store validated (dataGeracaoCredito), not yet confirmed; with 0 one that awaits the
     * store, whose QR the client read there, so that the store's validation and the client's
     * confirmation happen at once. Reply: success 1 with the coupon's valor, desconto,
     * dataGeracaoCredito and dataConfirmacaoCredito; else 0.
     */
    static JsonObject confirmarResgateCashBack(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = estabelecimento(form, dados);
        boolean fim = "1".equals(form.get("confirmacaoFinal"));
        JsonObject cupom = null;
        for (JsonObject p : e.doCliente(e.pontuacoes, Integer.parseInt(form.get("idCliente")))) {
            if (p.has("cupomResgate") && p.get("cupomResgate").getAsInt() == 1 && p.get("numLoja").getAsString().equals(form.get("numLoja"))
                    && p.get("timestampPontuacao").getAsString().equals(form.get("timestampPontuacao"))
                    && !p.has("dataConfirmacaoCredito") && p.has("dataGeracaoCredito") == fim) {
                cupom = p;
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("success", cupom == null ? 0 : 1);
        if (cupom != null) {
            String agora = Dados.dt(new Date());
            if (!fim) {
                cupom.addProperty("dataGeracaoCredito", agora);
            }
            cupom.addProperty("dataConfirmacaoCredito", agora);
            for (String campo : new String[]{"valor", "desconto", "dataGeracaoCredito", "dataConfirmacaoCredito"}) {
                resp.add(campo, cupom.get(campo));
            }
        }
        return resp;
    }
}
