/*
 * Client for a remote HTTP endpoint whose address comes from PreferencesUtil.getRemoteDbUrl. Each
 * static method packs its request into ContentValues, with a "type" key naming the operation,
 * numEstabelecimento and the operation's own parameters. It sends them through executeJSONQuery
 * and turns the JSON reply into model objects, booleans or result codes. executeJSONQuery posts
 * the values as a URL-encoded form and returns the parsed JSON object, or null on any failure;
 * most callers then check the integer "success" field, where 1 marks success. Several methods also
 * write to shared preferences (account-link flags, store and coupon settings, the regulation-check
 * flag) and to local DAOs (order configuration, points), so their effects outlive the call. Each
 * call blocks the calling thread for the network round trip.
 */
package com.i3t.ecardfid.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.i3t.ecardfid.assync.AssociarContaAsyncCallbackResult;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.ConfiguracaoPedidoDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.model.AssuntoFaleConosco;
import com.i3t.ecardfid.model.AvaliacaoCliente;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.ConfiguracaoPedido;
import com.i3t.ecardfid.model.Endereco;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Propaganda;
import com.i3t.ecardfid.model.Regulamento;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.StringUtils;
import com.i3t.ecardfid.util.ValidateCPF;
import com.i3t.ecardfid.util.ValidateDate;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class declares no fields, so calls share no state except what they write to shared
 * preferences and local DAOs. All members are static except deleteProfile.
 */
public class RemoteDatabase {

    /**
     * Posts a contact-form message for a customer about a subject and store, and returns true only
     * when a reply arrives with success equal to 1. A null reply, a reply without an integer
     * success, or any other success value all yield false, so callers cannot tell a network
     * failure from a rejection.
     */
    public static boolean enviarMensagemFaleConosco(int idCliente, int numEstabelecimento, int numLoja, int numAssunto, String mensagem, Context context) {
        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "enviarMensagemFaleConosco");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        queryValues.put("numLoja", Integer.toString(numLoja));
        queryValues.put("numAssunto", Integer.toString(numAssunto));
        queryValues.put("mensagem", mensagem);
        queryValues.put("idCliente", Integer.toString(idCliente));

        try {
            JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            if (jsonQuery != null && jsonQuery.getInt("success") == 1) {
                return true;
            }
        } catch (JSONException|DatabaseErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the contact-form subjects for an establishment, with three distinct outcomes.
     * Success 1 gives the list of subjects. Any other success value gives an empty list. A missing
     * or malformed reply gives null, so callers must null-check before iterating.
     */
    public static List<AssuntoFaleConosco> getAssuntosFaleConosco(int numEstabelecimento, Context context) {
        List<AssuntoFaleConosco> assuntos = new ArrayList<>();

        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "getAssuntosFaleConosco");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        try {
            JSONObject jsonAssuntosFaleConosco = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            // A null reply is turned into an exception here only so that the catch below maps it
            // to the same null result as a parse error.
            if (jsonAssuntosFaleConosco == null) throw new DatabaseErrorException("Erro no acesso ao banco de dados");
            if (jsonAssuntosFaleConosco.getInt("success") == 1) {
                JSONArray assuntos_json = jsonAssuntosFaleConosco.getJSONArray("assuntos");

                // Each array element must be an object with an integer id and a string
                // descAssunto; one malformed element discards the whole list, because the catch
                // replaces it with null.
                for (int i=0; i < assuntos_json.length(); i++)
                {
                    JSONObject ass_json = (JSONObject) assuntos_json.get(i);
                    AssuntoFaleConosco assunto = new AssuntoFaleConosco();
                    assunto.id = ass_json.getInt("id");
                    assunto.descAssunto = ass_json.getString("descAssunto");
                    assuntos.add(assunto);
                }
            }
        } catch (JSONException e) {
            Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
            assuntos = null;
        } catch (DatabaseErrorException e) {
            Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
            assuntos = null;
        }
        return assuntos;
    }

