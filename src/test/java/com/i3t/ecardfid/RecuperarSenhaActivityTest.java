package com.i3t.ecardfid;

import static com.i3t.ecardfid.LoginActivityTest.aguardarDialogo;
import static com.i3t.ecardfid.LoginActivityTest.digitar;
import static com.i3t.ecardfid.LoginActivityTest.textoDaMensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class RecuperarSenhaActivityTest extends AppHost {

    /** "Esqueceu a senha?" takes the typed e-mail along; Enviar has the stub record the request. */
    @Test
    public void recoverPassword() {
        RecuperarSenhaActivity rec = abrir("maria@example.com");
        rec.requestNewPassword(null);
        waitFor(rec::isFinishing);
        assertEquals(rec.getString(R.string.email_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("maria@example.com", stub.dados().estabelecimento(2).recuperacoesSenha.get(0).get("email").getAsString());
    }

    /** An e-mail that the server doesn't know gets "E-mail não cadastrado." and nothing is recorded. */
    @Test
    public void unknownEmail() {
        RecuperarSenhaActivity rec = abrir("pedro@example.com");
        aguardarDialogo(() -> rec.requestNewPassword(null));
        assertEquals(rec.getString(R.string.email_not_exists), textoDaMensagem());
        assertTrue(stub.dados().estabelecimento(2).recuperacoesSenha.isEmpty());
    }

    /** With the server unreachable, Enviar shows "não foi possível acessar o servidor" instead of crashing. */
    @Test
    public void servidorForaDoAr() {
        RecuperarSenhaActivity rec = abrir("maria@example.com");
        stub.stop();
        aguardarDialogo(() -> rec.requestNewPassword(null));
        assertEquals(rec.getString(R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde), textoDaMensagem());
    }

    private static RecuperarSenhaActivity abrir(String email) {
        LoginActivity login = digitar(startApp(), email, "");
        login.forgotPassword(null);
        return next(login);
    }
}
