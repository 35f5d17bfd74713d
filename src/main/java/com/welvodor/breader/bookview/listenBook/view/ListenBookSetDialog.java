/*
 * Shows one listen setting as a bottom sheet. The constructor only stores the title, the choices,
 * the current value and the listener, and onCreate builds the views from them when the dialog is
 * first shown. The choices go to a ListenSetAdapter, which marks the current one and reports taps
 * to the same listener. The cancel button closes the dialog.
 */
package com.welvodor.breader.bookview.listenBook.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.dialog.CustomDialog;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.model.DialogSelectModel;

import java.util.List;

/**
 * A listen setting chosen from a list at the bottom of the screen (speed, timer, speaker): a
 * title over the choices, the current one marked.
 */
public class ListenBookSetDialog extends CustomDialog {

    private final String title;
    private final List<DialogSelectModel> dataList;
    private final String selectValue;
    private final ListenSetAdapter.OnItemClickListener listener;

    public ListenBookSetDialog(Activity activity, String title, List<DialogSelectModel> dataList, String selectValue,
                               ListenSetAdapter.OnItemClickListener listener) {
        super(activity);
        this.title = title;
        this.dataList = dataList;
        this.selectValue = selectValue;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_set_dialog);
        // The window is pinned to the bottom of the screen at full width and content height; when
        // getWindow returns null, the default layout stays.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.listen_set_title)).setText(title);
        RecyclerView list = findViewById(R.id.listen_set_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ListenSetAdapter(dataList, selectValue, listener));
        // Only cancel dismisses here; a tapped choice goes to the listener, and nothing in this
        // class closes the dialog afterwards.
        findViewById(R.id.listen_set_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
