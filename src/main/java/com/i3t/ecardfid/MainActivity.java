/*
 * Builds the home screen: five menu slots configured from stored preferences, a bottom bar with
 * settings and messages, and a popup ad fetched when the network is available. GetPropagandaAsync
 * returns the ad to getPropagandaAsyncCallback, which hands it to popupAdvertising. The messages
 * button is enabled or disabled in onResume from the PERSIST_USER_LOGIN flag that LoginActivity
 * writes. Reward-check results are shown as dialogs, and a yes answer in the yes/no dialog opens
 * the client profile.
 */
package com.i3t.ecardfid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.i3t.ecardfid.assync.ChecarRecompensasAsyncCallback;
import com.i3t.ecardfid.assync.GetPropagandaAsync;
import com.i3t.ecardfid.assync.GetPropagandaAsyncCallback;
import com.i3t.ecardfid.model.Propaganda;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.NetworkUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends ECardFidActivity
        implements ChecarRecompensasAsyncCallback, ViewUtils.DialogSimNaoCallback, GetPropagandaAsyncCallback {

    /**
     * Kept as a field because onResume changes its colour and click listener each time the screen
     * comes back.
     */
    private ImageButton imgButtonMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_page_layout);

        // Facebook
        if (!FacebookSdk.isInitialized()) {
            // The SDK is initialised only when it is not already initialised in this process.
            FacebookSdk.sdkInitialize(this.getApplicationContext());
            AccessTokenTracker tracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    currentAccessToken = AccessToken.getCurrentAccessToken();
                }
            };
        }

        ECardFidUtil eCardFidUtil = new ECardFidUtil(this);

        Button btnFidelidade = findViewById(R.id.fidelidade_button);
        ImageButton btnImgFidelidade = findViewById(R.id.fidelidade_imageButton);
        // Each slot is styled with the same base colour; which screen it opens comes from the
        // stored preferences read through PreferencesUtil.
        eCardFidUtil.configureFidelidadeButton(btnImgFidelidade, btnFidelidade, R.color.menu_first_page_color);

        Button btnMenu1 = findViewById(R.id.menu1_button);
        ImageButton btnImageMenu1 = findViewById(R.id.menu1_imageButton);
        eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu1(this), btnMenu1, btnImageMenu1, R.color.menu_first_page_color);

        Button btnMenu2 = findViewById(R.id.menu2_button);
        ImageButton btnImageMenu2 = findViewById(R.id.menu2_imageButton);
        eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu2(this), btnMenu2, btnImageMenu2, R.color.menu_first_page_color);

        Button btnMenu3 = findViewById(R.id.menu3_button);
        ImageButton btnImageMenu3 = findViewById(R.id.menu3_imageButton);
        eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu3(this), btnMenu3, btnImageMenu3, R.color.menu_first_page_color);

        Button btnMenu4 = findViewById(R.id.menu4_button);
        ImageButton btnImageMenu4 = findViewById(R.id.menu4_imageButton);
        eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu4(this), btnMenu4, btnImageMenu4, R.color.menu_first_page_color);

        ImageButton btnImgMenu5 = findViewById(R.id.menu5_imageButton);
        // Menu 5 has only an image button, so null is passed in place of the text button.
        eCardFidUtil.configureMenuButton(PreferencesUtil.getMenu5(this), null, btnImgMenu5, R.color.menu_first_page_color);

        ImageButton imgBtnBottomIni = findViewById(R.id.BottomButtonIni);
        imgButtonMsg = findViewById(R.id.BottomButtonMensagens);
        ImageButton imgBtnBottomAtualizar = findViewById(R.id.BottomButtonAtualizar);
        ImageButton imgBtnBottomConfiguracao = findViewById(R.id.BottomButtonConfiguracao);

        // Settings is the only bottom button that gets a listener here; the messages listener is
        // set in onResume.
        imgBtnBottomConfiguracao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ConfiguracaoActivity.class);
                startActivity(intent);
            }
        });

        // The home icon gets the selected colour, refresh gets the unavailable colour and no
        // listener, and settings gets the normal colour.
        imgBtnBottomIni.setColorFilter(getResources().getColor(R.color.selected_menu_first_page_color));
        imgBtnBottomAtualizar.setColorFilter(getResources().getColor(R.color.unavailable_menu_first_page_color));
        imgBtnBottomConfiguracao.setColorFilter(getResources().getColor(R.color.menu_first_page_color));

        // The ad is requested only when the network is up; offline, no popup appears.
        if (NetworkUtil.isNetworkEnable(this)) {
            new GetPropagandaAsync(PreferencesUtil.getIdEstabelecimento(this), this, this).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCES_FILE",MODE_PRIVATE);
        // The flag is read on every resume, so a logout made on another screen disables the button
        // when the user comes back.
        boolean isUserLoggedIn = sharedPreferences.getBoolean("PERSIST_USER_LOGIN",false);

        if (isUserLoggedIn){
            imgButtonMsg.setColorFilter(getResources().getColor(R.color.menu_first_page_color));
            imgButtonMsg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, MensagensActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            imgButtonMsg.setColorFilter(getResources().getColor(R.color.unavailable_menu_first_page_color));
            // Removing the listener makes the greyed button ignore taps.
            imgButtonMsg.setOnClickListener(null);
        }

    }

    @Override
    public void checarRecompensasAsyncCallback(HashMap<Integer, String> propagandasUsadas, int result) {
        ViewUtils.removerDialog();
        if(result == 3) {
            ViewUtils.exibirMensagemContratoInativo(this);
        }if (result == 2) {
            ViewUtils.exibirMensagemOk(R.string.attention, R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde, this);
        } else if (result == 1){
            StringBuilder msg = new StringBuilder();
            // Keys are sorted ascending so entries appear by coupon count, and -1, the smallest,
            // comes first. Each key other than -1 is both the plural quantity and the first format
            // argument, with the reward name as the second. For example, keys 1 and 3 give two
            // lines in the singular and plural forms.
            List<Integer> keyList = new ArrayList<>(propagandasUsadas.keySet());
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++){
                int key = keyList.get(i);
                String propagandaName = propagandasUsadas.get(key);
                if (key != -1){
                    msg.append(getResources().getQuantityString(R.plurals.usando_x_cupons_y_premio, key, key, propagandaName));
                    //Se não for o último.
                    if (i < keyList.size() - 1){
                        msg.append("\n\n");
                    }

                }else {
                    // A -1 key holds ready-made text, which is appended as it is.
                    msg.append(propagandaName);
                }
            }
            ViewUtils.exibirMensagemOk(getString(R.string.recompensas_uppercase), msg.toString(), this);

        }
    }

    @Override
    public void dialogSimNaoCallback(boolean result, int requestCode) {
        ViewUtils.removerDialog();
        // The request code is ignored; any yes answer opens the client profile.
        if (result) {
            startActivity(new Intent(this, PerfilDoClienteActivity.class));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void popupAdvertising(Propaganda propaganda) {

        // Does nothing when there is no ad or the banner has no bytes.
        if (propaganda != null && propaganda.getBanner() != null && propaganda.getBanner().length != 0) {
            RelativeLayout relativeLayout = findViewById(R.id.mainPageRelativeLayout);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.popup_advertising, (ViewGroup) findViewById(R.id.popupAdvertising),false);

            DisplayMetrics displayMetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // The popup takes 90% of the screen width and 80% of its height, and is offset by half
            // of the remaining margin so it sits centred. For example, on 1080x1920 it is 972x1536
            // at (54, 192).
            final PopupWindow popupWindow = new PopupWindow(layout, (int) (width * 0.9), (int) (height * 0.8), true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // The transparent background gives the popup a drawable, so touches outside it can
            // dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setElevation needs API 21, which is why this method and its caller carry
            // @RequiresApi(LOLLIPOP).
            popupWindow.setElevation(20);
            popupWindow.showAtLocation(relativeLayout, Gravity.NO_GRAVITY, (int) ((width * 0.1) / 2), (int) ((height * 0.2) / 2));

            ImageView advertisingImage = layout.findViewById(R.id.advertisingImageView);

            BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
            // If the bytes are not a decodable image, decodeByteArray returns null and the image
            // view stays empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(propaganda.getBanner(), 0, propaganda.getBanner().length, bitmapOption);
            advertisingImage.setImageBitmap(bitmap);

            // The image becomes clickable only when the link is non-blank.
            if (propaganda.getLink() != null && !propaganda.getLink().trim().equals("")) {
                advertisingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read when the image is tapped and opened by any app that
                        // handles ACTION_VIEW for that URI.
                        String url = propaganda.getLink();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // No installed app can open this link; the tap does nothing.
                        }
                    }
                });
            }

            ImageButton btnClose = layout.findViewById(R.id.closeAdvertisingImageButton);
            btnClose.setBackgroundResource(R.drawable.ic_close);

            // The close button, a tap outside or the back key dismisses the popup.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void getPropagandaAsyncCallback(Propaganda propaganda) {
        // A null ad is ignored, so the home screen stays without a popup.
        if (propaganda != null) {
            popupAdvertising(propaganda);
         }
    }

}
