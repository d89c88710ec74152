/*
 * Runs the contextual action bar for the order list. It inflates the order menu, shows the delete
 * action, sends delete clicks to the activity's deleteRows, and on exit clears the adapter's
 * selection before calling the activity's setNullToActionMode. It depends on PedidoAdapter keeping
 * the selected positions that deleteRows and removeSelection act on.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.VerPedidoActivity;
import com.i3t.ecardfid.model.ItemPedido;

import java.util.ArrayList;

public class ToolbarActionModeCallback implements ActionMode.Callback {

    private VerPedidoActivity verPedidoActivity;
    private PedidoAdapter pedidoAdapter;
    private ArrayList<ItemPedido> itensPedido;

    public ToolbarActionModeCallback(VerPedidoActivity verPedidoActivity, PedidoAdapter pedidoAdapter, ArrayList<ItemPedido> itensPedido) {
        this.verPedidoActivity = verPedidoActivity;
        this.pedidoAdapter = pedidoAdapter;
        this.itensPedido = itensPedido;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_pedidos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Below API 11 the compat helper places delete in the overflow menu. Newer versions always
        // show it as an icon in the bar.
        if (Build.VERSION.SDK_INT < 11) {
            MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_delete),
                    MenuItemCompat.SHOW_AS_ACTION_NEVER);
        } else {
            menu.findItem(R.id.action_delete).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Only the delete action is handled, and any other menu item falls through with no effect.
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                verPedidoActivity.deleteRows();
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Selection is cleared here, so it is reset however the mode ends, whether by delete, the
        // back key or the close button.
        pedidoAdapter.removeSelection();
        verPedidoActivity.setNullToActionMode();
    }
}
