/*
 * Tests the corporate-client screen. With corporate QR validation turned on and the camera
 * allowed, Maria logs in, opens the corporate row of Configurações and scans codes. A text that is
 * not a corporate code is refused and leaves her server record without a corporate date. The
 * corporate code closes the screen and stores her company on the server. Reopening the screen then
 * hides the validation part and shows today's date as her start. maria() reads her record again on
 * each call, so each assertion sees the stub's current state.
 */
package com.i3t.ecardfid;

import static com.i3t.ecardfid.CartaoHost.ok;
import static com.i3t.ecardfid.PerfilDoClienteActivityTest.abrir;
import static com.i3t.ecardfid.PerfilDoClienteActivityTest.entrar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import host.AppHost;

public class ValidarCodigoCorporativoActivityTest extends AppHost {

    /**
     * Maria is client 1 of establishment 2 in the stub.
     */
    private JsonObject maria() {
        return stub.dados().estabelecimento(2).cliente("idCliente", "1");
    }

    /** Maria, logged in where corporate QR codes are validated, opens the corporate row of Configurações. */
    private static ValidarCodigoCorporativoActivity abrirTela(Activity main) {
        // Goes through the shared helper, which opens Configurações from the main screen.
        ConfiguracaoActivity config = abrir(main);
        config.findViewById(R.id.LabelClienteCorporativo).performClick();
        return next(config);
    }

    private static void ler(ValidarCodigoCorporativoActivity tela, String texto) {
        // The scan button is pressed first, then scan() hands the screen the text as if it had
        // been read.
        tela.findViewById(R.id.lerQRCodeButton).performClick();
        scan(tela, texto);
    }

    /** Maria scans her company's QR code and becomes a corporate client; the screen then tells since when. */
    @Test
    public void tornarSeClienteCorporativo() {
        // The camera permission is granted first, so scanning does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = startApp();
        // The flag is set before login; the doc comment ties the corporate row to this setting.
        PreferencesUtil.setIndicadorValidaConvenioQrCode(true, main);
        entrar(main);
        ValidarCodigoCorporativoActivity tela = abrirTela(main);
        ler(tela, "https://www.example.com/cardapio");
        assertEquals("Ops!: O QR Code lido não é válido.", ok(mensagem()));
        // The refused code leaves no corporate date on her record.
        assertFalse(maria().has("dataClienteCorporativo"));
        ler(tela, "CONVENIO-HORIZONTE-2026");
        assertEquals("Parabéns!: Agora você é um cliente corporativo!", ok(mensagem()));
        // A successful validation finishes the screen.
        assertTrue(tela.isFinishing());
        assertEquals("Construtora Horizonte", maria().get("empresaCorporativa").getAsString());
        ValidarCodigoCorporativoActivity depois = abrirTela(main);
        // Once she is a corporate client, the validation layout is hidden.
        assertEquals(View.GONE, depois.findViewById(R.id.validarCodigoLayout).getVisibility());
        // Today's date, in the dd/MM/yyyy form the screen uses, because the validation above
        // happened today.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Você é nosso cliente corporativo desde " + hoje + ".",
                ((TextView) depois.findViewById(R.id.clienteCorporativoDesdeTextView)).getText().toString());
    }
}
