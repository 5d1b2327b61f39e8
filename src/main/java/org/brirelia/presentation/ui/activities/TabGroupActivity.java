/*
 * Hosts a stack of child activities inside one ActivityGroup and shows the top child's window as
 * its own content. startChildActivity pushes a child id onto mIdList and displays that child. The
 * back key, handled in onKeyUp and onBackPressed, finishes the top child. That finish arrives in
 * finishFromChild, which destroys the child, pops its id and restarts the previous child's window.
 * When only one child is left, back or finish closes the group or its parent instead. The
 * removeChild methods finish several children at once.
 */
package org.brirelia.presentation.ui.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.app.AndroidApplication;
import org.brirelia.presentation.ui.utils.L;

public class TabGroupActivity extends ActivityGroup {
    /**
     * Child ids in start order; the last entry is the child on screen. An id is added only when
     * the manager returned a window for it.
     */
    private ArrayList<String> mIdList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mIdList == null)
            mIdList = new ArrayList<String>();
    }

    /**
     * This is called when a child activity of this one calls its
     * finish() method.
     *
     * @param child The activity making the call.
     */
    @Override
    public void finishFromChild(Activity child) {
        try {
            final LocalActivityManager manager = getLocalActivityManager();
            // An index below 1 means zero or one child, so the group finishes instead of popping.
            // For example, with [a, b] the index is 1: b is destroyed and removed, then a is
            // restarted from its own intent and its window is shown.
            int index = mIdList.size() - 1;

            if (index < 1) {
                finish();
                return;
            }

            manager.destroyActivity(mIdList.get(index), true);
            mIdList.remove(index);
            index--;
            String lastId = mIdList.get(index);
            Activity lastActivity = manager.getActivity(lastId);
            Intent lastIntent = lastActivity.getIntent();
            Window newWindow = manager.startActivity(lastId, lastIntent);
            setContentView(newWindow.getDecorView());
        } catch (NullPointerException exc) {
            removeChild();
        }
    }

    public void removeChild() {
        final LocalActivityManager manager = getLocalActivityManager();
        // Finishes children from the top down to index 1 and keeps the first child. With one child
        // it returns at once. With an empty list the index is -1 and the loop never runs.
        int index = mIdList.size() - 1;
        L.d("loop index: " + index);
        if (index == 0)
            return;
        else
            for (int i = index; i > 0; i--) {
                try {
                    L.d("clear i: " + i);
                    Activity active  = manager.getActivity(mIdList.get(i));
                    if (active != null) {
                        active.finish();
                    } else {
                        // A child the manager no longer holds posts 1006 to the app observable
                        // instead of being finished; any exception stops the loop.
                        getApp().getObservable().setValue(1006);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
    }

    public void removeChild(List<String> ids) {
        final LocalActivityManager manager = getLocalActivityManager();
        int index = mIdList.size() - 1;
        L.d("loop index: " + index);
        // The single-child guard looks at mIdList, not at ids; after that, only the given ids that
        // the manager still holds are finished.
        if (index == 0)
            return;
        else {
            int listSize = ids.size();
            for (int i = 0; i < listSize; i++) {
                String id = ids.get(i);
                Activity active  = manager.getActivity(id);
                if (active != null) {
                    active.finish();
                }
            }
        }
    }

    /**
     * This is called to have the new child Activity assigned to this Group.
     *
     * @param intent the intent for the child activity
     * @param id     the string name for unique storage and retrieval
     */
    public void startChildActivity(String id, Intent intent) {
        L.d("[startChildActivity]");
        // With FLAG_ACTIVITY_SINGLE_TOP, LocalActivityManager delivers the intent to an existing
        // child with the same id and component instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = getLocalActivityManager()
                .startActivity(id, intent);
        L.d((window != null) + ": (window!=null)");
        if (window != null) {
            mIdList.add(id);
            L.d((window.getDecorView() == null) + " window.getDecorView()==null");
            setContentView(window.getDecorView());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.d("key up: " + keyCode);
        // Consumes back on key down so that onKeyUp alone acts on it.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        L.d("key up: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Finishes the topmost child activity, or the parent when only one child is left.
     */
    @Override
    public void onBackPressed() {
        final int length = mIdList.size();
        L.d("length: " + length);
        // With two or more children, finishing the top one leads into finishFromChild; with one or
        // none, the parent activity is finished instead.
        if (length > 1) {
            try {
                final LocalActivityManager manager = getLocalActivityManager();
                final Activity current = manager.getActivity(mIdList.get(length - 1));
                current.finish();
            } catch (NullPointerException e) {
                L.e(e.toString());
            }
        }
        else
            getParent().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("requestCode" + requestCode);
        L.d("requestCode" + requestCode);
        // Both the intent and its data URI may be absent, so both are checked before logging.
        if (data != null && data.getData() != null) {
            L.d(data.getData().toString());
        }
        L.d("REQUEST_LOGIN_VK: " + requestCode);
    }

    public AndroidApplication getApp() {
        // The cast holds only while the application object is an AndroidApplication.
        return (AndroidApplication) getApplicationContext();
    }
}
