/*
 * Robolectric tests of the invite-a-friend flow: making and sharing a promotional code, listing
 * the invitations sent, and checking a friend's code on the card screen. Each test drives the app
 * through AppHost's startApp, login and next, then checks the result in two places. One is the
 * stub server's data for establishment 2: its convites, clientes and pontuacoes. The other is
 * PreferencesUtil, under keys made of a prefix joined to the client's e-mail. Refusal messages are
 * found by string resource among every dialog shown so far.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.AppHost;
import stub.Dados;

public class CodigoPromocionalActivityTest extends AppHost {

    /**
     * Expected link: the generated-code label and both share texts are compared against it
     * character for character.
     */
    static final String LINK = "http://www.agranel.example/app";

    /**
     * Takes a View, not an Activity, so it reads RecyclerView rows and a window's decor view
     * alike.
     */
    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void digitar(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Whether one of the app's own dialogs showed that string, as title or text. */
    static boolean mostrou(Activity a, int string) {
        // Scans every dialog shown during the test, not only the latest, so a message still counts
        // after a later dialog replaced it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs built from another layout have no dialog_text, hence the null check; the
            // title is read only when the text view exists.
            TextView texto = d.findViewById(R.id.dialog_text), titulo = d.findViewById(R.id.dialog_title);
            if (texto != null && (texto.getText().toString().equals(a.getString(string)) || titulo.getText().toString().equals(a.getString(string)))) {
                return true;
            }
        }
        return false;
    }

    /** Maria opens "Indique um amigo" from the main screen's fifth menu. */
    static CodigoPromocionalActivity abrir() {
        Activity main = startApp();
        // The card that login returns is not needed; the menu is on the main screen, which login
        // leaves in place.
        login(main, "maria@example.com", "segredo1");
        main.findViewById(R.id.menu5_imageButton).performClick();
        return next(main);
    }

    /** The code made for the friend is kept by the server, shown, and shared with its link. */
    @Test
    public void convidarAmigoGeraECompartilhaCodigo() {
        CodigoPromocionalActivity tela = abrir();
        digitar(tela, R.id.editText_nomeConvidado, "Ana");
        digitar(tela, R.id.editText_celularConvidado, "11955554444");
        tela.findViewById(R.id.button_gerarCodigo).performClick();
        // The code is made through the server; the start of the share chooser marks that the round
        // trip has ended.
        waitFor(() -> shadowOf(tela).peekNextStartedActivity() != null);

        // The stub appends new invitations, so the last one is the code just made.
        List<JsonObject> convites = stub.dados().estabelecimento(2).convites;
        JsonObject convite = convites.get(convites.size() - 1);
        String codigo = convite.get("codigoPromocional").getAsString();
        // Ten characters is the length that registration also demands, as the refusal of "ABC"
        // below shows.
        assertEquals(10, codigo.length());
        assertEquals(1, convite.get("idCliente").getAsInt());
        assertEquals("Ana", convite.get("nomeConvidado").getAsString());
        // Only the phone was typed, so contatos is a one-element JSON array.
        assertEquals("[\"11955554444\"]", convite.get("contatos").toString());
        assertEquals("Código: " + codigo + "\n" + LINK, texto(tela.getWindow().getDecorView(), R.id.textView_codigoGerado));
        // The started activity is a chooser; the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("Olá, Ana! Use o meu código promocional " + codigo + " ao se cadastrar no nosso app: " + LINK,
                envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An empty name, then a name with no contact, each get the screen's message and make no code. */
    @Test
    public void semNomeOuSemContatoNaoGeraCodigo() {
        CodigoPromocionalActivity tela = abrir();
        digitar(tela, R.id.editText_emailConvidado, "ana@example.com");
        tela.findViewById(R.id.button_gerarCodigo).performClick();
        assertTrue(mostrou(tela, R.string.informe_o_nome_do_seu_amigo));
        digitar(tela, R.id.editText_nomeConvidado, "Ana");
        // A single space must count as no contact at all, so the second click also makes no code.
        digitar(tela, R.id.editText_emailConvidado, " ");
        tela.findViewById(R.id.button_gerarCodigo).performClick();
        assertTrue(mostrou(tela, R.string.informe_o_email_ou_o_celular_do_seu_amigo));
        // One invitation is the one the stub already held; neither click added to it.
        assertEquals(1, stub.dados().estabelecimento(2).convites.size());
    }

    /** Each invitation sent is in the row for its state, also in a row reused while scrolling; a tap shares its code again. */
    @Test
    public void convitesEnviadosListadosPorEstado() {
        Dados.Estabelecimento e = stub.dados().estabelecimento(2);
        // Inserted at index 0 so it is the first row: it has a validation date and a guest id, the
        // state of a used invitation.
        e.convites.add(0, JsonParser.parseString("{id:2,idCliente:1,nomeConvidado:'Bia',codigoPromocional:'MARIA00002',contatos:['11912345678'],"
                + "dataValidadeConvite:'2099-12-31 23:59:59',dataValidacaoCodigo:'2026-12-02 10:00:00',idClienteConvidado:2}").getAsJsonObject());
        for (int id = 3; id <= 5; id++) {
            // Invitations 3 to 5 have only an e-mail contact and no validation, so they show as
            // open rows with their code.
            e.convites.add(JsonParser.parseString("{id:" + id + ",idCliente:1,nomeConvidado:'Amigo " + id + "',codigoPromocional:'MARIA0000" + id
                    + "',contatos:['a" + id + "@example.com'],dataValidadeConvite:'2099-12-31 23:59:59'}").getAsJsonObject());
        }
        // A point for client 2, the guest above, supplies the "Pontuou em" date of the used row.
        e.pontuacoes.add(JsonParser.parseString("{idCliente:2,numLoja:1,timestampPontuacao:'2026-12-03 09:30:00'}").getAsJsonObject());
        CodigoPromocionalActivity tela = abrir();
        RecyclerView lista = tela.findViewById(R.id.recyclerView_convites);
        waitFor(() -> lista.getAdapter() != null);
        // Shorter than João's row: scrolled to the end, the last rows reuse the one that Bia's left.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 300);

        // Row order follows the list order: the inserted used invitation, then the stub's own
        // MARIA00001 invitation.
        View usado = lista.getChildAt(0), aberto = lista.getChildAt(1);
        assertEquals("Cadastrou em 02/12/2026 10:00:00", texto(usado, R.id.textView_cadastroAmigo));
        assertEquals("Pontuou em 03/12/2026 09:30:00", texto(usado, R.id.textView_pontuacaoAmigo));
        // A used invitation hides its code; the end of the test checks that a reused row shows it
        // again.
        assertEquals(View.GONE, usado.findViewById(R.id.textView_codigo).getVisibility());
        assertEquals("João", texto(aberto, R.id.textView_nomeConvidado));
        assertEquals("Código: MARIA00001", texto(aberto, R.id.textView_codigo));
        assertEquals("Válido até: 31/12/2099", texto(aberto, R.id.textView_validoAte));
        assertEquals("Ainda não se cadastrou", texto(aberto, R.id.textView_cadastroAmigo));
        assertEquals("Ainda não pontuou", texto(aberto, R.id.textView_pontuacaoAmigo));
        // Each contact is written as "- " plus the contact plus a line break.
        assertEquals("- joao@example.com\n", texto(aberto, R.id.textView_contatos));

        // A tap on an open row starts the share chooser again with the same code.
        aberto.performClick();
        Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("MARIA00001 ao se cadastrar no nosso app: " + LINK));

        // 40 steps of 40 px go 1600 px, well past the list's end; scrollBy stops at the end.
        for (int i = 0; i < 40; i++) {
            lista.scrollBy(0, 40);
        }
        View ultimo = lista.getChildAt(lista.getChildCount() - 1);
        assertEquals("Código: MARIA00005", texto(ultimo, R.id.textView_codigo));
        assertEquals(View.VISIBLE, ultimo.findViewById(R.id.textView_codigo).getVisibility());
        // The last row may be a view recycled from the used row, so both hidden parts must be set
        // back to visible.
        assertEquals(View.VISIBLE, ultimo.findViewById(R.id.linearLayout_contatos).getVisibility());
    }

    /** The card screen validates the friend's code; the server and the app keep it as used. */
    @Test
    public void codigoDoAmigoValidadoNoCartao() {
        Activity main = startApp();
        // As RegisterActivity keeps the friend's code that João registered with.
        PreferencesUtil.setString("CODIGO_PROMOCIONAL" + "joao@example.com", "MARIA00001", main);
        Activity cartao = login(main, "joao@example.com", "segredo2");
        waitFor(() -> mostrou(cartao, R.string.codigo_validado_com_sucesso));
        Dados.Estabelecimento e = stub.dados().estabelecimento(2);
        assertEquals("MARIA00001", e.cliente("idCliente", "2").get("codigoPromocionalValidado").getAsString());
        assertEquals(2, e.convites.get(0).get("idClienteConvidado").getAsInt());
        assertEquals("MARIA00001", PreferencesUtil.getString("CODIGO_PROMOCIONAL_VALIDADO" + "joao@example.com", cartao));
        // Once validated, the code moves to the VALIDADO key and the pending key reads null.
        assertEquals(null, PreferencesUtil.getString("CODIGO_PROMOCIONAL" + "joao@example.com", cartao));
    }

    /** A code of the wrong length (at registration), an unknown one, and one for a client who already scored are refused. */
    @Test
    public void codigoRecusadoTemSuaMensagem() {
        Activity main = startApp();
        main.findViewById(R.id.fidelidade_button).performClick();
        LoginActivity login = next(main);
        // The click handlers are called directly with a null view.
        login.createNewUser(null);
        RegisterActivity cadastro = next(login);
        digitar(cadastro, R.id.editTextCodigoPromocional, "ABC");
        cadastro.createNewUser(null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(cadastro.getString(R.string.codigo_promocional_deve_ter_10_caracteres)));

        // Login goes through the main screen again while the registration screen is still open.
        Activity cartao = login(main, "joao@example.com", "segredo2");
        // Back on the card screen with a code kept from the registration.
        PreferencesUtil.setString("CODIGO_PROMOCIONAL" + "joao@example.com", "MARIA99999", cartao);
        // Calling onResume again makes the card screen check the stored code once more.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cartao);
        waitFor(() -> mostrou(cartao, R.string.codigo_promocional_invalido));

        // A point for client 2 makes him no longer a new client, so a known code is now refused.
        stub.dados().estabelecimento(2).pontuacoes.add(JsonParser.parseString("{idCliente:2,numLoja:1,timestampPontuacao:'2026-12-03 09:30:00'}").getAsJsonObject());
        PreferencesUtil.setString("CODIGO_PROMOCIONAL" + "joao@example.com", "MARIA00001", cartao);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cartao);
        waitFor(() -> mostrou(cartao, R.string.este_codigo_promocional_e_valido_apenas_para_clientes_novos));
        // The refusal leaves the invitation without a validation date.
        assertFalse(stub.dados().estabelecimento(2).convites.get(0).has("dataValidacaoCodigo"));
    }

    /** The login's invitation check keeps the code that the client validated, which the profile then shows. */
    @Test
    public void loginGuardaCodigoValidado() {
        // The code is set only on the server's client record; login's invitation check copies it
        // into preferences.
        stub.dados().estabelecimento(2).cliente("idCliente", "2").addProperty("codigoPromocionalValidado", "MARIA00001");
        Activity cartao = login(startApp(), "joao@example.com", "segredo2");
        assertEquals("MARIA00001", PreferencesUtil.getString("CODIGO_PROMOCIONAL_VALIDADO" + "joao@example.com", cartao));
        cartao.findViewById(R.id.BottomButtonConfiguracao).performClick();
        Activity configuracao = next(cartao);
        configuracao.findViewById(R.id.LabelPerfilTitle).performClick();
        Activity perfil = next(configuracao);
        EditText campo = perfil.findViewById(R.id.editTextCodigoPromocional);
        assertEquals("MARIA00001", campo.getText().toString());
        // The profile shows the validated code and keeps the field disabled.
        assertFalse(campo.isEnabled());
    }
}
