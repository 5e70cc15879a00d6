/*
 * Backs a list view with an ArrayList of NotifBean: count and items come straight from the list,
 * each id is the position, and getView puts a bean's title, two messages and date into a row.
 */
package uv.app.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import florida.lottery.results.R;

import java.util.ArrayList;

/** Shows each promo notification: title, both messages and date. */
public class NotifAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<NotifBean> list;
    /**
     * Subclasses may swap this in their constructor, since the inflate call reads it only when a
     * row is first made.
     */
    int rowLayout = R.layout.row_notif;

    public NotifAdapter(Context ctx, ArrayList<NotifBean> list) {
        mContext = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is kept and only its texts are set again, so scrolling does not inflate
        // new views.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(rowLayout, parent, false);
        }
        NotifBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tvNotifTitle)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tvNotifMsg1)).setText(bean.getMsg1());
        ((TextView) view.findViewById(R.id.tvNotifMsg2)).setText(bean.getMsg2());
        ((TextView) view.findViewById(R.id.tvNotifDate)).setText(bean.getDate());
        return view;
    }
}
