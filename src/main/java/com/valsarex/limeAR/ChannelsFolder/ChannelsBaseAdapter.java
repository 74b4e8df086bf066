/*
 * Binds one list row per channel: name, pack list, a theme-dependent background, an availability
 * icon, a favourite star, a logo and the current TV programme with a progress bar. Row order comes
 * from an id list, and each id is looked up in a map of channels. The favourite icon is chosen by
 * a subclass through getFavIcon, and taps on it are forwarded to IFavChanClick with the channel
 * id. Programme data falls back from the channel's current entry to its online item and then to
 * status texts, and can start a load of today's programme.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.LogoMng;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public abstract class ChannelsBaseAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Favourite lookup given to subclasses for their getFavIcon choice.
     */
    protected final ChannelsBaseFragment.IFavOperations iFavOperations;
    protected Drawable starDrawable;

    /**
     * Channels keyed by id; position n shows channels.get(ids.get(n)), and the row count is the
     * size of ids, not of the map.
     */
    private final LinkedHashMap<Long, Channel> channels;
    private List<Long> ids;
    protected final LayoutInflater inflater;
    private int idFrg;
    private IFavChanClick iFavChanClick;
    private LogoMng logoMng;


    public ChannelsBaseAdapter(Context context,
                               LinkedHashMap<Long, Channel> objects,
                               List<Long> ids,
                               ChannelsBaseFragment.IFavOperations iFavOperations,
                               IFavChanClick iFavChanClick,
                               int idFrg) {
        this.context = context;
        this.channels = objects;
        this.ids = ids;
        this.iFavOperations = iFavOperations;
        this.idFrg = idFrg;
        // Casting context to Activity means the adapter can only be built with an Activity
        // context; any other Context throws ClassCastException here.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.starDrawable = VectorDrawableCompat
                .create(context.getResources(), R.drawable.ic_star_black_32dp, null);
        this.iFavChanClick = iFavChanClick;
        // One LogoMng per adapter, shared by every row it binds.
        this.logoMng = new LogoMng(context);
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(ids.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Returns the channel id rather than the position, so item ids match the ids used for
        // favourites and clicks.
        return getItem(position).getId();
    }

    /**
     * Caches the child view lookups of one inflated row; it is stored as the row view's tag.
     */
    private class ViewHolder {
        TextView chanelText;
        TextView tlsTitle;
        TextView tlsTime;
        TextView tlsPacks;
        RelativeLayout channelView;
        AppCompatImageView blockImageView;
        AppCompatImageView favImgView;
        ImageView colorTv;
        LinearLayout colorTvBack;
        AppCompatImageView logoImgView;
    }

    /**
     * Theme 1 colours the progress bar and the programme title and time; the channel name and bar
     * background keep whatever colour they had.
     */
    private void DurkThemes(ViewHolder holder) {
        holder.colorTv.setBackgroundColor(context.getResources().getColor(R.color.durk_themes_item));
        holder.tlsTitle.setTextColor(context.getResources().getColor(R.color.colorSeekBar));
        holder.tlsTime.setTextColor(context.getResources().getColor(R.color.colorSeekBar));
    }

    /**
     * Theme 2 also colours the bar background and makes the channel name white.
     */
    private void MidnightThemes(ViewHolder holder) {
        holder.colorTv.setBackgroundColor(context.getResources().getColor(R.color.buy_pakets_select));
        holder.colorTvBack.setBackgroundColor(context.getResources().getColor(R.color.colorSeekBar));
        holder.tlsTitle.setTextColor(context.getResources().getColor(R.color.colorSeekBar));
        holder.tlsTime.setTextColor(context.getResources().getColor(R.color.colorSeekBar));
        holder.chanelText.setTextColor(Color.WHITE);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and finds its children; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playlist_item, parent, false);
            holder = new ViewHolder();
            holder.chanelText = convertView.findViewById(R.id.chanel_name);
            holder.channelView = convertView.findViewById(R.id.chanel_view);
            holder.tlsTitle = convertView.findViewById(R.id.chanel_programm);
            holder.tlsTime = convertView.findViewById(R.id.chanel_time);
            holder.blockImageView = convertView.findViewById(R.id.blockImageView);
            holder.tlsPacks = convertView.findViewById(R.id.pack_channels);
            holder.colorTv = convertView.findViewById(R.id.colorTv);
            holder.colorTvBack = convertView.findViewById(R.id.colorTvBack);
            holder.favImgView = convertView.findViewById(R.id.favorite_flag);
            holder.logoImgView = convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The recycled logo view last showed another channel, so logoMng.cancel is called on
            // it before the new load further down.
            logoMng.cancel(holder.logoImgView);
        }

        final Channel channel = getItem(position);

        holder.tlsPacks.setVisibility(View.VISIBLE);

        // Joins pack names with ", " and no trailing separator: ["Basic", "Sport"] gives "Basic,
        // Sport", and an empty list gives "".
        String packNames = "";
        for (int y = 0; y < channel.getPacks_name().size(); y++) {
            if (channel.getPacks_name().size() - 1 == y) {
                packNames = packNames + channel.getPacks_name().get(y);
            } else {
                packNames = packNames + channel.getPacks_name().get(y) + ", ";
            }
        }
        holder.tlsPacks.setText(packNames);

        String name_ru = channel.getName_ru();
        holder.chanelText.setText(name_ru);


        // The theme setting is parsed as an int: 1 selects the dark drawable plus DurkThemes, 2
        // the midnight drawable plus MidnightThemes, any other number the default drawable; a
        // non-numeric setting throws NumberFormatException.
        if (channel.isPromo()) {
            // View.setBackground exists only from API 16, so older devices set the same drawables
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
                    case 1:
                        holder.channelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playlist_durk_promo));
                        DurkThemes(holder);
                        break;
                    case 2:
                        holder.channelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playlist_mignight_promo));
                        MidnightThemes(holder);
                        break;
                    default:
                        holder.channelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playlist_promo));
                        break;
                }
            } else {
                switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
                    case 1:
                        holder.channelView.setBackground(context.getResources().getDrawable(R.drawable.playlist_durk_promo));
                        DurkThemes(holder);
                        break;
                    case 2:
                        holder.channelView.setBackground(context.getResources().getDrawable(R.drawable.playlist_mignight_promo));
                        MidnightThemes(holder);
                        break;
                    default:
                        holder.channelView.setBackground(context.getResources().getDrawable(R.drawable.playlist_promo));
                        break;
                }
            }
        } else {
            // Non-promo channels use the same theme mapping with the regular item drawables.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
                    case 1:
                        holder.channelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playlist_durk_itemes));
                        DurkThemes(holder);
                        break;
                    case 2:
                        holder.channelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playlist_midnight_itemes));
                        MidnightThemes(holder);
                        break;
                    default:
                        holder.channelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playlist_itemus));
                        break;
                }
            } else {
                switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
                    case 1:
                        holder.channelView.setBackground(context.getResources().getDrawable(R.drawable.playlist_durk_itemes));
                        DurkThemes(holder);
                        break;
                    case 2:
                        holder.channelView.setBackground(context.getResources().getDrawable(R.drawable.playlist_midnight_itemes));
                        MidnightThemes(holder);
                        break;
                    default:
                        holder.channelView.setBackground(context.getResources().getDrawable(R.drawable.playlist_itemus));
                        break;
                }
            }
        }

        // blockImageView is hidden when getAvailable() is nonzero and shown only when it returns
        // 0.
        boolean blocked = channel.getAvailable() != 0;
        holder.blockImageView.setVisibility(blocked ? View.GONE : View.VISIBLE);

        String url_image = channel.getUrl_image();
        long id = channel.getId();


        // The subclass picks the icon; this local hides the starDrawable field.
        Drawable starDrawable = getFavIcon(id);

        holder.favImgView.setImageDrawable(starDrawable);
        // A new listener on every bind captures this row's id, so a recycled view never reports
        // the channel it showed before.
        holder.favImgView.setOnClickListener(new ChanFavOnClickListener(id));

        logoMng.load(holder.logoImgView, url_image);

        // Programme title, time and progress are filled last, after the channel fields.
        tlsSetupView(holder, channel);

        return convertView;
    }

    /**
     * Hook for subclasses: returns the favourite icon for the given channel id.
     */
    protected abstract Drawable getFavIcon(long id);

    public class ChanFavOnClickListener implements View.OnClickListener {
        private long idChan;

        public ChanFavOnClickListener(long idChan) {
            this.idChan = idChan;
        }

        @Override
        public void onClick(View v) {
            iFavChanClick.click(idChan);
        }
    }

    /**
     * Receives the channel id whose favourite icon was tapped.
     */
    public interface IFavChanClick {
        void click(long idChan);
    }

    /**
     * Chooses what the programme area shows, trying the channel's current entry first, then its
     * online programme item, then status texts.
     */
    private void tlsSetupView(ViewHolder holder, Channel channel) {
        if (channel.hasEpg()) {
            String tlsNames[] = channel.getCurrent_teleprogram();
            // The array is read as [start seconds, stop seconds, title]; stop becomes
            // milliseconds, and a null or empty array gives 0 so the time test fails and the
            // fallbacks run.
            long nowTimeMilliseconds = tlsNames != null && tlsNames.length > 0
                    ? Long.parseLong(tlsNames[1]) * 1000 : 0;
            // The current entry is used only while its stop time is still after
            // DateClass.getMoscowTime().
            if (DateClass.getMoscowTime().getTimeInMillis() < nowTimeMilliseconds) {
                String title_tls = tlsNames[2];
                long start = Long.parseLong(tlsNames[0]);
                long stop = Long.parseLong(tlsNames[1]);
                // Both calendars are set to GMT+3, then passed through
                // DateClass.addHoursDifference and formatted into one period string.
                Calendar timeStart = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
                long startLong = start * 1000;
                timeStart.setTimeInMillis(startLong);

                Calendar timeStop = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
                long stopLong = stop * 1000;
                timeStop.setTimeInMillis(stopLong);

                String datePeriod = DateClass.getPeriodFormat(
                        DateClass.addHoursDifference(timeStart), DateClass.addHoursDifference(timeStop));
                holder.tlsTitle.setText(title_tls);
                holder.tlsTime.setText(datePeriod);
                holder.tlsTime.setVisibility(View.VISIBLE);
                // Elapsed share of the programme: start 1000 s, stop 4600 s, now 2800 s gives
                // (2800000 - 1000000) / 3600000 = 0.5. Only the upper end is capped at 1, and
                // float division means equal start and stop give an infinite or NaN value instead
                // of an exception.
                float zoomFactoring = (float) (DateClass.getMoscowTime().getTimeInMillis() - startLong) / (stopLong - startLong);
                if (zoomFactoring > 1) {
                    zoomFactoring = 1;
                }
                // The share becomes colorTv's layout weight inside its LinearLayout, with
                // wrap-content width and full height.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        zoomFactoring);
                holder.colorTv.setLayoutParams(param);
                holder.colorTvBack.setVisibility(View.VISIBLE);
            } else {
                // Reached when the channel has no current entry or its stop time has passed.
                TeleprogrammItem teleprogrammItem = channel.getOnlineTeleprogramm();
                if (teleprogrammItem != null) {
                    String title_tls = teleprogrammItem.getTitle();
                    holder.tlsTitle.setText(title_tls);
                    String datePeriod = teleprogrammItem.getTimeText();
                    holder.tlsTime.setText(datePeriod);
                    holder.tlsTime.setVisibility(View.VISIBLE);
                    // Begin and end are seconds; the 1000L factor makes each product a long.
                    long start_tls_skip = teleprogrammItem.getBegin() * 1000L;
                    long end_tls_skip = teleprogrammItem.getEnd() * 1000L;
                    float zoomFactoring = (float) (DateClass.getMoscowTime().getTimeInMillis() - start_tls_skip) / (end_tls_skip - start_tls_skip);
                    if (zoomFactoring > 1) {
                        zoomFactoring = 1;
                    }
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            zoomFactoring);
                    holder.colorTv.setLayoutParams(param);
                    holder.colorTvBack.setVisibility(View.VISIBLE);
                } else {
                    // With no online item: if neither today's programme nor a programme list
                    // exists, a NOT_TRIED state starts loadTodayTeleprogramm and shows the loading
                    // text, and any other state shows the error text; if either exists, the
                    // not-found text is shown.
                    if (channel.getTodayTeleprogramm() == null) {
                        if (channel.getTeleprogramms() == null) {
                            if (channel.getTodayState() == Channel.State.NOT_TRIED) {
                                channel.loadTodayTeleprogramm();
                                holder.tlsTitle.setText(R.string.load_tls_prg);
                                holder.tlsTime.setVisibility(View.INVISIBLE);
                                holder.colorTvBack.setVisibility(View.INVISIBLE);
                            } else {
                                holder.tlsTitle.setText(R.string.error_load_tls_prg);
                                holder.tlsTitle.setVisibility(View.VISIBLE);
                                holder.colorTvBack.setVisibility(View.INVISIBLE);
                                holder.tlsTime.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.tlsTitle.setText(R.string.not_found_data_about_online_tls);
                            // The time text is cleared so a recycled row does not keep the
                            // previous channel's period.
                            holder.tlsTime.setText("");
                            holder.tlsTime.setVisibility(View.INVISIBLE);
                            holder.colorTvBack.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.tlsTitle.setText(R.string.not_found_data_about_online_tls);
                        holder.tlsTime.setText("");
                        holder.tlsTime.setVisibility(View.INVISIBLE);
                        holder.colorTvBack.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // Channels without EPG show the no-programme text and hide the time and progress bar.
            holder.tlsTitle.setText(R.string.no_load_prg);
            holder.tlsTime.setText("");
            holder.tlsTime.setVisibility(View.INVISIBLE);
            holder.colorTvBack.setVisibility(View.INVISIBLE);
        }
    }
}
