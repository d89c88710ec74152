// Stand-in for the app's unavailable web service, for runs and tests:
// the in-memory data of the stub, seeded at start from stubs/data/estabelecimento-*.json.
package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Dados {

    /** One establishment, as read from its data file. */
    public static class Estabelecimento {
        public int numEstabelecimento;
        public boolean contratoExpirado;
        public Propaganda propaganda;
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
                if (e.propaganda != null && e.propaganda.banner != null) {
                    e.propaganda.imagem = Files.readAllBytes(dir.resolve(e.propaganda.banner));
                }
                dados.estabelecimentos.put(e.numEstabelecimento, e);
            }
        }
        return dados;
    }
}
