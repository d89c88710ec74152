/*
 * Shows a tree of menu items stored locally through ItemCardapioDAO and lets the user walk down
 * into groups, search by name, open a detail popup for an item and like or unlike it. Navigation
 * keeps two stacks of parent items, one for normal browsing and one for browsing from search
 * results. Index 0 of each stack is the group currently shown: loadCardapio reads the active stack
 * to fill itens, and onBackPressed pops it. On creation the local data is shown at once while
 * UpdateCardapioAsync refreshes it, and that task's callbacks reload the list. Likes are written
 * locally first, sent with CurtirItemCardapioAsync, and rolled back when the request reports
 * failure.
 */
package com.i3t.ecardfid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.assync.CurtirItemCardapioAsync;
import com.i3t.ecardfid.assync.CurtirItemCardapioAsyncCallback;
import com.i3t.ecardfid.assync.UpdateCardapioAsync;
import com.i3t.ecardfid.assync.UpdateCardapioAsyncCallback;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.util.ImageUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtil;
import com.i3t.ecardfid.util.ViewUtils;
import com.i3t.ecardfid.view.widget.adapter.CardapioAdapter;
import com.i3t.ecardfid.view.widget.adapter.ClickListener;
import com.i3t.ecardfid.view.widget.adapter.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CardapioActivity extends ECardFidActivity
        implements UpdateCardapioAsyncCallback, PopupMenu.OnMenuItemClickListener,
        CurtirItemCardapioAsyncCallback, ViewUtils.DialogOkCallback {

    /**
     * Id of the OK dialog shown when the refresh ends with an empty list; dialogOkCallback matches
     * it to leave the screen.
     */
    private static final int SEM_SERVICOS = 313;

    RecyclerView recyclerView;
    /**
     * Items currently bound to the RecyclerView; positions from the touch listener index into this
     * list.
     */
    private List<ItemCardapio> itens;
    /**
     * Parent groups opened while browsing normally, deepest first: index 0 is the group being
     * shown, and an empty stack means the root level.
     */
    private List<ItemCardapio> pilhaItensCardapioPai;
    /**
     * Parent groups opened from search results, deepest first like pilhaItensCardapioPai; it is
     * only consulted while pesquisandoItens is true.
     */
    private List<ItemCardapio> pilhaItensCardapioPesquisa;
    /**
     * True only while the first download runs with no local items; taps are refused with a toast
     * until onFinishUpdate clears it.
     */
    private boolean carregandoCardapio = false;
    /**
     * Selects which of the two stacks loadCardapio, onBackPressed and atualizarCaminhoPercorrido
     * work on.
     */
    private boolean pesquisandoItens = false;

    /**
     * Item that a like toggle acts on; callers set it to the popup's item before opening the
     * popup.
     */
    private ItemCardapio itemCardapioSelecionado;
    private PopupWindow popupWindow;
    private View container;
    private LayoutInflater layoutInflater;
    /**
     * Item shown in the open popup; the phone and e-mail handlers and onRequestPermissionsResult
     * read its description after the popup has been built.
     */
    private ItemCardapio globalItem;

    private AutoCompleteTextView searchEditText;
    /**
     * Autocomplete source holding every item name, rebuilt on each loadCardapio call.
     */
    private ArrayAdapter<ItemCardapio> adapter;
    private Animation slide_up_anim;
    private Animation slide_down_anim;
    /**
     * Request code that onRequestPermissionsResult matches to place the pending call.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    private TextView textViewCaminho;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardapio_layout);

        pilhaItensCardapioPesquisa = new ArrayList<>();
        pilhaItensCardapioPai = new ArrayList<>();

        textViewCaminho = (TextView) findViewById(R.id.textViewCaminho);


        slide_up_anim = AnimationUtils.loadAnimation(this, R.anim.slide_up_anim);
        slide_down_anim = AnimationUtils.loadAnimation(this, R.anim.slide_down_anim);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
        // Running the hide animation at start makes its end listener set the search box to GONE,
        // so the screen opens without it.
        searchEditText.startAnimation(slide_down_anim);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit switches to search mode and lists whatever the autocomplete adapter
                // holds at that moment.
                loadCardapioSearch();
            }
        });
        // The box becomes visible when the slide-up starts and takes focus when it ends; the
        // slide-down listener hides it only once it has finished.
        slide_up_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchEditText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchEditText.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slide_down_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchEditText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TextView labelTitle = (TextView) findViewById(R.id.LabelTitle);
        // The title text is upper-cased with the device's default locale.
        labelTitle.setText(labelTitle.getText().toString().toUpperCase(Locale.getDefault()));

        ImageButton imageButton = (ImageButton) findViewById(R.id.BackImageButtom);
        imageButton.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageButton imageButton2 = (ImageButton) findViewById(R.id.SearchImageButtom);
        imageButton2.setColorFilter(ContextCompat.getColor(this, R.color.top_menu_text_color));
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // During the first download only a toast is shown, because itens may still be
                // empty or stale.
                if (carregandoCardapio) {
                    Toast.makeText(CardapioActivity.this, R.string.recovering_food_list, Toast.LENGTH_SHORT).show();
                } else {

                    // A group is pushed onto the active stack and its children are loaded; a leaf
                    // opens the detail popup instead.
                    if (!itens.get(position).isFolha) {
                        if (!pesquisandoItens) {
                            pilhaItensCardapioPai.add(0, itens.get(position));
                        } else {
                            pilhaItensCardapioPesquisa.add(0, itens.get(position));
                        }
                        loadCardapio();
                    } else {
                        itemCardapioSelecionado = itens.get(position);
                        popupItemCardapio(itemCardapioSelecionado);
                    }
                }

            }

            @Override
            public void onLongClick(View view, final int position) {
                // A long press opens the popup for any item, group or leaf, and is not blocked
                // while loading.
                itemCardapioSelecionado = itens.get(position);
                popupItemCardapio(itemCardapioSelecionado);
            }
        }));

        // Local data is loaded before the refresh starts, so itens is never null when its size is
        // checked below.
        loadCardapio();

        // With nothing stored locally a wait dialog is shown; onProgressUpdate removes it.
        if (itens.size() <= 0) {
            ViewUtils.exibirMensagemAguarde(R.string.recovering_food_list, R.string.wait, this);
            carregandoCardapio = true;
        }

        // Refreshes the stored menu in the background; onProgressUpdate and onFinishUpdate reload
        // the list from the database.
        new UpdateCardapioAsync(this, this).execute();

        atualizarCaminhoPercorrido();
    }

    /**
     * Builds the breadcrumb by walking the active stack from its last index to 0, so the oldest
     * group comes first. For example, tapping A and then B leaves the stack as [B, A], and the
     * loop writes the label, then the arrow and A, then the arrow and B.
     */
    private void atualizarCaminhoPercorrido() {
        StringBuilder sB = new StringBuilder();

        if (!pesquisandoItens) {
            sB.append(getString(R.string.produtos));
            for (int i = pilhaItensCardapioPai.size() - 1; i >= 0; i--) {
                sB.append(" ");
                sB.append(getString(R.string.sinal_seta));
                sB.append(" ");
                sB.append(pilhaItensCardapioPai.get(i).nome);
            }
        } else {
            sB.append(getString(R.string.pesquisa));
            for (int i = pilhaItensCardapioPesquisa.size() - 1; i >= 0; i--) {
                sB.append(" ");
                sB.append(getString(R.string.sinal_seta));
                sB.append(" ");
                sB.append(pilhaItensCardapioPesquisa.get(i).nome);
            }

        }
        textViewCaminho.setText(sB.toString());

    }

    /**
     * Toggles the search box: it slides out and hides the keyboard when visible, and slides in
     * otherwise.
     */
    private void search() {

        if (searchEditText.getVisibility() == View.VISIBLE) {
            searchEditText.startAnimation(slide_down_anim);
            ViewUtil.hideKeyboard(this, searchEditText);
        } else {
            searchEditText.startAnimation(slide_up_anim);
        }

    }

    /**
     * Enters search mode without touching the search stack. An ArrayAdapter attached to an
     * AutoCompleteTextView reports its filtered items through getCount and getItem, so the list
     * shows the current matches.
     */
    private void loadCardapioSearch() {

        pesquisandoItens = true;
        textViewCaminho.setText(getString(R.string.pesquisa));
        itens.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            itens.add(adapter.getItem(i));
        }
        startListView();

    }


    private void loadCardapio() {

        // The whole name list is reloaded and a new adapter is attached on every call, so
        // suggestions follow local changes such as a like toggle.
        ItemCardapio itemCardapioArray[] = new ItemCardapioDAO(this).loadAllNamesOrdered(false);
        adapter = new ArrayAdapter<ItemCardapio>(this, android.R.layout.simple_list_item_1, itemCardapioArray);
        searchEditText.setAdapter(adapter);
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                loadCardapioSearch();
            }
        });


        // While browsing, the top of the normal stack picks the children to load, or the root when
        // the stack is empty. In search mode an empty search stack ends search mode and falls back
        // to the normal stack's level, so any reload issued while search results are listed, such
        // as a refresh callback or a like, returns to browsing.
        if (!pesquisandoItens) {
            if (pilhaItensCardapioPai.size() <= 0) {
                itens = new ItemCardapioDAO(this).carregarRaiz(false);
            } else {
                itens = new ItemCardapioDAO(this).carregar(pilhaItensCardapioPai.get(0).idNo, false);
            }
        } else {
            if (pilhaItensCardapioPesquisa.size() <= 0) {
                pesquisandoItens = false;
                if (pilhaItensCardapioPai.size() > 0) {
                    itens = new ItemCardapioDAO(this).carregar(pilhaItensCardapioPai.get(0).idNo, false);
                } else {
                    itens = new ItemCardapioDAO(this).carregarRaiz(false);
                }
            } else {
                itens = new ItemCardapioDAO(this).carregar(pilhaItensCardapioPesquisa.get(0).idNo, false);
            }
        }
        atualizarCaminhoPercorrido();

        startListView();
    }

    private void startListView() {

        // A new layout manager and adapter are built on every call, so the list is redrawn from
        // the top.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // CardapioAdapter is given the logged-in flag read at this moment.
        recyclerView.setAdapter(new CardapioAdapter(itens, PreferencesUtil.isUserLoogedIn(this)));
    }


    private void popupItemCardapio(final ItemCardapio item) {
        globalItem = item;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cardapioLayout);

        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        // The project flag chooses between two popup layouts; the alternative one carries the
        // contact rows used below.
        if (PreferencesUtil.getIsValiconProject(this)) {
            container = layoutInflater.inflate(R.layout.popup_item_cardapio_alternativo, (ViewGroup) findViewById(R.id.popupItemCardapio), false);
        } else {
            container = layoutInflater.inflate(R.layout.popup_item_cardapio, (ViewGroup) findViewById(R.id.popupItemCardapio), false);
        }

        // Screen size in pixels, used to size and place the popup.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        TextView tv = (TextView) container.findViewById(R.id.nomeItem);
        tv.setText(item.nome);

        tv = (TextView) container.findViewById(R.id.descItem);
        tv.setText("");
        // A null or blank description leaves the text empty and skips the contact actions.
        if (item.descricao != null && !item.descricao.trim().isEmpty()) {
            tv.setText(item.descricao);

            if (PreferencesUtil.getIsValiconProject(this)) {
                final String addrNormalizado = normalizeAddressToGeolocalization(item.descricao);

                final LinearLayout telefoneLinearLayout = (LinearLayout) container.findViewById(R.id.telefoneLinearLayout);
                ImageView telefoneImageView = (ImageView) container.findViewById(R.id.phoneImageView);
                final LinearLayout emailLinearLayout = (LinearLayout) container.findViewById(R.id.emailLinearLayout);
                ImageView emailImageView = (ImageView) container.findViewById(R.id.amailImageView);
                final LinearLayout addrLinearLayout = (LinearLayout) container.findViewById(R.id.addrLinearLayout);
                ImageView addrImageView = (ImageView) container.findViewById(R.id.addrImageView);

                // Each contact icon starts in the active color and is greyed when the value parsed
                // for it is empty; the matching click handler checks again and does nothing in
                // that case.
                addrImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_geolocalization));
                addrImageView.setColorFilter(ContextCompat.getColor(this, R.color.selected_menu_first_page_color));
                if (addrNormalizado.trim().isEmpty()) {
                    addrImageView.setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color));
                }

                telefoneImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_local_phone));
                telefoneImageView.setColorFilter(ContextCompat.getColor(this, R.color.selected_menu_first_page_color));
                if (getTelefoneFromDescricao(globalItem.descricao).trim().isEmpty()) {
                    telefoneImageView.setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color));
                }

                emailImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_email));
                emailImageView.setColorFilter(ContextCompat.getColor(this, R.color.selected_menu_first_page_color));
                if (getEmailFromDescricao(globalItem.descricao).trim().isEmpty()) {
                    emailImageView.setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color));
                }

                addrLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (addrNormalizado.trim().isEmpty()) {
                            return;
                        }

                        // A geo URI with 0,0 and a q parameter asks a map app to search for the
                        // address text.
                        String uri = "geo:0,0?q=" + addrNormalizado;

                        showMap(Uri.parse(uri));
                    }
                });

                telefoneLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (getTelefoneFromDescricao(globalItem.descricao).trim().isEmpty()) {
                            return;
                        }
                        // The intent is built before the permission check; when the permission is
                        // missing, the request is made and this click ends.
                        Intent callScreenIntent = new Intent(Intent.ACTION_CALL);
                        callScreenIntent.setData(Uri.parse("tel:" + getTelefoneFromDescricao(globalItem.descricao)));

                        if (ActivityCompat.checkSelfPermission(CardapioActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // The call is placed in onRequestPermissionsResult once the permission is granted
                            ActivityCompat.requestPermissions(CardapioActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);

                            return;

                        }

                        startActivity(callScreenIntent);

                    }
                });

                emailLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (getEmailFromDescricao(globalItem.descricao).trim().isEmpty()) {
                            return;
                        }

                        // A mailto URI with ACTION_SENDTO, wrapped in a chooser titled with the
                        // given text.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", getEmailFromDescricao(globalItem.descricao), null));
                        startActivity(Intent.createChooser(emailIntent, "Enviar e-mail..."));

                    }
                });

            }

        }

        tv = (TextView) container.findViewById(R.id.precoItem);
        tv.setText("");
        // The price is hidden when it is null or not positive and in project mode; otherwise it is
        // printed with two decimals in the default locale, so 12.5 becomes 12.50 or 12,50.
        if (item.preco != null && item.preco > 0 && !PreferencesUtil.getIsValiconProject(this)) {
            tv.setText(getString(R.string.preco_real) + " " + String.format(Locale.getDefault(), "%.2f", item.preco));
        }

        ImageView iv = (ImageView) container.findViewById(R.id.fotoItem);

        // A grey copy of the launcher icon is the placeholder until a photo is decoded.
        Drawable d = ImageUtil.convertToGrayscale(ContextCompat.getDrawable(this, R.mipmap.ic_launcher));
        iv.setImageDrawable(d);

        if (item.foto != null) {
            byte[] bb = item.foto;
            BitmapFactory.Options opt = new BitmapFactory.Options();

            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap then
            // clears the placeholder.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length, opt);

            iv.setImageBitmap(bitmap);
        }

        final ImageView curtirItem = (ImageView) container.findViewById(R.id.curtirItem);
        // Likes are offered only for leaves, to logged-in users and outside project mode.
        if (item.isFolha && PreferencesUtil.isUserLoogedIn(this) && !PreferencesUtil.getIsValiconProject(this)) {

            curtirItem.setVisibility(View.VISIBLE);

            if (item.curtiu) {
                curtirItem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like));
            } else {
                curtirItem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_unlike));
            }

            curtirItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // curtirItem flips itemCardapioSelecionado.curtiu before returning, so the
                    // icon below already reflects the new value.
                    curtirItem();


                    ImageView curtirItem = (ImageView) container.findViewById(R.id.curtirItem);

                    if (!itemCardapioSelecionado.curtiu) {
                        curtirItem.setImageDrawable(ContextCompat.getDrawable(CardapioActivity.this, R.drawable.ic_unlike));
                    } else {
                        curtirItem.setImageDrawable(ContextCompat.getDrawable(CardapioActivity.this, R.drawable.ic_like));
                    }
                }
            });
        } else {
            curtirItem.setVisibility(View.GONE);
        }
        // The like button's word shows with it.
        container.findViewById(R.id.curtirRotulo).setVisibility(curtirItem.getVisibility());


        // The popup takes 80% of the screen width and 75% of its height, and the offsets below
        // centre it. On a 1080 by 1920 screen it is 864 by 1440 pixels, placed at x 108 and y 240.
        popupWindow = new PopupWindow(container, (int) (0.8 * width), (int) (0.75 * height), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        popupWindow.showAtLocation(linearLayout, Gravity.NO_GRAVITY, (int) ((0.2 * width) / 2), (int) ((0.25 * height) / 2));

    }

    /**
     * Does nothing when no installed app can handle the URI.
     */
    public void showMap(Uri geoLocation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(geoLocation);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * The toggled like value is written locally and the list is reloaded before the server request
     * starts. The in-memory flag is flipped before the request, which sends it.
     */
    private void curtirItem() {

        // The DAO gets the toggled value while the in-memory flag still holds the old one; the
        // flip below brings both into line.
        new ItemCardapioDAO(this).update(itemCardapioSelecionado.idNo, null, null, null, !itemCardapioSelecionado.curtiu, null, 0);
        loadCardapio();

        itemCardapioSelecionado.curtiu = !itemCardapioSelecionado.curtiu;
        new CurtirItemCardapioAsync(itemCardapioSelecionado, this, this).execute();
    }

    @Override
    public void onProgressUpdate() {

        // The first report from the refresh removes the wait dialog and shows the data stored so
        // far.
        ViewUtils.removerDialog();
        loadCardapio();
    }

    @Override
    public void onFinishUpdate() {

        // The success toast appears only when the screen started with no local items.
        if (carregandoCardapio) {
            Toast.makeText(this, R.string.dados_atualizados_com_sucesso, Toast.LENGTH_SHORT).show();
        }

        carregandoCardapio = false;

        // This tests the list from the previous load, before the reload below; with no items the
        // OK dialog leads to onBackPressed through dialogOkCallback.
        if (itens.size() == 0) {
            ViewUtils.exibirMensagemOk(getString(R.string.attention),
                    getString(R.string.nao_existem_servicos_cadastrados, getString(R.string.produtos).toLowerCase()),
                    SEM_SERVICOS, this, this);
        }
        loadCardapio();
    }

    @Override
    public void onBackPressed() {

        // While browsing, back pops one group, or leaves the screen at the root. In search mode it
        // pops one search group, or ends search mode when that stack is already empty, and always
        // stays on the screen.
        if (!pesquisandoItens) {
            if (pilhaItensCardapioPai.size() > 0) {
                pilhaItensCardapioPai.remove(0);
                loadCardapio();
            } else {
                super.onBackPressed();
            }
        } else {
            if (pilhaItensCardapioPesquisa.size() <= 0) {
                pesquisandoItens = false;
            } else {
                pilhaItensCardapioPesquisa.remove(0);
            }
            loadCardapio();
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the like and unlike entries are handled; returning false for others lets the menu
        // handle them itself.
        if (item.getItemId() == R.id.curtirItemCardapio || item.getItemId() == R.id.descurtirItemCardapio) {

            // Same local toggle and server request as curtirItem().
            new ItemCardapioDAO(this).update(itemCardapioSelecionado.idNo, null, null, null, !itemCardapioSelecionado.curtiu, null, 0);
            loadCardapio();

            itemCardapioSelecionado.curtiu = !itemCardapioSelecionado.curtiu;
            new CurtirItemCardapioAsync(itemCardapioSelecionado, this, this).execute();

            return true;
        } else {
            return false;
        }

    }

    @Override
    public void curtirItemCardapioAsyncCallback(boolean sucesso, ItemCardapio item) {

        // On failure the in-memory and stored flags are flipped back. For example, a like sent as
        // true is reset to false in both, and the list is reloaded.
        if (!sucesso) {
            Toast.makeText(this, getString(R.string.nao_foi_possivel_curti_descurtir_o_item_x_tente_mais_tarde, item.nome), Toast.LENGTH_SHORT).show();
            item.curtiu = !item.curtiu;
            new ItemCardapioDAO(this).update(item.idNo, null, null, null, item.curtiu, null, 0);
            loadCardapio();
        }
    }

    @Override
    public void dialogOkCallback(int dialogId) {
        // Only the empty-menu dialog triggers navigation.
        if (dialogId == SEM_SERVICOS) {
            onBackPressed();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The call intent is rebuilt from globalItem, which still holds the item whose
                    // popup asked for the permission.
                    Intent callScreenIntent = new Intent(Intent.ACTION_CALL);
                    callScreenIntent.setData(Uri.parse("tel:" + getTelefoneFromDescricao(globalItem.descricao)));
                    startActivity(callScreenIntent);

                }
                return;
            }
        }
    }

    // The description holds the address first; phone is wrapped in <T ... T>, e-mail in <E ... E>
    private String normalizeAddressToGeolocalization(String s) {
        // The address is the text before the first "<T", with any ", <<< ... >>>" segment cut out.
        // Tracing "R, <<<N>>> C<TpT>": the first split keeps "R, <<<N>>> C", the next split gives
        // "R" and "N>>> C", and the last split appends " C", giving "R C". With no "<T" the whole
        // description is used.
        String[] partes;

        String partele[] = s.split("<T");

        // A description starting with "<T" has no address part.
        if (partele[0].length() == 0) {
            return "";
        }

        if (partele.length > 1) {
            partes = partele[0].split(", <<<");
        } else {
            partes = s.split(", <<<");
        }

        String rua = partes[0];

        if (partes.length > 1) {
            partes = partes[1].split(">>>");
            if (partes.length > 1) {
                rua += partes[1];
            }
        }

        return rua;
    }

    /**
     * Returns the text between the first "<T" and the next "T>", or the rest of the string when
     * "T>" is absent. "x<T123T>y" gives "123", and no "<T" gives an empty string. String.split
     * takes a regex, but these markers contain no special characters.
     */
    private String getTelefoneFromDescricao(String s) {
        String[] partes;
        partes = s.split("<T");
        if (partes.length > 1) {
            String[] a;
            a = partes[1].split("T>");
            return a[0];
        } else {
            return "";
        }

    }

    /**
     * Same scheme as the phone lookup, using the "<E" and "E>" markers: "x<Ea@bE>" gives "a@b".
     */
    private String getEmailFromDescricao(String s) {
        String[] partes;
        partes = s.split("<E");
        if (partes.length > 1) {
            String[] a;
            a = partes[1].split("E>");
            return a[0];
        } else {
            return "";
        }

    }

    /**
     * Turns the description markup into display text: the "<<<" and ">>>" markers are dropped,
     * "<T" and "<E" become a new line with a "tel.: " or "e-mail: " label, "<A" becomes a new
     * line, and the closing markers are removed. "R<T1T>" becomes R, a line break, then "tel.: 1".
     */
    private String normalizeAddressToShow(String s) {
        s = s.replace("<<<", "");
        s = s.replace(">>>", "");
        s = s.replace("<T", "\ntel.: ");
        s = s.replace("T>", "");
        s = s.replace("<E", "\ne-mail: ");
        s = s.replace("E>", "");
        s = s.replace("<A", "\n");
        s = s.replace("A>", "");
        return s;
    }

}
