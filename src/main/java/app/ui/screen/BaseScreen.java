/*
 * Holds what a screen needs (host activity, theme, a flag, container view, layout resource, entry
 * data and callback), filled in through setters that return the same object so calls can chain.
 * Subclasses implement show() using these fields; release() drops the activity reference and
 * empties the container.
 */
package app.ui.screen;

import android.app.Activity;
import android.view.ViewGroup;

import app.ui.callback.ScreenCallback;
import com.androidx.basis.fore.ent.BasisEntry;

public abstract class BaseScreen {
    public Activity activity;
    public int theme;
    public boolean flag;
    public ViewGroup container;
    public int layoutId;
    public BasisEntry entry;
    public ScreenCallback callback;

    public BaseScreen setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BaseScreen setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public BaseScreen setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public BaseScreen setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public BaseScreen setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BaseScreen setEntry(BasisEntry entry) {
        this.entry = entry;
        return this;
    }

    public BaseScreen setCallback(ScreenCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Clears only the activity and the container's child views; entry, callback and the other
     * fields keep their values.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Nothing here checks that the setters ran before show() is called.
     */
    public abstract void show();
}
