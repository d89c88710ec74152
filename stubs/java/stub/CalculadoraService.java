// Stand-in for the app's unavailable web service, for runs and tests:
// actions of calculadora.php (CalculadoraWebService and EstacionamentoWebService / WEB_SERVICE_CALCULADORA).
package stub;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class CalculadoraService {

    static final String SCRIPT = "calculadora.php";

    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "calcularPreco", CalculadoraService::calcularPreco);
        s.registrar(SCRIPT, "fazerReserva", CalculadoraService::fazerReserva);
    }

    /** The price of a stay: the first hour, then each hour begun after it (seconds are not counted). */
    static double preco(Dados.Estacionamento est, LocalDateTime inicio, LocalDateTime fim) {
        long horas = Math.max(1, (Duration.between(inicio, fim).toMinutes() + 59) / 60);
        return est.valorPrimeiraHora + (horas - 1) * est.valorHoraAdicional;
    }

    /** Reply: success 1 and valorEstacionamento; success 0 for an establishment without parking or an end not after the start. */
    static JsonObject calcularPreco(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        LocalDateTime inicio = LocalDateTime.parse(form.get("dataInicio"), DT);
        LocalDateTime fim = LocalDateTime.parse(form.get("dataFim"), DT);
        JsonObject resp = new JsonObject();
        boolean ok = e != null && e.estacionamento != null && fim.isAfter(inicio);
        resp.addProperty("success", ok ? 1 : 0);
        if (ok) {
            resp.addProperty("valorEstacionamento", preco(e.estacionamento, inicio, fim));
        }
        return resp;
    }

    /**
     * Keeps the reservation at its own price and replies status 0; otherwise status 3 (+exception) for an
     * unknown client or a bad period, 2 for a store without parking, 4 (+dataFim, the last day allowed)
     * for a stay that ends too far ahead, and 1 when every space of the store is taken in that period.
     */
    static JsonObject fazerReserva(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = dados.estabelecimento(Integer.parseInt(form.get("numEstabelecimento")));
        int numLoja = Integer.parseInt(form.get("numLoja"));
        LocalDateTime inicio = LocalDateTime.parse(form.get("dataInicio"), DT);
        LocalDateTime fim = LocalDateTime.parse(form.get("dataFim"), DT);
        JsonObject resp = new JsonObject();
        Dados.Estacionamento est = e.estacionamento != null ? e.estacionamento : new Dados.Estacionamento();
        Integer vagas = est.vagas.get(numLoja);
        LocalDate limite = LocalDate.now().plusDays(est.diasAntecedenciaReserva);
        JsonObject cliente = e.cliente("idCliente", form.get("idCliente"));
        if (cliente == null || !fim.isAfter(inicio)) {
            resp.addProperty("status", 3);
            resp.addProperty("exception", cliente == null ? "cliente não encontrado" : "período inválido");
        } else if (vagas == null) {
            resp.addProperty("status", 2);
        } else if (fim.toLocalDate().isAfter(limite)) {
            resp.addProperty("status", 4);
            resp.addProperty("dataFim", limite.toString());
        } else if (e.reservas.stream().filter(r -> r.get("numLoja").getAsInt() == numLoja
                && LocalDateTime.parse(r.get("dataInicio").getAsString(), DT).isBefore(fim)
                && inicio.isBefore(LocalDateTime.parse(r.get("dataFim").getAsString(), DT))).count() >= vagas) {
            resp.addProperty("status", 1);
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("idReserva", e.reservas.size() + 1);
            r.addProperty("idCliente", Integer.parseInt(form.get("idCliente")));
            r.addProperty("numLoja", numLoja);
            r.addProperty("dataInicio", form.get("dataInicio"));
            r.addProperty("dataFim", form.get("dataFim"));
            r.addProperty("valor", preco(est, inicio, fim));
            e.reservas.add(r);
            resp.addProperty("status", 0);
        }
        return resp;
    }
}
