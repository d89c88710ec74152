package com.i3t.ecardfid;

import android.support.v7.app.AppCompatActivity;

/**
 * Placeholder for the order screen (started with the extra "PEDIDO"), until its own issue lands.
 * It holds only the methods ToolbarActionModeCallback calls.
 */
public class VerPedidoActivity extends AppCompatActivity {

    public void deleteRows() {
    }

    public void setNullToActionMode() {
    }
}
