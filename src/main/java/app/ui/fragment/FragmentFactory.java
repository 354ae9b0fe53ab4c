/*
 * Maps a tab tag to a new fragment. Each call whose tag matches one of the four TAG constants
 * builds a new instance, and any other tag yields null.
 */
package app.ui.fragment;

import com.lt.app.base.BaseFragment;
import com.lt.app.views.fragment.CartFragment;
import com.lt.app.views.fragment.CategoryFragment;
import com.lt.app.views.fragment.HomeFragment;
import com.lt.app.views.fragment.MineFragment;

public class FragmentFactory {
    public static BaseFragment createFragment(String tag){
        if(HomeFragment.TAG.equals(tag)){
            return new HomeFragment();
        }else if(CategoryFragment.TAG.equals(tag)){
            return new CategoryFragment();
        }else if(CartFragment.TAG.equals(tag)){
            return new CartFragment();
        }else if(MineFragment.TAG.equals(tag)){
            return new MineFragment();
        }
        return null;
    }
}
