/*
 * Keeps loyalty point records for clients in the local SQLite table Pontuacao, turning model
 * objects into ContentValues on write and Cursor rows back into objects on read, with dates passed
 * through ValidateDate both ways. Every operation opens the inherited database, runs a single
 * insert, delete or query and closes it again, so callers need no call order, but multi-step
 * methods such as updatePontuacao and clean run as separate, unjoined steps. Most public readers
 * take a store number and merge per-store private queries. When the stored preference
 * indCartaoUnificado and the requested store's own flag are both 1, they merge every unified
 * store; the …Loja helpers instead treat -1 as every store. Merged lists are then sorted by
 * dataPontuacao.
 */
package com.i3t.ecardfid.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PontuacaoDAO extends GenericeDAO {
	
	/**
	 * Projection shared by every row query; cursorToPontuacao reads it by position, index 0 to 16,
	 * so adding, removing or reordering a name here means changing those indices in step.
	 */
	private String[] columns = {
			"idCliente", "idEstabelecimento", "idLoja", "latitude", "longitude", "dataPontuacao", 
			"qrcode", "dataVencimento", "dataResgate", "idResgate", "status", "desconto", "valor", "idNo",
			"cupomResgate", "dataGeracaoCredito", "dataConfirmacaoCredito"};
	
	
	public PontuacaoDAO(Context context) {
		super(context);
	}
	
	/**
	 * Inserts one row built from the object. Each date goes through getDateTimeForSqlite, the same
	 * conversion used for the arguments of the delete and lookup methods, so their equality tests
	 * on dataPontuacao match what was stored.
	 */
	public void create(Pontuacao pontuacao) {
		ContentValues values = new ContentValues();
		values.put("idCliente",      pontuacao.getIdCliente());
		values.put("idEstabelecimento", pontuacao.getIdEstabelecimento());
		values.put("idLoja",         pontuacao.getIdLoja());
		values.put("latitude",       pontuacao.getLatitude());
		values.put("longitude",      pontuacao.getLongitude());
		values.put("dataPontuacao",  ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampPontuacao()));
		values.put("qrcode",         pontuacao.getQRCodeLido());
		values.put("dataVencimento", ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampVencimento()));
		values.put("dataResgate",    ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampResgate()));
		values.put("idResgate",      pontuacao.getIdResgate());
		values.put("status",         pontuacao.getStatus());
		values.put("desconto",		 pontuacao.getDesconto());
		values.put("valor",			 pontuacao.getValor());
		values.put("idNo", 			 pontuacao.getIdNo());
		values.put("dataGeracaoCredito", ValidateDate.getDateTimeForSqlite(pontuacao.getDataGeracaoCredito()));
		values.put("dataConfirmacaoCredito", ValidateDate.getDateTimeForSqlite(pontuacao.getDataConfirmacaoCredito()));
