/*
 * Drives one shared MediaPlayer from a RecyclerView of audio tracks. playingPosition and paused
 * are the state every method shares. play resets them and starts preparing the player
 * asynchronously, onTrackClick toggles pause on the current track, and release frees the player
 * and clears the state. play, track completion and detaching the list from its window also rebind
 * the affected rows, so each row's play button and script follow that state.
 */
package com.calvirio.eng.adapter;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.OdiiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The audio-guide (odii) tracks of a place: picture, title, track name and length. Tapping a track
 * plays its audio and shows its script; tapping it again pauses, and another track takes over the
 * player. Playback stops when the list leaves the window.
 */
public class OdiiAdapter extends RecyclerView.Adapter<OdiiAdapter.OdiiViewHolder> {

    private final Activity activity;
    private final ArrayList<OdiiItemDao> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * This is null when nothing is loaded, including after play on a track without an audio URL.
     * That track is still current, but because there is no player, a tap on it calls play again
     * instead of toggling pause.
     */
    private MediaPlayer player;
    /**
     * This is -1 when no track is current.
     */
    private int playingPosition = -1;
    /**
     * This is true only while the current track's player was paused by a tap. release sets it back
     * to false.
     */
    private boolean paused = false;

    public OdiiAdapter(Activity activity, ArrayList<OdiiItemDao> odiiItems) {
        this.activity = activity;
        if (odiiItems != null) {
            items.addAll(odiiItems);
        }
    }

    /**
     * The list this adapter fills: it gets a vertical layout manager and scrolls to the track
     * played, and the player stops when the list leaves the window (its sheet closed, the screen
     * gone).
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A layout manager that is already set is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The position is read before release, which resets playingPosition to -1 and so
                // would lose the row to redraw.
                int playing = playingPosition;
                release();
                if (playing >= 0) {
                    notifyItemChanged(playing);
                }
            }
        });
    }

    @NonNull
    @Override
    public OdiiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OdiiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.odii_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OdiiViewHolder holder, int position) {
        OdiiItemDao item = items.get(position);
        holder.titleView.setText(item.title);
        holder.audioTitleView.setText(item.audioTitle);
        holder.timeView.setText(formatTime(item.playTime));
        if (TextUtils.isEmpty(item.imageUrl)) {
            holder.imageView.setImageResource(R.drawable.img_default);
        } else {
            Glide.with(activity).load(item.imageUrl).placeholder(R.drawable.img_default).centerCrop().into(holder.imageView);
        }

        // The play button is selected only for the current track while it plays. The script shows
        // only for the current track, and only when it has text.
        boolean current = position == playingPosition;
        holder.playView.setSelected(current && !paused);
        holder.scriptView.setVisibility(current && !TextUtils.isEmpty(item.script) ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a recycled row does not carry another
        // track's script.
        holder.scriptView.setText(item.script);
        // The position is looked up at tap time, so a rebound row acts on its current item.
        holder.itemView.setOnClickListener(v -> onTrackClick(holder.getAdapterPosition()));
    }

    /** Seconds as m:ss; "" when unknown. */
    private static String formatTime(Integer seconds) {
        // Example: 125 seconds gives 125/60 = 2 and 125%60 = 5, so "2:05". 3600 gives "60:00",
        // because minutes are never split into hours.
        if (seconds == null || seconds < 0) {
            return "";
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void onTrackClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // A tap on the current track toggles pause only when a player exists. paused is flipped
        // after the call so it matches the player's state.
        if (position == playingPosition && player != null) {
            if (paused) {
                player.start();
            } else {
                player.pause();
            }
            paused = !paused;
            notifyItemChanged(position);
            return;
        }
        play(position);
    }

    private void play(int position) {
        // The previous index is saved before release clears it, so that row can be redrawn without
        // the selection.
        int previous = playingPosition;
        release();
        // The state is set before the URL check, so a track without audio still becomes current
        // and shows its script.
        playingPosition = position;
        paused = false;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }

        String url = items.get(position).audioUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each track gets a new player, because release above freed the old one.
        player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            player.setDataSource(url);
            // Playback starts only once asynchronous preparation finishes. prepareAsync returns at
            // once instead of blocking the main thread while the source loads.
            player.setOnPreparedListener(MediaPlayer::start);
            // When a track ends, the player is freed and the row is redrawn, so its button returns
            // to the idle state.
            player.setOnCompletionListener(mp -> {
                int done = playingPosition;
                release();
                if (done >= 0) {
                    notifyItemChanged(done);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("OdiiAdapter", "cannot play " + url + " : " + e.getMessage());
            release();
        }
    }

    /**
     * This can run when no player exists; it still resets the current track and the pause flag.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
        paused = false;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // This frees the player when the adapter is taken off its list. It does not redraw any
        // rows.
        release();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OdiiViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView audioTitleView;
        final TextView timeView;
        final TextView scriptView;
        final View playView;

        OdiiViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            audioTitleView = itemView.findViewById(R.id.audio_title);
            timeView = itemView.findViewById(R.id.play_time);
            scriptView = itemView.findViewById(R.id.script);
            playView = itemView.findViewById(R.id.btn_play);
        }
    }
}
