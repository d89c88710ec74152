package com.i3t.ecardfid;

import static com.i3t.ecardfid.LoginActivityTest.aguardarDialogo;
import static com.i3t.ecardfid.LoginActivityTest.digitar;
import static com.i3t.ecardfid.LoginActivityTest.textoDaMensagem;
import static com.i3t.ecardfid.PedidoCardapioActivityTest.botao;
import static com.i3t.ecardfid.PerfilDoClienteActivityTest.sair;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.i3t.ecardfid.util.PreferencesUtil;

import org.junit.Test;

import host.AppHost;

public class RegisterActivityTest extends AppHost {

    /** Registers with an address and a typed extra value, without CPF; the new client then logs in, and again after Sair. */
    @Test
    public void registerThenLogIn() throws Exception {
        Activity main = startApp();
        LoginActivity login = digitar(main, "", "");
        RegisterActivity reg = preencher(login, "Pedro Alves", "pedro@example.com", "");
        ((RadioButton) reg.findViewById(R.id.radioButtonMasc)).setChecked(true);

        reg.preencherEndereco(reg.findViewById(R.id.editTextName));
        EnderecoActivity end = next(reg);
        preencher(end, R.id.endereco, "Rua Augusta", R.id.numero, "500", R.id.cep, "01305000",
                R.id.bairro, "Consolação", R.id.cidade, "São Paulo", R.id.estado, "SP");
        end.salvar(null);
        devolver(end, reg);

        Spinner spinner = reg.findViewById(R.id.spinnerCampoExtra);
        spinner.setSelection(spinner.getCount() - 1, true);   // "Outro"
        shadowOf(Looper.getMainLooper()).idle();
        AdicionarOutroCampoExtraActivity outro = next(reg);
        ((EditText) outro.findViewById(R.id.editTextValorCampoOutro)).setText("Feira do bairro");
        outro.findViewById(R.id.buttonSalvar).performClick();
        devolver(outro, reg);

        reg.createNewUser(null);
        waitFor(reg::isFinishing);
        devolver(reg, login);
        JsonObject c = stub.dados().estabelecimento(2).cliente("email", "pedro@example.com");
        assertEquals("Rua Augusta", c.get("endereco").getAsString());
        assertEquals("Feira do bairro", c.get("valorCampoExtra").getAsString());
        assertEquals("M", c.get("sexo").getAsString());

        ((EditText) login.findViewById(R.id.editTextPassword)).setText("senha123");
        login.logIn(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof CartaoFidelidadeActivity);
        terminarTrabalho();

        // Sair drops the local copy; the next login reads the client, who has not accepted the rules, with getUser.
        assertTrue(login(sair(main), "pedro@example.com", "senha123") instanceof CartaoFidelidadeActivity);
    }

    /** A taken e-mail, an invalid CPF and an empty name each get the screen's message, and nothing is stored. */
    @Test
    public void takenEmailInvalidCpfAndEmptyName() {
        RegisterActivity reg = preencher(digitar(startApp(), "", ""), "Maria", "maria@example.com", "");
        int clientes = stub.dados().estabelecimento(2).clientes.size();
        aguardarDialogo(() -> reg.createNewUser(null));
        assertEquals(reg.getString(R.string.email_already_registered), textoDaMensagem());

        preencher(reg, R.id.editTextEmail, "nova@example.com", R.id.editTextCpf, "12345678900");
        aguardarDialogo(() -> reg.createNewUser(null));
        assertEquals("• " + reg.getString(R.string.cpf_not_valid), textoDaMensagem());

        preencher(reg, R.id.editTextCpf, "", R.id.editTextName, "");
        aguardarDialogo(() -> reg.createNewUser(null));
        assertEquals("• " + reg.getString(R.string.empty_nome), textoDaMensagem());
        assertEquals(clientes, stub.dados().estabelecimento(2).clientes.size());
    }

    /** With the yes/no complete-profile setting (2), "Sim" to continuing with an incomplete profile registers it. */
    @Test
    public void incompleteProfileContinued() {
        Activity main = startApp();
        PreferencesUtil.setIndicadorCadastroCompleto(2, main);
        RegisterActivity reg = preencher(digitar(main, "", ""), "Pedro Alves", "pedro@example.com", "");
        reg.createNewUser(null);
        botao(R.id.dialog_buttonSim);
        waitFor(reg::isFinishing);
        assertNotNull(stub.dados().estabelecimento(2).cliente("email", "pedro@example.com"));
    }

    /** A lone "-" typed into the empty CPF field is dropped and the screen stays open. */
    @Test
    public void separatorInEmptyCpf() {
        RegisterActivity reg = preencher(digitar(startApp(), "", ""), "Maria", "maria@example.com", "");
        EditText cpf = reg.findViewById(R.id.editTextCpf);
        cpf.setText("-");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", cpf.getText().toString());
        assertFalse(reg.isFinishing());
    }

    /** Opens the registration from the login screen and types name, e-mail, CPF and the password twice. */
    static RegisterActivity preencher(LoginActivity login, String nome, String email, String cpf) {
        login.createNewUser(null);
        RegisterActivity reg = next(login);
        preencher(reg, R.id.editTextName, nome, R.id.editTextEmail, email, R.id.editTextCpf, cpf,
                R.id.editTextPassword, "senha123", R.id.editTextPasswordConfirmation, "senha123");
        return reg;
    }

    /** Types each text (after its field id) into its field. */
    private static void preencher(Activity a, Object... idETexto) {
        for (int i = 0; i < idETexto.length; i += 2) {
            ((EditText) a.findViewById((Integer) idETexto[i])).setText((String) idETexto[i + 1]);
        }
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    private static void devolver(Activity de, Activity para) {
        shadowOf(para).receiveResult(de.getIntent(), shadowOf(de).getResultCode(), shadowOf(de).getResultIntent());
    }
}
