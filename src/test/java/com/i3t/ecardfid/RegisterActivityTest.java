package com.i3t.ecardfid;

import static com.i3t.ecardfid.LoginActivityTest.aguardarDialogo;
import static com.i3t.ecardfid.LoginActivityTest.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;

import host.AppHost;

public class RegisterActivityTest extends AppHost {

    /** Registers with an address and a typed extra value, without CPF; the new client then logs in. */
    @Test
    public void registerThenLogIn() {
        Activity main = startApp();
        main.findViewById(R.id.fidelidade_button).performClick();
        LoginActivity login = next(main);
        RegisterActivity reg = abrirCadastro(login, "João Lima", "joao@example.com", "");
        ((RadioButton) reg.findViewById(R.id.radioButtonMasc)).setChecked(true);

        reg.preencherEndereco(reg.findViewById(R.id.editTextName));
        EnderecoActivity end = next(reg);
        int[] ids = {R.id.endereco, R.id.numero, R.id.cep, R.id.bairro, R.id.cidade, R.id.estado};
        String[] valores = {"Rua Augusta", "500", "01305000", "Consolação", "São Paulo", "SP"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) end.findViewById(ids[i])).setText(valores[i]);
        }
        end.salvar(null);
        devolver(end, reg);

        Spinner spinner = reg.findViewById(R.id.spinnerCampoExtra);
        spinner.setSelection(spinner.getCount() - 1, true);
        shadowOf(Looper.getMainLooper()).idle();
        AdicionarOutroCampoExtraActivity outro = next(reg);
        ((EditText) outro.findViewById(R.id.editTextValorCampoOutro)).setText("Feira do bairro");
        outro.findViewById(R.id.buttonSalvar).performClick();
        devolver(outro, reg);
        assertEquals("Feira do bairro", spinner.getSelectedItem());

        reg.createNewUser(null);
        waitFor(reg::isFinishing);
        devolver(reg, login);
        assertEquals("joao@example.com", ((EditText) login.findViewById(R.id.editTextEmail)).getText().toString());
        JsonObject c = stub.dados().estabelecimento(2).cliente("email", "joao@example.com");
        assertEquals("Rua Augusta", c.get("endereco").getAsString());
        assertEquals("Feira do bairro", c.get("valorCampoExtra").getAsString());
        assertEquals("M", c.get("sexo").getAsString());

        ((EditText) login.findViewById(R.id.editTextPassword)).setText("senha123");
        login.logIn(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof CartaoFidelidadeActivity);
    }

    /** A taken e-mail, an invalid CPF and an empty name each get the screen's message, and nothing is stored. */
    @Test
    public void takenEmailInvalidCpfAndEmptyName() {
        Activity main = startApp();
        main.findViewById(R.id.fidelidade_button).performClick();
        LoginActivity login = next(main);
        RegisterActivity reg = abrirCadastro(login, "Maria", "maria@example.com", "");
        aguardarDialogo(() -> reg.createNewUser(null));
        assertEquals(reg.getString(R.string.email_already_registered), mensagem());

        ((EditText) reg.findViewById(R.id.editTextEmail)).setText("nova@example.com");
        ((EditText) reg.findViewById(R.id.editTextCpf)).setText("12345678900");
        aguardarDialogo(() -> reg.createNewUser(null));
        assertEquals("• " + reg.getString(R.string.cpf_not_valid), mensagem());

        ((EditText) reg.findViewById(R.id.editTextCpf)).setText("");
        ((EditText) reg.findViewById(R.id.editTextName)).setText("");
        aguardarDialogo(() -> reg.createNewUser(null));
        assertEquals("• " + reg.getString(R.string.empty_nome), mensagem());
        assertEquals(1, stub.dados().estabelecimento(2).clientes.size());
    }

    /** Opens the registration from the login screen and types name, e-mail, CPF and the password twice. */
    private static RegisterActivity abrirCadastro(LoginActivity login, String nome, String email, String cpf) {
        login.createNewUser(null);
        RegisterActivity reg = next(login);
        ((EditText) reg.findViewById(R.id.editTextName)).setText(nome);
        ((EditText) reg.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) reg.findViewById(R.id.editTextCpf)).setText(cpf);
        ((EditText) reg.findViewById(R.id.editTextPassword)).setText("senha123");
        ((EditText) reg.findViewById(R.id.editTextPasswordConfirmation)).setText("senha123");
        return reg;
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    static void devolver(Activity de, Activity para) {
        shadowOf(para).receiveResult(de.getIntent(), shadowOf(de).getResultCode(), shadowOf(de).getResultIntent());
    }
}
