// Stand-in for the date-time picker library the app calls; only the members the app uses. It
// shows Android's DatePickerDialog and then, when the types ask for hour or minute, a
// TimePickerDialog, and answers onSure with the chosen date and time (seconds zeroed).
package com.aitangba.pickdatetime;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickDialog {

    public static class Builder {
        // Type flags as the app passes them: year 1, month 2, day 4, hour 8, minute 16.
        private static final int HOUR = 8;
        private static final int MINUTE = 16;

        private int[] types;
        private Date currentDate;
        private Date startDate;
        private Date endDate;
        private OnSureListener onSureListener;

        public Builder setTypes(int... types) {
            this.types = types;
            return this;
        }

        public Builder setCurrentDate(Date date) {
            this.currentDate = date;
            return this;
        }

        public Builder setStartDate(Date date) {
            this.startDate = date;
            return this;
        }

        public Builder setEndDate(Date date) {
            this.endDate = date;
            return this;
        }

        public Builder setOnSureListener(OnSureListener listener) {
            this.onSureListener = listener;
            return this;
        }

        public void show(final Context context) {
            final Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            boolean time = false;
            for (int type : types) {
                time |= type == HOUR || type == MINUTE;
            }
            final boolean withTime = time;
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    c.set(year, month, dayOfMonth);
                    if (!withTime) {
                        onSureListener.onSure(c.getTime());
                        return;
                    }
                    new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            c.set(Calendar.MINUTE, minute);
                            onSureListener.onSure(c.getTime());
                        }
                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMinDate(startDate.getTime());
            dialog.getDatePicker().setMaxDate(endDate.getTime());
            dialog.show();
        }
    }
}
