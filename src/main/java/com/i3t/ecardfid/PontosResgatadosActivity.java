/*
 * Shows the signed-in customer's redeemed coupons for the store picked in a spinner, and reloads
 * them from the local database when the store changes, when the screen resumes and when a sync
 * finishes. Tapping a coupon that has not been validated asks for confirmation, then checks it on
 * the server through ChecarResgateAsync. The callback either records the coupon as already
 * validated or expired, or shows a QR code dialog for it. From that dialog the reverse flow scans
 * a store QR code, matches it against store codes computed locally, asks for a password in another
 * activity and checks the coupon again. It then runs ResgateReversoAsync or hands off to
 * ResgateMultipoActivity. The fields res, senha and numLoja carry the coupon, password and store
 * number between these asynchronous steps, so each step relies on the earlier ones having set
 * them.
 */
package com.i3t.ecardfid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.i3t.ecardfid.assync.ChecarResgateAsync;
import com.i3t.ecardfid.assync.ChecarResgateCallback;
import com.i3t.ecardfid.assync.ResgateReversoAsync;
import com.i3t.ecardfid.assync.ResgateReversoAsyncCallback;
import com.i3t.ecardfid.assync.SincronizarResgatesAsyncCallBack;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DAO.PontuacaoDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Resgate;
import com.i3t.ecardfid.util.DialogUtil;
import com.i3t.ecardfid.util.Encryption;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.QRCodeEncoder;
import com.i3t.ecardfid.util.ValidateDate;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.ResgatesRowViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is its own spinner listener and the receiver of three asynchronous callbacks, so
 * every result of the redeem flow comes back into this one object and its fields.
 */
public class PontosResgatadosActivity extends ECardFidActivity  implements AdapterView.OnItemSelectedListener, SincronizarResgatesAsyncCallBack, ResgateReversoAsyncCallback, ChecarResgateCallback {

    /**
     * Request code for the password activity; onActivityResult sends its result on to
     * resgatarModoReverso.
     */
    public static final int QRCODE_PASSWORD_REQUEST = 34;
    public static final int QRCODE_READER = 33;

    /**
     * These match the values of Activity.RESULT_CANCELED (0) and Activity.RESULT_OK (-1), and they
     * are compared directly with the resultCode of both the password activity and the scanner.
     */
    public static final int QRCODE_RESULT_CANCELED = 0;
    public static final int QRCODE_RESULT_OK = -1;

    /**
     * Tags passed to ChecarResgateAsync and handed back as BUTTON_ID_CLICADO, so
     * checarResgateCallback knows which flow started the check: the primary tag shows the QR
     * dialog and the reverse tag completes the reverse redemption.
     */
    public static final int REQUEST_RESGATAR_MODO_PRIMARIO = 987;
    public static final int REQUEST_RESGATAR_MODO_REVERSO = -987;


    /**
     * Set to true in onResume and false in onPause; the sync callback refreshes the list only
     * while it is true.
     */
    private boolean isResumed = false;
    /**
     * Set when the reverse flow opens ResgateMultipoActivity; the next onResume closes the QR
     * dialog once and then clears the flag.
     */
    private boolean resgateMultiplo = false;
    /**
     * Password returned by the password activity; it is later sent with ResgateReversoAsync.
     */
    private String senha;
    /**
     * Store number returned with the password; completarResgateReverso compares it with the store
     * the server reports for the coupon.
     */
    private int numLoja;
    /**
     * Kept so that later callbacks can dismiss the QR dialog that the primary flow opened.
     */
    private AlertDialog alertDialogQRCode;
    /**
     * Backs the list adapter, and click positions index into it, so it is always replaced together
     * with a new adapter.
     */
    private List<Resgate> resgates;
    /**
     * Set on every tap, before confirmation; the QR dialog reads its dates and point count from
     * here.
     */
    private Resgate resgateSelecionado;
    private ResgatesRowViewAdapter resgatesRowViewAdapter;
    /**
     * Set in resgatarCupom only when the network is up; the server checks, the QR encoder and the
     * local validation and expiry updates all work on this coupon.
     */
    private Resgate res;

