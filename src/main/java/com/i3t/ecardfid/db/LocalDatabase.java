/*
 * Owns the app's single SQLite file through SQLiteOpenHelper. A fresh install gets all eleven
 * tables from onCreate in one pass. An existing file at a lower version goes through onUpgrade,
 * whose blocks are each guarded by oldVersion and checked in ascending order, so a file only
 * receives the changes made after its own version. The two paths must end with the same column
 * names, though not the same column order, since upgrades append columns at the end. onDowngrade
 * does nothing, and deleteDB removes the whole file.
 */
package com.i3t.ecardfid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe é a responsavel por criar suas tabelas e
 * modifica-las caso a versao da table for alterada
 */
public class LocalDatabase extends SQLiteOpenHelper
{
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and passes both to
     * onUpgrade. Raising it to 32 needs a matching oldVersion < 32 block in onUpgrade and the same
     * change in onCreate.
     */
    public static final int DATABASE_VERSION = 31;
    /**
     * This is the file name on the device, used both by the helper and by deleteDB. A different
     * name would open a separate, empty database instead of upgrading the current one.
     */
    private static final String DATABASE_NAME = "ecardfid.db";
    /**
     * Kept so deleteDB can call deleteDatabase on it.
     */
    public Context ctx;

    /**
     * The null cursor factory means queries return the default cursor type.
     */
    public LocalDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Runs only when the stored version is 0, that is, for a new file. For that open onUpgrade is
     * not called, so every current column must appear here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // No table here declares a primary key or unique constraint, so writing the same id twice
        // yields two rows. BOOL, DATE and DATETIME are not SQLite storage classes and get numeric
        // affinity, so a date written as a formatted string stays text.
        db.execSQL("CREATE TABLE Cliente " +
                "(idCliente INTEGER, " +
                "nomeCliente TEXT, " +
                "email TEXT, " +
                "endereco TEXT, " +
                "numero TEXT, " +
                "cep TEXT, " +
                "cidade TEXT, " +
                "estado TEXT, " +
                "valorCampoExtra TEXT, " +
                "cpf TEXT, " +
                "dataNasc DATE, " +
                "dataCadastro DATE, " +
                "dataUltAcesso DATETIME, " +
                "receberMensagens BOOL, " +
                "telefone TEXT, " +
                "dataAceiteRegulamento DATE, " +
                "bairro TEXT, " +
                "sexo TEXT, " +
                "complemento TEXT, " +
                "referencia TEXT, " +
                "corporativo INTEGER DEFAULT 0, " +
                "dataClienteCorporativo DATE DEFAULT NULL)");

        // Holds the original Loja columns plus those that steps 4, 5, 10, 12, 19, 21, 23, 28 and
        // 31 append to an older Loja. Columns declared DEFAULT 0 read 0 in rows inserted without
        // them.
        db.execSQL("CREATE TABLE Loja " +
                "(numLoja INTEGER, " +
                "nomeLoja TEXT, " +
                "endereco TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "quantMinimaPontosResgate INTEGER, " +
                "valorMinimoPontuacao REAL, " +
                "stringQRC TEXT, " +
                "indCartaoUnificado BOOL, " +
                "descQuestao1 TEXT, " +
                "descQuestao2 TEXT, " +
                "descQuestao3 TEXT, " +
                "descQuestao4 TEXT, " +
                "indForcarPesquisaNoResgate INTEGER DEFAULT 0, " +
                "indForcarPesquisaNaPontuacao INTEGER DEFAULT 0, " +
                "permitirPontuacaoOffline INTEGER DEFAULT 0, " +
                "saldoMinimoResgate REAL, " +
                "inicioPeriodoPedido TEXT, " +
                "fimPeriodoPedido TEXT, " +
                "distanciaMaximaPedido REAL, " +
                "freteEntregaPedido REAL, " +
                "indCobrancaPedidoItemComposto INTEGER, " +
                "tipoPedido INTEGER DEFAULT 0, " +
                "emailPagSeguro TEXT DEFAULT NULL, " +
                "tokenPagSeguro TEXT DEFAULT NULL, " +
                "clienteIdPayPal TEXT DEFAULT NULL, " +
                "secretPayPal TEXT DEFAULT NULL)");

