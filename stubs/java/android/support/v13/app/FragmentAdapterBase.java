// Part of the stand-ins for android.support.v13.app.FragmentPagerAdapter and
// FragmentStatePagerAdapter (support-v13, not served): what both share.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

abstract class FragmentAdapterBase extends PagerAdapter {
    final FragmentManager fragmentManager;
    FragmentTransaction transaction;
    private Fragment primary;

    FragmentAdapterBase(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    static void setShown(Fragment fragment, boolean shown) {
        fragment.setMenuVisibility(shown);
        fragment.setUserVisibleHint(shown);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                setShown(primary, false);
            }
            if (fragment != null) {
                setShown(fragment, true);
            }
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
