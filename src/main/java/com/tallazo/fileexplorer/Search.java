package com.tallazo.fileexplorer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Shows results built elsewhere in globleVarables.searchArray, with the hit count from
 * globleVarables.count.
 */
public class Search extends ListActivity {
	Menu optionsMenu;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.searchResult));
		// searchFound is cleared once this screen is left, so opening it again without a new search
		// shows "not found"; a screen recreated on rotation shows the results again.
		if (globleVarables.searchFound) {
			setListAdapter(new MobileArrayAdapter(this, globleVarables.searchArray));
			Toast toast = Toast.makeText(getApplicationContext(),
                    globleVarables.count + " "
							+ getResources().getString(R.string.found),
					Toast.LENGTH_LONG);
			toast.show();

        } else {
			Toast toast = Toast.makeText(getApplicationContext(), getResources()
					.getString(R.string.notFound), Toast.LENGTH_LONG);
			toast.show();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			globleVarables.searchFound = false;
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
        // The chosen path goes to the shared StrPath; the result intent is empty, so the caller
        // reads the path from there.
        globleVarables.StrPath = (String) getListAdapter().getItem(position);
		Intent result = new Intent();
		setResult(RESULT_OK, result);
		finish();
	}

}
