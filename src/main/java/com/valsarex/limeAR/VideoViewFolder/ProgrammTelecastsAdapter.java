/*
 * Lists one day's telecasts of a channel, one row per TeleprogrammItem, with the title, the time
 * text and a status icon. The constructor takes that day's page from the channel, and the activity
 * through the context, which must implement IVideoViewActData. getView reuses rows through a
 * ViewHolder tag and applies theme backgrounds and text colours. It picks each icon by comparing
 * the telecast's times with the server-adjusted clock, the archive depth and the playing position
 * the activity reports.
 */
package com.valsarex.limeAR.VideoViewFolder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Teleprogramm.TeleprogrammItem;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.TelecastSwitch.DateClass;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProgrammTelecastsAdapter extends BaseAdapter {
    private IVideoViewActData iVideoViewActData;
    private LayoutInflater inflater;
    /**
     * Index of the day page in the channel's teleprogramm list; compared with the activity's
     * playing day to mark the playing row.
     */
    private int pageNum;
    private List<TeleprogrammItem> data;//телепрограмма, список записей
    private Channel channel;
    private long date;

    public ProgrammTelecastsAdapter(Context context, Channel channel, int pageNum) {
        iVideoViewActData = (IVideoViewActData) context;
        this.channel = channel;
        this.pageNum = pageNum;
        // pageNum must be a valid index into the channel's teleprogramm pages, or get throws here.
        data = channel.getTeleprogramms().get(pageNum).getData();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    @Nullable
    public TeleprogrammItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id stays the same only while the list is
        // unchanged.
        return position;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder{
        TextView chanelTitle;
        TextView chanelTime;
        ImageView icon;
        RelativeLayout chanel_view;
        RelativeLayout fon_themes_program;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.programm_item, parent, false);
            holder = new ViewHolder();
            holder.chanelTitle = convertView.findViewById(R.id.chanel_name);
            holder.chanelTime = convertView.findViewById(R.id.chanel_time);
            holder.chanel_view = convertView.findViewById(R.id.chanel_view);
            holder.icon = convertView.findViewById(R.id.relative_icon);
            holder.fon_themes_program=convertView.findViewById(R.id.fon_themes_program);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Theme 0 keeps the layout's background, and 1 and 2 set their own drawables.
        // setBackgroundDrawable is used below Jelly Bean, where setBackground does not exist.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()))
        {
            case 0: break;
            case 1:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.fon_themes_program.setBackgroundDrawable(convertView.getResources().getDrawable( R.drawable.playlist_durk_itemes));
                } else {
                    holder.fon_themes_program.setBackground(convertView.getResources().getDrawable( R.drawable.playlist_durk_itemes));}break;
            case 2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.fon_themes_program.setBackgroundDrawable(convertView.getResources().getDrawable( R.drawable.playlist_midnight_itemes));
                } else {
                    holder.fon_themes_program.setBackground(convertView.getResources().getDrawable( R.drawable.playlist_midnight_itemes)); }break;}

        String title = data.get(position).getTitle();
        holder.chanelTitle.setText(title);
        holder.chanelTime.setText(data.get(position).getTimeText());
        // Begin and end are in seconds and become milliseconds; the long literal makes the
        // multiplication long, so large second counts do not overflow int.
        long startTelecast=data.get(position).getBegin()*1000L;
        long endTelecast=data.get(position).getEnd()*1000L;
        // Device time plus the offset from DateClass gives the server's current time in
        // milliseconds.
        long currentServerTime = System.currentTimeMillis() + DateClass.getTimeDiffMskDev();

        // The archive keeps day_archive days, so its oldest moment is that many days before now,
        // in milliseconds like the end time it is compared with.
        long day_archive = currentServerTime - TimeUnit.DAYS.toMillis(channel.getDay_archive());
        int teleprogrammDay = iVideoViewActData.getPlayingProgramDay();
        int playingProgramPos = iVideoViewActData.getPlayingProgramPos();
        // Icon rules are applied in order, so later ones win. On an archive channel, a finished
        // telecast inside the archive window gets archive, and a future one or one older than the
        // window gets clock; without an archive every telecast gets clock. A telecast running now
        // gets play if isTlsOnline and live otherwise. When not online, the activity's playing row
        // on the playing day gets play. Example: with a 3-day archive, a telecast that ended 2
        // days ago shows archive, and one that ended 5 days ago shows clock.
        int idImage = R.drawable.arhive_icon;
        if (channel.isWithArchive()) {
            idImage = R.drawable.arhive_icon;
            if (currentServerTime > endTelecast) { //если уже прошла

            } else {
                idImage = R.drawable.clock_icon;
            }
            if (channel.isWithArchive()) {
                if (endTelecast < day_archive) {
                    idImage = R.drawable.clock_icon;
                }
            }
        } else {
            idImage = R.drawable.clock_icon;
        }
        //если уже идет сейчас
        if (startTelecast < currentServerTime && currentServerTime < endTelecast) {
            if (iVideoViewActData.isTlsOnline()) {
                idImage = R.drawable.play_icon;
            } else {
                idImage = R.drawable.live_icon;
            }
        }
        if (!iVideoViewActData.isTlsOnline() && pageNum == teleprogrammDay) {
            if (position == playingProgramPos) {
                idImage = R.drawable.play_icon;
            }
        }
        // Grey time and black title for theme 0; lighter grey and white for any other theme value.
        String colorTeime="#565656";
        String colorText="#000000";
        int i=Integer.parseInt(ThemesAppSetting.getInstance().getiThemes());
        if(i!=0) {
            colorTeime="#bcbcbc";
            colorText="#ffffff";}

        holder.chanelTime.setTextColor(Color.parseColor(colorTeime));
        holder.chanelTitle.setTextColor(Color.parseColor(colorText));

        // Clock maps to a hidden icon, so only play, live and archive rows show one. idImage
        // always holds one of these four ids and every case sets visibility, so a recycled row
        // never keeps its old icon state.
        switch (idImage) {
            case R.drawable.play_icon: holder.icon.setBackgroundResource(R.drawable.play_icon);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            case R.drawable.live_icon: holder.icon.setBackgroundResource(R.drawable.live_icon);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            case R.drawable.arhive_icon: holder.icon.setBackgroundResource(R.drawable.arhive_icon);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            case R.drawable.clock_icon: holder.icon.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }
}
