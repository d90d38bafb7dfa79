/*
 * Hosts a ContentFragment as the whole screen, starting at the external storage root, and turns
 * the back key into one step up the directory tree. The current directory lives in the shared
 * globleVarables.StrPath. onBackPressed rewrites it to its parent, resets the fragment's menu
 * items and reloads the fragment with the new path. Only when StrPath already equals the storage
 * root does the default back behavior run.
 */
package com.tallazo.fileexplorer;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

public class ContentActivity extends AppCompatActivity {
    boolean back = false;
    ContentFragment contentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentFragment = new ContentFragment();
        // displayArticle gets the root path before the transaction below attaches the fragment.
        contentFragment.displayArticle(true,Environment.getExternalStorageDirectory().toString());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, contentFragment).commit();
    }

    @Override
    public void onBackPressed() {
        String storageRoot = Environment.getExternalStorageDirectory().toString();
        // The root test is a case-insensitive string match. With root R, a press from R/DCIM moves
        // StrPath to R, and the next press takes this branch.
        if (globleVarables.StrPath.equalsIgnoreCase(storageRoot)) {
            super.onBackPressed();
            return;
        }
        globleVarables.StrPath = new File(globleVarables.StrPath).getParent();
        // menu1 is read without a null check, so the fragment's options menu must exist before
        // back is pressed.
        contentFragment.menu1.findItem(R.id.item_copy).setVisible(false);
        contentFragment.menu1.findItem(R.id.item_delete).setVisible(false);
        contentFragment.menu1.findItem(R.id.item_move).setVisible(false);
        contentFragment.menu1.findItem(R.id.item_send).setVisible(false);
        contentFragment.menu1.findItem(R.id.item_folder).setVisible(true);
        contentFragment.menu1.findItem(R.id.item_select).setVisible(true);
        contentFragment.menu1.findItem(R.id.item_search).setVisible(true);
        if (contentFragment.showHiddenOption) {
            contentFragment.menu1.findItem(R.id.item_show).setVisible(true);
        } else {
            contentFragment.menu1.findItem(R.id.item_show).setVisible(false);
        }

        // longPress sets the final visibility of select and search, and it sets the last flag
        // passed to loadGridView.
        if (contentFragment.longPress) {
            contentFragment.menu1.findItem(R.id.item_select).setVisible(true);
            contentFragment.menu1.findItem(R.id.item_search).setVisible(true);
            contentFragment.loadGridView(false, globleVarables.StrPath, false, true);
        } else {
            contentFragment.menu1.findItem(R.id.item_select).setVisible(false);
            contentFragment.menu1.findItem(R.id.item_search).setVisible(false);
            contentFragment.loadGridView(false, globleVarables.StrPath, false, false);
        }
        contentFragment.displayArticle(true,globleVarables.StrPath);
    }





}
