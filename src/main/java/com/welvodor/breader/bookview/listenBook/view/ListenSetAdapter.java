/*
 * Binds a list of DialogSelectModel choices to rows of a single text view and marks as current the
 * row whose value equals the value passed in. Taps go to an optional listener with the tapped
 * row's position, value and display text. The list and the current value are fixed at
 * construction, so showing a new choice needs a new adapter.
 */
package com.welvodor.breader.bookview.listenBook.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.model.DialogSelectModel;

import java.util.List;

/**
 * The choices of a listen setting dialog, the chosen one marked; a tap tells the listener.
 */
public class ListenSetAdapter extends RecyclerView.Adapter<ListenSetAdapter.ItemHolder> {

    /** Told which choice was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position, String selectValue, String showContent);
    }

    private final List<DialogSelectModel> dataList;
    private final String selectValue;
    private final OnItemClickListener listener;

    public ListenSetAdapter(List<DialogSelectModel> dataList, String selectValue, OnItemClickListener listener) {
        this.dataList = dataList;
        this.selectValue = selectValue;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_set_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final DialogSelectModel item = dataList.get(position);
        holder.text.setText(item.showContent);
        // The row is marked through the view's selected state, so the layout's selector draws it;
        // an item with a null value is never marked. For example, with the current value "1.5",
        // only the choice whose selectValue is "1.5" is selected.
        holder.text.setSelected(item.selectValue != null && item.selectValue.equals(selectValue));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so the
                    // values come from the row the holder shows now.
                    int at = holder.getAdapterPosition();
                    listener.onItemClick(at, dataList.get(at).selectValue, dataList.get(at).showContent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ItemHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.listen_set_item_text);
        }
    }
}
