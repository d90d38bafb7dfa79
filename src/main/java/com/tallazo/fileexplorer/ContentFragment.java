/*
 * Shows the entries of the folder held in globleVarables.StrPath as a grid and runs the options
 * menu against that folder or against the paths ticked into globleVarables.list. A tap opens a
 * folder or a file, and a long press or the select item enters select mode, which shows the copy,
 * move, delete and send items. Copy, move, new folder and search first go through ask, which
 * passes the typed text to answer. Search results are left in globleVarables for the Search
 * activity, whose chosen path comes back through onActivityResult. setSelectMode uses menu1, so it
 * relies on onCreateOptionsMenu having run first.
 */
package com.tallazo.fileexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The explorer's screen: a grid of the folder in globleVarables.StrPath and the options menu that
 * acts on it or on the paths selected in globleVarables.list.
 */
public class ContentFragment extends Fragment {
    /**
     * Request code for starting Search; onActivityResult acts only on results carrying it.
     */
    static final int SEARCH = 1;
    /**
     * Kept from onCreateOptionsMenu so that setSelectMode can show or hide items outside the menu
     * callbacks.
     */
    Menu menu1;
    /** While on, dot-named entries are left out and the show-hidden item is offered. */
    boolean showHiddenOption = true;
    /** Select mode: the grid shows checkboxes and the copy, move, delete and send items show. */
    boolean longPress = false;
    /**
     * Null until onCreateView runs; displayArticle checks for that before redrawing.
     */
    GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (GridView) inflater.inflate(R.layout.fragment_content, container, false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hidden label holds the entry's full path, while the visible label holds the
                // name and the parent folder.
                open(((TextView) view.findViewById(R.id.grid_item_labelHack)).getText().toString());
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is ignored: a long press only switches the mode, and returning true
                // consumes the event so no item click follows.
                setSelectMode(true);
                return true;
            }
        });
        // The selection is kept here, so ticks made before the view is rebuilt survive.
        loadGridView(false, globleVarables.StrPath, false, longPress);
        return gridView;
    }

    /** Makes path the current folder; with reload, a grid already shown is redrawn for it. */
    public void displayArticle(boolean reload, String path) {
        globleVarables.StrPath = path;
        // Before the view exists only the path is stored, and onCreateView draws it later.
        if (reload && gridView != null) {
            loadGridView(false, path, false, longPress);
        }
    }

    /** Fills the grid with the entries of path, dot-named ones only once hidden files are shown. */
    public void loadGridView(boolean clearSelection, String path, boolean selectAll, boolean selectMode) {
        if (clearSelection) {
            globleVarables.list.clear();
        }
        // Stored for the grid's cells to read, since the adapter constructor is given only the
        // paths and selectMode.
        globleVarables.selectall = selectAll;
        List<String> paths = new ArrayList<String>();
        File[] files = new File(path).listFiles();
        // listFiles returns null for a path that is not a readable folder, and the grid is then
        // left empty.
        if (files != null) {
            for (File file : files) {
                // With showHiddenOption on, ".hidden" is skipped and "song.mp3" kept; once it is
                // off, every entry is kept.
                if (!showHiddenOption || !file.getName().startsWith(".")) {
                    paths.add(file.getPath());
                }
            }
        }
        gridView.setAdapter(new ImageAdapter(getActivity(), paths.toArray(new String[0]), selectMode));
    }

    /** A folder is shown in the grid; a file is handed to another app by its MIME type. */
    void open(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            displayArticle(true, path);
            return;
        }
        String name = file.getName().toLowerCase();
        // "Report.PDF" becomes "report.pdf", and the text after the last dot, "pdf", is looked up;
        // a name with no dot gives lastIndexOf -1, so the whole name is used as the extension.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type));
    }

    void setSelectMode(boolean on) {
        longPress = on;
        for (int id : new int[] {R.id.item_copy, R.id.item_move, R.id.item_delete, R.id.item_send}) {
            menu1.findItem(id).setVisible(on);
        }
        // Leaving select mode clears the selection, while entering it keeps the selection and
        // redraws with checkboxes.
        loadGridView(!on, globleVarables.StrPath, false, on);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.content, menu);
        menu1 = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                // The first press enters select mode; a press while already in it redraws with
                // every entry ticked.
                if (longPress) {
                    loadGridView(false, globleVarables.StrPath, true, true);
                } else {
                    setSelectMode(true);
                }
                return true;
            case R.id.item_copy:
            case R.id.item_move:
                // The destination dialog starts from the current folder.
                ask(item, globleVarables.StrPath);
                return true;
            case R.id.item_folder:
            case R.id.item_search:
                ask(item, "");
                return true;
            case R.id.item_delete:
                // Each selected path is removed recursively, and leaving select mode afterwards
                // clears the list and redraws.
                for (String path : globleVarables.list) {
                    delete(new File(path));
                }
                setSelectMode(false);
                return true;
            case R.id.item_send:
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String path : globleVarables.list) {
                    uris.add(Uri.fromFile(new File(path)));
                }
                // One URI gets ACTION_SEND with a single stream, and any other count, zero
                // included, gets ACTION_SEND_MULTIPLE with a list.
                Intent send = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("*/*");
                if (uris.size() == 1) {
                    send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                startActivity(Intent.createChooser(send, item.getTitle()));
                return true;
            case R.id.item_show:
                // Turning the filter off lasts for every later load in this fragment, and hiding
                // the item means it cannot be pressed again.
                showHiddenOption = false;
                item.setVisible(false);
                loadGridView(false, globleVarables.StrPath, false, longPress);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks for a text, starting with start, and hands it to answer; an empty one is refused. */
    void ask(final MenuItem item, String start) {
        final EditText input = new EditText(getActivity());
        input.setText(start);
        new AlertDialog.Builder(getActivity()).setTitle(item.getTitle()).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        // Only the empty string is refused, so a text of spaces is passed on.
                        if (text.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.empty, Toast.LENGTH_SHORT).show();
                        } else {
                            answer(item.getItemId(), text);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Uses the text as a new folder name for item_folder, as a search term for item_search, and
     * otherwise as the destination folder for copy or move.
     */
    void answer(int itemId, String text) {
        if (itemId == R.id.item_folder) {
            // mkdir's result is ignored, and the grid is redrawn whether or not the folder was
            // made.
            new File(globleVarables.StrPath, text).mkdir();
            loadGridView(false, globleVarables.StrPath, false, longPress);
        } else if (itemId == R.id.item_search) {
            List<String> found = new ArrayList<String>();
            // The count and searchFound flag are set alongside the array for Search to read.
            find(new File(globleVarables.StrPath), text, found);
            globleVarables.searchArray = found.toArray(new String[0]);
            globleVarables.count = found.size();
            globleVarables.searchFound = !found.isEmpty();
            startActivityForResult(new Intent(getActivity(), Search.class), SEARCH);
        } else {
            try {
                for (String path : globleVarables.list) {
                    File source = new File(path);
                    // With text "/sd/Dest" and source "/sd/Docs", the target is "/sd/Dest/Docs".
                    File target = new File(text, source.getName());
                    if (itemId == R.id.item_copy) {
                        copy(source, target);
                    } else if (!source.renameTo(target)) {
                        copy(source, target);
                        delete(source);
                    }
                }
            } catch (IOException e) {
                // The first failure ends the loop, and entries handled before it stay copied or
                // moved.
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
            }
            // Runs after success or failure, so the selection is always cleared.
            setSelectMode(false);
        }
    }

    /** Search hands the chosen row back in globleVarables.StrPath; a file's folder is shown too. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCH && resultCode == Activity.RESULT_OK) {
            // Search leaves the chosen path in StrPath; for a file its parent folder is shown
            // first, and open then hands the file to a viewer.
            String path = globleVarables.StrPath;
            if (!new File(path).isDirectory()) {
                displayArticle(true, new File(path).getParent());
            }
            open(path);
        }
    }

    /**
     * Adds every entry at any depth whose name contains text, case-sensitively. For "holiday",
     * Pics/holiday and old/2020/holiday.jpg match, but Pics/holiday/beach.jpg does not. Recursion
     * stops at files because their listFiles is null.
     */
    static void find(File folder, String text, List<String> found) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.getName().contains(text)) {
                    found.add(child.getPath());
                }
                find(child, text, found);
            }
        }
    }

    static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // mkdirs also makes any missing parents of the target, and the children are then
            // copied into it one by one.
            target.mkdirs();
            for (File child : source.listFiles()) {
                copy(child, new File(target, child.getName()));
            }
        } else {
            // An existing file at the target is overwritten.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void delete(File file) {
        // Children go first because File.delete does not remove a folder that still has entries;
        // every result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
