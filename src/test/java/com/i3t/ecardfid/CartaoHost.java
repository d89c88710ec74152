package com.i3t.ecardfid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.AppHost;
import stub.Dados;

/** What the loyalty-card tests share: Maria's data at the stub, her card, a scan, the app's messages and the grid's cells. */
abstract class CartaoHost extends AppHost {

    Dados.Estabelecimento est() {
        return stub.dados().estabelecimento(2);
    }

    String qr(int numLoja) {
        return est().loja(numLoja).get("stringQRC").getAsString();
    }

    /** Gives Maria n points scanned at the store, one a day, the last yesterday. */
    void pontos(int n, int numLoja) {
        for (int i = 1; i <= n; i++) {
            est().pontuar(1, numLoja, qr(numLoja), 0, 0, Dados.dias(new Date(), -i));
        }
    }

    /** Maria's card, once the sync that her login starts has ended (its notification 1). */
    CartaoFidelidadeActivity cartao() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CartaoFidelidadeActivity card = (CartaoFidelidadeActivity) login(startApp(), "maria@example.com", "segredo1");
        waitFor(() -> shadowOf(card.getSystemService(NotificationManager.class)).getNotification(1) != null);
        return card;
    }

    /** Scans the text on the card, in a second of its own (the app keys points by their time, to the second). */
    static void pontuar(Activity card, String texto) {
        long segundo = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > segundo);
        card.findViewById(R.id.buttonPontuar_defaultLoyaltCard).performClick();
        scan(card, texto);
    }

    /** Opens the card's prizes screen and taps the client's first coupon: the app asks whether to show it. */
    static PontosResgatadosActivity premios(Activity card) {
        card.findViewById(R.id.buttonPontosResgatados_defaultLoyaltCard).performClick();
        PontosResgatadosActivity premios = next(card);
        shadowOf((ListView) premios.findViewById(R.id.listViewAllPoints_Recovered)).performItemClick(0);
        return premios;
    }

    /** The dialog with Maria's coupon QR, once lerQrDaLoja opened it. */
    AlertDialog qrCode;

    /**
     * Maria's coupon at store 1 in her prizes screen: its QR dialog (qrCode) starts the validation on
     * her phone, and the store's QR is scanned; the password screen comes next.
     */
    PontosResgatadosActivity lerQrDaLoja() {
        pontos(20, 1);
        est().resgatar(1, 1, false, "cupom-1", new Date());
        PontosResgatadosActivity premios = premios(cartao());
        qrCode = sim(ShadowAlertDialog.getLatestAlertDialog());
        qrCode.findViewById(R.id.buttonResgateReverso).performClick();
        scan(premios, qr(1));
        return premios;
    }

    /** Waits for the app's next question after that one. */
    static AlertDialog depois(AlertDialog antes) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps Sim on the question and waits for the dialog that follows it. */
    static AlertDialog sim(AlertDialog pergunta) {
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return depois(pergunta);
    }

    /** Types the password in the screen that the prizes screen opened and hands its result back. */
    static void senha(PontosResgatadosActivity premios, String texto) {
        waitFor(() -> shadowOf(premios).peekNextStartedActivity() != null);
        SenhaValidacaoReversaResgateActivity senha = next(premios);
        ((EditText) senha.findViewById(R.id.editTextSenha)).setText(texto);
        senha.findViewById(R.id.buttonSalvar).performClick();
        shadowOf(premios).receiveResult(senha.getIntent(), shadowOf(senha).getResultCode(), shadowOf(senha).getResultIntent());
    }

    /** The title and text of the dialog, then OK. */
    static String ok(Dialog d) {
        String s = ((TextView) d.findViewById(R.id.dialog_title)).getText() + ": " + ((TextView) d.findViewById(R.id.dialog_text)).getText();
        d.findViewById(R.id.dialog_buttonOK).performClick();
        return s;
    }

    static List<Integer> celulas(Activity card) {
        ListAdapter a = ((GridView) card.findViewById(R.id.gridview)).getAdapter();
        List<Integer> c = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            c.add((Integer) a.getItem(i));
        }
        return c;
    }
}
