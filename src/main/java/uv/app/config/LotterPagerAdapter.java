/*
 * Gives a FragmentPagerAdapter one page: getCount is 1, so getItem is only asked for position 0
 * and returns a new Lotter1Frag.
 */
package uv.app.config;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import florida.fragments.Lotter1Frag;

/** LotterActivity's pager: one page, the lottery picker. */
public class LotterPagerAdapter extends FragmentPagerAdapter {

    public LotterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return Lotter1Frag.newInstance();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
