package com.i3t.ecardfid.view.widget.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.i3t.ecardfid.util.ValidateDate;

import java.io.IOException;
import java.util.Date;

/**
 * Gson adapter for dates in the database format: "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" when
 * reading a date without time. Used with @JsonAdapter (PedidoREL.timestampPedido).
 */
public class DatabaseDateJsonAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(ValidateDate.getDateTimeForSqlite(value));
        }
    }

    /**
     * A text that neither format can parse is read as null.
     */
    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String value = in.nextString();
        Date date = ValidateDate.formatDbDatetoDatetime(value);
        if (date == null) {
            date = ValidateDate.formatDbDatetoDate(value);
        }
        return date;
    }
}
