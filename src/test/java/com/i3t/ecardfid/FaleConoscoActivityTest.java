/*
 * Robolectric tests of the Fale conosco screen against the stub's establishment 2.
 * abrirFaleConosco logs Maria in, goes from the bottom bar to Configurações and then to Fale
 * conosco using PromocoesActivityTest.abrir, confirms the dialog shown on opening, and waits until
 * the subject spinner has its adapter. The tests then fill the form, call the send method
 * directly, and check the alert dialog's message and the stub's mensagensFaleConosco list.
 */
package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;

public class FaleConoscoActivityTest extends AppHost {

    /** Logged in, opens Fale conosco from Configurações and reads the subjects, as its first dialog offers. */
    private FaleConoscoActivity abrirFaleConosco() {
        Activity main = startApp();
        login(main, "maria@example.com", "segredo1");
        // The inner abrir opens Configurações from the main screen, and the outer one opens Fale
        // conosco from it; the cast is needed because abrir returns a plain Activity.
        FaleConoscoActivity tela = (FaleConoscoActivity) abrir(abrir(main, R.id.BottomButtonConfiguracao), R.id.FaleConoscoImageButtom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner assuntos = tela.findViewById(R.id.spinnerAssunto_faleConosco);
        // The subjects arrive asynchronously, so the adapter stays null until they are loaded.
        waitFor(() -> assuntos.getAdapter() != null);
        return tela;
    }

    /**
     * Returns null before any alert dialog exists, so the wait keeps polling instead of failing.
     */
    private static String mensagemDoDialogo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** The message goes to the chosen store on the chosen subject, and the stub keeps it. */
    @Test
    public void enviaMensagem() {
        FaleConoscoActivity tela = abrirFaleConosco();
        Spinner assuntos = tela.findViewById(R.id.spinnerAssunto_faleConosco);
        assertEquals(3, assuntos.getAdapter().getCount());
        ((Spinner) tela.findViewById(R.id.spinnerLojas_faleConosco)).setSelection(1);
        // Position 1 in each spinner arrives in the stub below as numLoja 2 and numAssunto 2.
        assuntos.setSelection(1);
        ((EditText) tela.findViewById(R.id.editTextSugestaoReclamacao)).setText("Faltou troco no caixa.");
        tela.enviarMensagemFaleConosco(null);
        waitFor(() -> "Mensagem enviada com sucesso.".equals(mensagemDoDialogo()));
        JsonObject m = stub.dados().estabelecimento(2).mensagensFaleConosco.get(0);
        assertEquals(1, m.get("idCliente").getAsInt());
        assertEquals(2, m.get("numLoja").getAsInt());
        assertEquals(2, m.get("numAssunto").getAsInt());
        assertEquals("Faltou troco no caixa.", m.get("mensagem").getAsString());
    }

    /** A blank message is not sent: the screen asks for it. */
    @Test
    public void mensagemVaziaNaoVai() {
        FaleConoscoActivity tela = abrirFaleConosco();
        ((EditText) tela.findViewById(R.id.editTextSugestaoReclamacao)).setText("   ");
        tela.enviarMensagemFaleConosco(null);
        // This is read without waiting, so the warning appears synchronously, before anything
        // reaches the stub.
        assertEquals("Informe a mensagem que deseja enviar.", mensagemDoDialogo());
        assertTrue(stub.dados().estabelecimento(2).mensagensFaleConosco.isEmpty());
    }
}
