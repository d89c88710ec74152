package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import host.AppHost;
import host.PlayServicesMaps;

public class LocalizarLojasActivityTest extends AppHost {

    private static final String MAPS = "com.google.android.apps.maps";

    /**
     * Configurações' "Localizar lojas", with no stores on the phone, offers to read them; getStores brings
     * the stub's three: its two with coordinates and a third, without, that the test puts in its data. The map
     * shows the two, and its camera follows the store chosen in the list; "Traçar rota" hands that store's coordinates to the route app of the tracarRota
     * setting, or to the next one when that app isn't on the phone. A store without coordinates has no route.
     */
    @Test
    public void mostraLojasNoMapaETracaRota() throws Exception {
        lojaSemCoordenadas("Agranel Online");
        Activity tela = abrir(abrir(startApp(), R.id.BottomButtonConfiguracao), R.id.LocalizarLojasImageButtom);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("É necessário atualizar a lista de lojas. Deseja atualizar agora?", shadowOf(pergunta).getMessage());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> PlayServicesMaps.mapa != null && !PlayServicesMaps.mapa.marcadores.isEmpty());
        Spinner lojas = tela.findViewById(R.id.spinnerListaLojas);
        assertEquals("Agranel Online", lojas.getAdapter().getItem(2));
        LatLng centro = new LatLng(-23.5505, -46.6333), jardins = new LatLng(-23.5614, -46.6559);
        List<MarkerOptions> marcadores = PlayServicesMaps.mapa.marcadores;
        assertEquals(2, marcadores.size());
        assertEquals("<b>Agranel Centro</b> <br> Rua das Flores, 100 - Centro", marcadores.get(0).getTitle());
        assertEquals(centro, marcadores.get(0).getPosition());
        assertEquals("<b>Agranel Jardins</b> <br> Avenida Paulista, 2000 - Jardins", marcadores.get(1).getTitle());
        assertEquals(jardins, marcadores.get(1).getPosition());
        assertEquals(new CameraPosition(centro, 17, 0, 0), PlayServicesMaps.mapa.camera);

        escolher(lojas, 1);
        assertEquals(new CameraPosition(jardins, 17, 0, 0), PlayServicesMaps.mapa.camera);
        View botao = tela.findViewById(R.id.buttonTracarRota);
        assertTrue(lojas.isShown() && botao.isShown() && botao.isEnabled());
        // The phone has the Play Store, Google Maps and Waze, and says when an app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        instalar("com.android.vending", "market");
        instalar(MAPS, "geo", "google.navigation");
        instalar("com.waze", "waze");
        assertEquals("geo:0,0?q=-23.5614,-46.6559(Agranel%20Jardins)", rota(tela, 0));
        assertEquals("google.navigation:q=-23.5614,-46.6559 " + MAPS, rota(tela, 1));
        assertEquals("waze://?ll=-23.5614,-46.6559&navigate=yes", rota(tela, 2));
        desinstalar("com.waze");
        assertEquals("google.navigation:q=-23.5614,-46.6559 " + MAPS, rota(tela, 2));
        desinstalar(MAPS);
        assertEquals("market://details?id=com.waze", rota(tela, 2));
        assertEquals("market://details?id=" + MAPS, rota(tela, 1));

        escolher(lojas, 2);
        assertFalse(botao.isEnabled());
        assertEquals(new CameraPosition(jardins, 17, 0, 0), PlayServicesMaps.mapa.camera);
    }

    /** A store without coordinates whose name sorts first in the list still opens the map, with its route button off. */
    @Test
    public void lojaSemCoordenadasPrimeiraDaLista() {
        lojaSemCoordenadas("Agranel App");
        Activity tela = abrir(abrir(startApp(), R.id.BottomButtonConfiguracao), R.id.LocalizarLojasImageButtom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> PlayServicesMaps.mapa != null && !PlayServicesMaps.mapa.marcadores.isEmpty());
        assertEquals("Agranel App", ((Spinner) tela.findViewById(R.id.spinnerListaLojas)).getSelectedItem());
        assertEquals(2, PlayServicesMaps.mapa.marcadores.size());
        assertFalse(tela.findViewById(R.id.buttonTracarRota).isEnabled());
    }

    /** Adds to the stub's data a third store, a copy of Jardins without coordinates. */
    private void lojaSemCoordenadas(String nome) {
        JsonObject loja = stub.dados().estabelecimento(2).loja(2).deepCopy();
        loja.remove("latitude");
        loja.remove("longitude");
        loja.addProperty("numLoja", 3);
        loja.addProperty("nomeLoja", nome);
        stub.dados().estabelecimento(2).lojas.add(loja);
    }

    private static void escolher(Spinner lojas, int posicao) {
        lojas.setSelection(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the route setting through the app's own preferences, taps "Traçar rota" and returns the address and app of the route started. */
    private static String rota(Activity tela, int tracarRota) {
        PreferencesUtil.setTracarRota(tracarRota, tela);
        tela.findViewById(R.id.buttonTracarRota).performClick();
        Intent rota = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rota.getAction());
        return rota.getData() + (rota.getPackage() == null ? "" : " " + rota.getPackage());
    }

    /** Puts an app on the phone that opens addresses of the given schemes. */
    private static void instalar(String pacote, String... esquemas) throws Exception {
        ComponentName abrir = new ComponentName(pacote, pacote + ".Abrir");
        pacotes().addActivityIfNotPresent(abrir);
        for (String esquema : esquemas) {
            IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
            filtro.addCategory(Intent.CATEGORY_DEFAULT);
            filtro.addDataScheme(esquema);
            pacotes().addIntentFilterForActivity(abrir, filtro);
        }
    }

    private static void desinstalar(String pacote) {
        pacotes().removeActivity(new ComponentName(pacote, pacote + ".Abrir"));
        pacotes().removePackage(pacote);
    }

    private static ShadowPackageManager pacotes() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }
}
