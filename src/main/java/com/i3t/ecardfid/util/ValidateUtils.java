/*
 * Checks sign-up and profile form fields and collects every failure as a list of string resource
 * ids, so it does not stop at the first error. The public entry points run private per-field
 * checks in a fixed order: email, name, CPF, birth date, phone, then password. Each check appends
 * at most one id, except the sign-up password check, which can add two. An empty list means the
 * form passed. The boolean overloads run the same list-based check into a throwaway list and
 * report whether it stayed empty. Every string argument is dereferenced through trim or equals, so
 * none may be null.
 */
package com.i3t.ecardfid.util;

import com.i3t.ecardfid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {

    /**
     * CPF and phone are skipped when blank unless their flag is true, and the order of the
     * returned ids follows the order of the checks below.
     */
    public static List<Integer> validarNovoUsuario(String email, String nome, String cpf, String dataNasc, String telefone,
                                              String senha, String confirmacaoSenha,
                                              boolean cpfObrigatorio, boolean telefoneObrigatorio){

        List<Integer> errosList = new ArrayList<>();

        validarEmail(email, errosList);
        validarNome(nome, errosList);
        validarCpf(cpf, errosList, cpfObrigatorio);
        validarDataNasc(dataNasc, errosList);
        validarTelefone(telefone, errosList, telefoneObrigatorio);
        validarSenha(senha, confirmacaoSenha, errosList);


        return errosList;
    }

    /**
     * Differs from validarNovoUsuario only in the password step: a blank password passes here when
     * the confirmation matches, so "" with "" adds no password error.
     */
    public static List<Integer> validarNovoUsuarioUpdate(String email, String nome, String cpf, String dataNasc, String telefone,
                                                   String senha, String confirmacaoSenha,
                                                   boolean cpfObrigatorio, boolean telefoneObrigatorio){

        List<Integer> errosList = new ArrayList<>();

        validarEmail(email, errosList);
        validarNome(nome, errosList);
        validarCpf(cpf, errosList, cpfObrigatorio);
        validarDataNasc(dataNasc, errosList);
        validarTelefone(telefone, errosList, telefoneObrigatorio);
        validarSenhaUpdate(senha, confirmacaoSenha, errosList);


        return errosList;
    }

    /**
     * Compares exactly, without trimming, so "abc" and "abc " count as a mismatch.
     */
    private static void validarSenhaUpdate(String senha, String confirmacaoSenha, List<Integer> errosList) {
        if(!senha.equals(confirmacaoSenha)){
            errosList.add(R.string.passwords_do_not_match);
        }
    }

    public static boolean validarSenhaUpdate(String senha, String confirmacaoSenha) {
        return senha.equals(confirmacaoSenha);
    }

    /**
     * Mismatch is checked before emptiness, so "  " with confirmation "" adds
     * passwords_do_not_match and then empty_password.
     */
    private static void validarSenha(String senha, String confirmacaoSenha, List<Integer> errosList) {
        validarSenhaUpdate(senha, confirmacaoSenha, errosList);
        if(senha.trim().length() <= 0){
            errosList.add(R.string.empty_password);
        }
    }


    public static void validarSenha(String senha, List<Integer> errosList){
        if(senha.trim().length() <= 0){
            errosList.add(R.string.empty_password);
        }
    }


    /**
     * A blank optional phone adds nothing, but a non-blank phone is always length-checked, even
     * when it is optional.
     */
    private static void validarTelefone(String telefone, List<Integer> errosList, boolean obrigatorio) {

        if(telefone.trim().length() <= 0 && obrigatorio){
            errosList.add(R.string.empty_telefone);
        }
        else if(telefone.trim().length() > 0) {
            // The length test below applies to the value returned here, not to the raw input.
            telefone = StringUtils.getOnlyNumbersString(telefone);

            // 10 or 11 digits: area code plus landline or mobile number
            if (telefone.length() < 10 || telefone.length() > 11) {
                errosList.add(R.string.telefone_not_valid);
            }
        }
    }

    public static boolean validarTelefone(String telefone, boolean obrigatorio){

        List<Integer> errosList = new ArrayList<>();

        validarTelefone(telefone, errosList, obrigatorio);

        return errosList.size() > 0 ? false : true;

    }

    /**
     * Birth date is optional; the age check runs only after the date itself is accepted, so at
     * most one of the two errors is added.
     */
    private static void validarDataNasc(String dataNasc, List<Integer> errosList) {
        if (dataNasc.trim().length() > 0){

            if(!ValidateDate.validateDate(dataNasc)){
                errosList.add(R.string.data_nasc_not_valid);
            }
            else if(!ValidateDate.validateAge(dataNasc)){
                errosList.add(R.string.age_not_valid);
            }
        }
    }

    /**
     * Follows the phone rules for blank input; a non-blank CPF is judged by ValidateCPF.isCPF on
     * the result of ValidateCPF.cpfToNumber.
     */
    private static void validarCpf(String cpf, List<Integer> errosList, boolean obrigatorio) {
        if(cpf.trim().length() <= 0 && obrigatorio){
            errosList.add(R.string.empty_cpf);
        }
        else if(cpf.trim().length() > 0 && !ValidateCPF.isCPF(ValidateCPF.cpfToNumber(cpf))) {
            errosList.add(R.string.cpf_not_valid);
        }
    }

    /**
     * Judged on the trimmed length: "" gives empty_nome, " A " trims to one character and gives
     * nome_invalid, and "Al" passes.
     */
    private static void validarNome(String nome, List<Integer> errosList) {
        if (nome.trim().length() <= 0){
            errosList.add(R.string.empty_nome);
        }
        else if (nome.trim().length() < 2){
            errosList.add(R.string.nome_invalid);
        }
    }

    public static void validarEmail(String email, List<Integer> errosList){

        if (email.trim().length() <= 0){
            errosList.add(R.string.empty_email);
        }
        else {
            Pattern pattern = Pattern.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=" +
                    "?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)" +
                    "+(?:[A-Z]{2}|com|org|net|edu|gov|mil|biz|info|mobi|name|aero|asia|jobs|museum)$",
                    Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(email);
            if (!matcher.find()) {
                errosList.add(R.string.email_not_valid);
            }
        }
    }

    public static boolean validarEmail(String email) {
        List<Integer> errosList = new ArrayList<>();

        validarEmail(email, errosList);

        return errosList.size() > 0 ? false : true;
    }

}
