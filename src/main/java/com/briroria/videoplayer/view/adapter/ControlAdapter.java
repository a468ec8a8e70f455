/*
 * Feeds a RecyclerView with player control buttons, each a ControlItem that carries an icon, an
 * optional active icon, a label and whether a tap toggles it. The list starts as mute plus the
 * more entry; setMode(1) inserts four extra controls before the last entry and setMode(0) removes
 * them again. onCreateViewHolder inflates one row layout and onBindViewHolder paints icon, label
 * and colour from each item's state. Each holder's click handler flips toggleable items in place,
 * then hands the item to the ControlListener given to the constructor.
 */
package com.briroria.videoplayer.view.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;

import java.util.List;

public final class ControlAdapter extends RecyclerView.Adapter {
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ControlViewHolder.
        ControlViewHolder controlHolder = (ControlViewHolder) holder;
        ControlItem ci = controls.get(position);
        // A recycled holder may have been hidden while showing the more entry, so visibility is
        // reset before anything else.
        controlHolder.itemView.setVisibility(View.VISIBLE);
        // In mode 0 an inactive item keeps only its icon. Otherwise the label shows, except that
        // the more entry is hidden whole and the return skips its icon and click setup.
        if (mode == 0 && !ci.active) {
            controlHolder.labelView.setVisibility(View.GONE);
        } else {
            if (ci.id == ControlItem.CTRL_MORE) {
                controlHolder.itemView.setVisibility(View.GONE);
                return;
            }
            controlHolder.labelView.setVisibility(View.VISIBLE);
            controlHolder.labelView.setText(ci.label);
        }
        controlHolder.iconView.setImageResource(ci.iconResId);
        // Only a toggleable item that is active gets the active icon and highlight colour; the
        // else branch also resets a recycled holder to the plain icon and white text.
        if (ci.toggleable && ci.active) {
            controlHolder.iconView.setImageResource(ci.activeIconResId);
            controlHolder.labelView.setTextColor(Color.parseColor("#28c709"));
        } else {
            controlHolder.iconView.setImageResource(ci.iconResId);
            controlHolder.labelView.setTextColor(Color.WHITE);
        }
        // The click listener is set again on every bind so it refers to the item now at this
        // position.
        controlHolder.bind(ci, this.listener);
    }

    public interface ControlListener {
        void onControlChanged(ControlItem control);
    }

    /**
     * Receives every click, toggleable or not; set once by the constructor.
     */
    private ControlListener listener;

    /**
     * Declared above controls and extraControls because Java runs field initializers in textual
     * order, and both lists read their labels from these resources.
     */
    private Resources resources = BaseApplication.getInstance().getResources();

    /**
     * 0 is the collapsed layout and 1 adds the extra controls; any other value is stored without
     * changing the list.
     */
    private int mode = 0;

    public ControlAdapter(ControlListener listener) {
        this.listener = listener;
    }

    public final void setMode(int mode) {
        // Returning on an unchanged mode stops a repeated setMode(1) from inserting the extras a
        // second time.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        switch (mode) {
            case 0:
                this.controls.removeAll(this.extraControls);
                notifyDataSetChanged();
                break;
            case 1:
                // Inserting at size - 1 keeps the more entry last: [mute, more] becomes [mute,
                // volume, brightness, speed, night mode, more].
                this.controls.addAll(this.controls.size() - 1, this.extraControls);
                notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Base list shown in every mode. The more entry has 0 as its active icon and is not
     * toggleable, so that icon is never drawn.
     */
    private List<ControlItem> controls = Stream.of(new ControlItem[]{
            new ControlItem(ControlItem.CTRL_MUTE,
                    R.drawable.playoptions_mute,
                    R.drawable.playoptions_mute0,
                    resources.getString(R.string.control_item_mute),
                    true),
            new ControlItem(ControlItem.CTRL_MORE,
                    R.drawable.playoptions_more,
                    0, resources.getString(R.string.control_item_more),
                    false)})
            .toList();

    /**
     * Only night mode among these toggles; the other three just report clicks. Their order here is
     * the order they appear in after setMode(1).
     */
    private List<ControlItem> extraControls = Stream.of(new ControlItem[]{
            new ControlItem(ControlItem.CTRL_AUDIO_VOLUME,
                    R.drawable.playoptions_volume,
                    R.drawable.playoptions_volume0,
                    resources.getString(R.string.control_volume),
                    false),
            new ControlItem(ControlItem.CTRL_SCREEN_BRIGHTNESS,
                    R.drawable.playoptions_brightness,
                    R.drawable.playoptions_brightness0,
                    resources.getString(R.string.control_brightness),
                    false),
            new ControlItem(ControlItem.CTRL_SPEED,
                    R.drawable.playoptions_speed,
                    R.drawable.playoptions_speed0,
                    resources.getString(R.string.control_item_speed),
                    false),
            new ControlItem(ControlItem.CTRL_NIGHT_MODE,
                    R.drawable.playoptions_nightmode,
                    R.drawable.playoptions_nightmode0,
                    resources.getString(R.string.control_item_night),
                    true)})
            .toList();

    @Override
    public final int getItemCount() {
        return this.controls.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View controlView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_player_control, parent, false);
        return new ControlViewHolder(controlView);
    }

    final class ControlViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private final ImageView iconView;
        private final TextView labelView;

        public ControlViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.control_image);
            labelView = itemView.findViewById(R.id.control_text);
        }

        public final void bind(ControlItem control, ControlListener listener) {
            itemView.setOnClickListener(v -> this.onControlClick(control, listener, v));
        }

        /**
         * Updates the row's views directly instead of notifying the adapter, using the same
         * styling rules as onBindViewHolder so a later rebind looks the same.
         */
        private void onControlClick(ControlItem control, ControlListener listener, View view) {
            if (control.toggleable) {
                control.active = !control.active;
                if (control.active) {
                    iconView.setImageResource(control.activeIconResId);
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(control.label);
                    labelView.setTextColor(Color.parseColor("#28c709"));
                } else {
                    iconView.setImageResource(control.iconResId);
                    // Expanded mode shows every label, as onBindViewHolder does.
                    labelView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
                    labelView.setTextColor(Color.WHITE);
                }
            }
            // Called after the toggle, so the listener sees the new active value; non-toggleable
            // items arrive unchanged.
            listener.onControlChanged(control);
        }
    }

    /**
     * Plain data holder; active is the only field the adapter changes after construction, and id
     * is what onBindViewHolder compares against CTRL_MORE.
     */
    public static final class ControlItem {
        public static final int CTRL_NIGHT_MODE = 0;
        public static final int CTRL_SPEED = 3;
        public static final int CTRL_SCREEN_BRIGHTNESS = 4;
        public static final int CTRL_AUDIO_VOLUME = 5;
        public static final int CTRL_MUTE = 7;

        /**
         * Negative, so it cannot clash with the other ids here, which are 0, 3, 4, 5 and 7.
         */
        public static final int CTRL_MORE = -1;


        public int id;
        int iconResId;
        int activeIconResId;
        String label;
        boolean toggleable = false;
        public boolean active = false;

        public ControlItem(int id, int iconResId, int activeIconResId, String label, boolean toggleable) {
            this.id = id;
            this.iconResId = iconResId;
            this.activeIconResId = activeIconResId;
            this.label = label;
            this.toggleable = toggleable;
        }
    }
}
