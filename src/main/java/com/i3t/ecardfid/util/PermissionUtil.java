package com.i3t.ecardfid.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.i3t.ecardfid.R;

/**
 * Classe para gerenciar permissões no aplicativo
 */
public class PermissionUtil {

    /**
     * Verifica se o usuário já deu o consentimento para usar a permissão de ACCESS_FINE_LOCATION
     * @param context Objeto Context que solicitou a requisição
     * @return Um boolean com o resultado da verificação
     */
    public static boolean checkLocationPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {//Senão dar a permissão de ACCESS_FINE_LOCATION não
            return false;
        }
    }

    /**
     * Solicita a permissão de ACCESS_FINE_LOCATION
     * @param activity Objeto Activity que solicitou a requisição
     */
    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                0);
    }

    /**
     * Mostra mensagem para usuário explicando a importancia do uso da permissão de ACCESS_FINE_LOCATION
     * @param activity Objeto Activity que solicitou a requisição
     */
    public static void shouldShowRequestLocationPermissionMessage(final Activity activity) {
        //Checa se deve mostrar mensagem para solicitar permissão
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            // Caso o retorno é true, o usuário já negou a permissão 1 vez
            // Mostra uma mensagem explicando a necessidade da permissão

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(R.string.nao_e_possivel_usar_esta_funcao_sem_apermissao_de_acesso_a_sua_localizacao)
                    .setTitle(R.string.attention);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Solicita a permissão
                    requestLocationPermission(activity);
                }
            });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } else {
            // Caso o usuário não negou uma permissão anterior pode ser o primeiro acesso,
            // Só pedir para usar a permissão
            requestLocationPermission(activity);
        }
    }

    /**
     * Verifica se o usuário já deu o consentimento para usar a permissão de CAMERA
     * @param context Objeto Context que solicitou a requisição
     * @return Um boolean com o resultado da verificação
     */
    public static boolean checkCameraPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {//Senão dar a permissão de CAMERA não
            return false;
        }
    }

    /**
     * Solicita a permissão de CAMERA
     * @param activity Objeto Activity que solicitou a requisição
     */
    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                1);
    }

    /**
     * Mostra mensagem para usuário explicando a importancia do uso da permissão de CAMERA
     * @param activity Objeto Activity que solicitou a requisição
     */
    public static void shouldShowRequestCameraPermissionMessage(final Activity activity) {
        //Checa se deve mostrar mensagem para solicitar permissão
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {

            // Caso o retorno é true, o usuário já negou a permissão 1 vez
            // Mostra uma mensagem explicando a necessidade da permissão

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(R.string.acesso_a_camera_necessario)
                    .setTitle(R.string.para_continuar_e_necessario_acessar_a_camera_do_dispositivo);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Solicita a permissão
                    requestCameraPermission(activity);
                }
            });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } else {
            // Caso o usuário não negou uma permissão anterior pode ser o primeiro acesso,
            // Só pedir para usar a permissão
            requestCameraPermission(activity);
        }
    }
}
