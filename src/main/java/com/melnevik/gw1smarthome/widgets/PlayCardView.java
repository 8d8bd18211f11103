/*
 * Builds a music-player card that picks one of two layouts, fills its labels, volume bar and
 * enable checkbox from XML attributes or fixed defaults, and forwards each button click and each
 * finished seek-bar drag to a single OnOperationListener. Clicks do not change the card's own
 * state; the caller pushes state back through setPlayStatus, setMediaPosition,
 * setMediaTotalLength, setVol and setEnableChannel. While isPlaying is true, a Runnable on the
 * view's Handler advances the duration bar by one each second and rewrites the start-time label.
 * Attaching the card to the window restarts that tick and detaching cancels it.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.utils.TsvUtils;

public class PlayCardView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * These are the values for pcv_mode or for the String constructor: MODE_DETAIL selects
     * music_card_view_1, and any other value, null included, selects music_card_view.
     */
    public static final String MODE_NOTIME = "NOTIME";
    public static final String MODE_DETAIL = "DETAIL";
    /**
     * setPlayStatus, the tick Runnable and onAttachedToWindow all share this flag, and the tick
     * reposts itself only while it is true.
     */
    boolean isPlaying;
    /**
     * The Handler is bound to the looper of the thread that constructs the view, so ticks and
     * label changes run on that thread.
     */
    Handler handler = new Handler();
    TextView tvChannelName;
    TextView tvArtist;
    TextView tvMusicName;
    ImageView imgEtc;
    ImageView imgSongIcon;
    CheckBox cbEnableChannel;
    SeekBar sbVol;
    ImageView imgLast;
    ImageView imgPlay;
    ImageView imgNext;
    SeekBar sbDuration;
    TextView tvTimeEnd;
    TextView tvTimeStart;
    LinearLayout ll_background;
    private String mMode = MODE_NOTIME;
    private OnOperationListener mListener;

    public PlayCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index within R.styleable.PlayCardView
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayCardView);
        if (typedArray != null){
            String mode = typedArray.getString(R.styleable.PlayCardView_pcv_mode);
            if (MODE_DETAIL.equals(mode)){
                // Passing attachToRoot true puts the inflated views under this card, which lets
                // the findViewById calls below find them.
                LayoutInflater.from(context).inflate(R.layout.music_card_view_1, this, true);
            } else {
                LayoutInflater.from(context).inflate(R.layout.music_card_view, this, true);
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.music_card_view, this, true);
        }

        // Both layouts must contain every id looked up here, because a missing id leaves its field
        // null and later calls on that field throw.
        tvChannelName = (TextView) findViewById(R.id.tvChannelName);
        tvArtist = (TextView) findViewById(R.id.tvArtist);
        tvMusicName = (TextView) findViewById(R.id.tvMusicName);
        imgEtc = (ImageView) findViewById(R.id.imgEtc);
        imgSongIcon = (ImageView) findViewById(R.id.imgSongIcon);
        cbEnableChannel = (CheckBox) findViewById(R.id.cbEnableChannel);
        sbVol = (SeekBar) findViewById(R.id.sbVol);
        imgLast = (ImageView) findViewById(R.id.imgLast);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        sbDuration = (SeekBar) findViewById(R.id.sbDuration);
        tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
        tvTimeStart = (TextView) findViewById(R.id.tvTimeStart);
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        if (typedArray != null) {
            String channelName = typedArray.getString(R.styleable.PlayCardView_pcv_channelName);
            // An attribute absent from XML comes back null, and the text already in the layout
            // stays.
            if (channelName != null){
                tvChannelName.setText(channelName);
            }
            String artist = typedArray.getString(R.styleable.PlayCardView_pcv_artist);
            if (artist != null){
                tvArtist.setText(artist);
            }
            String musicName = typedArray.getString(R.styleable.PlayCardView_pcv_musicName);
            if (musicName != null){
                tvMusicName.setText(musicName);
            }
            // music_img_selector is used when the attribute is absent, and the > 0 test skips 0,
            // which is never a valid resource id.
            int songIcon = typedArray.getResourceId(R.styleable.PlayCardView_pcv_musicIcon,R.drawable.music_img_selector);
            if (songIcon > 0) {
                imgSongIcon.setImageResource(songIcon);
            }
            // This flag sets both the checkbox and the card's own background.
            // Context.getDrawable(int) exists only from Lollipop, so older devices use the
            // Resources call.
            Boolean enabled = typedArray.getBoolean(R.styleable.PlayCardView_pcv_enable, false);
            cbEnableChannel.setChecked(enabled);
            if (enabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setBackground(context.getDrawable(R.drawable.shape_play_card));
                } else {
                    setBackground(context.getResources().getDrawable(R.drawable.shape_play_card));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setBackground(context.getDrawable(R.drawable.shape_play_card_gray));
                } else {
                    setBackground(context.getResources().getDrawable(R.drawable.shape_play_card_gray));
                }
            }
            // sbMin holds the starting volume from pcv_vol, not a minimum. The max is set first so
            // that the progress is clamped to the new range: volMax 16 with vol 20 shows 16.
            int sbMin = typedArray.getInt(R.styleable.PlayCardView_pcv_vol, 0);
            int sbMax = typedArray.getInt(R.styleable.PlayCardView_pcv_volMax, 16);
            sbVol.setMax(sbMax);
            sbVol.setProgress(sbMin);
            // The TypedArray is recycled after its last read and must not be touched afterwards.
            typedArray.recycle();
        }
        // Starts paused, showing the play icon, with no tick pending.
        setPlayStatus(false);
        sbVol.setOnSeekBarChangeListener(this);
        sbDuration.setOnSeekBarChangeListener(this);
        cbEnableChannel.setOnClickListener(this);
        imgEtc.setOnClickListener(this);
        imgLast.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
    }

    /**
     * Used when the card is created in code, with no attributes: texts are empty, the checkbox is
     * unchecked, volume is 0 of 16 and the card is paused.
     */
    public PlayCardView(Context context, String mode) {
        super(context);
        if (MODE_DETAIL.equals(mode)){
            LayoutInflater.from(context).inflate(R.layout.music_card_view_1, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.music_card_view, this, true);
        }
        tvChannelName = (TextView) findViewById(R.id.tvChannelName);
        tvArtist = (TextView) findViewById(R.id.tvArtist);
        tvMusicName = (TextView) findViewById(R.id.tvMusicName);
        imgEtc = (ImageView) findViewById(R.id.imgEtc);
        imgSongIcon = (ImageView) findViewById(R.id.imgSongIcon);
        cbEnableChannel = (CheckBox) findViewById(R.id.cbEnableChannel);
        sbVol = (SeekBar) findViewById(R.id.sbVol);
        imgLast = (ImageView) findViewById(R.id.imgLast);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        ll_background = (LinearLayout) findViewById(R.id.ll_background);
        tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
        tvTimeStart = (TextView) findViewById(R.id.tvTimeStart);
        sbDuration = (SeekBar) findViewById(R.id.sbDuration);

        tvChannelName.setText("");
        tvArtist.setText("");
        tvMusicName.setText("");
        Boolean enabled = false;
        cbEnableChannel.setChecked(enabled);
        cbEnableChannel.setOnClickListener(this);
        sbVol.setMax(16);
        sbVol.setProgress(0);
        sbVol.setOnSeekBarChangeListener(this);
        sbDuration.setOnSeekBarChangeListener(this);
        setPlayStatus(false);
        imgEtc.setOnClickListener(this);
        imgLast.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reports only when the finger is lifted, so one drag gives one call, and setProgress from
     * code never reaches the listener. Progress is sent together with max so the receiver can
     * scale it: 8 of 16 is half volume.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        switch (seekBar.getId()) {
            case R.id.sbDuration:
                if (mListener != null) {
                    mListener.onProgressSeek(this, progress, max);
                }
                break;
            case R.id.sbVol:
                if (mListener != null) {
                    mListener.onVolClicked(this, progress, max);
                }
                break;
        }
    }

    /**
     * Only one listener is held, so a new call replaces the previous one and null makes every
     * callback a no-op.
     */
    public void setOperationListener(OnOperationListener listener){
        mListener = listener;
    }

    public void setChannelName(String channelName) {
        tvChannelName.setText(channelName);
    }

    public void setSongIcon(int icon) {
        imgSongIcon.setImageResource(icon);
    }

    public void setSongIconUrl(String songIcon) {
    }

    public void setArtist(String artist) {
        tvArtist.setText(artist);
    }

    public void setMusicName(String musicName) {
        tvMusicName.setText(musicName);
    }

    public void setVol(int value){
        sbVol.setProgress(value);
    }

    public void setMaxVol(int max) {
        sbVol.setMax(max);
    }

    /**
     * Removing before posting keeps at most one tick pending, so calling setPlayStatus(true) twice
     * does not make the bar run twice as fast. The first tick comes one second later.
     */
    public void setPlayStatus(boolean status){
        this.isPlaying = status;
        if (status) {
            imgPlay.setImageResource(R.drawable.selector_play_card_pause);
            imgPlay.setBackgroundResource(R.drawable.selector_play_card_bg_pause);
            handler.removeCallbacks(taskUpdateProgress);
            handler.postDelayed(taskUpdateProgress, 1000);
        } else {
            imgPlay.setImageResource(R.drawable.selector_play_card_play);
            imgPlay.setBackgroundResource(R.drawable.selector_play_card_bg_big);
            handler.removeCallbacks(taskUpdateProgress);
        }

    }

    /**
     * Each tick adds one to the bar and the label, then reposts itself. With max 60 and progress
     * 59, a tick shows 60. Later ticks keep firing without changing anything until
     * setPlayStatus(false) or a detach.
     */
    Runnable taskUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying){
                int progress = sbDuration.getProgress();
                if (progress < sbDuration.getMax()){
                    sbDuration.setProgress(progress + 1);
                    tvTimeStart.setText(TsvUtils.secondToMinSec(progress + 1));
                }
                handler.postDelayed(taskUpdateProgress, 1000);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A card shown again while playing ticks again.
        if (isPlaying) {
            handler.removeCallbacks(taskUpdateProgress);
            handler.postDelayed(taskUpdateProgress, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A card off the screen stops ticking, so a closed screen is not kept alive.
        handler.removeCallbacks(taskUpdateProgress);
        super.onDetachedFromWindow();
    }

    /**
     * setChecked does not run the click listener, so onEnableClicked is not called from here. This
     * method sets the background of the inner ll_background.
     */
    public void setEnableChannel(boolean enable){
        cbEnableChannel.setChecked(enable);
        if (enable) {
            if (Build.VERSION.SDK_INT > 21){
                ll_background.setBackground(getContext().getDrawable(R.drawable.shape_play_card));
            } else {
                ll_background.setBackground(getContext().getResources().getDrawable(R.drawable.shape_play_card));
            }
        } else {
            if (Build.VERSION.SDK_INT > 21){
                ll_background.setBackground(getContext().getDrawable(R.drawable.shape_play_card_gray));
            } else {
                ll_background.setBackground(getContext().getResources().getDrawable(R.drawable.shape_play_card_gray));
            }
        }
    }

    /**
     * The position is in seconds, and the next tick counts on from it.
     */
    public void setMediaPosition(int position){
        sbDuration.setProgress(position);
        tvTimeStart.setText(TsvUtils.secondToMinSec(position));
    }

    /**
     * Ticks stop advancing the bar once it reaches this number of seconds.
     */
    public void setMediaTotalLength(int seconds){
        sbDuration.setMax(seconds);
        tvTimeEnd.setText(TsvUtils.secondToMinSec(seconds));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cbEnableChannel:
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. The background changes only when setEnableChannel is called.
                if (mListener != null) {
                    mListener.onEnableClicked(this, cbEnableChannel.isChecked());
                }
                break;
            case R.id.imgEtc:
                if (mListener != null) {
                    mListener.onEtcClicked(this);
                }
                break;
            case R.id.imgLast:
                if (mListener != null) {
                    mListener.onLastClicked(this);
                }
                break;
            case R.id.imgPlay:
                if (mListener != null) {
                    mListener.onPlayClicked(this);
                }
                break;
            case R.id.imgNext:
                if (mListener != null) {
                    mListener.onNextClicked(this);
                }
                break;
        }
    }

    /**
     * Every callback receives the card, so one listener can serve several cards.
     */
    public interface OnOperationListener {
        void onPlayClicked(PlayCardView card);
        void onNextClicked(PlayCardView card);
        void onLastClicked(PlayCardView card);
        void onEtcClicked(PlayCardView card);
        void onEnableClicked(PlayCardView card, boolean isChecked);
        void onProgressSeek(PlayCardView card, int progress, int max);
        void onVolClicked(PlayCardView card, int progress, int max);
    }

}
