/*
 * Groups a list of Slot objects with an idRecurso and a list of idNo integers, and makes the group
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must keep one order: idRecurso, then slots, then idNo. Reordering either side alone
 * would misread every later value.
 */
package com.i3t.ecardfid.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HorarioAgendamento implements Parcelable {

    private int idRecurso = 0;
    /**
     * Both lists start empty rather than null, but the three-argument constructor and the setters
     * store whatever list is passed, null included.
     */
    private List<Integer> idNo = new ArrayList<>();
    private List<Slot> slots = new ArrayList<>();

    public HorarioAgendamento() {
    }

    public HorarioAgendamento(int idRecurso, List<Integer> idNo, List<Slot> slots) {
        this.idRecurso = idRecurso;
        this.idNo = idNo;
        this.slots = slots;
    }

    protected HorarioAgendamento(Parcel in) {
        idRecurso = in.readInt();
        // Rebuilds each Slot through Slot.CREATOR, mirroring the writeTypedList call in
        // writeToParcel.
        slots = in.createTypedArrayList(Slot.CREATOR);
        idNo = new ArrayList<>();
        // readList appends into the list it is given, hence the fresh ArrayList just above;
        // Integer's class loader is passed to unmarshal the boxed values.
        in.readList(idNo, Integer.class.getClassLoader());
    }

    public static final Creator<HorarioAgendamento> CREATOR = new Creator<HorarioAgendamento>() {
        @Override
        public HorarioAgendamento createFromParcel(Parcel in) {
            return new HorarioAgendamento(in);
        }

        @Override
        public HorarioAgendamento[] newArray(int size) {
            return new HorarioAgendamento[size];
        }
    };

    public int getIdRecurso() {
        return idRecurso;
    }

    public void setIdRecurso(int idRecurso) {
        this.idRecurso = idRecurso;
    }

    public List<Integer> getIdNo() {
        return idNo;
    }

    public void setIdNo(List<Integer> idNo) {
        this.idNo = idNo;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idRecurso);
        dest.writeTypedList(slots);
        dest.writeList(idNo);
    }
}
