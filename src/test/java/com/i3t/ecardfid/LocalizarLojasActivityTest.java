package com.i3t.ecardfid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.i3t.ecardfid.PromocoesActivityTest.abrir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.i3t.ecardfid.db.DAO.LojaDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;

public class LocalizarLojasActivityTest extends AppHost {

    /**
     * Configurações' "Localizar lojas", with no stores on the phone, offers to read them; getStores brings
     * the stub's two. Play services are missing here, so, as the code does then, the list and the route
     * button are hidden and no map comes.
     */
    @Test
    public void trazLojasDoStub() {
        Activity tela = abrir(abrir(startApp(), R.id.BottomButtonConfiguracao), R.id.LocalizarLojasImageButtom);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("É necessário atualizar a lista de lojas. Deseja atualizar agora?", shadowOf(pergunta).getMessage());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner lojas = tela.findViewById(R.id.spinnerListaLojas);
        waitFor(() -> lojas.getAdapter() != null);
        assertEquals(2, new LojaDAO(tela).getLojas().size());
        assertEquals("Agranel Centro", lojas.getAdapter().getItem(0));
        assertEquals("Agranel Jardins", lojas.getAdapter().getItem(1));
        assertEquals(View.GONE, lojas.getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.buttonTracarRota).getVisibility());
    }
}
