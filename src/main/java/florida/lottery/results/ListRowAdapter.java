/*
 * Turns each int array of a two-dimensional list into one row of number balls from
 * row_lotter_numbers. The first four cells always show values. The fifth depends on the white and
 * red counts given at construction, and the sixth and seventh appear only when a row is long
 * enough.
 */
package florida.lottery.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListRowAdapter extends BaseAdapter {

    int[][] nums;
    int countRd,countWt;
    Context mContext;
    /**
     * The white count comes before the red one here, the reverse of the field order.
     */
    public ListRowAdapter(Context ctx,int[][] list,int countWhite,int countRed){
        mContext=ctx;
        nums=list;
        countRd=countRed;
        countWt=countWhite;
    }
    @Override
    public int getCount() {
        return nums.length;
    }

    @Override
    public Object getItem(int position) {
        return nums[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vi;
        // A recycled row keeps the text, colors and visibility set for its earlier position unless
        // a branch below overwrites them.
        if (view == null)
            vi = mInflater.inflate(R.layout.row_lotter_numbers, null);
        else
            vi = view;
        TextView tvB1= vi.findViewById(R.id.tvB1);
        TextView tvB2= vi.findViewById(R.id.tvB2);
        TextView tvB3= vi.findViewById(R.id.tvB3);
        TextView tvB4= vi.findViewById(R.id.tvB4);
        TextView tvB5= vi.findViewById(R.id.tvB5);
        TextView tvB6= vi.findViewById(R.id.tvB6);
        TextView tvB7= vi.findViewById(R.id.tvB7);

        tvB1.setText(String.valueOf(nums[position][0]));
        tvB2.setText(String.valueOf(nums[position][1]));
        tvB3.setText(String.valueOf(nums[position][2]));
        tvB4.setText(String.valueOf(nums[position][3]));

        // With four white balls the fifth cell is the red one: for countWhite 4 and countRed 1 the
        // value at index 4 gets a red circle and white text, and with no red it is hidden.
        if(countWt==4 && countRd>=1){
            tvB5.setText(String.valueOf(nums[position][4]));
            tvB5.setBackgroundResource(R.drawable.circle_red);
            tvB5.setTextColor(mContext.getResources().getColor(R.color.white));
        }else if(countWt==4){
            tvB5.setVisibility(View.GONE);
        }else{
            tvB5.setText(String.valueOf(nums[position][4]));
        }
        if(nums[position].length>5){
            tvB6.setVisibility(View.VISIBLE);
            tvB6.setText(String.valueOf(nums[position][5]));
        }else{
            tvB6.setVisibility(View.GONE);
        }
        // With no red ball, cells six and seven get the plain circle and black text; otherwise
        // their layout styling is left as it is.
        if(countRd==0){
            tvB6.setBackgroundResource(R.drawable.circle);
            tvB6.setTextColor(mContext.getResources().getColor(R.color.black));

            tvB7.setBackgroundResource(R.drawable.circle);
            tvB7.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Only a seven-element row shows the seventh cell; a six-element row hides it.
        if(nums[position].length==7){
            tvB7.setVisibility(View.VISIBLE);
            tvB7.setText(String.valueOf(nums[position][6]));
        }else{
            tvB7.setVisibility(View.GONE);
        }
        return vi;
    }
}
