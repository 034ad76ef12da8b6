package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;

/**
 * An SDK screen that shows its BaseFragments, one on top of the other, in R.id.id_content.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.id_content);
        setContentView(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, false);
    }

    /**
     * Shows fragment on top; when earlyRemoveByThis is true the current fragment is removed first.
     */
    public void addFragment(BaseFragment fragment, boolean earlyRemoveByThis) {
        FragmentManager manager = getFragmentManager();
        if (earlyRemoveByThis && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.id_content, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the top fragment; the screen stays open, for the login flow it started (or the back
     * key) to finish it.
     */
    public void removeFragment() {
        getFragmentManager().popBackStack();
    }
}