        // No upgrade step creates Pratos, so a file being upgraded already has it. Step 11 only
        // appends idCliente, which is the first column here.
        db.execSQL("CREATE TABLE Pratos " +
                "(idCliente INTEGER, " +
                "idPrato INTEGER, " +
                "idLoja INTEGER, " +
                "dtInicioDivulgacao TEXT, " +
                "dtFimDivulgacao TEXT, " +
                "nomePrato REAL, " +
                "curtiu INTEGER, " +
                "img BLOB, " +
                "email TEXT)");

         // The inline counters number the 19 columns. Columns 14 to 19 are exactly the six that
         // step 20 appends, and idCliente (2) is appended by step 11, so in an upgraded file these
         // seven come last.
         db.execSQL("CREATE TABLE Pontuacao " +
                 /*1*/ "" + "(idLoja INTEGER, " +
                 /*2*/ " " + "idCliente INTEGER, " +
                 /*3*/ " " +  "qrcode TEXT, " +
                 /*4*/ " " +  "latitude REAL, " +
                 /*5*/ " " +  "longitude REAL, " +
                 /*6*/ " " +  "email TEXT, " +
                 /*7*/ " " +  "cpf TEXT, " +
                 /*8*/ " " +  "idEstabelecimento INTEGER, " +
                 /*9*/ " " +  "dataPontuacao TEXT, " +
                 /*10*/" " +   "dataVencimento TEXT, " +
                 /*11*/" " +    "dataResgate TEXT, " +
                 /*12*/" " +    "idResgate INTEGER, " +
                 /*13*/" " +    "status INTEGER, " +
                 /*14*/" " +    "idNo INTEGER, " +
                 /*15*/" " +    "valor REAL, " +
                 /*16*/" " +    "desconto REAL, " +
                 /*17*/" " + "   dataGeracaoCredito TEXT, " +
                 /*18*/" " +    "dataConfirmacaoCredito TEXT, " +
                 /*19*/" " +    "cupomResgate INTEGER)");

        // Steps 11 and 18 append idCliente and dtValidadeResgate to an older Resgate.
        db.execSQL("CREATE TABLE Resgate " +
                "(idResgate INTEGER, " +
                "idCliente INTEGER, " +
                "cpf TEXT, " +
                "email TEXT, " +
                "numEstabelecimento INTEGER, " +
                "numLoja INTEGER, " +
                "stringQRC TEXT, " +
                "timestampGeracao TEXT, " +
                "timestampValidacao TEXT, " +
                "dtValidadeResgate TEXT, " +
                "dtPrimeiraPontuacao TEXT, " +
                "dtUltimaPontuacao TEXT, " +
                "qtdDePontuacoesUtilizadas INTEGER)");

        // Same statement as in step 6, which already includes idCliente, so the two must change
        // together.
        db.execSQL("CREATE TABLE Mensagem " +
                "(idCliente INTEGER, " +
                "cpf TEXT, " +
                "email TEXT, " +
                "mensagem TEXT, " +
                "dtDivulgacao TEXT, " +
                "dtRecebimento TEXT " +
                ")");

        // Same statement as in step 16. Both include curtiu and indItemComposto, the columns that
        // steps 17 and 23 add to tables made earlier.
        db.execSQL("CREATE TABLE ItemCardapio " +
                /*1*/ "" + "(idNo INTEGER, " +
                /*2*/ " " + "idPai INTEGER, " +
                /*3*/ " " + "isFolha BOOL, " +
                /*4*/ " " + "nivel INTEGER, " +
                /*5*/ " " + "loja INTEGER, " +
                /*6*/ " " + "nome TEXT, " +
                /*7*/ " " + "descricao TEXT, " +
                /*8*/ " " + "preco REAL, " +
                /*9*/ " " + "curtiu BOOL, " +
                /*10*/" " + "foto TEXT, " +
                /*11*/" " + "indItemComposto INTEGER)");

        // Same statement as in step 22.
        db.execSQL("CREATE TABLE ConfiguracaoPedido " +
                "(numEstabelecimento INTEGER, " +
                "numLoja INTEGER, " +
                "diaSemena INTEGER, " +
                "horaInicio TEXT, " +
                "horaFim TEXT, " +
                "frete REAL)");

        // Same as step 24, including idTransacao and numLoja, which step 29 tries to add again
        // inside a try.
        db.execSQL("CREATE TABLE Pedido " +
                "(idPedido INTEGER, " +
                "formaPagamento INTEGER, " +
                "trocoPara REAL, " +
                "endereco TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "qtdCupons INTEGER, " +
                "totalDesconto REAL, " +
                "status INTEGER, " +
                "timestampPedido TEXT, " +
                "observacao TEXT, " +
                "idTransacao INTERGER DEFAULT NULL, " +
                "numLoja INTEGER)");

