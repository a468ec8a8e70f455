/*
 * Checks the folder adapter's row order and its handling of an empty scan. Rows are bound through
 * a throwaway parent and their directory names are read back.
 */
package com.briroria.videoplayer.view.adapter;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briroria.videoplayer.R;
import com.briroria.videoplayer.model.bean.DirectoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryAdapterTest {
    private static DirectoryInfo folder(String name, String path) {
        // Every folder gets one video and uses its name as its id, so the order tested below comes
        // only from name and path.
        return DirectoryInfo.builder().id(name).name(name).path(path).videoNumber(1).build();
    }

    @Test
    public void publicFoldersComeFirstThenNamesIgnoringCaseAndAnEmptyScanKeepsTheRows() {
        // The public Downloads path is created on the test file system so that the folder given
        // that path refers to a directory that exists.
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        new File(downloads).mkdirs();
        DirectoryAdapter adapter = new DirectoryAdapter((directory, position) -> { });
        adapter.setDirectories(new ArrayList<>(Arrays.asList(
                folder("Beta", "/x/Beta"), folder("Zed", downloads), folder("alpha", "/x/alpha"), folder("gamma", "/x/gamma"))));
        // A "Recently added" row comes first, then Zed because its path is the public Downloads
        // folder. The rest sort by name ignoring case, so alpha, Beta, gamma.
        assertEquals(List.of("Recently added", "Zed", "alpha", "Beta", "gamma"), names(adapter));

        // An empty list does not clear the rows: the earlier five stay.
        adapter.setDirectories(new ArrayList<>());
        assertEquals(5, adapter.getItemCount());
    }

    private static List<String> names(DirectoryAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.directory_name)).getText().toString());
        }
        return names;
    }
}
