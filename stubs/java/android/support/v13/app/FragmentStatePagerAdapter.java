// Stand-in for android.support.v13.app.FragmentStatePagerAdapter (support-v13, not served): pages
// of android.app.Fragment that are removed while off screen, keeping only their saved state.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends FragmentAdapterBase {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * These states live only in memory, since this stub has no saveState or restoreState, which
     * the library uses to keep them in the pager's saved state.
     */
    private final ArrayList<Fragment.SavedState> states = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        Fragment fragment = getItem(position);
        if (position < states.size() && states.get(position) != null) {
            fragment.setInitialSavedState(states.get(position));
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        setShown(fragment, false);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        while (states.size() <= position) {
            states.add(null);
        }
        states.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);
        transaction().remove(fragment);
    }
}
