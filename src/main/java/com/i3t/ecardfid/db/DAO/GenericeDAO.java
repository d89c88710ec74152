package com.i3t.ecardfid.db.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.i3t.ecardfid.db.LocalDatabase;

/**
 * Base of the DAOs: keeps the Context and opens/closes the local database (LocalDatabase).
 * Each DAO instance has its own helper; open() gets the database for writing and close()
 * releases the connection, so every method brackets its own work with open() and close().
 */
public class GenericeDAO {

    protected Context context;
    protected SQLiteDatabase database;
    private LocalDatabase localDatabase;

    public GenericeDAO(Context context) {
        this.context = context;
        this.localDatabase = new LocalDatabase(context);
    }

    /**
     * Abre o banco local para escrita. Pode ser chamado de novo depois de close().
     */
    public void open() {
        database = localDatabase.getWritableDatabase();
    }

    /**
     * Fecha a conexao aberta por open().
     */
    public void close() {
        localDatabase.close();
    }
}
