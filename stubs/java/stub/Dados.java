// Stand-in for the app's unavailable web service, for runs and tests:
// the in-memory data of the stub, seeded at start from stubs/data/estabelecimento-*.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

public class Dados {

    /** One establishment, as read from its data file. */
    public static class Estabelecimento {
        public int numEstabelecimento;
        public boolean contratoExpirado;
        public Propaganda propaganda;
        /** Text that the app shows of the rewards when its stores are read. */
        public String recompensasAlertValue;
        /** The stores, with the fields of the app's Loja; stringQRC is made at start. */
        public List<JsonObject> lojas = new ArrayList<>();
        /** The clients, with the fields that getUser answers, and senha in plain text. */
        public List<JsonObject> clientes = new ArrayList<>();
        /** The clients' points, each with its idCliente and the fields that atualizarPontuacoes answers. */
        public List<JsonObject> pontuacoes = new ArrayList<>();
        /** The clients' redemptions, each with its idCliente and the fields that atualizarResgates answers. */
        public List<JsonObject> resgates = new ArrayList<>();
        /** The password-recovery requests that esqueceu recorded: idCliente, email and data. */
        public List<JsonObject> recuperacoesSenha = new ArrayList<>();

        /** The client with that value in that field, or null. */
        public JsonObject cliente(String campo, String valor) {
            for (JsonObject c : clientes) {
                if (c.has(campo) && c.get(campo).getAsString().equalsIgnoreCase(valor)) {
                    return c;
                }
            }
            return null;
        }

        /** The records of the list that belong to the client. */
        public List<JsonObject> doCliente(List<JsonObject> lista, int idCliente) {
            List<JsonObject> doCliente = new ArrayList<>();
            for (JsonObject o : lista) {
                if (o.get("idCliente").getAsInt() == idCliente) {
                    doCliente.add(o);
                }
            }
            return doCliente;
        }
    }

    /** The establishment's advertising banner: a PNG file name beside the data file, and its link. */
    public static class Propaganda {
        public String banner;
        public String link;
        /** The banner's bytes, read at start. */
        public transient byte[] imagem;
    }

    public final Map<Integer, Estabelecimento> estabelecimentos = new HashMap<>();

    public Estabelecimento estabelecimento(int numEstabelecimento) {
        return estabelecimentos.get(numEstabelecimento);
    }

    /** Reads every estabelecimento-*.json in dir, and the files they name. */
    public static Dados carregar(Path dir) throws IOException {
        Gson gson = new Gson();
        Dados dados = new Dados();
        try (DirectoryStream<Path> arquivos = Files.newDirectoryStream(dir, "estabelecimento-*.json")) {
            for (Path arquivo : arquivos) {
                Estabelecimento e;
                try (Reader r = Files.newBufferedReader(arquivo, StandardCharsets.UTF_8)) {
                    e = gson.fromJson(r, Estabelecimento.class);
                }
                for (JsonObject loja : e.lojas) {
                    // The store's QR code, as the app checks it: SHA-512 of establishment, store
                    // number, latitude and longitude.
                    loja.addProperty("stringQRC", sha512("" + e.numEstabelecimento + loja.get("numLoja").getAsInt()
                            + loja.get("latitude").getAsDouble() + loja.get("longitude").getAsDouble()));
                }
                if (e.propaganda != null && e.propaganda.banner != null) {
                    e.propaganda.imagem = Files.readAllBytes(dir.resolve(e.propaganda.banner));
                }
                dados.estabelecimentos.put(e.numEstabelecimento, e);
            }
        }
        return dados;
    }

    /** SHA-512 in lowercase hex, as the app hashes passwords and QR codes. */
    public static String sha512(String texto) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
