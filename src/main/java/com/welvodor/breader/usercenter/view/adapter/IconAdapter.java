package com.welvodor.breader.usercenter.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.usercenter.R;
import com.welvodor.breader.usercenter.common.SevenIconConstant;
import com.welvodor.breader.usercenter.model.SevenIconBean;
import com.welvodor.breader.usercenter.view.BKPreferenceActivity;
import com.welvodor.breader.usercenter.view.BKPrivacySetActivity;

import java.util.List;

/**
 * The user centre's icon menu: each entry shows its icon, name and reminder badge, and a tap
 * opens the entry's page (the coin mall and withdraw through the callback).
 */
public class IconAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<SevenIconBean> list;
    private final Callback callback;

    public IconAdapter(Activity activity, List<SevenIconBean> list, Callback callback) {
        this.activity = activity;
        this.list = list;
        this.callback = callback;
    }

    /** Entries that the fragment itself opens. */
    public interface Callback {
        void onCoinMall();

        void onCoinWithdraw();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SevenIconBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_item_icon, parent, false);
        final SevenIconBean bean = list.get(position);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(bean.getIcon());
        ((TextView) view.findViewById(R.id.tv_icon_name)).setText(bean.getName());
        TextView reminder = view.findViewById(R.id.tv_icon_reminder);
        reminder.setText(bean.getIconReminder());
        reminder.setVisibility(bean.getIconReminderState() == 1 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(bean.getName());
            }
        });
        return view;
    }

    private void open(String name) {
        String[] names = SevenIconConstant.mIconNames;
        if (name.equals(names[0])) {
            callback.onCoinMall();
        } else if (name.equals(names[1])) {
            callback.onCoinWithdraw();
        } else if (name.equals(names[2])) {
            Navigator.startVipActivity(activity, 1);
        } else if (name.equals(names[3])) {
            Navigator.startMainBrowser(AppConfigManager.getInstance().getRedPacketUrl(), "A4");
        } else if (name.equals(names[4])) {
            activity.startActivity(new Intent(activity, BKPreferenceActivity.class));
        } else if (name.equals(names[5])) {
            activity.startActivity(new Intent(activity, BKPrivacySetActivity.class));
        } else if (name.equals(names[6])) {
            Navigator.startChargeHistoryActivity();
        }
    }
}
