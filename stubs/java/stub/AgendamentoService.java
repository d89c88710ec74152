// Stand-in for the app's unavailable web service, for runs and tests:
// actions of agendamento.php (AgendamentoWebService / WEB_SERVICE_AGENDAMENTO), on the opening
// hours, resources and bookings of the data file (Dados.Agendamento) and the services of its
// catalogue.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class AgendamentoService {

    static final String SCRIPT = "agendamento.php";

    static void registrar(StubServer s) {
        s.registrar(SCRIPT, "getAgendaDia", AgendamentoService::getAgendaDia);
        s.registrar(SCRIPT, "agendarServicos", AgendamentoService::agendarServicos);
        s.registrar(SCRIPT, "consultarAgendamentosCliente", AgendamentoService::consultarAgendamentosCliente);
        s.registrar(SCRIPT, "cancelarAgendamento", AgendamentoService::cancelarAgendamento);
    }

    /**
     * Reply: recursosAgendamento, each resource of the store that serves some of the services
     * asked (servicos {"ids":[idNo]}) and has a free slot on that day: idRecurso, idNo (those of
     * the services asked that it serves) and slots (horaInicio, horaFim, idRecurso, nomeAgenda).
     */
    static JsonObject getAgendaDia(Map<String, String> form, Dados dados) {
        Dados.Agendamento a = ScoreService.estabelecimento(form, dados).agendamento;
        int numLoja = Integer.parseInt(form.get("numLoja"));
        LocalDate data = LocalDate.parse(form.get("data"));
        JsonArray ids = JsonParser.parseString(form.get("servicos")).getAsJsonObject().getAsJsonArray("ids");
        JsonArray recursos = new JsonArray();
        for (JsonObject r : a.recursos) {
            JsonArray idNo = new JsonArray();
            for (JsonElement id : ids) {
                if (contem(r.getAsJsonArray("servicos"), id.getAsInt())) {
                    idNo.add(id.getAsInt());
                }
            }
            List<int[]> livres = livres(a, r, data);
            if (r.get("numLoja").getAsInt() != numLoja || idNo.size() == 0 || livres.isEmpty()) {
                continue;
            }
            JsonArray slots = new JsonArray();
            for (int[] livre : livres) {
                JsonObject slot = new JsonObject();
                slot.addProperty("horaInicio", hora(livre[0]));
                slot.addProperty("horaFim", hora(livre[1]));
                slot.add("idRecurso", r.get("idRecurso"));
                slot.add("nomeAgenda", r.get("nomeAgenda"));
                slots.add(slot);
            }
            JsonObject recurso = new JsonObject();
            recurso.add("idRecurso", r.get("idRecurso"));
            recurso.add("idNo", idNo);
            recurso.add("slots", slots);
            recursos.add(recurso);
        }
        JsonObject resp = new JsonObject();
        resp.add("recursosAgendamento", recursos);
        return resp;
    }

    /**
     * Books for the client, on that day, each entry of servicosAgendar ({"agendar":[{idNo,
     * idRecurso, horaInicio, horaFim}]}) whose resource is of the store, serves the service and has
     * that slot free, with status 0 (awaiting confirmation); the other entries are not booked.
     * Reply: dataHoraRequisicao (yyyy-MM-dd, as the app reads it) and servicosAgendados, the idNo
     * of the services booked.
     */
    static JsonObject agendarServicos(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = ScoreService.estabelecimento(form, dados);
        Dados.Agendamento a = e.agendamento;
        int numLoja = Integer.parseInt(form.get("numLoja"));
        LocalDate data = LocalDate.parse(form.get("data"));
        JsonArray agendados = new JsonArray();
        boolean clienteConhecido = e.cliente("idCliente", form.get("idCliente")) != null;
        JsonArray pedidos = JsonParser.parseString(form.get("servicosAgendar")).getAsJsonObject().getAsJsonArray("agendar");
        for (JsonElement el : pedidos) {
            JsonObject pedido = el.getAsJsonObject();
            int idNo = pedido.get("idNo").getAsInt();
            int inicio = minutos(pedido.get("horaInicio").getAsString());
            int fim = minutos(pedido.get("horaFim").getAsString());
            JsonObject r = recurso(a, pedido.get("idRecurso").getAsInt());
            if (!clienteConhecido || r == null || r.get("numLoja").getAsInt() != numLoja
                    || !contem(r.getAsJsonArray("servicos"), idNo)
                    || livres(a, r, data).stream().noneMatch(s -> s[0] == inicio && s[1] == fim)) {
                continue;
            }
            JsonObject ag = new JsonObject();
            ag.addProperty("idCliente", Integer.parseInt(form.get("idCliente")));
            ag.addProperty("data", data.toString());
            ag.addProperty("horaInicio", hora(inicio));
            ag.addProperty("horaFim", hora(fim));
            ag.addProperty("idNo", idNo);
            ag.add("idRecurso", r.get("idRecurso"));
            ag.addProperty("numLoja", numLoja);
            ag.addProperty("status", 0);
            a.agendamentos.add(ag);
            agendados.add(idNo);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("dataHoraRequisicao", LocalDate.now().toString());
        resp.add("servicosAgendados", agendados);
        return resp;
    }

    /**
     * Reply: agendamentos, the client's bookings by date and time, each with nome (the service's,
     * from the catalogue) and nomeAgenda (the resource's).
     */
    static JsonObject consultarAgendamentosCliente(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = ScoreService.estabelecimento(form, dados);
        List<JsonObject> doCliente = e.doCliente(e.agendamento.agendamentos, Integer.parseInt(form.get("idCliente")));
        doCliente.sort(Comparator.comparing((JsonObject ag) -> ag.get("data").getAsString())
                .thenComparing(ag -> minutos(ag.get("horaInicio").getAsString())));
        JsonArray lista = new JsonArray();
        for (JsonObject ag : doCliente) {
            JsonObject item = ag.deepCopy();
            item.remove("idCliente");
            item.add("nome", e.cardapio.item(ag.get("idNo").getAsInt()).get("nome"));
            item.add("nomeAgenda", recurso(e.agendamento, ag.get("idRecurso").getAsInt()).get("nomeAgenda"));
            lista.add(item);
        }
        JsonObject resp = new JsonObject();
        resp.add("agendamentos", lista);
        return resp;
    }

    /**
     * Cancels (deletes) the client's booking with that day, times, service, resource and store,
     * which frees its slot. Reply: success, false when there is no such booking or it was already
     * attended to (status 3 or 4).
     */
    static JsonObject cancelarAgendamento(Map<String, String> form, Dados dados) {
        Dados.Estabelecimento e = ScoreService.estabelecimento(form, dados);
        for (JsonObject ag : e.doCliente(e.agendamento.agendamentos, Integer.parseInt(form.get("idCliente")))) {
            int status = ag.get("status").getAsInt();
            if (ag.get("data").getAsString().equals(form.get("data"))
                    && minutos(ag.get("horaInicio").getAsString()) == minutos(form.get("horaInicio"))
                    && minutos(ag.get("horaFim").getAsString()) == minutos(form.get("horaFim"))
                    && ag.get("idNo").getAsInt() == Integer.parseInt(form.get("idNo"))
                    && ag.get("idRecurso").getAsInt() == Integer.parseInt(form.get("idRecurso"))
                    && ag.get("numLoja").getAsInt() == Integer.parseInt(form.get("numLoja"))
                    && status != 3 && status != 4) {
                e.agendamento.agendamentos.remove(ag);
                return ScoreService.sucesso(true);
            }
        }
        return ScoreService.sucesso(false);
    }

    /**
     * The resource's free slots on that day, as {start, end} in minutes of the day: each opening
     * of its store on that weekday (on the resource's own days only), cut into slots of
     * minutosSlot from the opening, less those that overlap a booking of the resource that day
     * and, on the current day, those that have begun. None on a past day.
     */
    static List<int[]> livres(Dados.Agendamento a, JsonObject recurso, LocalDate data) {
        List<int[]> livres = new ArrayList<>();
        int dia = data.getDayOfWeek().getValue();
        if (data.isBefore(LocalDate.now()) || recurso.has("diasSemana") && !contem(recurso.getAsJsonArray("diasSemana"), dia)) {
            return livres;
        }
        int agora = data.equals(LocalDate.now()) ? LocalTime.now().toSecondOfDay() / 60 : 0;
        int duracao = recurso.get("minutosSlot").getAsInt();
        for (JsonObject h : a.horarioFuncionamento) {
            if (h.get("numLoja").getAsInt() != recurso.get("numLoja").getAsInt() || !contem(h.getAsJsonArray("diasSemana"), dia)) {
                continue;
            }
            int fechamento = minutos(h.get("fechamento").getAsString());
            for (int inicio = minutos(h.get("abertura").getAsString()); inicio + duracao <= fechamento; inicio += duracao) {
                if (inicio >= agora && !ocupado(a, recurso, data, inicio, inicio + duracao)) {
                    livres.add(new int[]{inicio, inicio + duracao});
                }
            }
        }
        livres.sort(Comparator.comparingInt(s -> s[0]));
        return livres;
    }

    /** Whether a booking of the resource on that day overlaps the time from inicio to fim. */
    private static boolean ocupado(Dados.Agendamento a, JsonObject recurso, LocalDate data, int inicio, int fim) {
        for (JsonObject ag : a.agendamentos) {
            if (ag.get("idRecurso").getAsInt() == recurso.get("idRecurso").getAsInt() && ag.get("data").getAsString().equals(data.toString())
                    && minutos(ag.get("horaInicio").getAsString()) < fim && inicio < minutos(ag.get("horaFim").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject recurso(Dados.Agendamento a, int idRecurso) {
        for (JsonObject r : a.recursos) {
            if (r.get("idRecurso").getAsInt() == idRecurso) {
                return r;
            }
        }
        return null;
    }

    private static boolean contem(JsonArray lista, int valor) {
        for (JsonElement e : lista) {
            if (e.getAsInt() == valor) {
                return true;
            }
        }
        return false;
    }

    /** Minutes of the day of "HH:mm" or "HH:mm:ss". */
    private static int minutos(String hora) {
        return LocalTime.parse(hora).toSecondOfDay() / 60;
    }

    /** "HH:mm" of minutes of the day. */
    private static String hora(int minutos) {
        return String.format("%02d:%02d", minutos / 60, minutos % 60);
    }
}
