/*
 * Shows the invitations a user has sent in a RecyclerView, or a single placeholder row when there
 * are none. The length of the invitation array drives every decision: onCreateViewHolder picks the
 * layout from it, getItemCount reports at least one row, and onBindViewHolder fills fields only
 * when it is non-zero. Tapping a filled row passes the invitation at that position, together with
 * the link held by the same Convites object, to the callback.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.model.json.Convite;
import com.i3t.ecardfid.model.json.Convites;
import com.i3t.ecardfid.util.ValidateDate;

public class ConviteAdapter extends RecyclerView.Adapter<ConviteAdapter.ViewHolder> {

    /**
     * Each method here reads getConvites().length, so the array it returns must be non-null.
     */
    private Convites convites;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    private CompartilharCodigoPromocional callback;

    public ConviteAdapter(Convites convites, CompartilharCodigoPromocional callback) {
        this.convites = convites;
        this.callback = callback;
    }

    @Override
    public ConviteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on the list, not on viewType. With one or more invitations, every
        // holder uses the sent-invite layout and looks up its views. With none, the single holder
        // uses the placeholder layout and skips both the view lookup and the click listener.
        if (convites.getConvites().length > 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_convite_enviado, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_convite_nao_enviado, parent, false);
            return new ViewHolder(view, false);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With an empty list, the single placeholder row has no fields to fill, so nothing is
        // bound.
        if (convites.getConvites().length > 0) {
            Convite convite = convites.getConvites()[position];
            Context context = holder.textViewNomeConvidado.getContext();
            holder.textViewValidoAte.setText(context.getString(R.string.valido_ate_2pts_x, ValidateDate.getDateForView(convite.getDataValidadeConvite())));
            holder.textViewNomeConvidado.setText(convite.getNomeConvidado());
            // The flag is a boxed number, so the null check must come first or the comparison
            // would unbox null and throw; only the value 1 counts as scored.
            if (convite.getConvidadoJaPontuou()!=null && convite.getConvidadoJaPontuou() == 1) {
                holder.imageViewPontuou.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_on));
                holder.textViewPontuacaoAmigo.setText(context.getString(R.string.pontuou_em, ValidateDate.getDateTimeForView(convite.getDataPontuacaoConvidado())));
            } else {
                holder.imageViewPontuou.setImageDrawable(ContextCompat.getDrawable(context,  R.drawable.ic_checkbox_off));
                holder.textViewPontuacaoAmigo.setText(context.getString(R.string.ainda_nao_pontuou));
            }
            if (convite.getDataValidacaoCodigo()!=null) {
                holder.imageViewCadastrou.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_on));
                // Once the code has been validated, the expiry date, code and contacts no longer
                // apply. The else branch makes them visible again because holders are recycled
                // between rows.
                holder.textViewValidoAte.setVisibility(View.GONE);
                holder.textViewCadastroAmigo.setText(context.getString(R.string.cadastrou_em, ValidateDate.getDateTimeForView(convite.getDataValidacaoCodigo())));
                holder.textViewCodigo.setVisibility(View.GONE);
                holder.linearLayoutContatos.setVisibility(View.GONE);
            } else {
                holder.imageViewCadastrou.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checkbox_off));
                holder.textViewCadastroAmigo.setText(context.getString(R.string.ainda_nao_cadastrou));
                holder.textViewValidoAte.setVisibility(View.VISIBLE);
                holder.textViewCodigo.setVisibility(View.VISIBLE);
                holder.linearLayoutContatos.setVisibility(View.VISIBLE);
            }
            // Set in both branches. When the code has been validated, the view is already hidden,
            // so this text is only seen for unvalidated invitations.
            holder.textViewCodigo.setText(holder.textViewCodigo.getContext().getString(R.string.codigo_2pts_x, convite.getCodigoPromocional()));
            StringBuilder listaContatos = new StringBuilder();
            String[] contatos = convite.getContatos();
            // Each contact becomes its own dash-prefixed line, e.g. contacts {"x","y"} give "-
            // x\n- y\n". An empty array leaves the text blank, while a null array would throw
            // here.
            for (String s : contatos) {
                listaContatos.append("- ");
                listaContatos.append(s);
                listaContatos.append("\n");
            }
            holder.textViewContatos.setText(listaContatos);
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1, so the placeholder row still appears when there are no invitations; three
        // invitations give 3.
        return convites.getConvites().length > 0 ? convites.getConvites().length : 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textViewCodigo;
        private TextView textViewValidoAte;
        private TextView textViewNomeConvidado;
        private ImageView imageViewCadastrou;
        private LinearLayout linearLayoutContatos;
        private TextView textViewCadastroAmigo;
        private ImageView imageViewPontuou;
        private TextView textViewPontuacaoAmigo;
        private TextView textViewContatos;
        private void findViews(View view) {
            textViewCodigo = view.findViewById(R.id.textView_codigo);
            textViewContatos = view.findViewById(R.id.textView_contatos);
            textViewValidoAte = view.findViewById(R.id.textView_validoAte);
            textViewNomeConvidado = view.findViewById(R.id.textView_nomeConvidado);
            imageViewCadastrou = view.findViewById(R.id.imageView_cadastrou);
            imageViewPontuou = view.findViewById(R.id.imageView_pontuou);
            linearLayoutContatos = view.findViewById(R.id.linearLayout_contatos);
            textViewCadastroAmigo = view.findViewById(R.id.textView_cadastroAmigo);
            textViewPontuacaoAmigo = view.findViewById(R.id.textView_pontuacaoAmigo);
        }

        /**
         * With checkValue false, the holder is a placeholder: its view fields stay null and it
         * never receives clicks, so it must not be bound with invitation data.
         */
        public ViewHolder(View itemView, boolean checkValue) {
            super(itemView);
            if (checkValue) {
                findViews(itemView);
                itemView.setOnClickListener(this);
            }
        }

        public ViewHolder(View itemView) {
            this(itemView, true);
        }

        @Override
        public void onClick(View view) {
            if (callback != null) {
                // getAdapterPosition gives the row's current index into the invitation array. Only
                // holders built with checkValue true have this listener, so the array is non-empty
                // here.
                callback.compartilharCodigoPromocional(convites.getConvites()[getAdapterPosition()], convites.getLink());
            }
        }
    }
}
