/*
 * RecyclerView adapter for appointments (Agendamento), binding each item_servico_agendado row with
 * the service and agenda names, date, start time, store name, a photo and a coloured status. The
 * store name comes from LojaDAO and the photo from ItemCardapioDAO using the appointment's
 * getIdNo. The list is held by reference, so a caller that changes it must notify the adapter.
 */
package com.i3t.ecardfid.view.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.db.DAO.ItemCardapioDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.ItemCardapio;
import com.i3t.ecardfid.model.json.Agendamento;
import com.i3t.ecardfid.util.ValidateDate;

import java.util.List;

public class AgendamentoAdapter extends RecyclerView.Adapter<AgendamentoAdapter.MyViewHolder> {

    private List<Agendamento> agendamentos;

    /**
     * Holds the row's views, looked up once at creation so that binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewNomeServico;
        private TextView textViewDataAgendamento;
        private TextView textViewHoraAgendamento;
        private TextView textViewLoja;
        private TextView textViewNomeLoja;
        private ImageView imageViewFotoServico;
        private TextView textViewStatus;

        public MyViewHolder(View view) {
            super(view);
            textViewNomeServico = view.findViewById(R.id.textView_nomeServico);
            textViewDataAgendamento = view.findViewById(R.id.textView_dataAgendamento);
            textViewHoraAgendamento = view.findViewById(R.id.textView_horaAgendamento);
            textViewLoja = view.findViewById(R.id.textView_loja);
            textViewNomeLoja = view.findViewById(R.id.textView_nomeLoja);
            imageViewFotoServico = view.findViewById(R.id.imageView_fotoServico);
            textViewStatus = view.findViewById(R.id.textView_status);
        }
    }


    public AgendamentoAdapter(List<Agendamento> agendamentos) {
        this.agendamentos = agendamentos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params,
        // while RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servico_agendado, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The adapter keeps no Context, so it takes one from a view in the holder for the DAOs and
        // colours.
        Context context = holder.textViewDataAgendamento.getContext();
        Agendamento agendamento = agendamentos.get(position);
        // The service name and agenda name are joined with the literal " com ".
        holder.textViewNomeServico.setText(agendamento.getNome() + " com " + agendamento.getNomeAgenda());
        holder.textViewDataAgendamento.setText(ValidateDate.getDateForView(agendamento.getData()));
        holder.textViewHoraAgendamento.setText(agendamento.getHoraInicio());
        LojaDAO lojaDAO = new LojaDAO(context);
        // The store number is unboxed with intValue, and the lookup result is dereferenced
        // directly, so a missing store throws here.
        holder.textViewNomeLoja.setText(lojaDAO.getLoja(agendamento.getNumLoja().intValue()).getNomeLoja());
        ItemCardapioDAO itemCardapioDAO = new ItemCardapioDAO(context);
        ItemCardapio itemCardapio = itemCardapioDAO.get(agendamento.getIdNo());
        // When there is no item or no photo, the image view is cleared.
        if (itemCardapio != null && itemCardapio.foto != null) {
            byte[] image = itemCardapio.foto;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeByteArray returns null for bytes it cannot decode, which also leaves the image
            // view empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            holder.imageViewFotoServico.setImageBitmap(bitmap);
        } else {
            // Clearing matters because a recycled holder would otherwise keep the previous
            // appointment's bitmap.
            holder.imageViewFotoServico.setImageBitmap(null);
        }
        // Status codes map as follows: 1 gives confirmado and 3 gives atendido, both in green; 4
        // gives nao_atendido and any other value gives confirmacao_pendente, both in red. Every
        // branch sets all three colours, so a recycled row never keeps the previous item's colour.
        if (agendamento.getStatus() == 1) {
            holder.textViewDataAgendamento.setTextColor(Color.parseColor("#3a8c56"));
            holder.textViewHoraAgendamento.setTextColor(Color.parseColor("#3a8c56"));
            holder.textViewStatus.setTextColor(Color.parseColor("#3a8c56"));
            holder.textViewStatus.setText(R.string.confirmado);
        } else if (agendamento.getStatus() == 3) {
            holder.textViewDataAgendamento.setTextColor(Color.parseColor("#3a8c56"));
            holder.textViewHoraAgendamento.setTextColor(Color.parseColor("#3a8c56"));
            holder.textViewStatus.setTextColor(Color.parseColor("#3a8c56"));
            holder.textViewStatus.setText(R.string.atendido);
        } else if (agendamento.getStatus() == 4) {
            holder.textViewDataAgendamento.setTextColor(Color.parseColor("#a02121"));
            holder.textViewHoraAgendamento.setTextColor(Color.parseColor("#a02121"));
            holder.textViewStatus.setTextColor(Color.parseColor("#a02121"));
            holder.textViewStatus.setText(R.string.nao_atendido);
        } else {
            holder.textViewDataAgendamento.setTextColor(Color.parseColor("#a02121"));
            holder.textViewHoraAgendamento.setTextColor(Color.parseColor("#a02121"));
            holder.textViewStatus.setTextColor(Color.parseColor("#a02121"));
            holder.textViewStatus.setText(R.string.confirmacao_pendente);
        }
    }


    @Override
    public int getItemCount() {
        return agendamentos.size();
    }
}