// The cupomResgate flag is kept only when the stored card type is 4. Any other type stores 0, so
// the cashback queries, which require cupomResgate=1, never return that row.
int tipoCartao = PreferencesUtil.getTipoCartaoFidelidade(context);
    	if(tipoCartao==4)
    		values.put("cupomResgate",   pontuacao.getCupomResgate()? 1 : 0);
    	else
    		values.put("cupomResgate",   0);
		
		open();
		database.insert("Pontuacao", null, values);
		close();
	}
	
	/**
	 * Reads one client's rows with the loop used by all the list readers: the count check comes
	 * before moveToFirst, so an empty result gives an empty list, and the do/while stops when
	 * moveToNext returns false.
	 */
	private List<Pontuacao> getPontuacoes(int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {Integer.toString(idCliente)};
		open();
		Cursor cursor = database.query("Pontuacao", columns, "idCliente=? AND idResgate= NULL", osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao pontuacao = cursorToPontuacao(cursor);
				list.add(pontuacao);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * Returns every row of the client, whatever the store, status or redemption; clean uses it to
	 * find what to delete.
	 */
	private List<Pontuacao> listAll(int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {Integer.toString(idCliente)};
		open();
		Cursor cursor = database.query("Pontuacao", columns, "idCliente=?", osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao pontuacao = cursorToPontuacao(cursor);
				list.add(pontuacao);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * Returns all rows of a client for one store, widened to a card shared across stores. For
	 * example, with the preference set to 1, store 5 flagged 1, store 3 flagged 1 and store 7
	 * flagged 0, it returns the rows of stores 3 and 5 and skips 7. If either flag is 0, only
	 * store 5 is read. The merged list is not sorted.
	 */
	public List<Pontuacao> getPontuacoes(int numLoja,int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
    	SharedPreferences sp = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);//Abre as preferencias do usuário.
    	int indCartaoUnificado = sp.getInt("indCartaoUnificado", 0);
    	LojaDAO lojaDAO = new LojaDAO(context);
    	Loja l = lojaDAO.getLoja(numLoja);
    	
    	if(indCartaoUnificado==1 && l.getIndCartaoUnificado() == 1){
			for(Loja loja: lojaDAO.getLojas()){
				// The requested store passes this test even though the loop is over every store,
				// so its rows are always part of the merge.
				if(loja.getIndCartaoUnificado()==1 || loja.getNumLoja()==numLoja){
		        	list.addAll(getPontuacoesUnificado(loja.getNumLoja(),idCliente));
				}
			}
    	}else{
        	list = getPontuacoesUnificado(numLoja,idCliente);
    	}
		return list;
	}
	
	/**
	 * The first argument is matched against the idLoja column, not idEstabelecimento, so callers
	 * pass a store number here.
	 */
	private List<Pontuacao> getPontuacoesUnificado(int idEstabelecimento,int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {Integer.toString(idEstabelecimento), Integer.toString(idCliente)};
		open();
		Cursor cursor = database.query("Pontuacao", columns, "idLoja=? AND idCliente=?", osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao pontuacao = cursorToPontuacao(cursor);
				list.add(pontuacao);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * Maps a row by column position in the order of the columns field. cupomResgate becomes true
	 * only for the stored value 1, and the five date columns are parsed back by
	 * formatDbDatetoDatetime.
	 */
	private Pontuacao cursorToPontuacao(Cursor cursor){
		Pontuacao pontuacao = new Pontuacao();
		pontuacao.setIdCliente(cursor.getInt(0));
		pontuacao.setIdEstabelecimento(cursor.getInt(1));
		pontuacao.setIdLoja(cursor.getInt(2));
		pontuacao.setLatitude(cursor.getDouble(3));
		pontuacao.setLongitude(cursor.getDouble(4));
		pontuacao.setTimestampPontuacao(ValidateDate.formatDbDatetoDatetime(cursor.getString(5)));
		pontuacao.setQRCodeLido(cursor.getString(6));
		pontuacao.setTimestampVencimento(ValidateDate.formatDbDatetoDatetime(cursor.getString(7)));
		pontuacao.setTimestampResgate(ValidateDate.formatDbDatetoDatetime(cursor.getString(8)));
		pontuacao.setIdResgate(cursor.getInt(9));
		pontuacao.setStatus(cursor.getInt(10));
		pontuacao.setDesconto(cursor.getDouble(11));
		pontuacao.setValor(cursor.getDouble(12));
		pontuacao.setIdNo(cursor.getInt(13));
		pontuacao.setCupomResgate(cursor.getInt(14)==1);
		pontuacao.setDataGeracaoCredito(ValidateDate.formatDbDatetoDatetime(cursor.getString(15)));
		pontuacao.setDataConfirmacaoCredito(ValidateDate.formatDbDatetoDatetime(cursor.getString(16)));
		
		return pontuacao;
	}
	
	/**
	 * Deletes every row of every client that is linked to the given redemption id.
	 */
	public void removePontuacaoByIdResgate(int idResgate){
		open();
		database.delete("Pontuacao", "idResgate=? ", new String[]{Integer.toString(idResgate)});
		close();
	}
	
	/**
	 * Updates by deleting the row that matches client, establishment, store and dataPontuacao,
	 * then inserting the object again through create. If nothing matches, this is just an insert.
	 * create applies the card-type rule for cupomResgate again, using the current preference.
	 */
	public void updatePontuacao(Pontuacao pontuacao) {
		String[] params = {
			Integer.toString(pontuacao.getIdCliente()),
			Integer.toString(pontuacao.getIdEstabelecimento()),
			Integer.toString(pontuacao.getIdLoja()),
			ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampPontuacao())
		};
		open();
		database.delete("Pontuacao", "idCliente=? and idEstabelecimento=? and idLoja=? and dataPontuacao=?", params);
		close();
		create(pontuacao);
	}
	
	/**
	 * Deletes the client's rows with status 0. The second argument is compared with the
	 * idEstabelecimento column, not idLoja.
	 */
	public void removePontuacoesValidas(int idCliente, int idNumLoja) {
		String[] params = {
			Integer.toString(idCliente),
			Integer.toString(idNumLoja)
		};
		open();
		database.delete("Pontuacao", "idCliente=? and idEstabelecimento=? and status=0", params);
		close();
	}
	
	/**
	 * Deletes one row per element through removePontuacao; each call opens and closes the database
	 * separately.
	 */
	public void removePontuacoes(List<Pontuacao> pontuacao) {
		for(Pontuacao p : pontuacao){
			removePontuacao(p);
		}
	}
	
	
	/**
	 * The delete key has no idLoja, so rows of the same client, establishment and dataPontuacao in
	 * different stores are all removed by one call.
	 */
	public void removePontuacao(Pontuacao pontuacao) {
		String[] params = {
			Integer.toString(pontuacao.getIdCliente()),
			Integer.toString(pontuacao.getIdEstabelecimento()),
			ValidateDate.getDateTimeForSqlite(pontuacao.getTimestampPontuacao())
		};
		open();
		database.delete("Pontuacao", "idCliente=? and idEstabelecimento=? and dataPontuacao=?", params);
		close();
	}
	
	/**
	 * -1 in idResgate marks a row not tied to a redemption; this and the next method split the
	 * whole table on that marker, for all clients at once.
	 */
	public void removePontuacoesNaoResgatadas(){
		open();
		database.delete("Pontuacao", "idResgate == -1", null);
		close();
	}
	
	public void removePontuacaoResgatadas(){
		open();
		database.delete("Pontuacao", "idResgate != -1", null);
		close();
	}
	
	/**
	 * Removes the client's rows whose dataPontuacao equals the converted date, across every store
	 * and establishment.
	 */
	public void removePontuacaoByDate(Date date, int idCliente){
		String[] params = {
				Integer.toString(idCliente),
				ValidateDate.getDateTimeForSqlite(date)
		};
		open();
		database.delete("Pontuacao", "idCliente=? and dataPontuacao=?", params);
		close();
	}
	
	/**
	 * Looks up by client and dataPontuacao, and returns the first matching row or null if none
	 * exists.
	 */
	public Pontuacao getPontuacaoByDate(Date date, int idCliente){
		Pontuacao pont = null;
		String[] params = {
				Integer.toString(idCliente),
				ValidateDate.getDateTimeForSqlite(date)
		};
		open();
		Cursor cursor = database.query("Pontuacao", columns, "idCliente=? and dataPontuacao=?", params, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			pont = cursorToPontuacao(cursor);
		}
		cursor.close();
		close();
		return pont;
	}
	
	/**
	 * Deletes the client's rows one by one, using the removePontuacao key. When several rows share
	 * that key, the first delete removes them all and the later deletes match nothing.
	 */
	public void clean(int idCliente) {
		List<Pontuacao> pontuacoes = listAll(idCliente);
		for (Pontuacao p : pontuacoes) {
			removePontuacao(p);
		}
	}
	
	/**
	 * Returns the client's rows with status -1 from every store, sorted by dataPontuacao, oldest
	 * first.
	 */
	public ArrayList<Pontuacao> getPontuacoesPendentes(int idCliente) {
		ArrayList<Pontuacao> objects = new ArrayList<Pontuacao>();
		String[] osArgs = {Integer.toString(idCliente)};
		open();
		Cursor cursor = database.query("Pontuacao", columns, "status=-1 AND idCliente=?", osArgs, null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				objects.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		Collections.sort(objects, new Comparator<Pontuacao>() {
	        public int compare(Pontuacao o1, Pontuacao o2) {
	            return o1.getTimestampPontuacao().compareTo(o2.getTimestampPontuacao());
	        }
	    });
		
		return objects;
	}
	
	//Retorna o numero de pontos de um cliente validos e nao resgatados
	public int countPontos(Date dateTime,int numLoja, int idEstabelecimento,int idCliente){
		int total = 0;
    	SharedPreferences sp = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);//Abre as preferencias do usuário.
    	int indCartaoUnificado = sp.getInt("indCartaoUnificado", 0);
    	LojaDAO lojaDAO = new LojaDAO(context);
    	Loja l = lojaDAO.getLoja(numLoja);
    	
    	
    	if(indCartaoUnificado==1 && l.getIndCartaoUnificado() == 1){
			for(Loja loja: lojaDAO.getLojas()){
				if(loja.getIndCartaoUnificado()==1 || loja.getNumLoja()==numLoja){
		        	total += getPontuacoesValidasLoja(loja.getNumLoja(), idCliente, dateTime).size();
				}
			}
    	}else{
        	total = getPontuacoesValidasLoja(numLoja, idCliente, dateTime).size();
    	}
    	return total;
	}
	
	/**
	 * Same store selection as countPontos, but it counts rows with status 1 from
	 * getPontosResgatadosLoja.
	 */
	public int countPontosResgatados(Date dateTime,int numLoja, int idEstabelecimento,int idCliente){
		int total = 0;
    	SharedPreferences sp = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);//Abre as preferencias do usuário.
    	int indCartaoUnificado = sp.getInt("indCartaoUnificado", 0);
    	LojaDAO lojaDAO = new LojaDAO(context);
    	Loja l = lojaDAO.getLoja(numLoja);
    	
    	if(indCartaoUnificado==1 && l.getIndCartaoUnificado() == 1){
			for(Loja loja: lojaDAO.getLojas()){
				if(loja.getIndCartaoUnificado()==1 || loja.getNumLoja()==numLoja){
		        	total += getPontosResgatadosLoja(loja.getNumLoja(), idCliente, dateTime).size();
				}
			}
    	}else{
        	total = getPontosResgatadosLoja(numLoja, idCliente, dateTime).size();
    	}
	
		return total;
	}
	
	//Conta os pontos validos e nao resgatados do cliente
		public int countPontosValidos(Date dateTime,int numLoja, int idEstabelecimento,int idCliente){
			int total = 0;
			String dtPontuacao = ValidateDate.getDateTimeForSqlite(dateTime);
			Cursor cursor;
			String[] colunas = {"count(dataPontuacao)"};
			String[] osArgs = {
				dtPontuacao,
				Integer.toString(numLoja),
				Integer.toString(idEstabelecimento),
				Integer.toString(0),
				Integer.toString(idCliente)
			};
			open();
			cursor = database.query(
					"Pontuacao", colunas, 
					"(dataResgate='' or dataResgate='0000-00-00 00:00:00') and dataVencimento>=? and idLoja=? and idEstabelecimento=? and status=? AND idCliente=?",
					osArgs, null, null, null);
			
			// An aggregate without GROUP BY returns one row, so this reads the count; with no
			// matching rows it is 0.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				total = cursor.getInt(0);
			}
	
			cursor.close();
			close();
			
			return total;
		}
	
	//Retorna uma lista com os pontos do usuario sem um resgate
	public List<Pontuacao> getPontuacoesResgate(Date dateTime,int numLoja, int idEstabelecimento,int qtdProdutos,int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
    	SharedPreferences sp = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);//Abre as preferencias do usuário.
    	int indCartaoUnificado = sp.getInt("indCartaoUnificado", 0);
    	LojaDAO lojaDAO = new LojaDAO(context);
    	Loja l = lojaDAO.getLoja(numLoja);
    	
    	if(indCartaoUnificado==1 && l.getIndCartaoUnificado() == 1){
			for(Loja loja: lojaDAO.getLojas()){
				if(loja.getIndCartaoUnificado()==1 || loja.getNumLoja()==numLoja){
		        	list.addAll(getPontuacoesResgateUnificado(dateTime, loja.getNumLoja(), qtdProdutos, idCliente));
				}
			}
    	}else{
        	list = getPontuacoesResgateUnificado(dateTime, numLoja, qtdProdutos, idCliente);
    	}
    	
    	// Sorting happens after merging, so in unified mode the list mixes lojas and is ordered by
    	// dataPontuacao, oldest first, and only the oldest qtdProdutos are kept.
    	Collections.sort(list, new Comparator<Pontuacao>() {
            public int compare(Pontuacao o1, Pontuacao o2) {
                return o1.getTimestampPontuacao().compareTo(o2.getTimestampPontuacao());
            }
        });
		// subList is only a view of the merged list, so it is copied into a new ArrayList before
		// being returned.
		if (list.size() > qtdProdutos) list = new ArrayList<Pontuacao>(list.subList(0, qtdProdutos));
		
		return list;
	}
	
	/**
	 * Uses the same not-redeemed, not-expired and status 0 filter as countPontosValidos, but
	 * without an establishment condition. It also orders and limits in SQL, so the caller gets at
	 * most qtdProdutos rows for this store.
	 */
	private List<Pontuacao> getPontuacoesResgateUnificado(Date dateTime,int numLoja,int qtdProdutos,int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String dtPontuacao = ValidateDate.getDateTimeForSqlite(dateTime);
		Cursor cursor;
		String[] osArgs = {
			dtPontuacao,
			Integer.toString(numLoja),
			Integer.toString(0),
			Integer.toString(idCliente)
		};
		open();
		// Sorts by dataVencimento ascending and takes at most qtdProdutos rows, so the points that
		// expire first are used first. The limit applies per loja, so getPontuacoesResgate cuts
		// the merged list of unified lojas to qtdProdutos.
		cursor = database.query(
				"Pontuacao", columns, 
				"(dataResgate='' or dataResgate='0000-00-00 00:00:00') and dataVencimento>=? and idLoja=? and status=? AND idCliente=?",
				osArgs, null, null, "dataVencimento",Integer.toString(qtdProdutos));
		
		
		// Because of the LIMIT argument, this loop reads at most qtdProdutos rows.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * With a real store number it reads that store only. With -1 it reads every store, without
	 * checking any unified flag. The result is sorted oldest first by dataPontuacao.
	 */
	public List<Pontuacao> getPontuacoesLoja(int idLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		if(idLoja!=-1){
			list = getPontuacoesValidasPendentes(idLoja, idCliente, data);
		}else{
			LojaDAO lDao = new LojaDAO(context);
			List<Loja> lojas = lDao.getLojas(); 
			for(Loja loja: lojas){
				list.addAll(getPontuacoesValidasPendentes(loja.getNumLoja(), idCliente, data));
			}
		}
    	Collections.sort(list, new Comparator<Pontuacao>() {
            public int compare(Pontuacao o1, Pontuacao o2) {
        		return o1.getTimestampPontuacao().compareTo(o2.getTimestampPontuacao());
            }
        });
		
		return list;
	}
	
	/**
	 * Same per-store reader as getPontuacoesLoja, but the store set comes from the unified-card
	 * rule used by getPontuacoes: both flags must be 1 to merge the unified stores. A store number
	 * of -1 is not treated as every store here.
	 */
	public List<Pontuacao> getPontuacoesLojaCartaoFidelidade(int idLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
    	SharedPreferences sp = context.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);//Abre as preferencias do usuário.
    	int indCartaoUnificado = sp.getInt("indCartaoUnificado", 0);
    	LojaDAO lojaDAO = new LojaDAO(context);
    	Loja l = lojaDAO.getLoja(idLoja);
    	
    	if(indCartaoUnificado==1 && l.getIndCartaoUnificado() == 1){
			for(Loja loja: lojaDAO.getLojas()){
				if(loja.getIndCartaoUnificado()==1 || loja.getNumLoja()==idLoja){
		        	list.addAll(getPontuacoesValidasPendentes(loja.getNumLoja(), idCliente, data));
				}
			}
    	}else{
    		list = getPontuacoesValidasPendentes(idLoja, idCliente, data);
    	}
		
    	Collections.sort(list, new Comparator<Pontuacao>() {
            public int compare(Pontuacao o1, Pontuacao o2) {
        		return o1.getTimestampPontuacao().compareTo(o2.getTimestampPontuacao());
            }
        });
		
		return list;
	}
	
	/**
	 * Returns rows with status 1 for one store, or for every store when numLoja is -1. The list is
	 * not sorted.
	 */
	public List<Pontuacao> getPontosResgatadosLoja(int numLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		if(numLoja!=-1)
			list = getPontosResgatados(numLoja, idCliente, data);
		else{
			LojaDAO lDao = new LojaDAO(context);
			List<Loja> lojas = lDao.getLojas(); 
			for(Loja loja: lojas){
				list.addAll(getPontosResgatados(loja.getNumLoja(), idCliente, data));
			}
		}
		return list;
	}
	
	/**
	 * Valid unredeemed points for one store, or for every store when numLoja is -1. countPontos
	 * uses only the size of this list.
	 */
	public List<Pontuacao> getPontuacoesValidasLoja(int numLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		if(numLoja!=-1)
			list = getPontuacoesValidas(numLoja, idCliente, data);
		else{
			LojaDAO lDao = new LojaDAO(context);
			List<Loja> lojas = lDao.getLojas(); 
			for(Loja loja: lojas){
				list.addAll(getPontuacoesValidas(loja.getNumLoja(), idCliente, data));
			}
		}
		return list;
	}
	
	/**
	 * Returns every row of the client for a store, or for all stores with -1, sorted newest first:
	 * the comparator compares o2 with o1.
	 */
	public List<Pontuacao> getAllPointsLoja(int numLoja, int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		if(numLoja!=-1)
			list = getAllPoints(numLoja, idCliente);
		else{
			LojaDAO lDao = new LojaDAO(context);
			List<Loja> lojas = lDao.getLojas(); 
			for(Loja loja: lojas){
				list.addAll(getAllPoints(loja.getNumLoja(), idCliente));
			}
		}
    	Collections.sort(list, new Comparator<Pontuacao>() {
            public int compare(Pontuacao o1, Pontuacao o2) {
        		return o2.getTimestampPontuacao().compareTo(o1.getTimestampPontuacao());
            }
        });
		return list;
	}
	
	/**
	 * Store and client are the only filters here, so all statuses and redemption states are
	 * included.
	 */
	private List<Pontuacao> getAllPoints(int numLoja, int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {
			Integer.toString(numLoja),
			Integer.toString(idCliente)
		};
		open();
		Cursor cursor = database.query(
				"Pontuacao", columns, 
				"idLoja=? AND idCliente=?",
				osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		return list;
	}
	
	
	/**
	 * status 1 is the only condition added to the store and client filter; the date argument is
	 * not used in the query.
	 */
	private List<Pontuacao> getPontosResgatados(int numLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {
			Integer.toString(numLoja),
			Integer.toString(idCliente)
		};
		open();
		Cursor cursor = database.query(
				"Pontuacao", columns, 
				"idLoja=? AND idCliente=? AND status==1",
				osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * SQL drops pending rows with status -1. Java then keeps a row only if idResgate is -1 and the
	 * row has no due date or a due date on or after data. For example, a due date equal to data
	 * gives compareTo 0, so the row is kept.
	 */
	private List<Pontuacao> getPontuacoesValidas(int numLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {
			Integer.toString(numLoja),
			Integer.toString(idCliente)
		};
		open();
		Cursor cursor = database.query(
				"Pontuacao", columns, 
				"idLoja=? AND idCliente=? AND status!=-1",
				osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				int idResgate = object.getIdResgate().intValue();
				if(idResgate==-1 && (object.getTimestampVencimento()==null || object.getTimestampVencimento().compareTo(data)>=0))
					list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * Keeps a row if idResgate is -1 and either its status is -1 or it has a due date with
	 * diferencaEmDias(data, due date) of zero or less. It then appends the store's status-1 rows,
	 * so one list holds both groups.
	 */
	private List<Pontuacao> getPontuacoesValidasPendentes(int numLoja, int idCliente, Date data){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {
			Integer.toString(numLoja),
			Integer.toString(idCliente)
		};
		open();
		Cursor cursor = database.query(
				"Pontuacao", columns, 
				"idLoja=? AND idCliente=?",
				osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				int idResgate = object.getIdResgate().intValue();
				if((idResgate==-1) && 
					((object.getStatus()==-1) || 
							(object.getTimestampVencimento()!=null && (ValidateDate.diferencaEmDias(data, object.getTimestampVencimento()) <=0))))
					list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		// The redeemed rows are added after the cursor and the database are closed, because
		// getPontosResgatadosLoja opens and closes its own connection.
		list.addAll(getPontosResgatadosLoja(numLoja, idCliente, data));
		return list;
	}
	
	///////////////////CASHBACK
	public List<Pontuacao> getPontuacoesCupomCashBackLoja(int numLoja, int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		if(numLoja!=-1)
			list = getPontuacoesCupomCashBack(numLoja, idCliente);
		else{
			LojaDAO lDao = new LojaDAO(context);
			List<Loja> lojas = lDao.getLojas(); 
			for(Loja loja: lojas){
				list.addAll(getPontuacoesCupomCashBack(loja.getNumLoja(), idCliente));
			}
		}
    	Collections.sort(list, new Comparator<Pontuacao>() {
            public int compare(Pontuacao o1, Pontuacao o2) {
        		return o2.getTimestampPontuacao().compareTo(o1.getTimestampPontuacao());
            }
        });
		return list;
	}
	
	/**
	 * cupomResgate=1 only matches rows written when the card type was 4, because create stores 0
	 * for every other type.
	 */
	private List<Pontuacao> getPontuacoesCupomCashBack(int numLoja, int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {
			Integer.toString(numLoja),
			Integer.toString(idCliente)
		};
		open();
		Cursor cursor = database.query(
				"Pontuacao", columns, 
				"idLoja=? AND idCliente=? AND cupomResgate=1 AND status=0",
				osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		return list;
	}
	
	/**
	 * Same store handling and newest-first order as getPontuacoesCupomCashBackLoja, built on the
	 * narrower per-store query below.
	 */
	public List<Pontuacao> getPontuacoesCupomCashBackNaoProcessadoLoja(int numLoja, int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		if(numLoja!=-1)
			list = getPontuacoesCupomCashBackNaoProcessado(numLoja, idCliente);
		else{
			LojaDAO lDao = new LojaDAO(context);
			List<Loja> lojas = lDao.getLojas(); 
			for(Loja loja: lojas){
				list.addAll(getPontuacoesCupomCashBackNaoProcessado(loja.getNumLoja(), idCliente));
			}
		}
    	Collections.sort(list, new Comparator<Pontuacao>() {
            public int compare(Pontuacao o1, Pontuacao o2) {
        		return o2.getTimestampPontuacao().compareTo(o1.getTimestampPontuacao());
            }
        });
		return list;
	}
	
	/**
	 * Applies the cashback filter plus an equality test on dataConfirmacaoCredito, so it returns a
	 * subset of what getPontuacoesCupomCashBack returns for the same store and client.
	 */
	private List<Pontuacao> getPontuacoesCupomCashBackNaoProcessado(int numLoja, int idCliente){
		List<Pontuacao> list = new ArrayList<Pontuacao>();
		String[] osArgs = {
			Integer.toString(numLoja),
			Integer.toString(idCliente)
		};
		open();
		Cursor cursor = database.query(
				"Pontuacao", columns, 
				"idLoja=? AND idCliente=? AND cupomResgate=1 AND status=0 AND dataConfirmacaoCredito == \"\"",
				osArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Pontuacao object = cursorToPontuacao(cursor);
				list.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();
		
		return list;
	}	
}
