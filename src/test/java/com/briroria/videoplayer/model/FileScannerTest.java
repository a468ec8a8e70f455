/*
 * Runs FileScanner.listVideoFiles on a real temporary directory and collects the names it emits by
 * blocking, so the whole stream has arrived before any assertion.
 */
package com.briroria.videoplayer.model;

import static org.junit.Assert.assertEquals;

import com.briroria.videoplayer.model.bean.FileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> scan(File dir) {
        List<String> names = new ArrayList<>();
        FileScanner.listVideoFiles(FileItem.builder().path(dir.getAbsolutePath()).build())
                .blockingForEach(file -> names.add(file.getName()));
        // Sorted so the check does not depend on the order in which the file system lists entries.
        Collections.sort(names);
        return names;
    }

    @Test
    public void onlyFoldersAndVideoFilesOfOneLevelAreListed() throws Exception {
        folder.newFolder("sub");
        folder.newFile("sub/deep.mp4");
        folder.newFile("a.mkv");
        folder.newFile("b.txt");
        folder.newFile("c");
        // b.txt and the extensionless c are left out, and sub appears while sub/deep.mp4 does not.
        assertEquals(List.of("a.mkv", "sub"), scan(folder.getRoot()));
        assertEquals("an empty folder lists nothing", List.of(), scan(folder.newFolder("empty")));
    }
}
