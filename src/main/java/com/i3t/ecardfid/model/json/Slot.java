/*
 * Describes one time slot, horaInicio to horaFim as hour:minute strings, for an idRecurso,
 * together with desc, nomeSelecao, nomeAgenda and a selecionado flag; all strings default to
 * empty. Being Parcelable, the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. compareTo returns 0 for identical times and resource, and otherwise
 * orders two slots by turning their times into Dates on one shared calendar day.
 */
package com.i3t.ecardfid.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

public class Slot implements Comparable, Parcelable {

    private String horaInicio = "";
    private String horaFim = "";
    private int idRecurso = 0;
    private String desc = "";
    private String nomeSelecao = "";
    private boolean selecionado = false;
    private String nomeAgenda = "";

    public Slot() {
    }

    protected Slot(Parcel in) {
        horaInicio = in.readString();
        horaFim = in.readString();
        idRecurso = in.readInt();
        desc = in.readString();
        nomeSelecao = in.readString();
        // The boolean travels as a byte written as 1 or 0; any non-zero byte reads back as true.
        selecionado = in.readByte() != 0;
        nomeAgenda = in.readString();
    }

    public static final Creator<Slot> CREATOR = new Creator<Slot>() {
        @Override
        public Slot createFromParcel(Parcel in) {
            return new Slot(in);
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };

    public Slot(String horaInicio, String horaFim, int idRecurso, String desc, String nomeSelecao, boolean selecionado, String nomeAgenda) {
        this.horaInicio = horaInicio;
        this.horaFim = horaFim;
        this.idRecurso = idRecurso;
        this.desc = desc;
        this.nomeSelecao = nomeSelecao;
        this.selecionado = selecionado;
        this.nomeAgenda = nomeAgenda;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public int getIdRecurso() {
        return idRecurso;
    }

    public void setIdRecurso(int idRecurso) {
        this.idRecurso = idRecurso;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNomeSelecao() {
        return nomeSelecao;
    }

    public void setNomeSelecao(String nomeSelecao) {
        this.nomeSelecao = nomeSelecao;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public String getNomeAgenda() {
        return nomeAgenda;
    }

    public void setNomeAgenda(String nomeAgenda) {
        this.nomeAgenda = nomeAgenda;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    @Override
    public int compareTo(@NonNull Object compareTo) {

        if (!(compareTo instanceof Slot)) {
            return -1;
        }
        Slot compare = (Slot) compareTo;
        // Splitting runs before the equality test and does not throw on non-null strings. Parsing
        // happens only in the else branch, where a time without a colon or with non-numeric parts
        // throws ArrayIndexOutOfBoundsException or NumberFormatException. A null horaInicio or
        // horaFim on either slot throws NullPointerException here.
        String horaIni[] = this.horaInicio.split(":");
        String horaIniAux[] = compare.horaInicio.split(":");
        String horaFimArr[] = this.horaFim.split(":");
        String horaFimAux[] = compare.horaFim.split(":");
        // One instance is reused for all four times; its milliseconds are never reset, but all
        // four Dates share them, so the comparisons below are unaffected.
        Calendar cal = Calendar.getInstance();

        // Both time strings must match character for character, so "9:00" and "09:00" differ here;
        // desc, nomeSelecao, selecionado and nomeAgenda are ignored.
        if (horaFim.compareTo(compare.horaFim) == 0
                && (horaInicio.compareTo(compare.horaInicio) == 0)
                && idRecurso == compare.getIdRecurso()) {
            return 0;
        } else {
            // All four times share the same calendar day, only hour and minute differ
            cal.set(0, 0, 0, Integer.parseInt(horaIni[0]), Integer.parseInt(horaIni[1]), 0);
            Date dataIni = cal.getTime();
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaIniAux[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(horaIniAux[1]));
            Date dataIniAux = cal.getTime();
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaFimArr[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(horaFimArr[1]));
            Date dataFim = cal.getTime();
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horaFimAux[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(horaFimAux[1]));
            Date dataFimAux = cal.getTime();

            // Returns 1 only when this slot ends after the other starts and also starts after the
            // other ends. Example: 10:00-11:00 against 08:00-09:00 passes both tests, giving 1.
            // Overlapping 09:00-10:30 against 10:00-11:00 fails 09:00 > 11:00, giving -1.
            if (dataFim.compareTo(dataIniAux) > 0
                    && dataIni.compareTo(dataFimAux) > 0) {
                return 1;
            }
            return -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(horaInicio);
        dest.writeString(horaFim);
        dest.writeInt(idRecurso);
        dest.writeString(desc);
        dest.writeString(nomeSelecao);
        dest.writeByte((byte) (selecionado ? 1 : 0));
        dest.writeString(nomeAgenda);
    }
}