    /**
     * Loaded in onCreate; spinner positions map one to one onto its indices because the spinner's
     * names are built from it in the same order.
     */
    private static List<Loja> listaLojas;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pontos_resgatados_layout);

        ImageButton backButton = (ImageButton) findViewById(R.id.BackImageButtom);
        backButton.setColorFilter(getResources().getColor(R.color.top_menu_text_color));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Stores come from the local database, and each spinner label is the store's toString.
        LojaDAO lojaDAO = new LojaDAO(this);
        listaLojas = lojaDAO.getLojas();

        String[] nomesLojas = new String[listaLojas.size()];

        for (int i = 0; i < listaLojas.size(); i++) {
            nomesLojas[i] = listaLojas.get(i).toString();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, nomesLojas);
        Spinner s = (Spinner) findViewById(R.id.spinnerListaLojas_Recovered);
        s.setOnItemSelectedListener(this);
        s.setAdapter(adapter);

        // The coupon list is filtered by establishment, store and client; the client is found
        // through the e-mail saved in shared preferences, which defaults to an empty string.
        int idEstabelecimento = PreferencesUtil.getIdEstabelecimento(this);
        SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String clienteEmail = sharedPreferences.getString("USER_EMAIL", "");
        ClienteDAO clienteDao = new ClienteDAO(this);
        Cliente cliente = clienteDao.getCliente(clienteEmail);

        // Read right after setAdapter, so this is the spinner's initial position.
        int idx = s.getSelectedItemPosition();
        int lojaID = listaLojas.get(idx).getNumLoja();

        ListView listView = (ListView) findViewById(R.id.listViewAllPoints_Recovered);
        resgates = new ResgateDAO(this).list(lojaID, idEstabelecimento, cliente.getIdCliente());
        resgatesRowViewAdapter = new ResgatesRowViewAdapter(this, resgates);
        listView.setAdapter(resgatesRowViewAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {

                // Stored before the dialog so that the QR dialog built later describes the tapped
                // coupon.
                resgateSelecionado = resgates.get(position);

                if (resgates.get(position).getTimestampValidacao() != null) {
                    // Cupom já validado: nada a fazer

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    // Not cancelable, so the user must answer yes or no; position is final so that
                    // the yes handler can pass it to resgatarCupom.
                    builder.setMessage(R.string.confirm_redeem).setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    resgatarCupom(position);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //Do nothing
                                }
                            });
                    builder.create().show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Password result: the extras hold the typed password and the store number forwarded from
        // the scan step, and both are saved in fields before the coupon is checked again in
        // reverse mode.
        if (requestCode == QRCODE_PASSWORD_REQUEST) {
            if (resultCode == QRCODE_RESULT_CANCELED) {
                Toast.makeText(this, R.string.operacao_cancelada, Toast.LENGTH_LONG).show();
            } else {
                senha = data.getExtras().getString("senha");
                numLoja = data.getExtras().getInt("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO");
                resgatarModoReverso();
            }

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {

            if (resultCode == QRCODE_RESULT_CANCELED) {
                Toast.makeText(this, R.string.was_not_possible_to_read_qrcode_try_again, Toast.LENGTH_SHORT).show();
            } else {
                String codigoLojaLido = data.getStringExtra("SCAN_RESULT");
                LojaDAO lojaDao = new LojaDAO(this);
                List<Loja> lojas = lojaDao.getLojas();

                Loja loja;
                int NUM_LOJA = -1;

                // The expected code for each local store is the encryption of the establishment
                // id, store number, latitude and longitude joined with no separator. For example,
                // establishment 5, store 12, latitude -23.5 and longitude -46.6 are joined as
                // "512-23.5-46.6" before encryption; the first store whose code equals the scanned
                // text wins.
                Iterator<Loja> it = lojas.iterator();
                while (it.hasNext()) {
                    loja = it.next();

                    String idEstabelecimento = Integer.toString(PreferencesUtil.getIdEstabelecimento(this));
                    String numLoja = Integer.toString(loja.getNumLoja());
                    String latitude = Double.toString(loja.getLatitude());
                    String longitude = Double.toString(loja.getLongitude());
                    String codigo = Encryption.criptografar(idEstabelecimento + numLoja + latitude + longitude);

                    if (codigoLojaLido.equals(codigo)) {
                        NUM_LOJA = loja.getNumLoja();
                        break;
                    }
                }
                // To indicate a invalid QR code.
                if (NUM_LOJA == -1) {
                    DialogUtil.showOkButtonMessage(this, R.string.invalid_qrcode, R.string.attention);
                } else {
                    // The store number travels to the password activity and comes back in its
                    // result under the same key.
                    Intent intentSenha = new Intent(PontosResgatadosActivity.this, SenhaValidacaoReversaResgateActivity.class);
                    intentSenha.putExtra("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO", NUM_LOJA);
                    startActivityForResult(intentSenha, QRCODE_PASSWORD_REQUEST);
                }
            }

        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the spinner's current position instead of the position parameter; both name the
        // same item here.
        Spinner s = (Spinner) findViewById(R.id.spinnerListaLojas_Recovered);
        int idx = s.getSelectedItemPosition();
        int lojaID = listaLojas.get(idx).getNumLoja();
        int estabelecimentoID = PreferencesUtil.getIdEstabelecimento(PontosResgatadosActivity.this);


        ResgateDAO resgateDao = new ResgateDAO(this);
        SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
        String clienteEmail = sharedPreferences.getString("USER_EMAIL", "");
        ClienteDAO clienteDao = new ClienteDAO(this);
        Cliente cliente = clienteDao.getCliente(clienteEmail);

        // A new adapter is built for every selection so that click positions keep matching the new
        // list.
        resgates = resgateDao.list(lojaID, estabelecimentoID, cliente.getIdCliente());
        resgatesRowViewAdapter = new ResgatesRowViewAdapter(this, resgates);
        ListView listView = (ListView) findViewById(R.id.listViewAllPoints_Recovered);
        listView.setAdapter(resgatesRowViewAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        Spinner s = (Spinner) findViewById(R.id.spinnerListaLojas_Recovered);
        // setSelection with animate true triggers onItemSelected, which reloads the list. The
        // saved store index then overrides it if present. Any exception while reading it resets
        // the saved value to 0 and falls back to the first store.
        s.setSelection(0, true); //call on item selected.
        // Set after the selection calls; sync results that arrive while the activity is paused
        // skip the list refresh.
        isResumed = true;
        try {
            int idx = PreferencesUtil.getLastUsedStore(this);

            if (idx != -1) {
                s.setSelection(idx, true);
            }
        } catch (Exception e) {
            PreferencesUtil.setLastUsedStore(0, this);
            s.setSelection(0, true);
        }

        // Reloads again after the stored selection is applied, this time using the client id kept
        // in preferences instead of the e-mail lookup.
        loadResgates();
        // After the user returns from ResgateMultipoActivity the QR dialog is no longer needed;
        // the flag is cleared below so this happens only once.
        if(resgateMultiplo){
            if(alertDialogQRCode != null){
                alertDialogQRCode.dismiss();
            }
        }

        resgateMultiplo = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Rebuilds the list for the store selected now; it is called after server answers have changed
     * local coupon records.
     */
    public void loadResgates(){
        Spinner spinner = (Spinner) findViewById(R.id.spinnerListaLojas_Recovered);
        int idx = spinner.getSelectedItemPosition();
        int lojaID = listaLojas.get(idx).getNumLoja();
        ListView listView = (ListView) findViewById(R.id.listViewAllPoints_Recovered);
        int estabelecimentoID = PreferencesUtil.getIdEstabelecimento(PontosResgatadosActivity.this);

        resgates = new ResgateDAO(this).list(lojaID,estabelecimentoID , PreferencesUtil.getIdCLiente(this));
        resgatesRowViewAdapter = new ResgatesRowViewAdapter(this, resgates);
        listView.setAdapter(resgatesRowViewAdapter);
    }

    @SuppressLint("InflateParams")
    private void resgatarModoReverso() {
        // Checks the coupon in res again, tagged as reverse mode, so that checarResgateCallback
        // goes on to completarResgateReverso. res was set when the primary flow opened the QR
        // dialog from which this flow starts.
        if (NetworkUtil.isNetworkEnable(this)) {
            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), this);
            new ChecarResgateAsync(res.getStringQRC(), this, this, REQUEST_RESGATAR_MODO_REVERSO).execute();
        } else {
            DialogUtil.showErrorMessage(this, R.string.register_error, R.string.error_check_internet_status);

        }

    }

    @Override
    public void resgateReversoAsyncCallback(int retValResgateReverso, final int NUM_LOJA_DO_CUPOM_A_SER_RESGATADO) {
        // Removes the wait dialog shown before ResgateReversoAsync was started.
        ViewUtils.removerDialog();

        // -33 shows the server-unreachable message, and -1 triggers the retry prompt below; any
        // other value counts as finished.
        if (retValResgateReverso == -33) {
            DialogUtil.showErrorMessage(this, R.string.error, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde);
        } else if (retValResgateReverso != -1) {
            // The list is reloaded before branching so that the redeemed coupon shows its new
            // state either way.
            loadResgates();

            if (retValResgateReverso == 1) { //verifica se o cupom é premiação
                Spinner spinner = (Spinner) findViewById(R.id.spinnerListaLojas_Recovered);
                int idx = spinner.getSelectedItemPosition();
                // GiftActivity receives the store selected in the spinner, not the coupon's store
                // number.
                int idLoja = listaLojas.get(idx).getNumLoja();

                Intent i = new Intent(this, GiftActivity.class);
                i.putExtra("ID_LOJA", idLoja);
                startActivity(i);
            } else {
                DialogUtil.showErrorMessage(this, R.string.attention, R.string.cupom_error_msg);
            }

            // Closes the QR dialog that started the reverse flow.
            alertDialogQRCode.dismiss();

        } else {
            // Lets the user retry by reopening the password activity with the same store number;
            // its result comes back through onActivityResult and checks the coupon again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.wrong_password_confirm_redeem).setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(PontosResgatadosActivity.this, SenhaValidacaoReversaResgateActivity.class);
                            i.putExtra("NUM_LOJA_DO_CUPOM_A_SER_RESGATADO", NUM_LOJA_DO_CUPOM_A_SER_RESGATADO);
                            startActivityForResult(i, QRCODE_PASSWORD_REQUEST);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Do nothing
                        }
                    });
            builder.create().show();
        }
    }

    @SuppressLint("InflateParams")
    private void resgatarCupom(int position) {

        if (NetworkUtil.isNetworkEnable(this)) {

            // res is assigned here, before the check starts, because the callback and every later
            // step read it.
            res = resgates.get(position);

            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), this);
            new ChecarResgateAsync(res.getStringQRC(), this, this, REQUEST_RESGATAR_MODO_PRIMARIO).execute();
        } else {
            ViewUtils.exibirMensagemOk(R.string.error, R.string.error_check_internet_status, PontosResgatadosActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; on a grant the scan starts directly.
        if (requestCode == 1) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                lerQRCode();

            } else {
                // permission denied
                ViewUtils.exibirMensagemOk(R.string.para_ler_o_qrcode_o_app_precisa_acessar_a_camera, R.string.verifique_as_permissoes_e_tente_novamente, this);
            }
        }
    }

    /**
     * Starts the ZXing scanner with a capture activity that allows any orientation; the result
     * arrives in onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private void lerQRCode() {
        IntentIntegrator integrator = new IntentIntegrator(PontosResgatadosActivity.this);
        integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    public void sincronizarResgatesAsyncCallBack(boolean isSincronizado) {

        Spinner s = (Spinner) findViewById(R.id.spinnerListaLojas_Recovered);

        if (isSincronizado) {
            if (isResumed) {
                int idx = s.getSelectedItemPosition();

                int lojaID = listaLojas.get(idx).getNumLoja();

                ListView listView = (ListView) findViewById(R.id.listViewAllPoints_Recovered);

                ResgateDAO resgateDao = new ResgateDAO(this);
                SharedPreferences sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES_FILE", MODE_PRIVATE);
                String clienteEmail = sharedPreferences.getString("USER_EMAIL", "");
                ClienteDAO clienteDao = new ClienteDAO(this);
                Cliente cliente = clienteDao.getCliente(clienteEmail);

                resgates = resgateDao.list(lojaID, PreferencesUtil.getIdEstabelecimento(this), cliente.getIdCliente());
                listView.setAdapter(new ResgatesRowViewAdapter(this, resgates));
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.synchronize_successful))
                            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                            .setContentText(getString(R.string.recovered_points_synchronized))
                            .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            // Success uses notification id 3 and failure uses id 4, so each one replaces only an
            // earlier notification of its own kind; auto-cancel removes it when tapped.
            notificationManager.notify(3, builder.build());

        } else {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.synchronize_error))
                            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                            .setContentText(getString(R.string.recovered_points_not_synchronized_try_again))
                            .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            notificationManager.notify(4, builder.build());

        }

    }

    @Override
    public void checarResgateCallback(HashMap<String, Object> retMap, int retVal, int BUTTON_ID_CLICADO) {

        ViewUtils.removerDialog();

        if (retVal == 3) {
            ViewUtils.exibirMensagemContratoInativo(this);
        } else if (retVal == 2) {
            ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
        } else if (retMap.containsKey("timestampValidacao")) {

            // Saves the server's validation time and store into res locally, deletes its linked
            // scores, then reloads the list and shows the validation date.
            setResgateValidado((Date) retMap.get("timestampValidacao"), ((Integer) retMap.get("numLoja")).intValue());
            loadResgates();

            ViewUtils.exibirMensagemOk(getString(R.string.cupom_resgatado_anteriormente),
                    getString(R.string.este_cupom_foi_resgatado_em_x, ValidateDate.getDateTimeForView((Date) retMap.get("timestampValidacao"))),
                    PontosResgatadosActivity.this);

        } else if (retMap.containsKey("dtValidadeResgate")) {

            // Saves the server's expiry date locally the same way, then reloads the list and shows
            // the expiry date.
            setResgateVencido((Date) retMap.get("dtValidadeResgate"));
            loadResgates();

            ViewUtils.exibirMensagemOk(getString(R.string.cupom_vencido),
                    getString(R.string.este_cupom_venceu_em_x, ValidateDate.getDateTimeForView((Date) retMap.get("dtValidadeResgate"))),
                    PontosResgatadosActivity.this);

        } else if (BUTTON_ID_CLICADO == REQUEST_RESGATAR_MODO_REVERSO) {

            completarResgateReverso(retMap);

        } else if (BUTTON_ID_CLICADO == REQUEST_RESGATAR_MODO_PRIMARIO) {

            // If encoding fails the error message is shown, but the dialog below still opens with
            // a null image.
            Bitmap bitmap = null;
            try {
                // Encodes the coupon's QR string at size 1000.
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(res.getStringQRC(), 1000);
                bitmap = qrCodeEncoder.encodeAsBitmap();
            } catch (WriterException e) {
                e.printStackTrace();
                ViewUtils.exibirMensagemOk(R.string.qrcode_error, R.string.qrcode_error_msg, this);
            }

            AlertDialog.Builder alertDialogBuilderCuponsGerados = new AlertDialog.Builder(PontosResgatadosActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.resgate_qrcode, null);

            ImageView imageViewQRCode = (ImageView) dialogView.findViewById(R.id.imageViewQRCode);
            imageViewQRCode.setImageBitmap(bitmap);


            // The generation time is always formatted in the America/Sao_Paulo zone, whatever the
            // device zone is, for example 03/04/2024 14:05:09.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
            Calendar c = Calendar.getInstance();
            String tempoQR = format.format(c.getTime());

            TextView textViewTimeStampQRCodeResgate = (TextView) dialogView.findViewById(R.id.timestampGeracaoQRCode);
            textViewTimeStampQRCodeResgate.setText(getString(R.string.qrcode_gerado_em_2pt) + "\n" + tempoQR);
            LojaDAO lojaDAO = new LojaDAO(PontosResgatadosActivity.this);
            // The store name and details come from resgateSelecionado while the QR code uses res;
            // in the primary flow both were set from the same tap.
            String nomeLoja = lojaDAO.getLoja(resgateSelecionado.getNumLoja()).getNomeLoja();
            ((TextView) dialogView.findViewById(R.id.lojaResgate)).setText(getString(R.string.loja_2pts) + " " + nomeLoja);
            ((TextView) dialogView.findViewById(R.id.geracaoResgate)).setText(getString(R.string.redeem_date_2pts) + " " + ValidateDate.getDateTimeForView(resgateSelecionado.getTimestampGeracao()));
            ((TextView) dialogView.findViewById(R.id.vencimentoResgate)).setText(getString(R.string.vencimento_2pts) + " " + ValidateDate.getDateTimeForView(resgateSelecionado.getDtValidadeResgate()));
            ((TextView) dialogView.findViewById(R.id.primeiraPontuacaoResgate)).setText(getString(R.string.first_score_date_2pts) + " " + ValidateDate.getDateTimeForView(resgateSelecionado.getDtPrimeiraPontuacao()));
            ((TextView) dialogView.findViewById(R.id.ultimaPontuacaoResgate)).setText(getString(R.string.last_score_date_2pts) + " " + ValidateDate.getDateTimeForView(resgateSelecionado.getDtUltimaPontuacao()));
            ((TextView) dialogView.findViewById(R.id.qtdPontosResgate)).setText(getString(R.string.number_of_used_points_2pts) + " " + resgateSelecionado.getQtdDePontuacoesUtilizadas());

            // The reverse flow starts here: it scans only if the camera permission is held, and
            // otherwise hands over to PermissionUtil.
            Button buttonResgateReverso = (Button) dialogView.findViewById(R.id.buttonResgateReverso);
            buttonResgateReverso.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PermissionUtil.checkCameraPermission(PontosResgatadosActivity.this)) {
                        lerQRCode();
                    } else {
                        PermissionUtil.shouldShowRequestCameraPermissionMessage(PontosResgatadosActivity.this);
                    }
                }

            });

            // Cancelable, unlike the confirmation dialogs, so the user can close the QR code with
            // back.
            alertDialogBuilderCuponsGerados.setView(dialogView).setCancelable(true);

            // Kept in the field so that the reverse callback and onResume can dismiss it.
            alertDialogQRCode = alertDialogBuilderCuponsGerados.create();

            alertDialogQRCode.show();

        }

    }

    /**
     * Persists the validation through ResgateDAO and removes the score rows linked to this
     * coupon's id.
     */
    private void setResgateValidado(Date timestampValidacao, int numLoja) {
        res.setTimestampValidacao(timestampValidacao);
        res.setNumLoja(numLoja);
        new ResgateDAO(this).setValidacao(res);
        new PontuacaoDAO(this).removePontuacaoByIdResgate(res.getIdResgate());
    }

    /**
     * The store number written here is the numLoja field from the last password result.
     */
    private void setResgateVencido(Date timestampVencimento) {
        res.setDtValidadeResgate(timestampVencimento);
        res.setNumLoja(numLoja);
        new ResgateDAO(this).setVencimento(res);
        new PontuacaoDAO(this).removePontuacaoByIdResgate(res.getIdResgate());
    }

    private void completarResgateReverso(HashMap<String, Object> retMap) {

        // The server reports the coupon's store under NUM_LOJA, while numLoja is the store that
        // was scanned and confirmed with the password.
        int NUM_LOJA_DO_CUPOM_A_SER_RESGATADO = (Integer) retMap.get("NUM_LOJA");
        LojaDAO lojaDAO = new LojaDAO(this);
        Loja loja = lojaDAO.getLoja(NUM_LOJA_DO_CUPOM_A_SER_RESGATADO);
        Loja lojaResgate = lojaDAO.getLoja(numLoja);

        // Different stores pass only when both have indCartaoUnificado equal to 1. For example, a
        // coupon from store 4 scanned at store 7, with only store 4 unified, shows the warning
        // with #1 replaced by 7 and stops.
        if (NUM_LOJA_DO_CUPOM_A_SER_RESGATADO != numLoja) {
            /*Loja diferente só é aceita se ambas usam cartão unificado*/
            if (loja.getIndCartaoUnificado() != 1 || lojaResgate.getIndCartaoUnificado() != 1) {

                String message = getString(R.string.redeem_to_wrong_store);
                message = message.replace("#1", Integer.toString(numLoja));

                ViewUtils.exibirMensagemOk(getString(R.string.attention), message, PontosResgatadosActivity.this);
                return;
            }
        }

        Cliente cliente = (Cliente) retMap.get("CLIENTE");

        // A ResgatePremiacao entry in the server map selects the multi-coupon path; otherwise a
        // single confirmation is asked.
        if (retMap.get("ResgatePremiacao") != null) {
            // Placeholders: #1 becomes the client name, #2 the average days as Double.toString
            // (12.5 gives "12.5") and #3 the first score date.
            String message = getString(R.string.o_cliente_potuou_a_cada_x_dias);
            message = message.replace("#1", cliente.getNomeCliente());
            message = message.replace("#2", Double.toString((Double) retMap.get("avgDias")));
            message = message.replace("#3", ValidateDate.getDateTimeForView((Date) retMap.get("dtPrimeiraPontuacao")));

            // Set before leaving so that onResume closes the QR dialog when the user comes back.
            resgateMultiplo = true;

            // The extras give ResgateMultipoActivity the award map, the scanned store, the coupon
            // count, the summary message, the client name and a flag saying reverse validation is
            // in progress.
            Intent ic = new Intent(PontosResgatadosActivity.this, ResgateMultipoActivity.class);
            ic.putExtra("ResgatePremiacao", (HashMap<String, Object>) retMap.get("ResgatePremiacao"));
            ic.putExtra("loja", numLoja);
            ic.putExtra("qtdCupons", ((Integer) retMap.get("qtdCupons")).intValue());
            ic.putExtra("infoResgateMultiplo", message);
            ic.putExtra("validarResgateReverso", true);
            ic.putExtra("nomeCliente", cliente.getNomeCliente());

            startActivity(ic);

        } else {

            String message = getString(R.string.o_cliente_potuou_a_cada_x_dias);
            message = message.replace("#1", cliente.getNomeCliente());
            message = message.replace("#2", Double.toString((Double) retMap.get("avgDias")));
            message = message.replace("#3", ValidateDate.getDateTimeForView((Date) retMap.get("dtPrimeiraPontuacao")));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), PontosResgatadosActivity.this);
                            // Sends the scanned store and the saved password; the result arrives
                            // in resgateReversoAsyncCallback, which removes this wait dialog.
                            new ResgateReversoAsync(numLoja, senha, PontosResgatadosActivity.this, PontosResgatadosActivity.this).execute();
                        }
                    })
                    .setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Do nothing
                                }
                            });
            builder.create().show();

        }
    }

}