    /**
     * Asks whether the establishment's contract is still in force and returns the negation of the
     * server's contratoExpirado flag; for example, contratoExpirado false gives true. The success
     * field is not consulted.
     */
    public static boolean isContratoAtivo(int numEstabelecimento, Context context) throws DatabaseErrorException {

        boolean contratoExpirado;

        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "contratoAtivo");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));


        JSONObject jsonContratoAtivo = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        // The broad catch also covers a null reply, since calling getBoolean on null raises a
        // NullPointerException. Both a missing reply and a missing flag therefore become a
        // DatabaseErrorException.
        try {
            contratoExpirado = jsonContratoAtivo.getBoolean("contratoExpirado");
        } catch (Exception e) {
            Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
            throw new DatabaseErrorException("Erro ao tratar responsta JSON");
        }

        return !contratoExpirado;
    }

    /**
     * Checks whether an email is already registered for the establishment. Returns true only when
     * success is 1 and the email field equals 1.
     */
    public static boolean checkEmail(int numEstabelecimento, String email, Context context) throws DatabaseErrorException {

        boolean ret = false;

        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "checkEmailExist");
        queryValues.put("email", email);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

            JSONObject jsonEmail = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            // A missing reply is an error here, whereas a success other than 1 simply yields
            // false.
            if (jsonEmail == null) throw new DatabaseErrorException("Erro no acesso ao banco de dados");
            int success = 0;
            try {
                success = jsonEmail.getInt("success");
                if (success == 1) {
                    ret = jsonEmail.getInt("email") == 1;
                }
            } catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }

        return ret;
    }




    /**
     * Looks up an existing registration matching an email and/or a CPF, leaving out whichever
     * argument is null. On success 1 it returns a Cliente holding only the email and CPF the
     * server reported. Any other success value returns null, and a missing or unreadable reply
     * throws DatabaseErrorException.
     */
    public static Cliente checkEmailAndCpf(int numEstabelecimento, int idCliente, String email, String cpf, Context context) throws DatabaseErrorException {

        Cliente cliente = null;

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","checkExist");
        if(email!=null) queryValues.put("email",email);
        // The CPF is normalized with ValidateCPF.cpfToNumber before sending, so formatted and
        // unformatted input reach the server in the same form.
        if(cpf!=null) queryValues.put("cpf",ValidateCPF.cpfToNumber(cpf));
        queryValues.put("idCliente", Integer.toString(idCliente));
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonEmail = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        if (jsonEmail == null) throw new DatabaseErrorException("Erro no acesso ao banco de dados");
        int success = 0;
        try {
            success = jsonEmail.getInt("success");
            if (success==1){
                String dbEmail = null,dbCpf = null;
                // isNull is true both for an absent key and for JSON null, so either case leaves
                // the corresponding field null in the returned Cliente.
                if(!jsonEmail.isNull("email")) dbEmail = jsonEmail.getString("email");
                if(!jsonEmail.isNull("cpf")) dbCpf = jsonEmail.getString("cpf");
                cliente = new Cliente();
                cliente.setEmail(dbEmail);
                cliente.setCpf(dbCpf);
            }
        } catch (JSONException e) {
            Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
            throw new DatabaseErrorException("Erro ao tratar responsta JSON");
        }
        return cliente;
    }

    /**
     * Requests a password-recovery email and returns true for any success value other than 0. For
     * success 0 the status field picks the exception message: 400 means access error, 412 means
     * unregistered user, 503 means mail failure, and anything else is unknown. Every failure
     * leaves as DatabaseErrorException, so callers tell them apart only by message.
     */
    public static boolean sendMailForgotPassword(int numEstabelecimento, String email, Context context) throws DatabaseErrorException {

            ContentValues queryValues = new ContentValues();
            queryValues.put("type", "esqueceu");
            queryValues.put("email", email);
            queryValues.put("numEstabelecimento", "" + numEstabelecimento);

            JSONObject jsonEsqueceuASenha = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            if (jsonEsqueceuASenha == null) throw new DatabaseErrorException("Erro no acesso ao banco de dados");
            try {
                // If success is 0 but status is absent, getInt throws a JSONException and the
                // caller receives the generic JSON-handling message instead of one of the status
                // messages.
                if (jsonEsqueceuASenha.getInt("success") == 0) {
                    if (jsonEsqueceuASenha.getInt("status") == 400) {
                        Log.e(RemoteDatabase.class.toString(),"Erro no acesso ao banco de dados");
                        throw new DatabaseErrorException("Erro no acesso ao banco de dados");
                    } else if (jsonEsqueceuASenha.getInt("status") == 412) {
                        Log.e(RemoteDatabase.class.toString(),"Usuário não cadastrado");
                        throw new DatabaseErrorException("Usuário não cadastrado");
                    } else if (jsonEsqueceuASenha.getInt("status") == 503) {
                        Log.e(RemoteDatabase.class.toString(),"Erro ao enviar e-mail");
                        throw new DatabaseErrorException("Erro ao enviar e-mail");
                    } else {
                        Log.e(RemoteDatabase.class.toString(),"Erro desconhecido");
                        throw new DatabaseErrorException("Erro desconhecido");
                    }
                } else //success == 1
                    return true;
            } catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
    }


    /**
     * Loads a customer's full profile by email. Returns null both when the reply is missing and
     * when success is not 1, unlike signInUser, which throws on a missing reply; JSON problems
     * throw DatabaseErrorException. On success it also refreshes the Google and Facebook link
     * flags in shared preferences and, in the Valicon build, the customer's store and description.
     */
    public static Cliente getUserByEmail (int numEstabelecimento, String email, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","getUser");
        queryValues.put("email",email);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        int success = 0;
        Cliente cliente = null;
        if (jsonQuery!=null) {
            try {
                success = jsonQuery.getInt("success");
                if (success==1){
                    cliente = new Cliente();
                    // Only the first element of the cliente array is read; an empty array makes
                    // getJSONObject throw, which surfaces as DatabaseErrorException.
                    JSONArray jsonCliente = jsonQuery.getJSONArray("cliente");
                    JSONObject jsonClienteObj = jsonCliente.getJSONObject(0);
                    // Fields read without an isNull guard are mandatory: idCliente, email,
                    // nomeCliente, receberMensagens and the three dates below. A missing key among
                    // them throws and aborts the whole lookup.
                    cliente.setIdCliente(jsonClienteObj.getInt("idCliente"));
                    if(!jsonClienteObj.isNull("cpf")) cliente.setCpf(jsonClienteObj.getString("cpf"));
                    cliente.setEmail(jsonClienteObj.getString("email"));
                    if(!jsonClienteObj.isNull("dataNasc")) cliente.setDataNasc(ValidateDate.formatDbDatetoDate(jsonClienteObj.getString("dataNasc")));
                    cliente.setNomeCliente(jsonClienteObj.getString("nomeCliente"));
                    cliente.setReceberMensagens(StringUtils.getStringAsBoolean(jsonClienteObj.getString("receberMensagens")));
                    if(!jsonClienteObj.isNull("telefone")) cliente.setTelefone(jsonClienteObj.getString("telefone"));
                    // The address block is keyed on endereco alone. Once it is present, numero,
                    // bairro, cep, cidade and estado are all required, and only complemento and
                    // referencia may be absent.
                    if(!jsonClienteObj.isNull("endereco")) {
                        cliente.endereco = new Endereco();
                        cliente.endereco.endereco = jsonClienteObj.getString("endereco");
                        cliente.endereco.numero = jsonClienteObj.getString("numero");
                        cliente.endereco.bairro = jsonClienteObj.getString("bairro");
                        cliente.endereco.cep = jsonClienteObj.getString("cep");
                        cliente.endereco.cidade = jsonClienteObj.getString("cidade");
                        cliente.endereco.estado = jsonClienteObj.getString("estado");
                        if(!jsonClienteObj.isNull("complemento")) cliente.endereco.complemento = jsonClienteObj.getString("complemento");
                        if(!jsonClienteObj.isNull("referencia")) cliente.endereco.referencia = jsonClienteObj.getString("referencia");
                    }
                    if (!jsonClienteObj.isNull("valorCampoExtra")) {
                        cliente.valorCampoExtra = jsonClienteObj.getString("valorCampoExtra");
                    }
                    // Corporate status is true only when the field is present and equals 1; null,
                    // 0 or any other number leaves the customer non-corporate.
                    if ((!jsonClienteObj.isNull("clienteCorporativo"))&&
                            (jsonClienteObj.getInt("clienteCorporativo")==1)) {
                        cliente.setCorporativo(true);
                    } else {
                        cliente.setCorporativo(false);
                    }
                    cliente.setDataUltAcesso(ValidateDate.formatDbDatetoDatetime(jsonClienteObj.getString("dataUltAcesso")));
                    cliente.setDataCadastro(ValidateDate.formatDbDatetoDate(jsonClienteObj.getString("dataCadastro")));
                    cliente.setDataAceiteRegulamento(ValidateDate.formatDbDatetoDatetime(jsonClienteObj.getString("dataAceiteRegulamento")));

                    // The link flags are taken from the top-level reply, not from the cliente
                    // object, and both are always written. A missing ID therefore clears a flag
                    // left by an earlier session.
                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if(!jsonQuery.isNull("googleID")) {
                        editor.putBoolean("associarAoGoogle", true);
                    } else {
                        editor.putBoolean("associarAoGoogle", false);
                    }
                    if(!jsonQuery.isNull("facebookID")) {
                        editor.putBoolean("associarAoFacebook", true);
                    } else {
                        editor.putBoolean("associarAoFacebook", false);
                    }
                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold the new values for other readers in this process.
                    editor.apply();

                    // These preferences are written after the link flags were applied. If numLoja
                    // or descricao is missing, the method throws while the link flags have already
                    // been changed.
                    if (PreferencesUtil.getIsValiconProject(context)) {
                        int indLocalCLiente = jsonClienteObj.getInt("numLoja");
                        String descricaoCliente = jsonClienteObj.getString("descricao");
                        PreferencesUtil.setIndLocalCliente(indLocalCLiente, context);
                        PreferencesUtil.setDescricaoCliente(descricaoCliente, context);
                    }
                }
            } catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+ Arrays.toString(e.getStackTrace()));
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return cliente;
    }

    /**
     * Registers a customer by email and password and returns a Cliente built mostly from the
     * arguments. Only the new id and the last-access and registration dates come from the reply.
     * Returns null when the reply is missing or success is not 1. Any exception while handling a
     * success reply, including a non-numeric id, becomes DatabaseErrorException.
     */
    public static Cliente createNewUser (int numEstabelecimento, String email, String cpf, String dataNasc, String nome, boolean receberMensagens, String telefone, Endereco endereco, String valorCampoExtra, Character sexo, String senha, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","addNovoCliente");
        queryValues.put("email",email);
        // Optional values are sent only when non-null and are otherwise absent from the form. The
        // CPF is normalized for sending, but the returned Cliente keeps the caller's original
        // form.
        if (cpf != null) queryValues.put("cpf", ValidateCPF.cpfToNumber(cpf));
        if (dataNasc != null) queryValues.put("dataNasc", dataNasc);
        queryValues.put("nomeCliente",nome);
        queryValues.put("receberMensagens", StringUtils.getBooleanAsString(receberMensagens));
        if (telefone != null) queryValues.put("telefone",telefone);
        // All eight address keys are sent once an Endereco is given; a null complemento or
        // referencia is encoded by executeJSONQuery as an empty string.
        if (endereco != null) {
            queryValues.put("endereco", endereco.endereco);
            queryValues.put("numero", endereco.numero);
            queryValues.put("bairro", endereco.bairro);
            queryValues.put("cep", endereco.cep);
            queryValues.put("cidade", endereco.cidade);
            queryValues.put("estado", endereco.estado);
            queryValues.put("complemento", endereco.complemento);
            queryValues.put("referencia", endereco.referencia);
        }
        if(sexo!=null) queryValues.put("sexo",sexo.toString());
        if (valorCampoExtra != null) queryValues.put("valorCampoExtra", valorCampoExtra);
        queryValues.put("senha",senha);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        Cliente cliente = null;
        if(jsonQuery!=null) {

            int success = 0;
            try {
                success = jsonQuery.getInt("success");

                if (success==1){
                    cliente = new Cliente();
                    cliente.setCpf(cpf);
                    cliente.setEmail(email);
                    // The birth date string sent to the server is parsed back with
                    // formatDbDatetoDate, so callers pass it in the database date format that
                    // method reads.
                    cliente.setDataNasc(ValidateDate.formatDbDatetoDate(dataNasc));
                    cliente.setNomeCliente(nome);
                    cliente.setReceberMensagens(receberMensagens);
                    cliente.setTelefone(telefone);
                    cliente.endereco = endereco;
                    cliente.setSexo(sexo);
                    // The id arrives as a string and is parsed with Integer.parseInt; a
                    // NumberFormatException is caught by the broad catch below and rethrown as
                    // DatabaseErrorException.
                    cliente.setIdCliente(Integer.parseInt(jsonQuery.getString("idCliente")));
                    cliente.setDataUltAcesso(ValidateDate.formatDbDatetoDatetime(jsonQuery.getString("dataUltAcesso")));
                    cliente.setDataCadastro(ValidateDate.formatDbDatetoDate(jsonQuery.getString("dataCadastro")));
                    cliente.valorCampoExtra = valorCampoExtra;

                    // Link flags are refreshed from the top-level reply, as in getUserByEmail.
                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if(!jsonQuery.isNull("googleID")) {
                        editor.putBoolean("associarAoGoogle", true);
                    } else {
                        editor.putBoolean("associarAoGoogle", false);
                    }
                    if(!jsonQuery.isNull("facebookID")) {
                        editor.putBoolean("associarAoFacebook", true);
                    } else {
                        editor.putBoolean("associarAoFacebook", false);
                    }
                    editor.apply();
                }

            }catch (Exception e) {
                e.printStackTrace();
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return cliente;
    }

    /**
     * Links a Google account ID to a customer. Success 1 maps to RESULT_OK and success 2 to
     * RESULT_JA_ASSOCIADO. A missing reply or any other success value stays RESULT_ERRO, while a
     * reply without a readable success throws.
     */
    public static AssociarContaAsyncCallbackResult associarAoGoogle (int numEstabelecimento, int idCliente, String googleID, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","associarAoGoogle");
        queryValues.put("idCliente",Integer.toString(idCliente));
        queryValues.put("googleID", googleID);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        // The result starts as RESULT_ERRO so that every path not matched below reports an error.
        AssociarContaAsyncCallbackResult result = AssociarContaAsyncCallbackResult.RESULT_ERRO;
        if(jsonQuery!=null) {
            try {
                if (jsonQuery.getInt("success")==1){
                    result = AssociarContaAsyncCallbackResult.RESULT_OK;
                } else if (jsonQuery.getInt("success")==2) {
                    result = AssociarContaAsyncCallbackResult.RESULT_JA_ASSOCIADO;
                }
            } catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return result;
    }

    /**
     * Same contract as associarAoGoogle, for a Facebook ID: 1 is RESULT_OK, 2 is
     * RESULT_JA_ASSOCIADO, and anything else or no reply is RESULT_ERRO.
     */
    public static AssociarContaAsyncCallbackResult associarAoFacebook (int numEstabelecimento, int idCliente, String facebookID, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","associarAoFacebook");
        queryValues.put("idCliente",Integer.toString(idCliente));
        queryValues.put("facebookID", facebookID);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        AssociarContaAsyncCallbackResult result = AssociarContaAsyncCallbackResult.RESULT_ERRO;
        if(jsonQuery!=null) {
            try {
                if (jsonQuery.getInt("success")==1){
                    result = AssociarContaAsyncCallbackResult.RESULT_OK;
                } else if (jsonQuery.getInt("success")==2) {
                    result = AssociarContaAsyncCallbackResult.RESULT_JA_ASSOCIADO;
                }
            } catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return result;
    }

    /**
     * Sends a Facebook-login registration and builds the Cliente entirely from the first element
     * of the reply's cliente array. Returns null when the reply is missing or success is not 1,
     * and throws DatabaseErrorException on unreadable JSON.
     */
    public static Cliente createNewFacebookUser (int numEstabelecimento, String facebookID, String nome, String email, Date dataNasc, Character sexo, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","addFromFacebookLogin");
        if(email!=null) queryValues.put("email",email);
        // The birth date is formatted with ValidateDate.getDateForSqlite before sending; email,
        // birth date and sex are each omitted when null.
        if (dataNasc != null) queryValues.put("dataNasc", ValidateDate.getDateForSqlite(dataNasc));
        if(sexo!=null) queryValues.put("sexo",sexo.toString());
        queryValues.put("nomeCliente",nome);
        queryValues.put("facebookID", facebookID);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        Cliente cliente = null;
        if(jsonQuery!=null) {

            int success = 0;
            try {
                success = jsonQuery.getInt("success");

                if (success==1){
                    JSONArray jsonCliente = jsonQuery.getJSONArray("cliente");
                    JSONObject jsonClienteObj = jsonCliente.getJSONObject(0);
                    cliente = new Cliente();
                    if(!jsonClienteObj.isNull("email")) cliente.setEmail(jsonClienteObj.getString("email"));
                    // nomeCliente, idCliente and the two access dates are mandatory. Every other
                    // field is guarded by isNull and left unset when absent or JSON null.
                    cliente.setNomeCliente(jsonClienteObj.getString("nomeCliente"));
                    cliente.setIdCliente(Integer.parseInt(jsonClienteObj.getString("idCliente")));
                    cliente.setDataUltAcesso(ValidateDate.formatDbDatetoDatetime(jsonClienteObj.getString("dataUltAcesso")));
                    cliente.setDataCadastro(ValidateDate.formatDbDatetoDate(jsonClienteObj.getString("dataCadastro")));
                    if(!jsonClienteObj.isNull("cpf")) cliente.setCpf(jsonClienteObj.getString("cpf"));
                    if(!jsonClienteObj.isNull("dataNasc")) cliente.setDataNasc(ValidateDate.formatDbDatetoDate(jsonClienteObj.getString("dataNasc")));
                    if(!jsonClienteObj.isNull("receberMensagens")) cliente.setReceberMensagens(StringUtils.getStringAsBoolean(jsonClienteObj.getString("receberMensagens")));
                    if(!jsonClienteObj.isNull("telefone")) cliente.setTelefone(jsonClienteObj.getString("telefone"));
                    if(!jsonClienteObj.isNull("validaResgate")) cliente.setValidarResgate(StringUtils.getStringAsBoolean(jsonClienteObj.getString("validaResgate")));
                    if(!jsonClienteObj.isNull("dataAceiteRegulamento")) cliente.setDataAceiteRegulamento(ValidateDate.formatDbDatetoDatetime(jsonClienteObj.getString("dataAceiteRegulamento")));
                    // Only the first character of the sex string is kept; for example, "M" becomes
                    // 'M'.
                    if(!jsonClienteObj.isNull("sexo")) cliente.setSexo(jsonClienteObj.getString("sexo").charAt(0));
                    if(!jsonClienteObj.isNull("endereco")) {
                        cliente.endereco = new Endereco();
                        cliente.endereco.endereco = jsonClienteObj.getString("endereco");
                        cliente.endereco.numero = jsonClienteObj.getString("numero");
                        cliente.endereco.bairro = jsonClienteObj.getString("bairro");
                        cliente.endereco.cep = jsonClienteObj.getString("cep");
                        cliente.endereco.cidade = jsonClienteObj.getString("cidade");
                        cliente.endereco.estado = jsonClienteObj.getString("estado");
                        if(!jsonClienteObj.isNull("complemento")) cliente.endereco.complemento = jsonClienteObj.getString("complemento");
                        if(!jsonClienteObj.isNull("referencia")) cliente.endereco.referencia = jsonClienteObj.getString("referencia");
                    }
                    if (!jsonClienteObj.isNull("valorCampoExtra")) cliente.valorCampoExtra = jsonClienteObj.getString("valorCampoExtra");
                    if (!jsonClienteObj.isNull("atualizarDadosLoja"))
                        cliente.setAtualizarDadosLoja(StringUtils.getStringAsBoolean(jsonClienteObj.getString("atualizarDadosLoja")));

                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // The Facebook link flag is set true unconditionally, since the request
                    // carries a Facebook ID. The Google flag follows the googleID field of the
                    // cliente object, not of the top-level reply.
                    editor.putBoolean("associarAoFacebook", true);
                    if(!jsonClienteObj.isNull("googleID")) {
                        editor.putBoolean("associarAoGoogle", true);
                    } else {
                        editor.putBoolean("associarAoGoogle", false);
                    }
                    editor.apply();
                }
            }catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return cliente;
    }

    /**
     * Google counterpart of createNewFacebookUser. It sends email, name and Google ID and reads
     * the returned customer from the first element of the cliente array. Returns null on a missing
     * reply or a success other than 1. Unlike the Facebook variant, it sends no birth date or sex
     * and does not read sex from the reply.
     */
    public static Cliente createNewGoogleUser (int numEstabelecimento, String googleID, String nome, String email, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","addFromGoogleLogin");
        queryValues.put("email",email);
        queryValues.put("nomeCliente",nome);
        queryValues.put("googleID", googleID);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        Cliente cliente = null;
        if(jsonQuery!=null) {

            int success = 0;
            try {
                success = jsonQuery.getInt("success");

                if (success==1){
                    JSONArray jsonCliente = jsonQuery.getJSONArray("cliente");
                    JSONObject jsonClienteObj = jsonCliente.getJSONObject(0);
                    cliente = new Cliente();
                    if(!jsonClienteObj.isNull("email")) cliente.setEmail(jsonClienteObj.getString("email"));
                    cliente.setNomeCliente(jsonClienteObj.getString("nomeCliente"));
                    cliente.setIdCliente(Integer.parseInt(jsonClienteObj.getString("idCliente")));
                    cliente.setDataUltAcesso(ValidateDate.formatDbDatetoDatetime(jsonClienteObj.getString("dataUltAcesso")));
                    cliente.setDataCadastro(ValidateDate.formatDbDatetoDate(jsonClienteObj.getString("dataCadastro")));
                    if(!jsonClienteObj.isNull("cpf")) cliente.setCpf(jsonClienteObj.getString("cpf"));
                    if(!jsonClienteObj.isNull("dataNasc")) cliente.setDataNasc(ValidateDate.formatDbDatetoDate(jsonClienteObj.getString("dataNasc")));
                    if(!jsonClienteObj.isNull("receberMensagens")) cliente.setReceberMensagens(StringUtils.getStringAsBoolean(jsonClienteObj.getString("receberMensagens")));
                    if(!jsonClienteObj.isNull("telefone")) cliente.setTelefone(jsonClienteObj.getString("telefone"));
                    if(!jsonClienteObj.isNull("validaResgate")) cliente.setValidarResgate(StringUtils.getStringAsBoolean(jsonClienteObj.getString("validaResgate")));
                    if(!jsonClienteObj.isNull("dataAceiteRegulamento")) cliente.setDataAceiteRegulamento(ValidateDate.formatDbDatetoDatetime(jsonClienteObj.getString("dataAceiteRegulamento")));
                    if(!jsonClienteObj.isNull("endereco")) {
                        cliente.endereco = new Endereco();
                        cliente.endereco.endereco = jsonClienteObj.getString("endereco");
                        cliente.endereco.numero = jsonClienteObj.getString("numero");
                        cliente.endereco.bairro = jsonClienteObj.getString("bairro");
                        cliente.endereco.cep = jsonClienteObj.getString("cep");
                        cliente.endereco.cidade = jsonClienteObj.getString("cidade");
                        cliente.endereco.estado = jsonClienteObj.getString("estado");
                        if(!jsonClienteObj.isNull("complemento")) cliente.endereco.complemento = jsonClienteObj.getString("complemento");
                        if(!jsonClienteObj.isNull("referencia")) cliente.endereco.referencia = jsonClienteObj.getString("referencia");
                    }
                    if (!jsonClienteObj.isNull("valorCampoExtra")) cliente.valorCampoExtra = jsonClienteObj.getString("valorCampoExtra");
                    if (!jsonClienteObj.isNull("atualizarDadosLoja"))
                        cliente.setAtualizarDadosLoja(StringUtils.getStringAsBoolean(jsonClienteObj.getString("atualizarDadosLoja")));

                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // The Google flag is forced true, since the request carries a Google ID; the
                    // Facebook flag follows the cliente object's facebookID.
                    editor.putBoolean("associarAoGoogle", true);
                    if(!jsonClienteObj.isNull("facebookID")) {
                        editor.putBoolean("associarAoFacebook", true);
                    } else {
                        editor.putBoolean("associarAoFacebook", false);
                    }
                    editor.apply();
                }
            }catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return cliente;
    }

    /**
     * Sends one form-encoded POST to url and parses the whole reply as a single JSON object. Each
     * key is written raw and each value URL-encoded as UTF-8, with an ampersand after every pair.
     * Any failure is caught, logged with the text read so far, and reported as a null return. That
     * covers a malformed URL, an I/O error, an HTTP error status or a non-JSON body, so callers
     * must treat null as a failed request.
     */
    public static JSONObject executeJSONQuery(String url, ContentValues query) throws DatabaseErrorException {
        JSONObject response = null;
        String responseString = "";
        HttpURLConnection par_con = null;

        try {
            URL par = new URL(url);
            String ret = "";

            // A null value is sent as an empty string. Pair order follows the ContentValues
            // key-set iteration, which is unspecified, so the server must read parameters by name.
            // For type getStores and numEstabelecimento 3, the body is the two pairs
            // type=getStores& and numEstabelecimento=3& in either order.
            for (String st : query.keySet()) {
                Object o = query.get(st);
                ret = ret + st + "=" + URLEncoder.encode((o == null ? "" : query.getAsString(st)), "UTF-8") + "&";
            }

            par_con = (HttpURLConnection) par.openConnection();
            par_con.setDoOutput(true);
            par_con.setRequestMethod("POST");
            // Fixed-length streaming needs the exact byte count before writing. Both getBytes and
            // the PrintWriter below use the platform default charset, so the declared length
            // matches the bytes written.
            par_con.setFixedLengthStreamingMode(ret.getBytes().length);

            par_con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Closing the writer flushes the body and closes the request stream, which has to
            // happen before the response stream is opened.
            PrintWriter pw = new PrintWriter(par_con.getOutputStream());
            pw.print(ret);
            pw.close();

            // Response lines are concatenated without separators, which JSON tolerates, since line
            // breaks between tokens are only whitespace.
            Scanner par_response = new Scanner(par_con.getInputStream());
            while (par_response.hasNextLine())
                responseString += par_response.nextLine();
            par_response.close();

            response = new JSONObject(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR JSON STRING",responseString);
            response = null;
        } finally {
            // The connection is released on every path, including after a failure.
            if (par_con != null) par_con.disconnect();
        }

        return response;
    }

    /**
     * Authenticates with email and password. Returns an empty map when success is not 1, and
     * throws DatabaseErrorException when there is no reply or a required field is unreadable. On
     * success the map holds dataUltAcesso as a Date and atualizarDadosLoja, validaResgate and
     * idCliente as Integers. The link flags in shared preferences are refreshed at the same time.
     */
    public static HashMap<String, Object> signInUser (int numEstabelecimento, String senha, String email, Context context) throws DatabaseErrorException {
        HashMap<String,Object> ret = new HashMap<String, Object>();
        ContentValues queryValues = new ContentValues();
        queryValues.put("type","logIn");
        queryValues.put("email",email);
        queryValues.put("senha",senha);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        if(jsonQuery!=null) {
            try {
                if (jsonQuery.getInt("success")==1){
                    Date dataUltAcesso = ValidateDate.formatDbDatetoDatetime(jsonQuery.getString("dataUltAcesso"));
                    int atualizarDadosLoja = 0;
                    int validaResgate = 0;

                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if(!jsonQuery.isNull("googleID")) {
                        editor.putBoolean("associarAoGoogle", true);
                    } else {
                        editor.putBoolean("associarAoGoogle", false);
                    }
                    if(!jsonQuery.isNull("facebookID")) {
                        editor.putBoolean("associarAoFacebook", true);
                    } else {
                        editor.putBoolean("associarAoFacebook", false);
                    }
                    editor.apply();

                    // Both flags default to 0; a present but non-integer value is logged and left
                    // at 0 instead of failing the login.
                    if (!jsonQuery.isNull("atualizarDadosLoja")) {
                        try {
                            atualizarDadosLoja = jsonQuery.getInt("atualizarDadosLoja");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!jsonQuery.isNull("validaResgate")) {
                        try {
                            validaResgate = jsonQuery.getInt("validaResgate");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ret.put("dataUltAcesso", dataUltAcesso);
                    ret.put("atualizarDadosLoja", atualizarDadosLoja);
                    ret.put("validaResgate", validaResgate);
                    // idCliente is read last, after the preferences were applied. A reply lacking
                    // it throws, but the link flags have already been updated.
                    ret.put("idCliente", jsonQuery.getInt("idCliente"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        } else {
            throw new DatabaseErrorException("Erro no acesso ao banco de dados");
        }
        return ret;
    }

    /**
     * Sends a partial profile update. idCliente and numEstabelecimento are always sent, and every
     * other field only when the Cliente holds a non-null value. Returns true only on success 1,
     * false when the reply is missing, and throws when success cannot be read.
     */
    public static boolean updateUser (int numEstabelecimento, Cliente cliente, Context context) throws DatabaseErrorException {

        ContentValues queryValues = new ContentValues();
        queryValues.put("type","update");
        queryValues.put("idCliente",Integer.toString(cliente.getIdCliente()));
        if(cliente.getEmail() != null) queryValues.put("email",cliente.getEmail());
        // The CPF is normalized and the birth date converted with getDateForSqlite before sending,
        // matching what createNewUser and createNewFacebookUser send.
        if(cliente.getCpf() != null) queryValues.put("cpf", ValidateCPF.cpfToNumber(cliente.getCpf()));
        if (cliente.getDataNasc() != null) queryValues.put("dataNasc", ValidateDate.getDateForSqlite(cliente.getDataNasc()));
        if(cliente.getNomeCliente() != null) queryValues.put("nomeCliente",cliente.getNomeCliente());
        if(cliente.isReceberMensagens() != null) queryValues.put("receberMensagens", StringUtils.getBooleanAsString(cliente.isReceberMensagens()));
        if(cliente.getTelefone() != null) queryValues.put("telefone",cliente.getTelefone());
        if(cliente.getSenha() != null) queryValues.put("senha",cliente.getSenha());
        // A non-null Endereco sends all eight address keys, with null parts encoded as empty
        // strings.
        if(cliente.endereco != null) {
            queryValues.put("endereco", cliente.endereco.endereco);
            queryValues.put("numero", cliente.endereco.numero);
            queryValues.put("bairro", cliente.endereco.bairro);
            queryValues.put("cep", cliente.endereco.cep);
            queryValues.put("cidade", cliente.endereco.cidade);
            queryValues.put("estado", cliente.endereco.estado);
            queryValues.put("complemento", cliente.endereco.complemento);
            queryValues.put("referencia", cliente.endereco.referencia);
        }
        if(cliente.getSexo() != null) queryValues.put("sexo",cliente.getSexo().toString());
        if (cliente.valorCampoExtra != null) queryValues.put("valorCampoExtra", cliente.valorCampoExtra);
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));


        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        boolean success = false;
        if(jsonQuery!=null) {
            try {
                if (jsonQuery.getInt("success")==1){
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(RemoteDatabase.class.toString(),e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
        }
        return success;
    }

    /**
     * Records liked and unliked dishes for a customer in two phases: one request per liked id,
     * then a single request carrying all unliked ids. Replies to the like requests are ignored,
     * including failures. The returned value reflects only the final unlike request: true when it
     * answers success 1, false when it is missing or reports another value.
     */
    public static boolean curtirPratos (int idCliente, int numEstabelecimento, List<Integer> curtirIds, List<Integer> descurtirIds, Context context) throws DatabaseErrorException {

            JSONObject jsonQuery;
            ContentValues queryValues = new ContentValues();
            queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));
            queryValues.put("idCliente", Integer.toString(idCliente));

            // Each like request copies the base values, so the type and id added here never leak
            // into the base ContentValues used for the unlike request.
            for (int id : curtirIds) {
                ContentValues curtir = new ContentValues();
                curtir.putAll(queryValues);
                //id do prato a ser curtido
                curtir.put("type", "savePratosCurtir");
                curtir.put("id", Integer.toString(id));
                executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), curtir);
            }

            //descurtir
            queryValues.put("type","savePratosDescurtir");
            // Ids are joined with commas and no trailing separator; for example, [4, 7, 9] gives
            // 4,7,9. With an empty list, the unlike request is still sent, just without
            // pratosDescurtir.
            String idsDescurtirConcat = "";
            if (descurtirIds.size() > 0) {
                for (int i = 0; i <= descurtirIds.size()-1; i++) {
                    idsDescurtirConcat += Integer.toString(descurtirIds.get(i));
                    if (i < descurtirIds.size()-1) {
                        idsDescurtirConcat += ",";
                    }
                }
                queryValues.put("pratosDescurtir", idsDescurtirConcat);
            }

        boolean ret = false;
        jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        if(jsonQuery!=null) {

            int success = 0;
            try {
                success = jsonQuery.getInt("success");
            } catch (JSONException e) {
                Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                throw new DatabaseErrorException("Erro ao tratar responsta JSON");
            }
            if (success == 1) {
                Log.d("savePratos()","OK server response");
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Refreshes the store list for a customer along with related local state. That state covers
     * the rewards alert setting, the order schedule table when orders are enabled, the redemption
     * coupon value, and the flag saying whether the regulation must be checked again. Returns the
     * parsed stores, or an empty list when the reply is missing or success is not 1. JSON errors
     * throw DatabaseErrorException.
     */
    public static ArrayList<Loja> checarAtualizacaoDadosLojas(int idCliente, int numEstabelecimento, Context context) throws DatabaseErrorException {

        ArrayList<Loja> lojas = new ArrayList<>();

        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "checarAtualizacaoDadosLojas");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        queryValues.put("idCliente", Integer.toString(idCliente));
        // In the Valicon build, the request is narrowed to the customer's own store by sending
        // indLocalCliente 1 and that store number.
        if (PreferencesUtil.getIsValiconProject(context)) {
            int indLocalCliente = PreferencesUtil.getLocalCliente(context);
            queryValues.put("indLocalCliente", 1);
            queryValues.put("numLoja", indLocalCliente);
        }

            JSONObject jsonLojas = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            if(jsonLojas!=null) {
                int success = 0;
                try {
                    success = jsonLojas.getInt("success");
                    if (success == 1){

                        String recompensasAlertEnabled = jsonLojas.getString("recompensasAlertValue");
                        PreferencesUtil.setRecompensasAlertValue(recompensasAlertEnabled, context);
                        JSONArray json_lojas = jsonLojas.getJSONArray("loja");
                        for (int i=0; i < json_lojas.length(); i++)
                        {
                            JSONObject loja_json = (JSONObject) json_lojas.get(i);
                            // Each store object is mapped to Loja by Gson field names, so a key
                            // with no matching field is ignored rather than rejected.
                            lojas.add(new Gson().fromJson(loja_json.toString(), Loja.class));
                        }
                        // The local order configuration is cleared before inserting, so it mirrors
                        // the reply; when configuracaoPedido is absent or null, the table is left
                        // empty.
                        if (PreferencesUtil.temPedidos(context)) {
                            ConfiguracaoPedidoDAO configurationDao = new ConfiguracaoPedidoDAO(context);
                            configurationDao.clean();
                            if (!jsonLojas.isNull("configuracaoPedido")) {
                                JSONArray json_configuracaoPedido = jsonLojas.getJSONArray("configuracaoPedido");
                                for (int i=0; i < json_configuracaoPedido.length(); i++)
                                {
                                    JSONObject configuracaoPedido_json = (JSONObject) json_configuracaoPedido.get(i);
                                    ConfiguracaoPedido configuracaoPedido = new ConfiguracaoPedido();
                                    configuracaoPedido.setNumEstabelecimento(configuracaoPedido_json.getInt("numEstabelecimento"));
                                    configuracaoPedido.setNumLoja(configuracaoPedido_json.getInt("numLoja"));
                                    configuracaoPedido.setDiaSemena(configuracaoPedido_json.getInt("diaSemana"));
                                    configuracaoPedido.setHoraInicio(configuracaoPedido_json.getString("horaInicio"));
                                    configuracaoPedido.setHoraFim(configuracaoPedido_json.getString("horaFim"));
                                    configuracaoPedido.setFrete(configuracaoPedido_json.getDouble("frete"));
                                    configurationDao.create(configuracaoPedido);
                                }
                            }
                        }
                        if(!jsonLojas.isNull("valorCupom")) {
                            // The coupon value is narrowed from double to float for storage.
                            PreferencesUtil.setValorCupomResgate((float) jsonLojas.getDouble("valorCupom"), context);
                        }
                    }

                    // This block runs whether or not success was 1, and only for users who chose
                    // to stay logged in. The check flag is set first and cleared only when the
                    // regulation's update time is not later than the customer's acceptance time.
                    // For a regulation updated on day 5, acceptance on day 7 clears the flag,
                    // while acceptance on day 3 keeps it.
                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    if(pref.getBoolean("PERSIST_USER_LOGIN", false)) {
                        PreferencesUtil.setIndicadorChecarRegulamento(true, context);
                        if(!jsonLojas.isNull("dataAtualizacaoRegulamento")) {
                            Date dataUltimaAlteracao = ValidateDate.formatDbDatetoDatetime(jsonLojas.getString("dataAtualizacaoRegulamento"));

                            // The customer is read from the local ClienteDAO using the id stored
                            // in preferences, so the acceptance date compared here is the locally
                            // saved one.
                            Cliente cliente = new ClienteDAO(context).getCliente(PreferencesUtil.getIdCLiente(context));
                            if (dataUltimaAlteracao != null && cliente.getDataAceiteRegulamento() != null && dataUltimaAlteracao.compareTo(cliente.getDataAceiteRegulamento()) <= 0) {
                                PreferencesUtil.setIndicadorChecarRegulamento(false, context);
                            }
                        }
                    }

                    Log.d("getLojas()", "OK server response");
                } catch (JSONException e) {
                    Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                    throw new DatabaseErrorException("Erro ao tratar responsta JSON");
                }
            }
        return lojas;
    }

    /**
     * Same processing as checarAtualizacaoDadosLojas, but requested with type getStores and
     * without a customer id. The single-store filter applies only in the Valicon build when the
     * stored establishment id is 1. The catch here turns any exception, not just a JSONException,
     * into DatabaseErrorException.
     */
    public static ArrayList<Loja> getLojas(int numEstabelecimento, Context context) throws DatabaseErrorException {

        ArrayList<Loja> lojas = new ArrayList<>();

        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "getStores");
        if (PreferencesUtil.getIsValiconProject(context) && 1 == PreferencesUtil.getIdEstabelecimento(context)) {
            int indLocalCliente = PreferencesUtil.getLocalCliente(context);
            queryValues.put("indLocalCliente", 1);
            queryValues.put("numLoja", indLocalCliente);
        }
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

            JSONObject jsonLojas = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            if(jsonLojas!=null) {
                int success = 0;
                try {
                    success = jsonLojas.getInt("success");
                    if (success == 1){

                        String recompensasAlertEnabled = jsonLojas.getString("recompensasAlertValue");
                        PreferencesUtil.setRecompensasAlertValue(recompensasAlertEnabled, context);
                        JSONArray json_lojas = jsonLojas.getJSONArray("loja");
                        for (int i=0; i < json_lojas.length(); i++)
                        {
                            JSONObject loja_json = (JSONObject) json_lojas.get(i);
                            lojas.add(new Gson().fromJson(loja_json.toString(), Loja.class));
                        }
                        if (PreferencesUtil.temPedidos(context)) {
                            ConfiguracaoPedidoDAO configurationDao = new ConfiguracaoPedidoDAO(context);
                            configurationDao.clean();
                            if (!jsonLojas.isNull("configuracaoPedido")) {
                                JSONArray json_configuracaoPedido = jsonLojas.getJSONArray("configuracaoPedido");
                                for (int i=0; i < json_configuracaoPedido.length(); i++)
                                {
                                    JSONObject configuracaoPedido_json = (JSONObject) json_configuracaoPedido.get(i);
                                    ConfiguracaoPedido configuracaoPedido = new ConfiguracaoPedido();

                                    configuracaoPedido.setNumEstabelecimento(configuracaoPedido_json.getInt("numEstabelecimento"));
                                    configuracaoPedido.setNumLoja(configuracaoPedido_json.getInt("numLoja"));
                                    configuracaoPedido.setDiaSemena(configuracaoPedido_json.getInt("diaSemana"));
                                    configuracaoPedido.setHoraInicio(configuracaoPedido_json.getString("horaInicio"));
                                    configuracaoPedido.setHoraFim(configuracaoPedido_json.getString("horaFim"));
                                    configuracaoPedido.setFrete(configuracaoPedido_json.getDouble("frete"));
                                    configurationDao.create(configuracaoPedido);
                                }
                            }
                        }
                        if(!jsonLojas.isNull("valorCupom")) {
                            PreferencesUtil.setValorCupomResgate((float) jsonLojas.getDouble("valorCupom"), context);
                        }
                    }

                    SharedPreferences pref = context.getSharedPreferences("SHARED_PREFERENCES_FILE",Context.MODE_PRIVATE);
                    if(pref.getBoolean("PERSIST_USER_LOGIN", false)) {
                        PreferencesUtil.setIndicadorChecarRegulamento(true, context);
                        if(!jsonLojas.isNull("dataAtualizacaoRegulamento")) {
                            Date dataUltimaAlteracao = ValidateDate.formatDbDatetoDatetime(jsonLojas.getString("dataAtualizacaoRegulamento"));

                            Cliente cliente = new ClienteDAO(context).getCliente(PreferencesUtil.getIdCLiente(context));
                            if (dataUltimaAlteracao != null && cliente.getDataAceiteRegulamento() != null && dataUltimaAlteracao.compareTo(cliente.getDataAceiteRegulamento()) <= 0) {
                                PreferencesUtil.setIndicadorChecarRegulamento(false, context);
                            }
                        }
                    }

                    Log.d("getLojas()", "OK server response");
                } catch (Exception e) {
                    Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                    throw new DatabaseErrorException("Erro ao tratar responsta JSON");
                }
            }
        return lojas;
    }

    /**
     * Fetches only the store numbers for an establishment. Each element of idsLojas must be an
     * object with an integer numLoja. The list is empty when the reply is missing or success is
     * not 1.
     */
    public static List<Integer> getIdsLojas(int numEstabelecimento, Context context) throws DatabaseErrorException {

        List<Integer> ids = new ArrayList<>();

        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "getStoresIds");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

            JSONObject jsonIds = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            if(jsonIds!=null) {
                int success = 0;
                try {
                    success = jsonIds.getInt("success");
                    if (success == 1){

                        JSONArray json_ids = jsonIds.getJSONArray("idsLojas");
                        for (int i=0; i < json_ids.length(); i++)
                        {
                            JSONObject id_json = (JSONObject) json_ids.get(i);
                            ids.add(id_json.getInt("numLoja"));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(RemoteDatabase.class.toString(),""+e.getStackTrace().toString());
                    throw new DatabaseErrorException("Erro ao tratar responsta JSON");
                }
            }
        return ids;
    }

    /**
     * Deletes the customer's profile on the server. Unlike the other members, this is an instance
     * method, so callers need a RemoteDatabase object. Returns true only on success 1; every
     * failure, including an unreadable reply, is logged and reported as false.
     */
    public boolean deleteProfile(int idCliente, int numEstabelecimento, Context context) {
        ContentValues queryValues = new ContentValues();
        queryValues.put("type","deleteUserProfile");
        queryValues.put("idCliente", Integer.toString(idCliente));
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        boolean ret = false;
        try {
            JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
            if(jsonQuery!=null) {
                int success = 0;
                success = jsonQuery.getInt("success");
                if (success==1){
                    ret = true;
                }
            }
        } catch (DatabaseErrorException e) {
            ret = false;
            Log.d(RemoteDatabase.class.toString(), "Erro no acesso ao banco de dados!");
            e.printStackTrace();
        } catch (JSONException e) {
            ret = false;
            Log.d(RemoteDatabase.class.toString(), "Erro no tratamento do retorno do banco de dados!");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Asks the server to clear the store-update indicator for one store. The reply is ignored and
     * failures are only logged, so callers get no confirmation.
     */
    public static void removeIndicadorAtualizarLojaById(int numLoja, int numEstabelecimento, Context context) {
        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "removerIndicadorAtualizarLoja");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        // The store number is put as an Integer; executeJSONQuery reads it back with getAsString,
        // which gives its decimal text.
        queryValues.put("id", numLoja);
        try {
            executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        } catch (DatabaseErrorException e) {
            Log.d(RemoteDatabase.class.toString(),"Erro no acesso ao banco de dados!");
            e.printStackTrace();
        }
    }

    /**
     * Reads the establishment's indCartaoUnificado value. Returns 0 when the server answers with a
     * success other than 1, and throws when there is no reply or the value cannot be read. A 0
     * result therefore does not by itself show whether the server sent 0 or declined the request.
     */
    public static int getIndCartaoUnificado(int numEstabelecimento, Context context) throws DatabaseErrorException {

        int ret = 0;
        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "getIndCartaoUnificado");
        queryValues.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        if(jsonQuery!=null) {
            try {
                if (jsonQuery.getInt("success")==1) {
                    ret = jsonQuery.getInt("indCartaoUnificado");
                }
            } catch (JSONException e) {
                Log.d(RemoteDatabase.class.toString(), "Erro no tratamento do retorno do banco de dados!");
                e.printStackTrace();
                throw new DatabaseErrorException(e.getMessage());
            }
        } else {
            throw new DatabaseErrorException("Erro no acesso ao banco de dados");
        }
        return ret;
    }

    /**
     * Uploads a customer's service evaluation with its four answers, free-text suggestion and
     * anonymity flag. On success 1 it returns true and, when the reply includes a pontoAvaliacao
     * entry, stores the awarded points locally. Success 0, a missing reply or unreadable JSON
     * throw DatabaseErrorException; any other success value returns false.
     */
    public static boolean salvarAvaliacao(AvaliacaoCliente avaliacao, Context context) throws DatabaseErrorException {

        boolean salvou = false;
        ContentValues queryValues = new ContentValues();
        queryValues.put("type", "salvarAvaliacao");
        queryValues.put("numEstabelecimento", Integer.toString(avaliacao.getNumEstabelecimento()));
        queryValues.put("idCliente", Integer.toString(avaliacao.getIdCliente()));
        if (avaliacao.getIdCliente() != 0) queryValues.put("idCliente", Integer.toString(avaliacao.getIdCliente()));

        queryValues.put("numLoja", Integer.toString(avaliacao.getNumLoja()));
        // The evaluation time is formatted with getDateTimeForSqlite, so it keeps the time of day
        // as well as the date.
        queryValues.put("dataAvaliacao", ValidateDate.getDateTimeForSqlite(avaliacao.getDataAvaliacao()));
        queryValues.put("resp1", Integer.toString(avaliacao.getResp1()));
        queryValues.put("resp2", Integer.toString(avaliacao.getResp2()));
        queryValues.put("resp3", Integer.toString(avaliacao.getResp3()));
        queryValues.put("resp4", Integer.toString(avaliacao.getResp4()));
        queryValues.put("sugestaoReclamacao", avaliacao.getSugestaoReclamacao());
        queryValues.put("anonimo", StringUtils.getBooleanAsString(avaliacao.isAnonimo()));

        JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), queryValues);
        if (jsonQuery == null) throw new DatabaseErrorException("Erro no acesso ao banco de dados");
        try {
            if(jsonQuery.getInt("success") == 1) {

                salvou = true;

                if (!jsonQuery.isNull("pontoAvaliacao")) {
                    JSONArray json_Pontuacao = jsonQuery.getJSONArray("pontoAvaliacao");
                    // Only the first entry of pontoAvaliacao is used; its store, both timestamps,
                    // point count and keyword must all be present.
                    JSONObject jsonPontoAvaliacao = json_Pontuacao.getJSONObject(0);

                    int numLoja = jsonPontoAvaliacao.getInt("numLoja");
                    Date timestampPontuacao = ValidateDate.formatDbDatetoDatetime(jsonPontoAvaliacao.getString("timestampPontuacao"));
                    Date timestampVencimento = ValidateDate.formatDbDatetoDatetime(jsonPontoAvaliacao.getString("timestampVencimento"));
                    int qtdPontos = jsonPontoAvaliacao.getInt("qtdPontos");
                    String qrCodeKeyWord = jsonPontoAvaliacao.getString("stringQRCkeyWord");

                    PontuacaoDAO pontuacaoDao = new PontuacaoDAO(context);

                    // One Pontuacao object is built once and reused for every point stored below,
                    // with status 0 and zero coordinates as fixed values.
                    Pontuacao pontuacao = new Pontuacao();
                    pontuacao.setStatus(0);
                    pontuacao.setIdLoja(numLoja);
                    pontuacao.setIdCliente(avaliacao.getIdCliente());
                    pontuacao.setIdEstabelecimento(avaliacao.getNumEstabelecimento());
                    pontuacao.setTimestampPontuacao(timestampPontuacao);
                    pontuacao.setTimestampVencimento(timestampVencimento);
                    pontuacao.setQRCodeLido(qrCodeKeyWord);
                    pontuacao.setLatitude(0.0);
                    pontuacao.setLongitude(0.0);

                    // A count of 0 is treated as one point. Each pass stores the record and then
                    // moves its timestamp forward one second. Three points starting at 10:00:00
                    // are therefore saved at 10:00:00, 10:00:01 and 10:00:02.
                    if (qtdPontos == 0) qtdPontos = 1;
                    for (int i = 0; i < qtdPontos; i++) {
                        pontuacaoDao.updatePontuacao(pontuacao);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(pontuacao.getTimestampPontuacao());
                        cal.add(Calendar.SECOND, 1);
                        pontuacao.setTimestampPontuacao(cal.getTime());
                    }

                    // The stored indicator receives the adjusted count, so a reply of 0 points
                    // records 1.
                    PreferencesUtil.setIndicadorPontoNaAvaliacao(qtdPontos, context);
                }
            }
            // This second read of success runs after the success-1 branch: 0 throws, while values
            // other than 0 and 1 fall through to return false.
            if (jsonQuery.getInt("success") == 0) {
                throw new DatabaseErrorException("Erro ao enviar dados ao servidor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("Erro ao enviar dados ao servidor");
        }

        return salvou;
    }

    /**
     * Downloads the regulation text and its last update time. Returns null when the reply is
     * missing, success is not 1 or the JSON is unreadable. The update time is null when the server
     * sends none.
     */
    public static Regulamento getRegulamento(int numEstabelecimento, Context context) {
        ContentValues values = new ContentValues();
        values.put("type", "regulamento");
        values.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        Regulamento regulamento = null;
        try {
            JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), values);
            if(jsonQuery!=null) {
                if (jsonQuery.getInt("success")==1){
                    // The regulamento text is required once success is 1; its absence sends the
                    // method to the JSON catch and a null result.
                    String regulamentoString = jsonQuery.getString("regulamento");
                    Date dataUltimaAlteracao = null;
                    if(!jsonQuery.isNull("dataAtualizacaoRegulamento")) {
                        dataUltimaAlteracao = ValidateDate.formatDbDatetoDatetime(jsonQuery.getString("dataAtualizacaoRegulamento"));
                    }
                    regulamento = new Regulamento();
                    regulamento.setRegulamento(regulamentoString);
                    regulamento.setDataUltimaAlteracao(dataUltimaAlteracao);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DatabaseErrorException e) {
            e.printStackTrace();
        }
        return regulamento;
    }

    /**
     * Records that the customer accepted the regulation and returns the acceptance time the server
     * reports. The result is null on failure or on a success other than 1. It is also null when
     * success is 1 but no acceptance time is sent, so null alone does not show that the acceptance
     * was refused.
     */
    public static Date aceitarRegulamento(int idCliente, int numEstabelecimento, Context context) {
        ContentValues values = new ContentValues();
        values.put("type", "aceitarRegulamento");
        values.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        values.put("idCliente", Integer.toString(idCliente));

        Date dataAceite = null;
        try {
            JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), values);
            if(jsonQuery!=null) {
                if (jsonQuery.getInt("success")==1){
                    if(!jsonQuery.isNull("dataAceiteRegulamento")) {
                        dataAceite = ValidateDate.formatDbDatetoDatetime(jsonQuery.getString("dataAceiteRegulamento"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DatabaseErrorException e) {
            e.printStackTrace();
        }
        return dataAceite;
    }

    /**
     * Asks whether the customer has accepted the regulation, returning true only on success 1. A
     * missing reply yields false, while an unreadable success throws DatabaseErrorException
     * carrying the JSON error's message.
     */
    public static boolean regulamentoAceite(int idCliente, int numEstabelecimento, Context context) throws DatabaseErrorException {
        ContentValues values = new ContentValues();
        values.put("type", "regulamentoAceite");
        values.put("numEstabelecimento", Integer.toString(numEstabelecimento));
        values.put("idCliente", Integer.toString(idCliente));

        boolean regulamentoAceite = false;
        try {
            JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), values);
            if(jsonQuery!=null) {
                if (jsonQuery.getInt("success")==1){
                    regulamentoAceite = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DatabaseErrorException(e.getLocalizedMessage());
        }
        return regulamentoAceite;
    }

    /**
     * Fetches a banner for the establishment, without checking the success field. A Propaganda is
     * returned whenever the reply has a non-null propaganda value, with the banner bytes decoded
     * from Base64 and an optional link. A missing reply, an absent banner or a JSON error all
     * return null.
     */
    public static Propaganda getPropaganda(int numEstabelecimento, Context context) {
        ContentValues values = new ContentValues();
        values.put("type","getPropaganda");
        values.put("numEstabelecimento", Integer.toString(numEstabelecimento));

        Propaganda propaganda = null;
        try {
            JSONObject jsonQuery = executeJSONQuery(PreferencesUtil.getRemoteDbUrl(context), values);
            if(jsonQuery != null) {
                if (!jsonQuery.isNull("propaganda")) {
                    propaganda = new Propaganda();
                    // Base64.DEFAULT decodes the standard alphabet and tolerates line breaks
                    // inside the encoded text.
                    propaganda.setBanner(Base64.decode(jsonQuery.getString("propaganda"), Base64.DEFAULT));
                    if(!jsonQuery.isNull("link")) {
                        propaganda.setLink(jsonQuery.getString("link"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DatabaseErrorException e) {
            e.printStackTrace();
        }
        return propaganda;
    }
}
