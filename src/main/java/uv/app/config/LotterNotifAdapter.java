/*
 * Reuses NotifAdapter's binding of title, messages and date with its own row layout, then also
 * sets each row's company text.
 */
package uv.app.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import florida.lottery.results.R;

import java.util.ArrayList;

/** Shows each saved pick of lottery numbers: the notification's texts and its company. */
public class LotterNotifAdapter extends NotifAdapter {

    public LotterNotifAdapter(Context ctx, ArrayList<NotifBean> list) {
        super(ctx, list);
        // Replaced before any row is inflated; this layout must hold tvNotifCompany as well as the
        // base class's views.
        rowLayout = R.layout.row_lotter_notif;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        ((TextView) view.findViewById(R.id.tvNotifCompany)).setText(list.get(position).getCompany());
        return view;
    }
}