        // Same as the second statement of step 24.
        db.execSQL("CREATE TABLE ItemPedido " +
                "(idPedido INTEGER, " +
                "idNo INTEGER, " +
                "quantidade INTEGER, " +
                "idNo2 INTEGER)");

        // Same statement as in step 29, and it already has the column that step 30 adds.
        db.execSQL("CREATE TABLE Transacao " +
                "(idTransacao INTEGER, " +
                "numEstabelecimento INTEGER, " +
                "numLoja INTEGER, " +
                "idCliente INTEGER, " +
                "valor REAL, " +
                "status INTEGER, " +
                "timestampTransacao TEXT, " +
                "timestampAtualizacaoStatus TEXT, " +
                "codigoReferenciaPagseguro TEXT, " +
                "codigoTransacaoPagseguro TEXT DEFAULT NULL, " +
                "dataTransacaoPagSeguro TEXT DEFAULT NULL, " +
                "tipoPagamento INTERGER DEFAULT NULL, " +
                "codigoPagamento INTEGER DEFAULT NULL, " +
                "payPalPaymentId TEXT DEFAULT NULL)");
    }

    /**
     * Blocks are cumulative and checked in order. From oldVersion 20, every block from 21 to 31
     * runs, and the earlier ones, including step 16's if/else, are skipped. SQLiteOpenHelper calls
     * this inside a transaction and stores newVersion only after it returns, so an exception that
     * escapes a block rolls back every step of this open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // DEFAULT 0 fills the new column in Loja rows that already exist; columns added without a
        // default read NULL in those rows.
        if(oldVersion < 4)
            db.execSQL("ALTER TABLE Loja ADD indCartaoUnificado BOOL DEFAULT 0");

        if(oldVersion < 5)
        {
            db.execSQL("ALTER TABLE Loja ADD descQuestao1 TEXT");
            db.execSQL("ALTER TABLE Loja ADD descQuestao2 TEXT");
            db.execSQL("ALTER TABLE Loja ADD descQuestao3 TEXT");
            db.execSQL("ALTER TABLE Loja ADD descQuestao4 TEXT");
        }
        
        if(oldVersion < 6)
        {
            // This table is created with idCliente, which is why step 11 adds that column to
            // Mensagem only for files at version 6 or above.
            db.execSQL("CREATE TABLE Mensagem " +
                    "(idCliente INTEGER, " +
                    "cpf TEXT, " +
                    "email TEXT, " +
                    "mensagem TEXT, " +
                    "dtDivulgacao TEXT, " +
                    "dtRecebimento TEXT " +
                    ")");
        }

        if(oldVersion < 7)
        {
            db.execSQL("ALTER TABLE Cliente ADD dataAceiteRegulamento DATE");
        }

        if(oldVersion < 8)
        {
            // ConfiguracaoPontuacaoLoja is never made by onCreate and is dropped by step 12. This
            // block touches it only in files older than 8, which must still contain it.
            db.execSQL("ALTER TABLE ConfiguracaoPontuacaoLoja ADD qtdPontos INTEGER DEFAULT 1");
            db.execSQL("UPDATE ConfiguracaoPontuacaoLoja SET qtdPontos = 1 ");
        }

        if(oldVersion < 9)
            db.execSQL("ALTER TABLE Cliente ADD bairro TEXT");

        if(oldVersion < 10)
        {
            db.execSQL("ALTER TABLE Loja ADD indForcarPesquisaNaPontuacao INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE Loja ADD indForcarPesquisaNoResgate INTEGER DEFAULT 0");
        }

        if(oldVersion < 11)
        {
            db.execSQL("ALTER TABLE Cliente ADD idCliente INTEGER");
            db.execSQL("ALTER TABLE Pratos ADD idCliente INTEGER");
            // Files below 6 got Mensagem from step 6 with idCliente already in it, so adding the
            // column again would fail as a duplicate.
            if(oldVersion >= 6)
                db.execSQL("ALTER TABLE Mensagem ADD idCliente INTEGER");
            db.execSQL("ALTER TABLE Pontuacao ADD idCliente INTEGER");
            db.execSQL("ALTER TABLE Resgate ADD idCliente INTEGER");
        }

        if(oldVersion < 12)
        {
            db.execSQL("ALTER TABLE Loja ADD permitirPontuacaoOffline INTEGER DEFAULT 0");
            // IF EXISTS keeps the drop from failing when the table is absent.
            db.execSQL("DROP TABLE IF EXISTS ConfiguracaoPontuacaoLoja");
        }

        if(oldVersion < 13)
            db.execSQL("ALTER TABLE Cliente ADD sexo TEXT");

        if(oldVersion < 14)
        {
            db.execSQL("ALTER TABLE Cliente ADD endereco TEXT");
            db.execSQL("ALTER TABLE Cliente ADD numero TEXT");
            db.execSQL("ALTER TABLE Cliente ADD cep TEXT");
            db.execSQL("ALTER TABLE Cliente ADD cidade TEXT");
            db.execSQL("ALTER TABLE Cliente ADD estado TEXT");
        }

        if(oldVersion < 15)
            db.execSQL("ALTER TABLE Cliente ADD valorCampoExtra TEXT");

        if(oldVersion < 16)
        {
            // A file below 16 gets the full current ItemCardapio here, so the else-if skips step
            // 17's ALTER and step 23 skips its own. For example, from 15 this CREATE runs, the
            // else branch is not reached, and 15 < 16 blocks the ALTER in step 23.
            db.execSQL("CREATE TABLE ItemCardapio " +
                /*1*/ "" + "(idNo INTEGER, " +
                /*2*/ " " + "idPai INTEGER, " +
                /*3*/ " " + "isFolha BOOL, " +
                /*4*/ " " + "nivel INTEGER, " +
                /*5*/ " " + "loja INTEGER, " +
                /*6*/ " " + "nome TEXT, " +
                /*7*/ " " + "descricao TEXT, " +
                /*8*/ " " + "preco REAL, " +
                /*9*/ " " + "curtiu BOOL, " +
                /*10*/" " + "foto TEXT, " +
                /*11*/" " + "indItemComposto INTEGER)");
        }
        else if(oldVersion < 17)
            db.execSQL("ALTER TABLE ItemCardapio ADD curtiu BOOL");

        if(oldVersion < 18)
            db.execSQL("ALTER TABLE Resgate ADD dtValidadeResgate TEXT");

        if(oldVersion < 19)
        {
            db.execSQL("ALTER TABLE Loja ADD saldoMinimoResgate REAL");
            db.execSQL("ALTER TABLE Loja ADD inicioPeriodoPedido TEXT");
            db.execSQL("ALTER TABLE Loja ADD fimPeriodoPedido TEXT");
            db.execSQL("ALTER TABLE Loja ADD distanciaMaximaPedido REAL");
        }

        if(oldVersion < 20)
        {
            // The six new Pontuacao columns have no default, so rows already present read NULL in
            // each of them.
            db.execSQL("ALTER TABLE Pontuacao ADD idNo INTEGER");
            db.execSQL("ALTER TABLE Pontuacao ADD valor REAL");
            db.execSQL("ALTER TABLE Pontuacao ADD desconto REAL");
            db.execSQL("ALTER TABLE Pontuacao ADD dataGeracaoCredito TEXT");
            db.execSQL("ALTER TABLE Pontuacao ADD dataConfirmacaoCredito TEXT");
            db.execSQL("ALTER TABLE Pontuacao ADD cupomResgate INTEGER");
        }

        if(oldVersion < 21)
            db.execSQL("ALTER TABLE Loja ADD freteEntregaPedido REAL");

        if(oldVersion < 22)
        {
            db.execSQL("CREATE TABLE ConfiguracaoPedido " +
                    "(numEstabelecimento INTEGER, " +
                    "numLoja INTEGER, " +
                    "diaSemena INTEGER, " +
                    "horaInicio TEXT, " +
                    "horaFim TEXT, " +
                    "frete REAL)");
        }

        if(oldVersion < 23)
        {
            db.execSQL("ALTER TABLE Loja ADD indCobrancaPedidoItemComposto INTEGER");
            // A file at 16 or above already had ItemCardapio before this open and gets the column
            // here. For example, from 20 the ALTER runs, while from 12 it is skipped because step
            // 16 has just created the table with the column.
            if(oldVersion >= 16)
                db.execSQL("ALTER TABLE ItemCardapio ADD indItemComposto INTEGER");
        }

        if(oldVersion < 24)
        {
            // Pedido is created here with idTransacao and numLoja already present, so step 29's
            // ALTERs fail for any file that passes through this block.
            db.execSQL("CREATE TABLE Pedido " +
                    "(idPedido INTEGER, " +
                    "formaPagamento INTEGER, " +
                    "trocoPara REAL, " +
                    "endereco TEXT, " +
                    "latitude REAL, " +
                    "longitude REAL, " +
                    "qtdCupons INTEGER, " +
                    "totalDesconto REAL, " +
                    "status INTEGER, " +
                    "timestampPedido TEXT, " +
                    "observacao TEXT, " +
                    "idTransacao INTERGER DEFAULT NULL, " +
                    "numLoja INTEGER)");

            db.execSQL("CREATE TABLE ItemPedido " +
                    "(idPedido INTEGER, " +
                    "idNo INTEGER, " +
                    "quantidade INTEGER, " +
                    "idNo2 INTEGER)");
        }

        if(oldVersion < 25)
        {
            db.execSQL("ALTER TABLE Cliente ADD complemento TEXT");
            db.execSQL("ALTER TABLE Cliente ADD referencia TEXT");
        }

        if(oldVersion < 26)
            db.execSQL("ALTER TABLE Cliente ADD corporativo INTEGER DEFAULT 0");

        if(oldVersion < 27)
            db.execSQL("ALTER TABLE Cliente ADD dataClienteCorporativo DATE DEFAULT NULL");

        if(oldVersion < 28)
        {
            // tipoPedido reads 0 in existing Loja rows, and the two text columns read NULL.
            db.execSQL("ALTER TABLE Loja ADD tipoPedido INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE Loja ADD emailPagSeguro TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE Loja ADD tokenPagSeguro TEXT DEFAULT NULL");
        }

        if(oldVersion < 29)
        {
            // As colunas ja existem se a tabela Pedido foi criada na versao 24
            try
            {
                // Both ALTERs share one try, so if the first fails the second is skipped as well,
                // and the empty catch lets the upgrade go on. For example, from 23, step 24 has
                // just created Pedido with both columns, so the first ALTER throws a
                // duplicate-column error and nothing is added.
                db.execSQL("ALTER TABLE Pedido ADD idTransacao INTEGER DEFAULT NULL");
                db.execSQL("ALTER TABLE Pedido ADD numLoja INTEGER DEFAULT NULL");
            }
            catch(Exception e){}

            try
            {
                // SQLite rejects CREATE TABLE for a name that already exists, so the try keeps a
                // file that already has Transacao from aborting the whole upgrade.
                db.execSQL("CREATE TABLE Transacao " +
                        "(idTransacao INTEGER, " +
                        "numEstabelecimento INTEGER, " +
                        "numLoja INTEGER, " +
                        "idCliente INTEGER, " +
                        "valor REAL, " +
                        "status INTEGER, " +
                        "timestampTransacao TEXT, " +
                        "timestampAtualizacaoStatus TEXT, " +
                        "codigoReferenciaPagseguro TEXT, " +
                        "codigoTransacaoPagseguro TEXT DEFAULT NULL, " +
                        "dataTransacaoPagSeguro TEXT DEFAULT NULL, " +
                        "tipoPagamento INTERGER DEFAULT NULL, " +
                        "codigoPagamento INTEGER DEFAULT NULL, " +
                        "payPalPaymentId TEXT DEFAULT NULL)");
            }
            catch(Exception e){}
        }

        if(oldVersion < 30)
        {
            try
            {
                // From 28 or below, step 29 has just created Transacao with this column, so the
                // ALTER throws and the catch ignores it. A file starting at 29 skips step 29, so
                // this is where its Transacao can receive the column.
                db.execSQL("ALTER TABLE Transacao ADD payPalPaymentId TEXT DEFAULT NULL");
            }
            catch(Exception e){}
        }

        if(oldVersion < 31)
        {
            try
            {
                // Both ALTERs share one try, so if the first column already exists, the throw
                // skips the second one too.
                db.execSQL("ALTER TABLE Loja ADD clienteIdPayPal TEXT DEFAULT NULL");
                db.execSQL("ALTER TABLE Loja ADD secretPayPal TEXT DEFAULT NULL");
            }
            catch(Exception e){}
        }
    }

    /**
     * The base SQLiteOpenHelper throws when the file's version is above DATABASE_VERSION. This
     * empty body instead leaves the newer schema untouched and lets the open continue.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        //É um database local então usuario pode fazer downgrade se quiser.
    }

    /**
     * Removes the whole file, with its tables and rows, by name through Context.deleteDatabase.
     */
    public void deleteDB(){
        this.ctx.deleteDatabase(DATABASE_NAME);
    }

}
