package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.i3t.ecardfid.db.DAO.LojaDAO;

import org.junit.Test;

import host.AppHost;

public class LoginActivityTest extends AppHost {

    /** Logging in from the Fidelidade button stores the client's stores, persists the login and opens the card. */
    @Test
    public void loginOpensCardAndPersists() {
        Activity card = login(startApp(), "maria@example.com", "segredo1");
        assertTrue(card instanceof CartaoFidelidadeActivity);
        assertTrue(card.getIntent().getBooleanExtra("CARREGAR_PONTUACOES", false));
        assertTrue(card.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE).getBoolean("PERSIST_USER_LOGIN", false));
        assertEquals(2, new LojaDAO(card).getLojas().size());
    }
}
