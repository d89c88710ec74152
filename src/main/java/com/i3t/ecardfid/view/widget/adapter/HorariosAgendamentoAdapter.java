/*
 * Shows appointment time slots in a RecyclerView, one row per Slot, with the start time and a
 * description naming the service and the schedule. A slot whose selection flag is set also reveals
 * a highlighted band naming the chosen service. The adapter only reads that flag, so a change
 * appears once the adapter is notified and the row is rebound.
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
import com.i3t.ecardfid.model.json.Slot;

import java.util.List;

public class HorariosAgendamentoAdapter extends RecyclerView.Adapter<HorariosAgendamentoAdapter.MyViewHolder> {

    private List<Slot> horariosList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewHorario;
        private TextView textView_nomeServico;
        private LinearLayout linearLayoutTimeSlotBackground;
        private ImageView imageViewPlusIcon;
        private TextView textViewDescricao;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewHorario = (TextView) itemView.findViewById(R.id.textView_horario);
            textView_nomeServico = (TextView) itemView.findViewById(R.id.textView_nomeServico);
            linearLayoutTimeSlotBackground = (LinearLayout) itemView.findViewById(R.id.linearLayout_timeSlotBackground);
            imageViewPlusIcon = (ImageView) itemView.findViewById(R.id.imageView_plusIcon);
            textViewDescricao = (TextView) itemView.findViewById(R.id.textView_descricao);

        }
    }


    public HorariosAgendamentoAdapter(List<Slot> horariosList) {
        this.horariosList = horariosList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slot_agendamento_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Context context = holder.textViewHorario.getContext();
        // Keeps the first five characters of the start time, e.g. 08:30:00 becomes 08:30; a
        // shorter string would throw StringIndexOutOfBoundsException.
        holder.textViewHorario.setText(horariosList.get(position).getHoraInicio().substring(0,5));
        holder.textViewDescricao.setText(horariosList.get(position).getDesc() + " com " + horariosList.get(position).getNomeAgenda());
        // Both branches run on every bind, so a recycled row drops a stale highlight. INVISIBLE
        // rather than GONE keeps the band's space in the layout, so the row does not change size
        // when the selection toggles.
        if (horariosList.get(position).isSelecionado()) {
            holder.linearLayoutTimeSlotBackground.setVisibility(View.VISIBLE);
            holder.textView_nomeServico.setText(horariosList.get(position).getNomeSelecao() + " com "  + horariosList.get(position).getNomeAgenda());
        }else
            holder.linearLayoutTimeSlotBackground.setVisibility(View.INVISIBLE);
        // The plus icon is tinted with the app text colour on every bind.
        holder.imageViewPlusIcon.setColorFilter(ContextCompat.getColor(context, R.color.texto_app_color));
    }

    @Override
    public int getItemCount() {
        return horariosList.size();
    }

}
