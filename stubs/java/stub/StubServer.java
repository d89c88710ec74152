// Stand-in for the app's unavailable web service, for runs and tests.
// A small HTTP server on 127.0.0.1 that answers the app's form-encoded POSTs to
// <base>v4.2/<script>.php? with one JSON object, from in-memory data seeded from stubs/data.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One action: the request's form fields in, the reply's JSON object out. */
    public interface Acao {
        JsonObject responder(Map<String, String> form, Dados dados) throws Exception;
    }

    /** Folder of the data files; system property stub.dataDir, else stubs/data (relative to the working directory). */
    public static Path dataDir() {
        return Paths.get(System.getProperty("stub.dataDir", "stubs/data"));
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Acao> acoes = new HashMap<>();
    private final Dados dados;
    private final HttpServer server;

    private StubServer(int port, Dados dados) throws IOException {
        this.dados = dados;
        ServiceGeral.registrar(this);
        ScoreService.registrar(this);
        ContaCorporativaService.registrar(this);
        CodigoPromocionalService.registrar(this);
        NotificationService.registrar(this);
        RedesSociaisService.registrar(this);
        PromocaoService.registrar(this);
        CalculadoraService.registrar(this);
        CardapioService.registrar(this);
        AgendamentoService.registrar(this);
        PedidosService.registrar(this);
        PagamentoService.registrar(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::tratar);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, Dados.carregar(dataDir()));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public Dados dados() {
        return dados;
    }

    /** Adds an action, keyed "script/type" (type "" for a script without one). */
    void registrar(String script, String type, Acao acao) {
        acoes.put(script + "/" + type, acao);
    }

    private void tratar(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = lerForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String type = form.getOrDefault("type", "");
            Acao acao = acoes.get(script + "/" + type);
            if (acao == null) {
                responder(ex, 404, erro("acao desconhecida: " + script + "/" + type));
                return;
            }
            JsonObject resp;
            try {
                resp = acao.responder(form, dados);
                ServiceGeral.marcarContrato(form, dados, resp);
            } catch (Exception e) {
                responder(ex, 500, erro(e.toString()));
                return;
            }
            responder(ex, 200, resp);
        } finally {
            ex.close();
        }
    }

    private static JsonObject erro(String mensagem) {
        JsonObject o = new JsonObject();
        o.addProperty("erro", mensagem);
        return o;
    }

    private void responder(HttpExchange ex, int status, JsonObject corpo) throws IOException {
        byte[] bytes = gson.toJson(corpo).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> lerForm(String corpo) {
        Map<String, String> form = new HashMap<>();
        for (String par : corpo.split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
    }
}
