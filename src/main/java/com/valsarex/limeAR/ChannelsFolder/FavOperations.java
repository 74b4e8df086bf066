/*
 * Carries out favourite operations for the channel fragments. Each add or remove logs an analytics
 * event and queues the change in a FavController built over FavTempData's favourites list; if the
 * user is logged in, it also sends a single-item JSON action to the server. write saves the
 * current ids as strings through FavoritsPreferences. favContent rebuilds FavTempData's list from
 * the saved ids, keeping only those present in the current channel map.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.FavTempData;
import com.valsarex.limeAR.DataUtils;
import com.valsarex.limeAR.Preferences.FavoritsPreferences;
import com.valsarex.limeAR.Preferences.SharedPrefManager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс для управления избранными элементами
 */
public class FavOperations implements ChannelsBaseFragment.IFavOperations {
    private Context context;
    private FavController favController;
    private FavoritsPreferences favoritsPreferences;

    public FavOperations(Context context) {
        this.context = context;
        favController = new FavController(FavTempData.getInstance().getFavs());
        favoritsPreferences = new FavoritsPreferences(context);
    }

    /**
     * Builds a one-element array holding an object with the act and id keys, for example act add
     * and id 42. When the callback reports failure, the same channel id and action are sent again.
     */
    private void favChannels(final long channelId, final String action) {
        JSONObject word = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            word.put("act", action);
            word.put("id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(word);
        DataUtils.checkFavConnect(jsonArray.toString(),
                new DataUtils.FavConnectCallback() {
                    @Override
                    public void callback(boolean result) {
                        // Если результат callback'а - false (сообщение не отправлено на сервер)
                        if (!result) {
                            favChannels(channelId, action); // Бесконечный цикл, пока сообщение не отправится
                        }
                    }
                }
        );
    }

    @Override
    public void addFav(long id, String activityName) {
        // getName_ru is called on the map lookup, so the id must be a key of the channel map.
        EventAppCenter.centerTrack(new EventAppCenter.Builder()
                .subject("Добавление в избранное")
                .deviceId(true)
                .channelId(String.valueOf(id))
                .channelName(String.valueOf(Channels.getInstance().getChannels().get(id).getName_ru()))
                .source(PreferenceManager.getDefaultSharedPreferences(context).getString("lasttabname", null))
                .activityName(activityName)
                .build());
        // The change is only queued, so contains called right after this may still return the old
        // answer.
        favController.addFav(id);
        // Only logged-in users are synced with the server; otherwise the change is kept locally.
        if (SharedPrefManager.getInstance(context).isLoggedIn()) {
            favChannels(id, "add"); // Добавляем телеканал на удаленном сервере
        }
    }

    @Override
    public void removeFav(long id, String activityName) {
        EventAppCenter.centerTrack(new EventAppCenter.Builder()
                .subject("Удаление из избранного")
                .deviceId(true)
                .channelId(String.valueOf(id))
                .channelName(String.valueOf(Channels.getInstance().getChannels().get(id).getName_ru()))
                .source(PreferenceManager.getDefaultSharedPreferences(context).getString("lasttabname", null))
                .activityName(activityName)
                .build());
        favController.removeFav(id);
        if (SharedPrefManager.getInstance(context).isLoggedIn()) {
            favChannels(id, "remove"); // Удаляем телеканал с удаленного сервера
        }
    }

    @Override
    public void addNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver iNotifyDataSetChangedReceiver) {
        favController.addNotifyDataSetChangedReceiver(iNotifyDataSetChangedReceiver);
    }

    @Override
    public void removeNotifyFavsChangedReceiver(FavController.INotifyDataSetChangedReceiver iNotifyDataSetChangedReceiver) {
        // favController is assigned in the constructor, so this check matters only if that
        // assignment did not complete.
        if (favController != null) {
            favController.removeNotifyDataSetChangedReceiver(iNotifyDataSetChangedReceiver);
        }
    }

    @Override
    public boolean contains(long channelId) {
        return favController.contains(channelId);
    }

    @Override
    public boolean isEmpty() {
        return favController.isEmpty();
    }

    /**
     * Метод записи данных об избранных телеканалах
     */
    public void write() {
        // A LinkedHashSet keeps the list's order and drops any duplicate ids before saving.
        Set<String> set = new LinkedHashSet<>();
        for (Long id : favController.getList()) {
            set.add(String.valueOf(id));
        }
        favoritsPreferences.write(set);
    }

    /**
     * Метод получения списка избранных телеканалов
     */
    public void favContent() {
        // When the channel map is null, nothing is done and FavTempData keeps its current
        // contents.
        if (Channels.getInstance().getChannels() != null) {
            // The list is changed directly, not through FavController's Handler, so no receiver is
            // notified by this method.
            FavTempData.getInstance().clearFavs();
            Set<String> savedIds = favoritsPreferences.read();
            for (String cID : savedIds) {
                // Long.valueOf throws NumberFormatException if a saved string is not numeric.
                Long favItem = Long.valueOf(cID);
                // Example: saved ids {"5", "9"} with only channel 5 in the map leave the
                // favourites as [5].
                if (Channels.getInstance().getChannels().keySet().contains(favItem))//убираем устаревшие каналы
                    FavTempData.getInstance().addFav(favItem);
            }

        }
    }
}
