/*
 * Drives ContentActivity under Robolectric with a fresh temporary folder as external storage.
 * Helpers build files, find grid cells through their hidden path label, press menu items through
 * the activity and answer the latest dialog. Each test then checks the grid, the shared
 * globleVarables state, the files on disk or the started intents. Because globleVarables is
 * static, setUp empties its selection list before every test.
 */
package com.tallazo.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
    /**
     * A new folder is made for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    File root;
    ContentActivity activity;

    @Before
    public void setUp() {
        root = storage.getRoot();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Background AsyncTask work runs inline on the calling thread, so previews are finished by
        // the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The static list would otherwise carry ticks over from an earlier test.
        globleVarables.list.clear();
    }

    /**
     * A path ending in "/" becomes a folder and any other path an empty file;
     * make("Docs/deep/note.txt") also creates Docs and Docs/deep.
     */
    File make(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        if (path.endsWith("/")) {
            file.mkdir();
        } else {
            file.createNewFile();
        }
        return file;
    }

    void launch() {
        activity = Robolectric.setupActivity(ContentActivity.class);
        // Drains the main looper so that anything posted during startup has run.
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    GridView grid() {
        return activity.contentFragment.gridView;
    }

    /**
     * Builds a fresh view for each position and matches the hidden label on "/" plus the name, so
     * "a.txt" never matches "ba.txt"; it returns null when nothing matches.
     */
    View cell(String name) {
        GridView grid = grid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            if (((TextView) view.findViewById(R.id.grid_item_labelHack)).getText().toString().endsWith("/" + name)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Relies on globleVarables.mobileValues holding the grid's paths in grid order.
     */
    List<String> shown() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            names.add(new File(globleVarables.mobileValues[i]).getName());
        }
        return names;
    }

    int icon(View cell) {
        ImageView image = cell.findViewById(R.id.grid_item_image);
        // Gives the drawable resource id the image was created from, so icons can be compared with
        // R.drawable values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    void click(int itemId) {
        // Goes through the activity with the options-panel feature so the fragment's handler is
        // reached as it would be by a real tap.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, activity.contentFragment.menu1.findItem(itemId));
        idle();
    }

    @Test
    public void browseShowsStorageRootWithoutHiddenEntries() throws Exception {
        make("Music/");
        make("song.mp3");
        make(".hidden");
        launch();
        // Three entries are made but only two are shown, because ".hidden" is filtered out.
        assertEquals(2, grid().getAdapter().getCount());
        View song = cell("song.mp3");
        assertEquals("song.mp3\n" + root.getPath(), ((TextView) song.findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals(R.drawable.audio, icon(song));
        assertEquals(R.drawable.ic_folder, icon(cell("Music")));
        assertTrue(activity.contentFragment.menu1.findItem(R.id.item_select).isVisible());
        assertFalse(activity.contentFragment.menu1.findItem(R.id.item_copy).isVisible());
    }

    @Test
    public void previewsDecodeImagesAndVideoFramesOnly() throws Exception {
        // A 200 by 100 JPEG is expected to come back as a 72 by 72 thumbnail.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", new File(root, "photo.jpg"));
        make("clip.mp4");
        make("film.mp4");
        String film = new File(root, "film.mp4").getPath();
        // Only film.mp4 gets size, duration and a frame, so clip.mp4 stays on the plain icon
        // without the video badge.
        ShadowMediaMetadataRetriever.addMetadata(film, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(film, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(film, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(film, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        launch();
        View photo = cell("photo.jpg");
        // Each cell's preview finishes only after the looper is drained.
        idle();
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.grid_item_image)).getDrawable()).getBitmap();
        assertEquals(72, thumbnail.getWidth());
        assertEquals(72, thumbnail.getHeight());
        View clip = cell("clip.mp4");
        idle();
        assertEquals(R.drawable.pic, icon(clip));
        assertEquals(View.GONE, clip.findViewById(R.id.videoIcon).getVisibility());
        View filmCell = cell("film.mp4");
        idle();
        assertEquals(View.VISIBLE, filmCell.findViewById(R.id.videoIcon).getVisibility());
    }

    @Test
    public void openShowsFolderOrHandsFileToViewer() throws Exception {
        make("Docs/report.pdf");
        launch();
        grid().performItemClick(cell("Docs"), 0, 0);
        assertEquals(new File(root, "Docs").getPath(), globleVarables.StrPath);
        assertEquals(List.of("report.pdf"), shown());
        grid().performItemClick(cell("report.pdf"), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(new File(root, "Docs/report.pdf").getPath(), view.getData().getPath());
    }

    @Test
    public void backGoesUpOneFolderThenLeavesAtRoot() throws Exception {
        make("Docs/Old/");
        launch();
        grid().performItemClick(cell("Docs"), 0, 0);
        // The first back press moves up to the storage root without finishing the activity; the
        // second finishes it and leaves StrPath unchanged.
        activity.onBackPressed();
        assertEquals(root.getPath(), globleVarables.StrPath);
        assertEquals(List.of("Docs"), shown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(root.getPath(), globleVarables.StrPath);
    }

    String path(String name) {
        return new File(root, name).getPath();
    }

    void select(String... names) {
        // Pressing item_select while already in select mode would tick everything, so it is
        // pressed only to enter the mode.
        if (!activity.contentFragment.longPress) {
            click(R.id.item_select);
        }
        for (String name : names) {
            ((CheckBox) cell(name).findViewById(R.id.checkBox1)).setChecked(true);
        }
    }

    /** Answers the open dialog with text; returns the text that the dialog started with. */
    String answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        String start = input.getText().toString();
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return start;
    }

    @Test
    public void selectTicksUnticksAndSelectsAll() throws Exception {
        make("a.txt");
        make("b.txt");
        launch();
        // Calls the listener directly because a long press has no perform helper on GridView.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), cell("a.txt"), 0, 0);
        assertTrue(activity.contentFragment.longPress);
        for (int item : new int[] {R.id.item_copy, R.id.item_move, R.id.item_delete, R.id.item_send}) {
            assertTrue(activity.contentFragment.menu1.findItem(item).isVisible());
        }
        CheckBox box = cell("a.txt").findViewById(R.id.checkBox1);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(true);
        assertEquals(List.of(path("a.txt")), globleVarables.list);
        box.setChecked(false);
        assertTrue(globleVarables.list.isEmpty());
        // A second press of select ticks every entry and keeps a.txt, which was already ticked.
        click(R.id.item_select);
        assertTrue(((CheckBox) cell("b.txt").findViewById(R.id.checkBox1)).isChecked());
        assertTrue(globleVarables.list.containsAll(List.of(path("a.txt"), path("b.txt"))));
        ((CheckBox) cell("b.txt").findViewById(R.id.checkBox1)).setChecked(false);
        assertEquals(List.of(path("a.txt")), globleVarables.list);
    }

    @Test
    public void copyTakesFoldersWholeAndRefusesEmptyDestination() throws Exception {
        Files.writeString(make("Docs/deep/note.txt").toPath(), "hello");
        make("a.txt");
        make("Dest/");
        launch();
        select("Docs", "a.txt");
        click(R.id.item_copy);
        // The copy dialog starts at the current folder, and an empty answer only shows a toast.
        assertEquals(root.getPath(), answer(""));
        assertEquals("Nothing entered", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(root, "Dest").list().length);
        click(R.id.item_copy);
        answer(path("Dest"));
        assertEquals("hello", Files.readString(new File(root, "Dest/Docs/deep/note.txt").toPath()));
        assertTrue(new File(root, "Dest/a.txt").exists());
        assertTrue(new File(root, "Docs/deep/note.txt").exists());
        assertFalse(activity.contentFragment.longPress);
        assertTrue(globleVarables.list.isEmpty());
    }

    @Test
    public void moveLeavesNoSourcesAndKeepsFilesMovedOntoThemselves() throws Exception {
        make("Docs/deep/note.txt");
        make("a.txt");
        make("Dest/");
        launch();
        select("a.txt");
        click(R.id.item_move);
        // Moving a.txt into its own folder must not lose it.
        answer(root.getPath());
        assertTrue(new File(root, "a.txt").exists());
        select("Docs", "a.txt");
        click(R.id.item_move);
        answer(path("Dest"));
        assertTrue(new File(root, "Dest/Docs/deep/note.txt").exists());
        assertTrue(new File(root, "Dest/a.txt").exists());
        // After the move only Dest is left in the root, and the grid shows it.
        assertEquals(List.of("Dest"), shown());
    }

    @Test
    public void deleteRemovesFoldersWhole() throws Exception {
        make("Docs/deep/note.txt");
        make("a.txt");
        make("b.txt");
        launch();
        select("Docs", "a.txt");
        click(R.id.item_delete);
        assertEquals(List.of("b.txt"), shown());
        // The disk is checked as well as the grid.
        assertEquals(List.of("b.txt"), List.of(root.list()));
        assertFalse(activity.contentFragment.longPress);
    }

    @Test
    public void sendUsesSendForOneAndSendMultipleForSeveral() throws Exception {
        make("a.txt");
        make("b.txt");
        launch();
        select("a.txt");
        click(R.id.item_send);
        // The chooser wraps the real intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(path("a.txt"), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Sending does not leave select mode, so a.txt stays ticked and adding b.txt makes two
        // streams.
        select("b.txt");
        click(R.id.item_send);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void newFolderIsMadeAndShownButNotWithoutName() throws Exception {
        launch();
        click(R.id.item_folder);
        answer("");
        assertEquals("Nothing entered", ShadowToast.getTextOfLatestToast());
        assertEquals(0, root.list().length);
        click(R.id.item_folder);
        answer("Photos");
        assertTrue(new File(root, "Photos").isDirectory());
        assertEquals(List.of("Photos"), shown());
    }

    @Test
    public void showHiddenKeepsShowingDotNamedEntries() throws Exception {
        make("Docs/.secret");
        launch();
        click(R.id.item_show);
        assertFalse(activity.contentFragment.menu1.findItem(R.id.item_show).isVisible());
        // The hidden-file setting carries into another folder.
        grid().performItemClick(cell("Docs"), 0, 0);
        assertEquals(List.of(".secret"), shown());
    }

    @Test
    public void searchListsMatchesAtAnyDepthAndOpensTheChosenFolder() throws Exception {
        make("Pics/holiday/beach.jpg");
        make("old/2020/holiday.jpg");
        launch();
        click(R.id.item_search);
        answer("holiday");
        // Two names contain "holiday": the folder Pics/holiday and the file old/2020/holiday.jpg.
        assertEquals(2, globleVarables.count);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Recreating Search checks that it rebuilds its list from the shared state.
        Search search = Robolectric.buildActivity(Search.class, started.intent).setup().recreate().get();
        assertEquals("2 found", ShadowToast.getTextOfLatestToast());
        int row = List.of(globleVarables.searchArray).indexOf(path("Pics/holiday"));
        View view = search.getListAdapter().getView(row, null, search.getListView());
        assertEquals(path("Pics/holiday"), ((TextView) view.findViewById(R.id.grid_label)).getText().toString());
        search.getListView().performItemClick(view, row, 0);
        // Delivers Search's result back to the activity by hand, as the two activities are not
        // linked here.
        shadowOf(activity).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals(path("Pics/holiday"), globleVarables.StrPath);
        // A chosen folder is displayed directly, so its file beach.jpg is listed.
        assertEquals(List.of("beach.jpg"), shown());
    }

    @Test
    public void searchWithoutMatchSaysNotFound() throws Exception {
        make("a.txt");
        launch();
        click(R.id.item_search);
        answer("zzz");
        // No match leaves searchFound false, and Search then shows "not found".
        assertFalse(globleVarables.searchFound);
        Robolectric.buildActivity(Search.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("not found", ShadowToast.getTextOfLatestToast());
    }
}
