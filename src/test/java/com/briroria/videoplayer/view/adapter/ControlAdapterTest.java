/*
 * Checks the rows the control strip adapter binds in its two modes, by binding every position and
 * reading back each row's visibility and label.
 */
package com.briroria.videoplayer.view.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briroria.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlAdapterTest {
    /**
     * The label of each row as bound, "-" for a hidden row and "" for an icon alone.
     */
    private static List<String> labels(ControlAdapter adapter) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh view holder on a throwaway parent, so no RecyclerView layout
            // is needed to bind it.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(row, i);
            TextView label = row.itemView.findViewById(R.id.control_text);
            labels.add(row.itemView.getVisibility() != View.VISIBLE ? "-"
                    : label.getVisibility() == View.VISIBLE ? label.getText().toString() : "");
        }
        return labels;
    }

    @Test
    public void expandingInsertsTheExtrasBeforeMoreOnceAndCollapsingRemovesThem() {
        // Mode 0 shows two icon-only rows. Setting mode 1 twice must insert the five labeled
        // extras once, before the "More" row, which is hidden. Mode 0 then removes them again.
        ControlAdapter adapter = new ControlAdapter(control -> { });
        assertEquals(List.of("", ""), labels(adapter));
        adapter.setMode(1);
        adapter.setMode(1);
        assertEquals(List.of("Mute", "Volume", "Brightness", "Speed", "Night", "-"), labels(adapter));
        adapter.setMode(0);
        assertEquals(List.of("", ""), labels(adapter));
    }
}
