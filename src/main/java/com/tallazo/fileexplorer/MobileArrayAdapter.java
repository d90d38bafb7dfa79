/*
 * Renders the Search screen's result paths as rows. Each row shows the full path as text and a
 * static icon chosen by testing substrings of the path in a fixed order. The same array goes to
 * ArrayAdapter, so getItem returns the path the Search screen reads on a tap. Unlike ImageAdapter,
 * it starts no thumbnail tasks and keeps no selection state.
 */
package com.tallazo.fileexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class MobileArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    ContentFragment contentFragment;

    public MobileArrayAdapter (Context context, String[] values) {
        // Passing values up makes getItem(position) return values[position], which
        // Search.onListItemClick stores in StrPath.
        super (context, R.layout.activity_search, values);
        this.context = context;
        this.values = values;
        contentFragment = new ContentFragment();
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored: each row is inflated fresh, using parent only for layout params
        // since attach is false.
        View gridView = inflater.inflate (R.layout.activity_search, parent,
                false);

        TextView mobilelabel = gridView
                .findViewById (R.id.grid_label);
        ImageView mobileImage = gridView
                .findViewById (R.id.grid_image);

        // Shows the whole path, not the name-and-folder split used by the grid.
        mobilelabel.setText (values[position]);

        File file = new File (values[position]);
        // Directories are tested before any extension, so a folder named Photos.jpg still gets the
        // directory icon, here ic_launcher.
        if (file.isDirectory ()) {
            mobileImage.setImageResource (R.drawable.ic_launcher);
        } else if (file.toString ().contains (".wav")
                || file.toString ().contains (".mp3")
                || file.toString ().contains (".mp2")
                || file.toString ().contains (".ogg")
                || file.toString ().contains (".aac")
                || file.toString ().contains (".ac3")
                || file.toString ().contains (".aiff")
                || file.toString ().contains (".m4a")
                || file.toString ().contains (".ape")
                || file.toString ().contains (".au")
                || file.toString ().contains (".flac")
                || file.toString ().contains (".dts")
                || file.toString ().contains (".wma")) {
            // Substrings match anywhere in the path: /x/.aurora/a.pdf contains ".au" and stops
            // here before the PDF test.
            mobileImage.setImageResource (R.drawable.audio);

        } else if (file.toString ().contains (".jpg")
                || file.toString ().contains (".jpeg")
                || file.toString ().contains (".png")
                || file.toString ().contains (".gif")
                || file.toString ().contains (".tif")
                || file.toString ().contains (".tiff")
                || file.toString ().contains (".bmp")
                || file.toString ().contains (".jfif")
                || file.toString ().contains (".exif")
                || file.toString ().contains (".rif")
                || file.toString ().contains (".ppm")
                || file.toString ().contains (".pgm")
                || file.toString ().contains (".pbm")
                || file.toString ().contains (".pnm")
                || file.toString ().contains (".webp")
                || file.toString ().contains (".bpg") 
                || file.toString ().contains (".temp")) {
            // Image paths get a fixed icon with no decoding. ".tif" also covers .tiff, and ".temp"
            // covers a name like x.template.
            mobileImage.setImageResource (R.drawable.pic);

        } else if (file.toString ().contains (".3gp")
                || file.toString ().contains (".mpg")
                || file.toString ().contains (".mpeg")
                || file.toString ().contains (".m2ts")
                || file.toString ().contains (".mpe")
                || file.toString ().contains (".mp4")
                || file.toString ().contains (".avi")
                || file.toString ().contains (".wmv")
                || file.toString ().contains (".m4v")
                || file.toString ().contains (".mov")
                || file.toString ().contains (".asf")
                || file.toString ().contains (".mkv")
                || file.toString ().contains (".webm")
                || file.toString ().contains (".ogv")
                || file.toString ().contains (".3g2")) {
            // Video is checked after audio, so .m4a stays audio while .m4v arrives here; likewise
            // .ogg is audio and .ogv is video.
            mobileImage.setImageResource (R.drawable.video);

        } else if (file.toString ().contains (".txt")
                || file.toString ().contains (".rtf")) {
            // The test runs on the whole path, so report.txt.old also lands here.
            mobileImage.setImageResource (R.drawable.txt);

        } else if (file.toString ().contains (".doc")
                || file.toString ().contains (".dot")
                || file.toString ().contains (".docx")
                || file.toString ().contains (".docm")
                || file.toString ().contains (".dotx")
                || file.toString ().contains (".dotm")
                || file.toString ().contains (".docb")) {
            // ".doc" and ".dot" already match every longer Word extension listed, such as a.docx.
            mobileImage.setImageResource (R.drawable.word);

        } else if (file.toString ().contains (".ppt")
                || file.toString ().contains (".pot")
                || file.toString ().contains (".pps")
                || file.toString ().contains (".pptx")
                || file.toString ().contains (".pptm")
                || file.toString ().contains (".potx")
                || file.toString ().contains (".potm")
                || file.toString ().contains (".ppam")
                || file.toString ().contains (".ppsx")
                || file.toString ().contains (".ppsm")
                || file.toString ().contains (".sldx")
                || file.toString ().contains (".sldm")) {
            // ".ppt" and ".pps" likewise catch .pptx, .pptm, .ppsx and .ppsm.
            mobileImage.setImageResource (R.drawable.ppt);

        } else if (file.toString ().contains (".pdf")) {
            mobileImage.setImageResource (R.drawable.pdf);

        } else if (file.toString ().contains (".xls")
                || file.toString ().contains (".xlsx")
                || file.toString ().contains (".adp")
                || file.toString ().contains (".accdb")
                || file.toString ().contains (".mdb")
                || file.toString ().contains (".accde")
                || file.toString ().contains (".xlt")
                || file.toString ().contains (".xlm")
                || file.toString ().contains (".xltm")
                || file.toString ().contains (".xltx")
                || file.toString ().contains (".xlsm")
                || file.toString ().contains (".xlsb")
                || file.toString ().contains (".xla")
                || file.toString ().contains (".xlam")
                || file.toString ().contains (".xll")
                || file.toString ().contains (".xlw")) {
            // ".xls" catches .xlsx, .xlsm and .xlsb, and .adp, .accdb, .mdb and .accde share the
            // spreadsheet icon.
            mobileImage.setImageResource (R.drawable.excell);

        } else if (file.toString ().contains (".zip")
                || file.toString ().contains (".rar")) {
            // Zip is checked before the tar group, so a name like backup.zip.gz gets the zip icon.
            mobileImage.setImageResource (R.drawable.zip);

        } else if (file.toString ().contains (".apk")) {
            mobileImage.setImageResource (R.drawable.apk);

        } else if (file.toString ().contains (".ftp")) {
            mobileImage.setImageResource (R.drawable.ftp);

        } else if (file.toString ().contains (".html")) {
            // Only ".html" matches here, so a .htm file falls through to unknown.
            mobileImage.setImageResource (R.drawable.html);

        } else if (file.toString ().contains (".torrent")) {
            mobileImage.setImageResource (R.drawable.torrent);

        } else if (file.toString ().contains (".chm")) {
            mobileImage.setImageResource (R.drawable.chm);

        } else if (file.toString ().contains (".exe")) {
            mobileImage.setImageResource (R.drawable.exe);

        } else if (file.toString ().contains (".dmg")
                || file.toString ().contains (".ipa")) {
            mobileImage.setImageResource (R.drawable.mac);

        } else if (file.toString ().contains (".dll")
                || file.toString ().contains (".dat")) {
            // ".dat" matches inside longer names too, so /x/a.database gets this icon.
            mobileImage.setImageResource (R.drawable.dll);

        } else if (file.toString ().contains (".iso")
                || file.toString ().contains (".bin")) {
            mobileImage.setImageResource (R.drawable.iso);

        } else if (file.toString ().contains (".tar")
                || file.toString ().contains (".gz")
                || file.toString ().contains (".bz2")
                || file.toString ().contains (".gzip")) {
            // ".gz" also covers .gzip, and archive.tar.gz already stops at ".tar".
            mobileImage.setImageResource (R.drawable.tar);

        } else if (file.toString ().contains (".swf")
                || file.toString ().contains (".flv")) {
            // ".flv" is not in the video group, so clip.flv gets this icon.
            mobileImage.setImageResource (R.drawable.flash);

        } else {
            // Reached by any path with none of the listed substrings, such as /x/list.csv.
            mobileImage.setImageResource (R.drawable.unknown);
        }

        return gridView;
    }

}
