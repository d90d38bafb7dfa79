package com.tallazo.fileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start, not a test: runs ContentActivity under Robolectric, the app's host here, on the folder
 * named by -Dstorage as its external storage, and prints what the grid shows, one cell a line
 * (icon, then label). The README's test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        ContentActivity activity = Robolectric.setupActivity(ContentActivity.class);
        GridView grid = activity.contentFragment.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            int icon = shadowOf(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId();
            System.out.println(activity.getResources().getResourceEntryName(icon) + "\t"
                    + ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString().replace("\n", "\t"));
        }
    }
}
