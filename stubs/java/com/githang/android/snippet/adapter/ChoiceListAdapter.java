// Stand-in for the adapter helper library's choice-list adapter the app calls; only the members
// the app uses. Rows are the holders themselves: Checkable views, so a ListView in a choice mode
// shows its checked state on each row's choice view.
package com.githang.android.snippet.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.List;

public class ChoiceListAdapter<T, H extends ChoiceListAdapter.DefaultChoiceView> extends BaseAdapter {
    private List<T> data;
    private final ItemCreator<T, H> creator;

    public ChoiceListAdapter(List<T> data, ItemCreator<T, H> creator) {
        this.data = data;
        this.creator = creator;
    }

    public void updateData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = convertView == null ? creator.createHolder(position, parent) : (H) convertView;
        creator.bindData(position, holder, getItem(position));
        return holder;
    }

    /** Wraps an inflated row, keeps the views it was told to hold, and checks the choice view. */
    public static class DefaultChoiceView extends FrameLayout implements Checkable {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();
        private int choiceId;
        private boolean checked;

        public DefaultChoiceView(Context context, View itemView) {
            super(context);
            this.itemView = itemView;
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public void hold(int id) {
            views.put(id, itemView.findViewById(id));
        }

        public void setChoiceId(int id) {
            choiceId = id;
        }

        public View get(int id) {
            return views.get(id);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            View choice = itemView.findViewById(choiceId);
            if (choice instanceof Checkable) {
                ((Checkable) choice).setChecked(checked);
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
